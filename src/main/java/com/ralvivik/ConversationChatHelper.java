package com.ralvivik;

public class ConversationChatHelper {

    private String id;
    private String name;
    private String description;
    private String count;
    private String username;
    private String userimage;
    private String image_url;
    private int drawable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getCount() {
        return count;
    }

    public String getUsername() {
        return username;
    }

    public String getUserimage() {
        return userimage;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }
}
