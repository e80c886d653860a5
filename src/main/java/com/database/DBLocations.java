/*
 * Mutable value object for one saved address row. DatabaseAddressesHandler fills it from a cursor
 * and reads its fields back when it updates or deletes a row. Coordinates and zipcode are kept as
 * strings to match the TEXT columns.
 */
package com.database;

/**
 * Fields are package-private, so other classes in com.database can read them without the getters.
 */
public class DBLocations {
    
    // private variables
    int _id;
    String  _addressLine1;
    String  _addressLine2;
    String _city;
    String _zipcode;
    String _type;
    String  _latitude;
    String  _longitude;

    // Empty constructor
    public DBLocations(){

    }
    // constructor
    public DBLocations(int id, String addressName, String formattedAddress,String city,String zipcode,String type,
    		String latitude, String longitude){
        this._id = id;
        this._addressLine1 = addressName;
        this._addressLine2 = formattedAddress;
        this._city = city;
        this._zipcode = zipcode;
        this._type = type;
        this._latitude = latitude;
        this._longitude = longitude;
    }



    // getting ID
    public int getID(){
        return this._id;
    }

    // setting id
    public void setID(int id){
        // The id is the row key that updatePickupLocation and deletePickupLocation use to pick
        // their target row.
        this._id = id;
    }
    // getting addressName
    public String getAddressLine1(){
        return this._addressLine1;
    }

    // setting addressName
    public void setAddressLine1(String addressName){
        this._addressLine1 = addressName;
    }
    // getting formattedAddress
    public String getAddressLine2(){
        return this._addressLine2;
    }

    // setting formattedAddress
    public void setAddressLine2(String formattedAddress){
        this._addressLine2 = formattedAddress;
    }
    
    public String getZipcode(){
        return this._zipcode;
    }

    public void setZipcode(String zipcode){
        this._zipcode = zipcode;
    }

    // getting latitude
    public String getLatitude(){
        return this._latitude;
    }

    // setting latitude
    public void setLatitude(String latitude){
        this._latitude = latitude;
    }
    // getting longitude
    public String getLongitude(){
        return this._longitude;
    }

    // setting longitude
    public void setLongitude(String longitude){
        this._longitude = longitude;
    }
    // getting address type
    public String getType(){
        return this._type;
    }

    // setting address type
    public void setType(String type){
        this._type = type;
    }
    // getting city
    public String getCity(){
        return this._city;
    }

    // setting city
    public void setCity(String city){
        this._city = city;
    }
}
