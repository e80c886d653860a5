package com.travel.bus;

import java.io.Serializable;

/**
 * One bus passenger as entered for a seat.
 */
public class PassengerPojo implements Serializable {

    private String title;
    private String fullNmae;
    private String age;
    private String gender;
    private String idNumber;
    private String idType;
    private int listitempos;

    public PassengerPojo() {
    }

    public PassengerPojo(String fullNmae, String age, String gender) {
        this.fullNmae = fullNmae;
        this.age = age;
        this.gender = gender;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFullNmae() {
        return fullNmae;
    }

    public void setFullNmae(String fullNmae) {
        this.fullNmae = fullNmae;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public int getListitempos() {
        return listitempos;
    }

    public void setListitempos(int listitempos) {
        this.listitempos = listitempos;
    }
}
