/*
 * Stand-in for ML Kit's ImageLabeling (com.google.mlkit:image-labeling-custom is not served here).
 */
package com.google.mlkit.vision.label;

import com.google.mlkit.vision.label.custom.CustomImageLabelerOptions;

public class ImageLabeling {
    public static ImageLabeler getClient(CustomImageLabelerOptions options) {
        return new ImageLabeler(options);
    }
}
