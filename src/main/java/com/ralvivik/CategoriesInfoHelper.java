package com.ralvivik;

import java.io.Serializable;

public class CategoriesInfoHelper implements Serializable {

    private String id;
    private String name;
    private String address;
    private String image_url;
    private String deliverycharges;
    private String minimumorder;
    private String payments;
    private String is_branch;
    private String parentshopid;
    private String listcart;
    private String brandphone;
    private String ownerphone;
    private String accountname;
    private String accountnumber;
    private String ifsccode;
    private String isverified;
    private String likes;
    private String like;
    private String followers;
    private String follow;
    private String rating;
    private String numberratings;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getDeliverycharges() {
        return deliverycharges;
    }

    public String getMinimumorder() {
        return minimumorder;
    }

    public String getPayments() {
        return payments;
    }

    public String getIs_branch() {
        return is_branch;
    }

    public String getParentshopid() {
        return parentshopid;
    }

    public String getListcart() {
        return listcart;
    }

    public String getBrandphone() {
        return brandphone;
    }

    public String getOwnerphone() {
        return ownerphone;
    }

    public String getAccountname() {
        return accountname;
    }

    public String getAccountnumber() {
        return accountnumber;
    }

    public String getIfsccode() {
        return ifsccode;
    }

    public String getIsverified() {
        return isverified;
    }

    public void setIsverified(String isverified) {
        this.isverified = isverified;
    }

    public String getLikes() {
        return likes;
    }

    public String getLike() {
        return like;
    }

    public String getFollowers() {
        return followers;
    }

    public String getFollow() {
        return follow;
    }

    public String getRating() {
        return rating;
    }

    public String getNumberratings() {
        return numberratings;
    }
}
