package com.ralvivik.calnoVo;

import java.io.Serializable;
import java.util.ArrayList;

public class CompanyInfoHelper implements Serializable {

    private String id;
    private String name;
    private String owneremail;
    private String ownerphone;
    private String description;
    private String address;
    private String lattitude;
    private String longitude;
    private String rating;
    private String isverified;
    private ArrayList<LinksHelper> links;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOwneremail() {
        return owneremail;
    }

    public String getOwnerphone() {
        return ownerphone;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public String getLattitude() {
        return lattitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getRating() {
        return rating;
    }

    public String getIsverified() {
        return isverified;
    }

    public void setIsverified(String isverified) {
        this.isverified = isverified;
    }

    public ArrayList<LinksHelper> getLinks() {
        return links;
    }
}
