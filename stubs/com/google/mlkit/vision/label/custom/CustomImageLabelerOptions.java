/*
 * Stand-in for ML Kit's CustomImageLabelerOptions (com.google.mlkit:image-labeling-custom is not
 * served here): the model, the confidence threshold and the max count of labels.
 */
package com.google.mlkit.vision.label.custom;

import com.google.mlkit.common.model.LocalModel;

public class CustomImageLabelerOptions {
    private final LocalModel localModel;
    private final float confidenceThreshold;
    private final int maxResultCount;

    private CustomImageLabelerOptions(Builder builder) {
        localModel = builder.localModel;
        confidenceThreshold = builder.confidenceThreshold;
        maxResultCount = builder.maxResultCount;
    }

    public LocalModel getLocalModel() {
        return localModel;
    }

    public float getConfidenceThreshold() {
        return confidenceThreshold;
    }

    public int getMaxResultCount() {
        return maxResultCount;
    }

    public static class Builder {
        private final LocalModel localModel;
        private float confidenceThreshold;
        private int maxResultCount = 10;

        public Builder(LocalModel localModel) {
            this.localModel = localModel;
        }

        public Builder setConfidenceThreshold(float confidenceThreshold) {
            this.confidenceThreshold = confidenceThreshold;
            return this;
        }

        public Builder setMaxResultCount(int maxResultCount) {
            this.maxResultCount = maxResultCount;
            return this;
        }

        public CustomImageLabelerOptions build() {
            return new CustomImageLabelerOptions(this);
        }
    }
}
