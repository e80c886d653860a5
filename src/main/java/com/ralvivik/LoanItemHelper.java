package com.ralvivik;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoanItemHelper implements Serializable {

    @SerializedName(value = "FirstName", alternate = {"firstName"})
    private String firstName;
    @SerializedName(value = "LastName", alternate = {"lastName"})
    private String lastName;
    private String loanamount;
    private String loandetails;
    private String phone;
    private String status;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLoanamount() {
        return loanamount;
    }

    public String getLoandetails() {
        return loandetails;
    }

    public String getPhone() {
        return phone;
    }

    public String getStatus() {
        return status;
    }
}
