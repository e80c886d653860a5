/*
 * Holds a set of product fields, mostly strings plus an int count and a float originalMrp, with a
 * getter and setter for each. The three constructors fill different subsets: none, twelve fields,
 * or those twelve plus quantity and pgpercent. No constructor sets count, originalMrp, brand_id,
 * subtype_id or departmentid_id, so they keep their defaults of 0, 0.0f or null until a setter
 * runs. It implements Serializable, so every field is written when an instance is serialized.
 */
package com.ralvivik;

import java.io.Serializable;

public class ProductInfoHelper implements Serializable{
    String id;
    String name;
    /**
     * Filled from the discpercent parameter and read through getDiscpercent and setDiscpercent; no
     * accessor uses the field's own name.
     */
    String discountpercent;
    String is_active;
    String description;
    String imageurl;
    String shelfid_id;
    String storeid_id;
    /**
     * mrp and sp are strings, so any price comparison or arithmetic needs the caller to parse them
     * first. originalMrp below is the only numeric price field.
     */
    String mrp;
    String sp;
    /**
     * Filled from the taxpercent parameter and reached through getTaxpercent and setTaxpercent.
     */
    String gsttaxpercent;
    /**
     * No constructor sets this, so it is 0 until setCount is called.
     */
    int count;
    String category_name;
    String quantity;
    String pgpercent;
    /**
     * Stored as a float, separate from the string mrp. It stays 0.0f unless setOriginalMrp is
     * called, and nothing here keeps it in step with mrp.
     */
    float originalMrp;
    String brand_id;
    String subtype_id;
    String departmentid_id;

    /**
     * Leaves every field at its default so that values can be filled later through setters.
     */
    public ProductInfoHelper(){

    }
    /**
     * Takes twelve strings in this order, and quantity and pgpercent stay null. Every parameter is
     * a String, so a misordered argument still compiles.
     */
    public ProductInfoHelper(
            String id,
            String name,
            String mrp,
            String sp,
            String discpercent,
            String taxpercent,
            String is_active,
            String description,
            String imageurl,
            String shelfid_id,
            String storeid_id,
            String category_name){

        this.id=id;
        this.name=name;
        this.mrp=mrp;
        this.sp=sp;
        this.discountpercent=discpercent;
        this.gsttaxpercent=taxpercent;
        this.is_active=is_active;
        this.description=description;
        this.imageurl=imageurl;
        this.shelfid_id=shelfid_id;
        this.storeid_id=storeid_id;
        this.category_name=category_name;

    }

    /**
     * Same as the twelve-argument form, except that quantity and pgpercent come just before
     * category_name, which stays last. For example, the twelfth argument lands in quantity, the
     * thirteenth in pgpercent and the fourteenth in category_name.
     */
    public ProductInfoHelper(
            String id,
            String name,
            String mrp,
            String sp,
            String discpercent,
            String taxpercent,
            String is_active,
            String description,
            String imageurl,
            String shelfid_id,
            String storeid_id,
            String quantity,
            String pgpercent,
            String category_name){

        this.id=id;
        this.name=name;
        this.mrp=mrp;
        this.sp=sp;
        this.discountpercent=discpercent;
        this.gsttaxpercent=taxpercent;
        this.is_active=is_active;
        this.description=description;
        this.imageurl=imageurl;
        this.shelfid_id=shelfid_id;
        this.storeid_id=storeid_id;
        // Assignment order differs from parameter order here, which has no effect since each
        // parameter goes to its own field.
        this.category_name=category_name;
        this.quantity=quantity;
        this.pgpercent=pgpercent;

    }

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

    public String getDiscpercent() {
        return discountpercent;
    }

    public void setDiscpercent(String discpercent) {
        this.discountpercent = discpercent;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getShelfid_id() {
        return shelfid_id;
    }

    public void setShelfid_id(String shelfid_id) {
        this.shelfid_id = shelfid_id;
    }

    public String getStoreid_id() {
        return storeid_id;
    }

    public void setStoreid_id(String storeid_id) {
        this.storeid_id = storeid_id;
    }

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getSp() {
        return sp;
    }

    public void setSp(String sp) {
        this.sp = sp;
    }

    public String getTaxpercent() {
        return gsttaxpercent;
    }

    public void setTaxpercent(String taxpercent) {
        this.gsttaxpercent = taxpercent;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPgpercent() {
        return pgpercent;
    }

    public void setPgpercent(String pgpercent) {
        this.pgpercent = pgpercent;
    }

    public float getOriginalMrp() {
        return originalMrp;
    }

    public void setOriginalMrp(float originalMrp) {
        this.originalMrp = originalMrp;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getSubtype_id() {
        return subtype_id;
    }

    public void setSubtype_id(String subtype_id) {
        this.subtype_id = subtype_id;
    }

    public String getDepartmentid_id() {
        return departmentid_id;
    }

    public void setDepartmentid_id(String departmentid_id) {
        this.departmentid_id = departmentid_id;
    }
}
