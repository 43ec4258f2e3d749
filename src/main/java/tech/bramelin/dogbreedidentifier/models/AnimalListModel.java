/*
 * Immutable holder for one breed. Of its six values, only the name and thumbnail can be read;
 * CompleteListAdapter uses them for each row's text, its search match and its image.
 */
package tech.bramelin.dogbreedidentifier.models;

/**
 * One breed of the complete list, as read from the database under "dogs"
 */
public class AnimalListModel {
    private final String name;
    private final String thumbnail;
    private final Integer rank;
    private final String cover;
    private final String desc;
    private final String audio;

    public AnimalListModel(String name, String thumbnail, Integer rank, String cover, String desc, String audio) {
        this.name = name;
        this.thumbnail = thumbnail;
        this.rank = rank;
        this.cover = cover;
        this.desc = desc;
        this.audio = audio;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
