/*
 * Holds one passenger-segment row: ticket number, flight and aircraft, origin and destination with
 * their airports and times, carrier and class, fare basis and validity window, baggage and
 * stopover values, and fare amounts with their currencies, plus an attached TaxDetailsXml. Every
 * value, including the amounts and date-times, is a String, so nothing here parses, converts or
 * totals. Callers must parse the amounts and dates themselves and decide what an empty or null
 * value means.
 */
package com.travel.flights.xmlrespone;

public class PassengerSegItemclass {
      
	/**
	 * All fields start null and have package access, so code in this package can assign them
	 * directly as well as through the setters; no setter validates or trims its input.
	 */
	String  TicketNo, FlightNumber, AirCraftType, Origin, OriginAirport, Departuredatetime,
	Destination, Desti_AirportA, Arrivaldatetime, CarrierAirLineCode, ClassCode , ClassCodeDesc,
	FareBasis, NotValidBefore  ,NotValidAfter ,BaggageAllowed , StopOverAllowed, 
	BasicCurrencyCode  ,CurrencyCode  ,BasicAmt  ,EquivalentFare  ,TransactionFee ,
	TransactionFeeAmount  ,ServiceTax  ,ServiceTaxAmount, GrossAmt;
	
	/**
	 * Null until setTaxDetailsXml runs, so code that reads the tax breakdown has to handle a
	 * missing value.
	 */
	TaxDetailsXml taxDetailsXml;

	/**
	 * Package-private constructor: only code in com.travel.flights.xmlrespone can create these
	 * with new, while the accessors below are public.
	 */
	PassengerSegItemclass() {
	}

	public TaxDetailsXml getTaxDetailsXml() {
		return taxDetailsXml;
	}

	public void setTaxDetailsXml(TaxDetailsXml taxDetailsXml) {
		this.taxDetailsXml = taxDetailsXml;
	}

	public String getTicketNo() {
		return TicketNo;
	}

	public void setTicketNo(String ticketNo) {
		TicketNo = ticketNo;
	}

	public String getFlightNumber() {
		return FlightNumber;
	}

	public void setFlightNumber(String flightNumber) {
		FlightNumber = flightNumber;
	}

	public String getAirCraftType() {
		return AirCraftType;
	}

	public void setAirCraftType(String airCraftType) {
		AirCraftType = airCraftType;
	}

	public String getOrigin() {
		return Origin;
	}

	public void setOrigin(String origin) {
		Origin = origin;
	}

	public String getOriginAirport() {
		return OriginAirport;
	}

	public void setOriginAirport(String originAirport) {
		OriginAirport = originAirport;
	}

	/**
	 * Departure and arrival date-times are kept in whatever text format the caller supplies, and
	 * no order between them is enforced, so an arrival earlier than the departure is stored as is.
	 */
	public String getDeparturedatetime() {
		return Departuredatetime;
	}

	public void setDeparturedatetime(String departuredatetime) {
		Departuredatetime = departuredatetime;
	}

	public String getDestination() {
		return Destination;
	}

	public void setDestination(String destination) {
		Destination = destination;
	}

	public String getDesti_AirportA() {
		return Desti_AirportA;
	}

	public void setDesti_AirportA(String desti_AirportA) {
		Desti_AirportA = desti_AirportA;
	}

	public String getArrivaldatetime() {
		return Arrivaldatetime;
	}

	public void setArrivaldatetime(String arrivaldatetime) {
		Arrivaldatetime = arrivaldatetime;
	}

	public String getCarrierAirLineCode() {
		return CarrierAirLineCode;
	}

	public void setCarrierAirLineCode(String carrierAirLineCode) {
		CarrierAirLineCode = carrierAirLineCode;
	}

	/**
	 * ClassCode and ClassCodeDesc are set independently; nothing ties the description to the code.
	 */
	public String getClassCode() {
		return ClassCode;
	}

	public void setClassCode(String classCode) {
		ClassCode = classCode;
	}

	public String getClassCodeDesc() {
		return ClassCodeDesc;
	}

	public void setClassCodeDesc(String classCodeDesc) {
		ClassCodeDesc = classCodeDesc;
	}

	public String getFareBasis() {
		return FareBasis;
	}

	public void setFareBasis(String fareBasis) {
		FareBasis = fareBasis;
	}

	public String getNotValidBefore() {
		return NotValidBefore;
	}

	public void setNotValidBefore(String notValidBefore) {
		NotValidBefore = notValidBefore;
	}

	public String getNotValidAfter() {
		return NotValidAfter;
	}

	public void setNotValidAfter(String notValidAfter) {
		NotValidAfter = notValidAfter;
	}

	public String getBaggageAllowed() {
		return BaggageAllowed;
	}

	public void setBaggageAllowed(String baggageAllowed) {
		BaggageAllowed = baggageAllowed;
	}

	public String getStopOverAllowed() {
		return StopOverAllowed;
	}

	public void setStopOverAllowed(String stopOverAllowed) {
		StopOverAllowed = stopOverAllowed;
	}

	public String getBasicCurrencyCode() {
		return BasicCurrencyCode;
	}

	public void setBasicCurrencyCode(String basicCurrencyCode) {
		BasicCurrencyCode = basicCurrencyCode;
	}

	public String getCurrencyCode() {
		return CurrencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		CurrencyCode = currencyCode;
	}

	/**
	 * BasicAmt, EquivalentFare and GrossAmt are text, so comparing them as strings is lexical:
	 * "100".compareTo("99") is negative because '1' sorts before '9'. Convert them to numbers
	 * before comparing or adding them.
	 */
	public String getBasicAmt() {
		return BasicAmt;
	}

	public void setBasicAmt(String basicAmt) {
		BasicAmt = basicAmt;
	}

	public String getEquivalentFare() {
		return EquivalentFare;
	}

	public void setEquivalentFare(String equivalentFare) {
		EquivalentFare = equivalentFare;
	}

	public String getTransactionFee() {
		return TransactionFee;
	}

	public void setTransactionFee(String transactionFee) {
		TransactionFee = transactionFee;
	}

	public String getTransactionFeeAmount() {
		return TransactionFeeAmount;
	}

	public void setTransactionFeeAmount(String transactionFeeAmount) {
		TransactionFeeAmount = transactionFeeAmount;
	}

	public String getServiceTax() {
		return ServiceTax;
	}

	public void setServiceTax(String serviceTax) {
		ServiceTax = serviceTax;
	}

	public String getServiceTaxAmount() {
		return ServiceTaxAmount;
	}

	public void setServiceTaxAmount(String serviceTaxAmount) {
		ServiceTaxAmount = serviceTaxAmount;
	}

	public String getGrossAmt() {
		return GrossAmt;
	}

	public void setGrossAmt(String grossAmt) {
		GrossAmt = grossAmt;
	}
	
}
