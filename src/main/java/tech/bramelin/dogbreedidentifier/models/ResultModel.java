package tech.bramelin.dogbreedidentifier.models;

/**
 * One label of an analysed photo: the breed, its database thumbnail and audio, and the confidence
 */
public class ResultModel {
    private final String name;
    private final String thumbnail;
    private final String audio;
    private final float confidence;

    public ResultModel(String name, String thumbnail, String audio, float confidence) {
        this.name = name;
        this.thumbnail = thumbnail;
        this.audio = audio;
        this.confidence = confidence;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getAudio() {
        return audio;
    }

    public float getConfidence() {
        return confidence;
    }
}
