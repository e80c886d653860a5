/*
 * Gathers one ticket's booking data as a mutable bean: string and int fields for the PNR,
 * transaction, fare, passenger counts, route and issue date, plus four nested detail objects for
 * customer, airline, payment and passengers. Each field is read and written through a matching
 * getter and setter that stores or returns the value as given, with no parsing or checks. The int
 * counts start at 0 and the four nested objects start as null until their setters are called, so
 * callers must fill the bean before reading from it.
 */
package com.travel.flights.xmlrespone;

public class TicketDetailsClass  {

    //For Ticket Class
    //PNR number
    String HermesPNR;

    /**
     * Transaction identifier kept as text next to the PNR; nothing here links or validates the
     * two.
     */
    String Transactionid;
    //disclamerid number
    String DisclaimerId;

    //totalsegments
    int TotalSegments;

    //ticket total fare
    String TotalAmount;

    //how many adults travelling
    int No_of_Adults;

    //how may children travelling
    int No_of_Child;

    //how many infant
    int No_of_infant;

    //booking type
    String BookingType;

    //travel type
    String TravelType;

    //date of issue
    String IssueDate;

    //From where travelling
    String BaseOrigin;

    //destination
    String BaseDestination;

    //tourcode
    String TourCode;

    /**
     * Extra charges are held as a string like TotalAmount, so any arithmetic needs the caller to
     * parse it first.
     */
    String OtherCharges;

    //customer details
    CustomerDetails customerDetails;

    //airlines details
    AirlineDetailsClass airlineDetailsclass;

    //payment details
    PaymentDetailsClass paymentDetailsClass;

    //passenger details
  PassengerDetailsxmlClass passengerdetailsxmlclass;

    /**
     * Returns the passenger details object as last set, or null if its setter has not been called
     * yet.
     */
    public PassengerDetailsxmlClass getPassengerdetailsxmlclass() {
        return passengerdetailsxmlclass;
    }

    public void setPassengerdetailsxmlclass(PassengerDetailsxmlClass passengerdetailsxmlclass) {
        this.passengerdetailsxmlclass = passengerdetailsxmlclass;
    }

    public PaymentDetailsClass getPaymentDetailsClass() {
        return paymentDetailsClass;
    }

    /**
     * Each setter replaces the stored reference outright, so later changes to the passed object
     * show through this bean's getter as well.
     */
    public void setPaymentDetailsClass(PaymentDetailsClass paymentDetailsClass) {
        this.paymentDetailsClass = paymentDetailsClass;
    }

    public AirlineDetailsClass getAirlineDetailsclass() {
        return airlineDetailsclass;
    }

    public void setAirlineDetailsclass(AirlineDetailsClass airlineDetailsclass) {
        this.airlineDetailsclass = airlineDetailsclass;
    }

    public CustomerDetails getCustomerDetails() {
        return customerDetails;
    }

    public void setCustomerDetails(CustomerDetails customerDetails) {
        this.customerDetails = customerDetails;
    }

    public String getOtherCharges() {
        return OtherCharges;
    }

    public void setOtherCharges(String otherCharges) {
        OtherCharges = otherCharges;
    }

    public String getHermesPNR() {
        return HermesPNR;
    }

    public void setHermesPNR(String hermesPNR) {
        HermesPNR = hermesPNR;
    }

    public String getTransactionid() {
        return Transactionid;
    }

    public void setTransactionid(String transactionid) {
        Transactionid = transactionid;
    }

    public String getDisclaimerId() {
        return DisclaimerId;
    }

    public void setDisclaimerId(String disclaimerId) {
        DisclaimerId = disclaimerId;
    }

    public int getTotalSegments() {
        return TotalSegments;
    }

    public void setTotalSegments(int totalSegments) {
        TotalSegments = totalSegments;
    }

    /**
     * The fare stays a string, not a number, so formatting and currency handling are left to
     * whoever sets and reads it.
     */
    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }

    /**
     * The segment and passenger counts are ints that default to 0, so an unset count reads the
     * same as a real zero.
     */
    public int getNo_of_Adults() {
        return No_of_Adults;
    }

    public void setNo_of_Adults(int no_of_Adults) {
        No_of_Adults = no_of_Adults;
    }

    public int getNo_of_Child() {
        return No_of_Child;
    }

    public void setNo_of_Child(int no_of_Child) {
        No_of_Child = no_of_Child;
    }

    public int getNo_of_infant() {
        return No_of_infant;
    }

    public void setNo_of_infant(int no_of_infant) {
        No_of_infant = no_of_infant;
    }

    public String getBookingType() {
        return BookingType;
    }

    public void setBookingType(String bookingType) {
        BookingType = bookingType;
    }

    public String getTravelType() {
        return TravelType;
    }

    public void setTravelType(String travelType) {
        TravelType = travelType;
    }

    /**
     * The issue date is plain text; no date format is parsed or enforced here.
     */
    public String getIssueDate() {
        return IssueDate;
    }

    public void setIssueDate(String issueDate) {
        IssueDate = issueDate;
    }

    public String getBaseOrigin() {
        return BaseOrigin;
    }

    public void setBaseOrigin(String baseOrigin) {
        BaseOrigin = baseOrigin;
    }

    public String getBaseDestination() {
        return BaseDestination;
    }

    public void setBaseDestination(String baseDestination) {
        BaseDestination = baseDestination;
    }

    public String getTourCode() {
        return TourCode;
    }

    public void setTourCode(String tourCode) {
        TourCode = tourCode;
    }
}
