/*
 * Parses a booking response XML stream into a BookingResponse object tree with one XmlPullParser
 * that is passed from method to method, one method per section. The top-level loop creates the
 * response and its items, and on a TicketDetails start tag it hands the parser to
 * ticketdetailsParsing. That method hands off to the airline, payment and passenger methods, and
 * the passenger and segment methods go deeper into the segment, tax and ladder methods. Each
 * section method starts on its own opening tag and returns with the parser still on its closing
 * tag, so the caller's next() moves past it. The objects being built live in public fields shared
 * by all methods, so a child section attaches its result to whatever parent object the matching
 * field holds at that moment. Parser and IO errors are printed and swallowed, and the caller gets
 * whatever had been built.
 */
package com.travel.flights.xmlrespone;

import com.app.utilities.Utility;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ResponseXmlHandler {
	/**
	 * Replaced at each Bookingresponse start tag and returned by getresponsexmlMethod; the fields
	 * are never reset between calls, so a second call on the same handler starts with the previous
	 * call's objects.
	 */
	public BookingResponse bookingResponseobj;
	/**
	 * The latest top-level Item. ticketdetailsParsing stores its finished ticket details into this
	 * object, so a TicketDetails section is tied to the Item that opened most recently before it.
	 */
	public BookingResponseItemClass bookingresItemObj;
	public TicketDetailsClass ticketdetailsobj;
	public CustomerDetails cusdetailobj;
	public AirlineDetailsClass airlineDetailsClassobj;
	public AirlineDetailsItemClass  airlineitemobj;
	public PaymentDetailsClass paymentDetailsClassobj;
	public PaymentDetailItemClass paymentitemobj;
	public PassengerDetailsxmlClass passengerDetailsxmlclassobj;
	/**
	 * The current passenger Item. segmentparsing stores its result here, so a SegmentDetails
	 * section belongs to the passenger Item that encloses it.
	 */
	public PassengerDetailsItemClass psngrItemobj;
	public PassengerSegmentDetails passengerSegmentDetailsobj;
	/**
	 * The current segment Item. taxdetailsparsing attaches its tax list to this object.
	 */
	public PassengerSegItemclass passengerSegItemclassobj;
	public TaxDetailsXml taxDetailsXmlobj;
	public TaxDetailsxmlItem taxDetailsxmlItemobj;
	
	/**
	 * Holds the most recent text event and is shared by every section method. It is cleared at each
	 * start tag, so an end tag takes the text since the latest start tag, or empty if there was none.
	 */
	String text;

	/**
	 * Reads the whole stream in one pass and returns bookingResponseobj. The result is null if no
	 * Bookingresponse start tag was seen on a new handler, or if an error came before that tag.
	 */
	public BookingResponse getresponsexmlMethod(InputStream isr) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);

			XmlPullParser parser = factory.newPullParser();

			// A null encoding lets the parser detect the encoding from the stream itself.
			parser.setInput(isr, null);

			// The first event is START_DOCUMENT, which no case handles, so the loop moves straight
			// on to the root tag.
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				// getName is null for text and document events. It is only read inside the tag
				// cases, so the null never reaches equalsIgnoreCase.
				String tagname = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					text = "";
					// Tag matching ignores case throughout, so BookingResponse and bookingresponse
					// both match here.
					if (tagname.equalsIgnoreCase("Bookingresponse")) {
						bookingResponseobj = new BookingResponse();
					} else if (tagname.equalsIgnoreCase("Item")) {
						// Item tags inside sections are consumed by the section methods, so only
						// Items outside TicketDetails reach this branch.
						bookingresItemObj = new BookingResponseItemClass();
					} else if (tagname.equalsIgnoreCase("TicketDetails")) {
						// The parser still sits on the TicketDetails start tag, so the called
						// method creates its object first. On return the parser sits on the
						// closing tag, and the next() below moves to the event after it.
						ticketdetailsParsing(parser);
					}
					break;
				case XmlPullParser.TEXT:
					text = parser.getText();
					break;

				case XmlPullParser.END_TAG:
					if (tagname.equalsIgnoreCase("Resultcode")) {
						// Unlike the ticket counts, Resultcode is parsed without an emptiness
						// check. A NumberFormatException from empty or non-numeric text is not one
						// of the caught types, so it propagates out of this method.
						bookingResponseobj.setResultCode(Integer.parseInt(text));
					} 
					 else if (tagname.equalsIgnoreCase("UserTrackId")) {
					 // Sets the value on the item whose start tag came most recently, so
					 // UserTrackId must come after its Item's opening tag.
					 bookingresItemObj.setUserTrackId(text); 
					 } else if (tagname.equalsIgnoreCase("Item")) {
					 // Each Item start creates a new object, so each item is added to the list
					 // once, when its end tag is reached.
					 bookingResponseobj.getBookingitemarray().add(bookingresItemObj); }
					 
						                break;
				}
				// After a section method returns, the parser is on that section's closing tag.
				// This next() moves past it, and the END_TAG case never sees that closing tag.
				eventType = parser.next();

			}
		} catch (XmlPullParserException e) {
			// Any parser or IO error ends the loop early. The partly filled response object is
			// still returned below.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bookingResponseobj;
	}

	/**
	 * Entered on the TicketDetails start tag. It fills the ticket and customer fields itself,
	 * delegates the airline, payment and passenger sections, and stores the ticket into
	 * bookingresItemObj when TicketDetails closes.
	 */
	public void ticketdetailsParsing(XmlPullParser parser) {
		try {
			// The current event is the TicketDetails start tag, so the first pass through the loop
			// creates ticketdetailsobj before any field is set.
			int eventType = parser.getEventType();
			boolean isnotendoticketdetails = true;
			while (isnotendoticketdetails) {
				String tagName = parser.getName();
				switch (eventType) {
				case XmlPullParser.TEXT:
					text = parser.getText();
					break;
				case XmlPullParser.START_TAG:
					text = "";
					if (tagName.equalsIgnoreCase("TicketDetails")) {
						ticketdetailsobj = new TicketDetailsClass();
						Utility.printLog("", "testingxml in ticketdetails tag first called");
					} else if (tagName.equalsIgnoreCase("CusomterDetails")) {
						// The tag name is matched exactly as spelled, Cusomter, both here and at
						// its end tag.
						cusdetailobj = new CustomerDetails();
					} else if (tagName.equalsIgnoreCase("AirLineDetails")) {
						// The delegated methods return on their own closing tag while this loop is
						// still in its START_TAG case. The next() at the bottom then skips that
						// closing tag, so the END_TAG branch below never handles it.
						airlinedetailsParsing(parser);
					} else if (tagName.equalsIgnoreCase("Paymentdetails")) {
						paymentdetailsparsing(parser);
					} else if (tagName.equalsIgnoreCase("PassengerDetails")) {
						passengerdetailparsing(parser);
					}
					
					break;
					
				case XmlPullParser.END_TAG:
					if (tagName.equalsIgnoreCase("HermesPNR")) {
						ticketdetailsobj.setHermesPNR(text);
					} else if (tagName.equalsIgnoreCase("Transactionid")) {
						ticketdetailsobj.setTransactionid(text);
					} else if (tagName.equalsIgnoreCase("DisclaimerId")) {
						ticketdetailsobj.setDisclaimerId(text);
					} else if (tagName.equalsIgnoreCase("TotalSegments")) {
						// Adults, Child and Infants also go through parseInt. Empty text leaves
						// the count unset, and non-numeric text throws.
						if (text.trim().length() > 0)
							ticketdetailsobj.setTotalSegments(Integer.parseInt(text));
					} else if (tagName.equalsIgnoreCase("TotalAmount")) {
						ticketdetailsobj.setTotalAmount(text);
					} else if (tagName.equalsIgnoreCase("OtherCharges")) {
						ticketdetailsobj.setOtherCharges(text);
					} else if (tagName.equalsIgnoreCase("Adults")) {
						if (text.trim().length() > 0)
							ticketdetailsobj.setNo_of_Adults(Integer.parseInt(text));
					} else if (tagName.equalsIgnoreCase("Child")) {
						if (text.trim().length() > 0)
							ticketdetailsobj.setNo_of_Child(Integer.parseInt(text));
					} else if (tagName.equalsIgnoreCase("Infants")) {
						if (text.trim().length() > 0)
							ticketdetailsobj.setNo_of_infant(Integer.parseInt(text));
					} else if (tagName.equalsIgnoreCase("BookingType")) {
						ticketdetailsobj.setBookingType(text);
					} else if (tagName.equalsIgnoreCase("TravelType")) {
						ticketdetailsobj.setTravelType(text);
					} else if (tagName.equalsIgnoreCase("IssueDate")) {
						ticketdetailsobj.setIssueDate(text);
					} else if (tagName.equalsIgnoreCase("BaseOrigin")) {
						ticketdetailsobj.setBaseOrigin(text);
					} else if (tagName.equalsIgnoreCase("BaseDestination")) {
						ticketdetailsobj.setBaseDestination(text);
					} else if (tagName.equalsIgnoreCase("TourCode")) {
						ticketdetailsobj.setTourCode(text);
					} else if (tagName.equalsIgnoreCase("PhoneNumber")) {
						// Any PhoneNumber inside TicketDetails but outside the delegated sections
						// lands on the customer object. Phone numbers inside AirLineDetails are
						// consumed by airlinedetailsParsing and never reach this branch.
						cusdetailobj.setPhoneNumber(text);
					} else if (tagName.equalsIgnoreCase("BookedByCusomter")) {
						cusdetailobj.setBookedByCusomter(text);
					} else if (tagName.equalsIgnoreCase("CustomerAddr")) {
						cusdetailobj.setCustomerAddr(text);
					} else if (tagName.equalsIgnoreCase("CustomerCity")) {
						cusdetailobj.setCustomerCity(text);
					} else if (tagName.equalsIgnoreCase("CustomerCountryId")) {
						cusdetailobj.setCustomerCountryId(text);
					} else if (tagName.equalsIgnoreCase("CustomerEmail")) {
						cusdetailobj.setCustomerEmail(text);
					} else if (tagName.equalsIgnoreCase("CusomterDetails")) {
						// Customer fields are set on cusdetailobj as they arrive. This attaches
						// the finished object to the ticket once its section closes.
						ticketdetailsobj.setCustomerDetails(cusdetailobj);
					} else if (tagName.equalsIgnoreCase("TicketDetails")) {
						// bookingresItemObj is null here if no top-level Item opened earlier in
						// the stream.
						bookingresItemObj.setTickedetails(ticketdetailsobj);
						// Clearing the flag skips the next() below, so the parser is left on
						// the closing tag when returning.
						isnotendoticketdetails = false;
						Utility.printLog("", "testingxml in ticketdetails tag end called");
					}
					break;
				}
				if (isnotendoticketdetails)
					eventType = parser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entered on the AirLineDetails start tag. Each Item end passes the current item to
	 * setAirlinedetailitem, which is a setter and not a list append as in the passenger section,
	 * and the section's close attaches the whole object to ticketdetailsobj.
	 */
	public void airlinedetailsParsing(XmlPullParser parser) {
		try {
			int eventType = parser.getEventType();
			boolean isnotendofairlinedetails = true;
			while (isnotendofairlinedetails) {
				String tagName = parser.getName();
				switch (eventType) {
				case XmlPullParser.TEXT:
					text = parser.getText();
					break;
				case XmlPullParser.START_TAG:
					text = "";
					if (tagName.equalsIgnoreCase("AirLineDetails")) {
						airlineDetailsClassobj = new AirlineDetailsClass();
					} else if (tagName.equalsIgnoreCase("Item")) {
						// A new item object is created per Item, so field values from one airline
						// item do not carry into the next.
						airlineitemobj = new AirlineDetailsItemClass();
					}
					break;
				case XmlPullParser.END_TAG:
					if (tagName.equalsIgnoreCase("AirlineCode")) {
						airlineitemobj.setAirlineCode(text);
					} else if (tagName.equalsIgnoreCase("AirlinePNR")) {
						airlineitemobj.setAirlinePNR(text);
					} else if (tagName.equalsIgnoreCase("AirlineName")) {
						airlineitemobj.setAirlineName(text);
					} else if (tagName.equalsIgnoreCase("AirlineAddr1")) {
						airlineitemobj.setAirlineAddr1(text);
					} else if (tagName.equalsIgnoreCase("AirlineAddr2")) {
						airlineitemobj.setAirlineAddr2(text);
					} else if (tagName.equalsIgnoreCase("AirlineCity")) {
						airlineitemobj.setAirlineCity(text);
					} else if (tagName.equalsIgnoreCase("PhoneNumber")) {
						// Handled here and not in ticketdetailsParsing, because this method owns
						// every event until AirLineDetails closes.
						airlineitemobj.setPhoneNumber(text);
					} else if (tagName.equalsIgnoreCase("FaxNumber")) {
						airlineitemobj.setFaxNumber(text);
					} else if (tagName.equalsIgnoreCase("MailId")) {
						airlineitemobj.setMailId(text);
					} else if (tagName.equalsIgnoreCase("Item")) {
						airlineDetailsClassobj.setAirlinedetailitem(airlineitemobj);
					} else if (tagName.equalsIgnoreCase("AirLineDetails")) {
						// Clearing the flag leaves the parser on this closing tag, so the caller's
						// next() moves past it.
						ticketdetailsobj.setAirlineDetailsclass(airlineDetailsClassobj);
						isnotendofairlinedetails = false;
					}
					break;
				}
				if (isnotendofairlinedetails)
					eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entered on the Paymentdetails start tag. It follows the same pattern: each Item is passed to
	 * setPaymentDetailItemClass, and the closing tag attaches the section to ticketdetailsobj.
	 */
	public void paymentdetailsparsing(XmlPullParser parser) {
		
		try {
			int eventType = parser.getEventType();
			boolean isnotendofpaymentdetails = true;
			while (isnotendofpaymentdetails) {
				String tagName = parser.getName();
				switch (eventType) {
				case XmlPullParser.TEXT:
					text = parser.getText();
					break;
				case XmlPullParser.START_TAG:
					text = "";
					if (tagName.equalsIgnoreCase("Paymentdetails")) {
						paymentDetailsClassobj = new PaymentDetailsClass();
					} else if (tagName.equalsIgnoreCase("Item")) {
						paymentitemobj = new PaymentDetailItemClass();
					}
					break;
				case XmlPullParser.END_TAG:
					
					// The tag names checked here are all different, so the order of the branches
					// does not change the result.
					if (tagName.equalsIgnoreCase("Paymentdetails")) {
						ticketdetailsobj.setPaymentDetailsClass(paymentDetailsClassobj);
						isnotendofpaymentdetails = false;
					} else if (tagName.equalsIgnoreCase("Item")) {
						paymentDetailsClassobj.setPaymentDetailItemClass(paymentitemobj);
					} else if (tagName.equalsIgnoreCase("Payment")) {
						paymentitemobj.setPayment(text);
					} else if (tagName.equalsIgnoreCase("CurrencyCode")) {
						// A payment CurrencyCode goes to the payment item. Segment currency codes
						// are read separately by segmentparsing.
						paymentitemobj.setCurrencyCode(text);
					}else if (tagName.equalsIgnoreCase("Amount")) {
						paymentitemobj.setAmount(text);
					}
					break;
				}
				if (isnotendofpaymentdetails)
					eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entered on the PassengerDetails start tag. Each passenger Item is appended to a list, and
	 * nested Ladder_Details and SegmentDetails sections are delegated while the Item is still
	 * open.
	 */
	public void passengerdetailparsing(XmlPullParser parser)
	{
		
		try
		{
			int eventType = parser.getEventType();
			boolean isnotendofpasengerdetails = true;
			while (isnotendofpasengerdetails) 
			{
				String tagName = parser.getName();
				switch (eventType) 
				{
				case XmlPullParser.TEXT:
					text = parser.getText();
					break;
				case XmlPullParser.START_TAG:
					text = "";
					if (tagName.equalsIgnoreCase("PassengerDetails")) 
					{
						passengerDetailsxmlclassobj = new PassengerDetailsxmlClass();
					} 
					else if (tagName.equalsIgnoreCase("Item"))
					{
						psngrItemobj = new PassengerDetailsItemClass();
					}else if (tagName.equalsIgnoreCase("Ladder_Details"))
					{
						// Ladder data is skipped. On return the parser is on the Ladder_Details
						// closing tag, and this loop's next() moves past it.
						laderparsing(parser);
					}else if (tagName.equalsIgnoreCase("SegmentDetails"))
					{
						// Called while psngrItemobj is still open, which is where segmentparsing
						// stores its result.
						segmentparsing(parser);
					}
					break;
				case XmlPullParser.END_TAG:
					if (tagName.equalsIgnoreCase("TicketNo")) 
					{
						psngrItemobj.setTicketNo(text);
					} 
					else if (tagName.equalsIgnoreCase("TransmissionControlNo"))
					{
						psngrItemobj.setTransmissionControlNo(text);
					}	
					else if (tagName.equalsIgnoreCase("TYPE")) 
					{
						psngrItemobj.setTYPE(text);
					} 
					else if (tagName.equalsIgnoreCase("Title"))
					{
						psngrItemobj.setTitle(text);
					}
					else if (tagName.equalsIgnoreCase("FirstName")) 
					{
						psngrItemobj.setFirstName(text);
					} 
					else if (tagName.equalsIgnoreCase("Lastname"))
					{
						psngrItemobj.setLastname(text);
					}
					else if (tagName.equalsIgnoreCase("Age")) 
					{
						psngrItemobj.setAge(text);
					} 
					else if (tagName.equalsIgnoreCase("IdentityProofId"))
					{
						psngrItemobj.setIdentityProofId(text);
					}
					else if (tagName.equalsIgnoreCase("IdentityProofNumber")) 
					{
						psngrItemobj.setIdentityProofNumber(text);
					} 
					else if (tagName.equalsIgnoreCase("PersonOrgId"))
					{
						psngrItemobj.setPersonOrgId(text);
					}
					else if(tagName.equalsIgnoreCase("Item"))
					{
						// The item is appended only when its end tag arrives, after any nested
						// segments have been attached to it.
						passengerDetailsxmlclassobj.getPassengerDetailsItemClassarray().add(psngrItemobj);
					}
					else if (tagName.equalsIgnoreCase("PassengerDetails")) 
					{
						// Hands the collected list to the ticket and stops, leaving the parser on
						// this closing tag for the caller.
						ticketdetailsobj.setPassengerdetailsxmlclass(passengerDetailsxmlclassobj);
						isnotendofpasengerdetails = false;
					}
					
					break;
				}
				if (isnotendofpasengerdetails)
					eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
}

	/**
	 * Entered on the SegmentDetails start tag. It builds a new PassengerSegmentDetails with one
	 * appended entry per segment Item, delegates nested TaxDetails and Ladder_Details, and
	 * attaches the result to the current passenger item on close.
	 */
	public void segmentparsing(XmlPullParser parser)
	{
		
		try
		{
			int eventType = parser.getEventType();
			boolean isnotendofsegment = true;
			while (isnotendofsegment) 
			{
				String tagName = parser.getName();
				switch (eventType) 
				{
				case XmlPullParser.TEXT:
					text = parser.getText();
					break;
				case XmlPullParser.START_TAG:
					text = "";
					if (tagName.equalsIgnoreCase("SegmentDetails")) 
					{
						// A new container is created for each SegmentDetails, so each passenger
						// gets its own segment list.
						passengerSegmentDetailsobj = new PassengerSegmentDetails();
					}
					else if (tagName.equalsIgnoreCase("Item")) 
					{
						passengerSegItemclassobj = new PassengerSegItemclass();
					}
					else if (tagName.equalsIgnoreCase("Ladder_Details"))
					{
						laderparsing(parser);
					}else if (tagName.equalsIgnoreCase("TaxDetails"))
					{
						// Runs while passengerSegItemclassobj is the open segment, so the taxes
						// belong to that segment.
						taxdetailsparsing(parser);
					}
					break;
				case XmlPullParser.END_TAG:
					if (tagName.equalsIgnoreCase("SegmentDetails")) 
					{
						// psngrItemobj is the passenger Item that encloses this section, as set by
						// passengerdetailparsing.
						psngrItemobj.setPassengerSegmentDetails(passengerSegmentDetailsobj);
						isnotendofsegment = false;
					} 
					else if (tagName.equalsIgnoreCase("Item"))
					{
						passengerSegmentDetailsobj.getPassengerSegItemclassArray().add(passengerSegItemclassobj);
					}	
					else if (tagName.equalsIgnoreCase("TicketNo")) 
					{
						// A TicketNo inside a segment goes to the segment item and not to the
						// passenger item, because this method owns the events until SegmentDetails
						// closes.
						passengerSegItemclassobj.setTicketNo(text);
					} 
					else if (tagName.equalsIgnoreCase("FlightNumber"))
					{
						passengerSegItemclassobj.setFlightNumber(text);
					}
					else if (tagName.equalsIgnoreCase("AirCraftType")) 
					{
						passengerSegItemclassobj.setAirCraftType(text);
					} 
					else if (tagName.equalsIgnoreCase("Origin"))
					{
						passengerSegItemclassobj.setOrigin(text);
					}
					else if (tagName.equalsIgnoreCase("OriginAirport")) 
					{
						passengerSegItemclassobj.setOriginAirport(text);
					} 
					else if (tagName.equalsIgnoreCase("Departuredatetime"))
					{
						passengerSegItemclassobj.setDeparturedatetime(text);
					}
					else if (tagName.equalsIgnoreCase("Destination")) 
					{
						passengerSegItemclassobj.setDestination(text);
					} 
					else if (tagName.equalsIgnoreCase("Desti_AirportA"))
					{
						passengerSegItemclassobj.setDesti_AirportA(text);
					}
					else if (tagName.equalsIgnoreCase("Arrivaldatetime"))
					{
						passengerSegItemclassobj.setArrivaldatetime(text);
					}
					else if (tagName.equalsIgnoreCase("CarrierAirLineCode"))
					{
						passengerSegItemclassobj.setCarrierAirLineCode(text);
					}
					else if (tagName.equalsIgnoreCase("ClassCode"))
					{
						passengerSegItemclassobj.setClassCode(text);
					}
					else if (tagName.equalsIgnoreCase("ClassCodeDesc"))
					{
						passengerSegItemclassobj.setClassCodeDesc(text);
					}
					else if (tagName.equalsIgnoreCase("FareBasis"))
					{
						passengerSegItemclassobj.setFareBasis(text);
					}
					else if (tagName.equalsIgnoreCase("NotValidBefore"))
					{
						passengerSegItemclassobj.setNotValidBefore(text);
					}
					else if (tagName.equalsIgnoreCase("NotValidAfter"))
					{
						passengerSegItemclassobj.setNotValidAfter(text);
					}
					else if (tagName.equalsIgnoreCase("BaggageAllowed"))
					{
						passengerSegItemclassobj.setBaggageAllowed(text);
					}
					else if (tagName.equalsIgnoreCase("StopOverAllowed"))
					{
						passengerSegItemclassobj.setStopOverAllowed(text);
					}
					else if (tagName.equalsIgnoreCase("BasicCurrencyCode"))
					{
						passengerSegItemclassobj.setBasicCurrencyCode(text);
					}
					else if (tagName.equalsIgnoreCase("CurrencyCode"))
					{
						// Names are compared whole, so BasicCurrencyCode matches only the branch
						// above and never this one.
						passengerSegItemclassobj.setCurrencyCode(text);
					}
					else if (tagName.equalsIgnoreCase("BasicAmt"))
					{
						passengerSegItemclassobj.setBasicAmt(text);
					}
					else if (tagName.equalsIgnoreCase("EquivalentFare"))
					{
						passengerSegItemclassobj.setEquivalentFare(text);
					}
					else if (tagName.equalsIgnoreCase("TransactionFee"))
					{
						passengerSegItemclassobj.setTransactionFee(text);
					}
					else if (tagName.equalsIgnoreCase("TransactionFeeAmount"))
					{
						passengerSegItemclassobj.setTransactionFeeAmount(text);
					}
					else if (tagName.equalsIgnoreCase("ServiceTax"))
					{
						passengerSegItemclassobj.setServiceTax(text);
					}
					else if (tagName.equalsIgnoreCase("ServiceTaxAmount"))
					{
						passengerSegItemclassobj.setServiceTaxAmount(text);
					}
					else if (tagName.equalsIgnoreCase("GrossAmt"))
					{
						passengerSegItemclassobj.setGrossAmt(text);
					}
										
					break;
				}
				if (isnotendofsegment)
					eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Entered on the TaxDetails start tag. It collects tax items into a new TaxDetailsXml and
	 * attaches it to the current segment item on close.
	 */
	public void taxdetailsparsing(XmlPullParser parser)
	{
		
		try 
		{	
			int eventType = parser.getEventType();
			boolean isnotendoftaxdetail = true;
			while (isnotendoftaxdetail) 
			{
				String tagName = parser.getName();
				switch (eventType) 
				{
				case XmlPullParser.TEXT:
					text = parser.getText();
					break;
				case XmlPullParser.START_TAG:
					text = "";
					if (tagName.equalsIgnoreCase("TaxDetails")) 
					{
						taxDetailsXmlobj = new TaxDetailsXml();
					} 
					else if (tagName.equalsIgnoreCase("item"))
					{
						// The lowercase name still matches Item, because the comparison ignores
						// case.
						taxDetailsxmlItemobj = new TaxDetailsxmlItem();
					}
					break;
				case XmlPullParser.END_TAG:
					if (tagName.equalsIgnoreCase("TaxDetails")) 
					{
						passengerSegItemclassobj.setTaxDetailsXml(taxDetailsXmlobj);
						isnotendoftaxdetail = false;
					}
					else if (tagName.equalsIgnoreCase("item"))
					{
						// Each item object is created at its start tag and appended here once, at
						// its end tag.
						taxDetailsXmlobj.getTaxDetailsxmlItemArray().add(taxDetailsxmlItemobj);
					}
					else if (tagName.equalsIgnoreCase("TaxCurrencyCode")) 
					{
					taxDetailsxmlItemobj.setTaxCurrencyCode(text);
					}
					else if (tagName.equalsIgnoreCase("Taxcode"))
					{
						taxDetailsxmlItemobj.setTaxcode(text);
					}
					else if (tagName.equalsIgnoreCase("TaxAmt"))
					{
						taxDetailsxmlItemobj.setTaxAmt(text);
					}
					
					break;
				}
				if (isnotendoftaxdetail)
					eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	// Ladder details are read past without being stored, up to the closing tag.
	public void laderparsing(XmlPullParser parser)
	{
		
		try {
			int eventType = parser.getEventType();
			boolean isnotendof_laderdetail = true;
			// Unlike the other section methods, start tags here do not reset text, so text can
			// still hold the last ladder value after return until the caller's next start tag
			// clears it.
			while (isnotendof_laderdetail) {
				String tagName = parser.getName();
				switch (eventType) {
				case XmlPullParser.TEXT:
					text = parser.getText();
					break;
				case XmlPullParser.START_TAG:
					if (tagName.equalsIgnoreCase("Ladder_Details")) {
						
					} else if (tagName.equalsIgnoreCase("item")) {
						
					}
					break;
				case XmlPullParser.END_TAG:
					
					if (tagName.equalsIgnoreCase("item")) 
					{
					}
					else if (tagName.equalsIgnoreCase("Ladder_Details"))
					{
						// Only the closing Ladder_Details tag matters. It leaves the parser on
						// that tag for the caller.
						isnotendof_laderdetail = false;
					}
					break;
				}
				if (isnotendof_laderdetail)
					eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	

}
