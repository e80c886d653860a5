package com.ralvivik;

public class LikesHelper {

    private String userid;
    private String name;
    private String imageurl;
    private String comment;
    private String rating;

    public LikesHelper(String userid, String name, String imageurl) {
        this.userid = userid;
        this.name = name;
        this.imageurl = imageurl;
    }

    public LikesHelper(String userid, String name, String imageurl, String comment, String rating) {
        this.userid = userid;
        this.name = name;
        this.imageurl = imageurl;
        this.comment = comment;
        this.rating = rating;
    }

    public String getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getComment() {
        return comment;
    }

    public String getRating() {
        return rating;
    }
}
