package com.ralvivik;

public class MusicHelper {

    private String title;
    private String thumbnail;
    private String videoId;
    private String type;

    public MusicHelper(String title, String thumbnail, String videoId) {
        this.title = title;
        this.thumbnail = thumbnail;
        this.videoId = videoId;
    }

    public MusicHelper(String title, String thumbnail, String videoId, String type) {
        this.title = title;
        this.thumbnail = thumbnail;
        this.videoId = videoId;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getType() {
        return type;
    }
}
