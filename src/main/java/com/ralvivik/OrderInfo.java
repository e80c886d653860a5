package com.ralvivik;

import java.io.Serializable;

public class OrderInfo implements Serializable {

    private String id;
    private String storeId;
    private String storeName;
    private String storetype;
    private String status;
    private String created_at;
    private String acceptdate;
    private String shipdate;
    private String deliverydate;
    private String totalamount;
    private String totalproducts;
    private String deliverycharges;
    private String paymentstatus;
    private String address;
    private String lattitude;
    private String longitude;
    private String image_url;
    private String list;
    private String phone;
    private String assignedto;
    private String assignedname;
    private String assignedimage;
    private String flyerId;
    private String rating;

    public String getId() {
        return id;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoretype() {
        return storetype;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getAcceptdate() {
        return acceptdate;
    }

    public void setAcceptdate(String acceptdate) {
        this.acceptdate = acceptdate;
    }

    public String getShipdate() {
        return shipdate;
    }

    public void setShipdate(String shipdate) {
        this.shipdate = shipdate;
    }

    public String getDeliverydate() {
        return deliverydate;
    }

    public void setDeliverydate(String deliverydate) {
        this.deliverydate = deliverydate;
    }

    public String getTotalamount() {
        return totalamount;
    }

    public String getTotalproducts() {
        return totalproducts;
    }

    public String getDeliverycharges() {
        return deliverycharges;
    }

    public void setDeliverycharges(String deliverycharges) {
        this.deliverycharges = deliverycharges;
    }

    public String getPaymentstatus() {
        return paymentstatus;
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

    public String getImage_url() {
        return image_url;
    }

    public String getList() {
        return list;
    }

    public String getPhone() {
        return phone;
    }

    public String getAssignedto() {
        return assignedto;
    }

    public String getAssignedname() {
        return assignedname;
    }

    public String getAssignedimage() {
        return assignedimage;
    }

    public String getFlyerId() {
        return flyerId;
    }

    public String getRating() {
        return rating;
    }
}
