/*
 * Stand-in for ML Kit's custom image labeller (com.google.mlkit:image-labeling-custom is not
 * served here and no trained model can run here). It labels by nearest colour: the model asset
 * is a text file, one "<label> #RRGGBB" a line; every label gets 1 - distance/160 (RGB distance
 * between its colour and the image's mean colour, never below zero), and those at or above the
 * threshold come back best first, at most the max count.
 */
package com.google.mlkit.vision.label;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.label.custom.CustomImageLabelerOptions;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImageLabeler {
    private final CustomImageLabelerOptions options;

    ImageLabeler(CustomImageLabelerOptions options) {
        this.options = options;
    }

    public Task<List<ImageLabel>> process(InputImage image) {
        List<ImageLabel> labels = new ArrayList<>();
        try (BufferedReader model = new BufferedReader(new InputStreamReader(MlKitContext.getInstance()
                .getApplicationContext().getAssets().open(options.getLocalModel().getAssetFilePath())))) {
            int mean = meanColour(image.getBitmapInternal());
            for (String line; (line = model.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                int split = line.lastIndexOf(' ');
                int colour = Color.parseColor(line.substring(split + 1));
                double distance = Math.sqrt(square(Color.red(colour) - Color.red(mean))
                        + square(Color.green(colour) - Color.green(mean))
                        + square(Color.blue(colour) - Color.blue(mean)));
                float confidence = (float) Math.max(0, 1 - distance / 160);
                if (confidence >= options.getConfidenceThreshold()) {
                    labels.add(new ImageLabel(line.substring(0, split).trim(), confidence));
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        Collections.sort(labels, new Comparator<ImageLabel>() {
            @Override
            public int compare(ImageLabel a, ImageLabel b) {
                return Float.compare(b.getConfidence(), a.getConfidence());
            }
        });
        return Tasks.forResult(labels.subList(0, Math.min(labels.size(), options.getMaxResultCount())));
    }

    /** Nothing to release: the model is read on each call. */
    public void close() {
    }

    private static int meanColour(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        long red = 0, green = 0, blue = 0;
        for (int pixel : pixels) {
            red += Color.red(pixel);
            green += Color.green(pixel);
            blue += Color.blue(pixel);
        }
        return Color.rgb((int) (red / pixels.length), (int) (green / pixels.length), (int) (blue / pixels.length));
    }

    private static int square(int value) {
        return value * value;
    }
}
