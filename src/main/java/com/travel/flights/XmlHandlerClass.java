/*
 * Builds an AvailabilityResponse object tree from a streamed XML availability document using an
 * XmlPullParser. ourmethod walks the top-level events. On each SegFlightDetails start tag it hands
 * the same parser to segparsingMethod, which passes PaxFareDetails blocks to paxfareparsing, which
 * passes Item blocks to itemClassParsing. Each nested method consumes events up to its own end tag
 * and returns with the parser still on that tag, so the caller's next call to next() moves past
 * it. All levels share the text field and the current-object fields, and each child is appended to
 * its parent when its end tag is seen.
 */
package com.travel.flights;

import com.app.utilities.Utility;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlHandlerClass {

	/**
	 * Holds the most recent TEXT event and is cleared at each START_TAG. END_TAG handlers read it,
	 * so a value is the text since the latest start tag, or empty if there was none.
	 */
	String text;
	/**
	 * These hold the object being filled at each nesting level, and nested methods reach their
	 * parent through them rather than through parameters. ourmethod does not reset them, so on a
	 * second call a document with no AvailabilityResponse start tag returns the object from the
	 * earlier call.
	 */
	public AvailabilityResponse availabilityResponseobj=null;
	public AvailFlightDetails availFlightDetailsobj=null;
	public AvailFlightItem availFlightItemobj=null;
	/**
	 * Set only by segparsingMethod and read by paxfareparsing when a PaxFareDetails block closes,
	 * so fare blocks must sit inside a segment block.
	 */
	public SegFlightDetails segFlightDetailsobj=null;
	public PaxFareDetails paxFareDetailsobj=null;
	public ItemClass itemclassobj=null;

	/**
	 * Returns the filled response, or null if no AvailabilityResponse start tag was read. Parser
	 * and I/O exceptions are printed and the partly built response is returned. A
	 * NumberFormatException from priceformatter is not caught here and leaves the method.
	 */
	public AvailabilityResponse ourmethod(InputStream isr) {

		try
		{
			XmlPullParserFactory factory=XmlPullParserFactory.newInstance();
			// With namespace awareness on, getName returns the local name without any prefix, so
			// the tag checks below also match prefixed elements.
			factory.setNamespaceAware(true);
			XmlPullParser xmlparseobj=factory.newPullParser();

			// A null encoding lets the parser detect the encoding from the stream itself.
			xmlparseobj.setInput(isr, null);
			int eventType=xmlparseobj.getEventType();
			while(eventType!=XmlPullParser.END_DOCUMENT)
			{
				// getName is null for TEXT events, but only the tag cases read tagname, so that
				// null is never dereferenced.
				String tagname = xmlparseobj.getName();

				switch (eventType)
				{
				case XmlPullParser.START_TAG:
					// Clearing here stops an element with no text from reporting the previous
					// element's text.
					text = "";
					// Tag names are compared case-insensitively. This loop never sees a
					// SegFlightDetails end tag, because segparsingMethod consumes events up to it
					// and the next() below steps past it.
					if (tagname.equalsIgnoreCase("AvailabilityResponse")) {
						// create a new AvailabilityResponse Object
						availabilityResponseobj = new AvailabilityResponse();
					} else if (tagname.equalsIgnoreCase("AvailFlightDetails")) {
						// create a new AvailFlightDetails Object
						availFlightDetailsobj = new AvailFlightDetails();
					} else if (tagname.equalsIgnoreCase("AvailFlightItem")) {
						// create a new AvailFlightItem Object
						availFlightItemobj = new AvailFlightItem();
					} else if (tagname.equalsIgnoreCase("SegFlightDetails")) {
						// parse the whole segment block
						segparsingMethod(xmlparseobj);
					} 

					break;

				case XmlPullParser.TEXT:
					text=xmlparseobj.getText();
					break;

				case XmlPullParser.END_TAG:
					// The setters below assume an AvailabilityResponse start tag came first, since
					// before it availabilityResponseobj is null.
					if (tagname.equalsIgnoreCase("UserTrackId")) {


						availabilityResponseobj.setUserTrackId(text);
					} else if (tagname.equalsIgnoreCase("AvailabilityResponse")) {
						//don't need any thing
					} else if (tagname.equalsIgnoreCase("AvailFlightDetails")) {
						// add the object of AvailFlightDetails Object to AvailabilityResponse array
						availabilityResponseobj.getAvailFlightDetailsarrayinRespons().add(availFlightDetailsobj);
					} else if (tagname.equalsIgnoreCase("AvailFlightItem")) {
						// at the end of the tag set that object to avail flight details object,
						// keeping only items with fewer than three segments
						if (availFlightItemobj.getSegFlightDetailsArray().size()<3) {
							// The item goes to whichever AvailFlightDetails object was opened
							// last. For example, an item with two segment blocks has size 2 and is
							// kept, while one with three has size 3 and is dropped.
							availFlightDetailsobj.getAvailFlightItems().add(availFlightItemobj);
						}

					} else if (tagname.equalsIgnoreCase("Status")) {

						availabilityResponseobj.setResultCodestatus(text);
					} else if (tagname.equalsIgnoreCase("ErrorCode")) {
						availabilityResponseobj.setErrorcode(text);
					} else if (tagname.equalsIgnoreCase("Remarks")) {
						availabilityResponseobj.setRemarks(text);
					} 
					break;
				}

				eventType=xmlparseobj.next();
			}
		}
		catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return availabilityResponseobj;
	}

	/**
	 * Precondition: the parser is on a SegFlightDetails start tag, which the first pass of the
	 * loop reads to create the segment. The method appends the segment to availFlightItemobj and
	 * returns with the parser on the matching end tag.
	 */
	public void segparsingMethod(XmlPullParser xmlparseobj)
	{
		try
		{
			int eventType = xmlparseobj.getEventType();
			// tagname is read here and again after each next(), because the switch uses it for the
			// current event.
			String tagname = xmlparseobj.getName();

			boolean isnotendofavailitem=true;

			while (isnotendofavailitem)
			{

				switch (eventType)
				{
				case XmlPullParser.START_TAG:
					text = "";
					if (tagname.equalsIgnoreCase("SegFlightDetails")) {

						segFlightDetailsobj= new SegFlightDetails();

					} else if (tagname.equalsIgnoreCase("PaxFareDetails")) {
						// call the pax fare parsing method
						paxfareparsing(xmlparseobj);

					} 
					break;

				case XmlPullParser.TEXT:
					text = xmlparseobj.getText();
					break;

				case XmlPullParser.END_TAG:
					if (tagname.equalsIgnoreCase("SegFlightDetails")) {
						availFlightItemobj.getSegFlightDetailsArray().add(segFlightDetailsobj);
						// Setting the flag skips the next() call below, so the caller still sees
						// this end tag as the current event.
						isnotendofavailitem=false;
					} else if (tagname.equalsIgnoreCase("FlightId")) {

						segFlightDetailsobj.setFlightId(text);
					}
					else if (tagname.equalsIgnoreCase("CarrierCode")) {
						segFlightDetailsobj.
						setCarrierCode(text);
					} 
					else if (tagname.equalsIgnoreCase("FlightNo")) {
						segFlightDetailsobj.setFlightNo(text);
					} 
					else if (tagname.equalsIgnoreCase("AirCraftType")) {
						segFlightDetailsobj.setAirCraftType(text);
					} 
					else if (tagname.equalsIgnoreCase("Source")) {
						segFlightDetailsobj.setSource(text);
					} 
					else if (tagname.equalsIgnoreCase("Destination")) {
						segFlightDetailsobj.setDestination(text);
					}
					else if (tagname.equalsIgnoreCase("DepartureDateTime")) {
						segFlightDetailsobj.setDepartureDateTime(text);
					} 
					else if (tagname.equalsIgnoreCase("ArrivalDateTime")) {
						segFlightDetailsobj.setArrivalDateTime(text);
					} 
					else if (tagname.equalsIgnoreCase("Duration")) {
						segFlightDetailsobj.setDuration(text);
					} 
					else if (tagname.equalsIgnoreCase("NumberofStops")) {
						// NumberofStops is the only field converted to a number. For example, "1"
						// becomes 1 and an empty value becomes 0.
						segFlightDetailsobj.setNumberofStops(priceformatter(text));
					} 
					else if (tagname.equalsIgnoreCase("Via")) {
						segFlightDetailsobj.setVia(text);
					}
					else if (tagname.equalsIgnoreCase("CurrencyCode")) {
						segFlightDetailsobj.setCurrencyCode(text);
					}
					else if (tagname.equalsIgnoreCase("Currency_Conversion_Rate")) {
						segFlightDetailsobj.setCurrency_Conversion_Rate(text);
					} 





					break;
				}

				if (isnotendofavailitem) {
					eventType=xmlparseobj.next();
					tagname=xmlparseobj.getName();
				}
			}
		}
		catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * This repeats the segment pattern one level down. It starts on a PaxFareDetails start tag,
	 * sends Item blocks to itemClassParsing, appends the finished fare to segFlightDetailsobj, and
	 * returns on the PaxFareDetails end tag.
	 */
	private void paxfareparsing(XmlPullParser xmlparseobj) {

		try
		{
			int eventType = xmlparseobj.getEventType();
			boolean isnotendofpaxfaretag=true;

			while (isnotendofpaxfaretag)
			{
				String tagname = xmlparseobj.getName();

				switch (eventType)
				{
				case XmlPullParser.START_TAG:
					text = "";
					if (tagname.equalsIgnoreCase("PaxFareDetails")) {
						//create object 
						paxFareDetailsobj= new PaxFareDetails();

					} else if (tagname.equalsIgnoreCase("Item")) {
						itemClassParsing(xmlparseobj);

					} 
					break;

				case XmlPullParser.TEXT:
					text = xmlparseobj.getText();
					break;

				case XmlPullParser.END_TAG:
					if (tagname.equalsIgnoreCase("PaxFareDetails")) {
						segFlightDetailsobj.getPaxfarearryinsegflight().add(paxFareDetailsobj);
						isnotendofpaxfaretag=false;

					} else if (tagname.equalsIgnoreCase("ClassCode")) {
						paxFareDetailsobj.setClassCode(text);
					}
					else if (tagname.equalsIgnoreCase("ClassCodeDesc")) {
						paxFareDetailsobj.setClassCodeDesc(text);
					}
					else if (tagname.equalsIgnoreCase("FewSeatIndicator")) {
						paxFareDetailsobj.setFewSeatIndicator(text);
					}
					

					break;
				}
				if (isnotendofpaxfaretag) {
					eventType=xmlparseobj.next();
				}
			}

		}catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}

	}
	/**
	 * This is the innermost level. It starts on an Item start tag, fills one ItemClass, appends it
	 * to paxFareDetailsobj at the Item end tag and leaves the parser on that tag. Amounts are
	 * stored as raw text with no conversion.
	 */
	private void itemClassParsing(XmlPullParser xmlparseobj) {


		try
		{
			int eventType = xmlparseobj.getEventType();
			boolean isnotendofitemclasstag=true;

			while (isnotendofitemclasstag)
			{
				String tagname = xmlparseobj.getName();

				switch (eventType)
				{
				case XmlPullParser.START_TAG:
					text = "";
					if (tagname.equalsIgnoreCase("Item")) {
						itemclassobj = new ItemClass();

					}
					break;

				case XmlPullParser.TEXT:
					text = xmlparseobj.getText();
					break;

				case XmlPullParser.END_TAG:
					if (tagname.equalsIgnoreCase("Item")) {
						paxFareDetailsobj.getItemarrayinpaxfare().add(itemclassobj);
						isnotendofitemclasstag=false;

					} else if (tagname.equalsIgnoreCase("Pax")) {
						itemclassobj.setPax(text);
					} 
					else if (tagname.equalsIgnoreCase("BasicAmount")) {
						itemclassobj.setBasicAmount(text);
					} 
					else if (tagname.equalsIgnoreCase("FareBasis")) {
						itemclassobj.setFareBasis(text);
					} 
					else if (tagname.equalsIgnoreCase("FareType")) {
						itemclassobj.setFareType(text);
					} 
					else if (tagname.equalsIgnoreCase("FuelSurcharge")) {
						itemclassobj.setFuelSurcharge(text);
					}
					else if (tagname.equalsIgnoreCase("GrossAmount")) {
						itemclassobj.setGrossAmount(text);
					}
					else if (tagname.equalsIgnoreCase("Commission")) {
						itemclassobj.setCommission(text);
					}

				}
				if (isnotendofitemclasstag) {
					eventType=xmlparseobj.next();
				}
			}
		}
		catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns numeric text into an int by parsing it as a float and truncating toward zero: "2"
	 * gives 2 and "2.9" gives 2. Blank or whitespace-only text is replaced by "0.0" and gives 0.
	 * fare must not be null, and non-numeric text throws NumberFormatException.
	 */
	public int priceformatter(String fare) {
		if (fare.trim().length() == 0) {
			fare = "0.0";
		}
		Utility.printLog("", "far size" + fare.length());
		Float price = Float.parseFloat(fare);

		return price.intValue();
	}
}
