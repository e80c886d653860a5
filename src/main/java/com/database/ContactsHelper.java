package com.database;

/** One row of the contact-name cache (IflyeContactsDatabase). */
public class ContactsHelper {

    private int id;
    private String contactNumber;
    private String contactName;
    private String isIflyeUser;
    private String status;
    private String lastUpdateTime;

    public ContactsHelper() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getIsIflyeUser() {
        return isIflyeUser;
    }

    public void setIsIflyeUser(String isIflyeUser) {
        this.isIflyeUser = isIflyeUser;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
