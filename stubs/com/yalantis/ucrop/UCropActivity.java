/*
 * Replacement for uCrop's crop screen: decodes the source, crops it centred to the requested
 * aspect ratio, writes it to the destination in the requested format and finishes RESULT_OK with
 * the output Uri, or UCrop.RESULT_ERROR with the error.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri output = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try (InputStream in = getContentResolver().openInputStream(request.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
             OutputStream out = getContentResolver().openOutputStream(output)) {
            Bitmap source = BitmapFactory.decodeStream(in);
            float x = request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, source.getWidth());
            float y = request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, source.getHeight());
            int width = Math.min(source.getWidth(), Math.round(source.getHeight() * x / y));
            int height = Math.min(source.getHeight(), Math.round(width * y / x));
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            String format = request.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT_NAME);
            cropped.compress(Bitmap.CompressFormat.valueOf(format == null ? "JPEG" : format), 90, out);
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }
}
