package com.travel.bus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One bus trip of a search result, with its boarding and dropping points and fares.
 */
public class BusAvaliableTripsPojo implements Serializable {

    private String arrivalTime;
    private String availableSeats;
    private String busType;
    private String busTypeId;
    private String cancellationPolicy;
    private String departureTime;
    private String doj;
    private String id;
    private String idProofRequired;
    private String liveTrackingAvailable;
    private String operator;
    private String partialCancellationAllowed;
    private String rating;
    private String routeId;
    private String tatkalTime;
    private String travels;
    private String vehicleType;
    private String zeroCancellationTime;
    private boolean AC;
    private boolean nonAC;
    private boolean seater;
    private boolean sleeper;
    private boolean mTicketEnabled;
    private ArrayList<HashMap<String, String>> boardingArrayList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> dropingTimesArray = new ArrayList<>();
    private ArrayList<HashMap<String, String>> faresDetails = new ArrayList<>();
    private ArrayList<Float> fares = new ArrayList<>();

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getAvailableSeats() {
        return availableSeats;
    }

    public void setAvailableSeats(String availableSeats) {
        this.availableSeats = availableSeats;
    }

    public String getBusType() {
        return busType;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public String getBusTypeId() {
        return busTypeId;
    }

    public void setBusTypeId(String busTypeId) {
        this.busTypeId = busTypeId;
    }

    public String getCancellationPolicy() {
        return cancellationPolicy;
    }

    public void setCancellationPolicy(String cancellationPolicy) {
        this.cancellationPolicy = cancellationPolicy;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getDoj() {
        return doj;
    }

    public void setDoj(String doj) {
        this.doj = doj;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdProofRequired() {
        return idProofRequired;
    }

    public void setIdProofRequired(String idProofRequired) {
        this.idProofRequired = idProofRequired;
    }

    public String getLiveTrackingAvailable() {
        return liveTrackingAvailable;
    }

    public void setLiveTrackingAvailable(String liveTrackingAvailable) {
        this.liveTrackingAvailable = liveTrackingAvailable;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getPartialCancellationAllowed() {
        return partialCancellationAllowed;
    }

    public void setPartialCancellationAllowed(String partialCancellationAllowed) {
        this.partialCancellationAllowed = partialCancellationAllowed;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getTatkalTime() {
        return tatkalTime;
    }

    public void setTatkalTime(String tatkalTime) {
        this.tatkalTime = tatkalTime;
    }

    public String getTravels() {
        return travels;
    }

    public void setTravels(String travels) {
        this.travels = travels;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getZeroCancellationTime() {
        return zeroCancellationTime;
    }

    public void setZeroCancellationTime(String zeroCancellationTime) {
        this.zeroCancellationTime = zeroCancellationTime;
    }

    public boolean isAC() {
        return AC;
    }

    public void setAC(boolean AC) {
        this.AC = AC;
    }

    public boolean isNonAC() {
        return nonAC;
    }

    public void setNonAC(boolean nonAC) {
        this.nonAC = nonAC;
    }

    public boolean isSeater() {
        return seater;
    }

    public void setSeater(boolean seater) {
        this.seater = seater;
    }

    public boolean isSleeper() {
        return sleeper;
    }

    public void setSleeper(boolean sleeper) {
        this.sleeper = sleeper;
    }

    public boolean ismTicketEnabled() {
        return mTicketEnabled;
    }

    public void setmTicketEnabled(boolean mTicketEnabled) {
        this.mTicketEnabled = mTicketEnabled;
    }

    public ArrayList<HashMap<String, String>> getBoardingArrayList() {
        return boardingArrayList;
    }

    public ArrayList<HashMap<String, String>> getDropingTimesArray() {
        return dropingTimesArray;
    }

    public ArrayList<HashMap<String, String>> getFaresDetails() {
        return faresDetails;
    }

    public ArrayList<Float> getFares() {
        return fares;
    }
}
