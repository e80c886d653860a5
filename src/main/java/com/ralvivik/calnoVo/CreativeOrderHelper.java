/*
 * Holds one order as twenty String fields covering category, service type, store, address,
 * requirements, invoice, payment split, both parties' names and phones, status and rating. Every
 * value, amounts and rating included, is kept as text with no parsing or range checks, so callers
 * must convert values and handle null or malformed strings before doing arithmetic or comparisons.
 * CreativeProductsHelper keeps lists of these orders, and OrderItemHelper pairs one with provider
 * details.
 */
package com.ralvivik.calnoVo;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the serialization runtime derives one from the class
 * structure, so adding, removing or retyping a field makes previously serialized orders fail to
 * deserialize.
 */
public class CreativeOrderHelper implements Serializable {

    /**
     * All fields are package-private and start null, and totalamount, walletmoney and cardmoney
     * are separate strings that no code here relates, so a value such as "500" is never checked
     * against the other two.
     */
    String id, categoryid, categoryname, servicetype, storeid, address,
            requirementdetails, invoice, totalamount, username, providername,
            paymentstatus, walletmoney, cardmoney, paymentid, invoicedescription,
            userphone, status, providerphone, rating;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserphone() {
        return userphone;
    }

    public void setUserphone(String userphone) {
        this.userphone = userphone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProviderphone() {
        return providerphone;
    }

    public void setProviderphone(String providerphone) {
        this.providerphone = providerphone;
    }

    public String getProvidername() {
        return providername;
    }

    public void setProvidername(String providername) {
        this.providername = providername;
    }

    public String getRating() {
        return rating;
    }

    /**
     * The rating is free text with no bound applied, so any range check belongs to the code that
     * reads it.
     */
    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public String getServicetype() {
        return servicetype;
    }

    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }

    public String getStoreid() {
        return storeid;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    public String getRequirementdetails() {
        return requirementdetails;
    }

    public void setRequirementdetails(String requirementdetails) {
        this.requirementdetails = requirementdetails;
    }

    public String getInvoice() {
        return invoice;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public String getPaymentstatus() {
        return paymentstatus;
    }

    public void setPaymentstatus(String paymentstatus) {
        this.paymentstatus = paymentstatus;
    }

    public String getTotalamount() {
        return totalamount;
    }

    /**
     * Stores the text as given, so a value such as "12.50" or an empty string is kept verbatim and
     * any numeric parsing happens in callers.
     */
    public void setTotalamount(String totalamount) {
        this.totalamount = totalamount;
    }

    public String getWalletmoney() {
        return walletmoney;
    }

    public void setWalletmoney(String walletmoney) {
        this.walletmoney = walletmoney;
    }

    public String getCardmoney() {
        return cardmoney;
    }

    public void setCardmoney(String cardmoney) {
        this.cardmoney = cardmoney;
    }

    public String getPaymentid() {
        return paymentid;
    }

    public void setPaymentid(String paymentid) {
        this.paymentid = paymentid;
    }

    public String getInvoicedescription() {
        return invoicedescription;
    }

    public void setInvoicedescription(String invoicedescription) {
        this.invoicedescription = invoicedescription;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
