package com.ralvivik;

public class ShareRidePassengerPojo {

    private String phone;
    private String username;
    private String status;
    private String bookedseats;
    private String imageUrl;
    private String rideid;
    private String price;

    public String getPhone() {
        return phone;
    }

    public String getUsername() {
        return username;
    }

    public String getStatus() {
        return status;
    }

    public String getBookedseats() {
        return bookedseats;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRideid() {
        return rideid;
    }

    public String getPrice() {
        return price;
    }
}
