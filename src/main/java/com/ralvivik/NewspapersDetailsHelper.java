package com.ralvivik;

public class NewspapersDetailsHelper {

    private String id;
    private String name;
    private String url;
    private String image_url;
    private String description;
    private String countryname;
    private String categoryname;
    private String categoryid;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getDescription() {
        return description;
    }

    public String getCountryname() {
        return countryname;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
