package tech.bramelin.dogbreedidentifier.models;

/**
 * One fact of a breed's scientific classification: its title (the database key) and its text
 */
public class ClassificationModel {
    private final String title;
    private final String desc;

    public ClassificationModel(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
