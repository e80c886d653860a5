// Stand-in for the travel booking server (flights and buses), which is not available here: it
// searches the schedules in stubs/server/flights.json and stubs/server/bus.json, computes fares,
// taxes and seat maps, blocks and books
// seats, keeps the bookings in memory, lists them and cancels them with a refund to the user's
// travel wallet. Wallet money is spent on the next booking of that user.
package com.norvinex.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TravelApi {

    static final String WALLET = "Travel wallet";

    private final JSONObject flightData;
    private final JSONObject busData;
    private final Map<String, Double> wallets = new HashMap<>();
    private int counter = 1000;

    /** A flight search: what was asked and the segments offered, by FlightId. */
    static class Search {
        int adults, childs, infants;
        boolean business;
        final Map<String, JSONObject> segments = new HashMap<>();
    }

    /** A flight booking, under the UserTrackId of its search. */
    static class FlightBooking {
        String trackId, phone, sourcecity, destcity, type, doj, deptime, status = "BLOCKED";
        double totalfare, basefare, totaltax, discount, convenience, walletAmount;
        JSONArray passengers = new JSONArray();
        final List<Pnr> pnrs = new ArrayList<>();
    }

    /** One direction of a flight booking: its PNR, segments and a ticket per passenger. */
    static class Pnr {
        String hermesPnr, airlinePnr, airlineCode;
        final List<JSONObject> segments = new ArrayList<>();
        final List<String> ticketNumbers = new ArrayList<>();
        final List<String> ticketStatus = new ArrayList<>();
    }

    private final Map<String, Search> searches = new HashMap<>();
    private final Map<String, FlightBooking> flightBookings = new LinkedHashMap<>();

    TravelApi() throws Exception {
        flightData = new JSONObject(read("stubs/server/flights.json"));
        busData = new JSONObject(read("stubs/server/bus.json"));
    }

    static void register(StandInServer s) {
        TravelApi api;
        try {
            api = new TravelApi();
        } catch (Exception e) {
            throw new IllegalStateException("travel data files not readable", e);
        }
        s.on("SearchFlightsjsonlive", req -> req.reply(api.searchFlights(req.json)));
        s.on("AirGetTaxjsonlive", req -> req.reply(api.flightTax(req.json)));
        s.on("FlightblockTicket", req -> req.reply(api.blockFlight(req.json)));
        s.on("FlightBookTicket", req -> req.reply(api.bookFlight(req.json)));
        s.on("getFlightHistory", req -> req.reply(api.flightHistory(req.json)));
        s.on("getFlightTicketDetails", req -> req.reply(api.flightTicketDetails(req.json)));
        s.on("AirGetCanceljsonlive", req -> req.reply(api.flightCancel(req.json)));
        s.on("AirGetPartialCancelRequestjsonlive", req -> req.reply(api.flightPartialCancel(req.json)));
        s.on("getTrips", req -> req.reply(api.busTrips(req.json)));
        s.on("getTripDetails", req -> req.reply(api.busSeats(req.json)));
        s.on("BlockTicketNew", req -> req.reply(api.blockBus(req.json)));
        s.on("BookTicket", req -> req.reply(api.bookBus(req.json)));
        s.on("getBusHistory", req -> req.reply(api.busHistory(req.json)));
        s.on("getBusTicketDetails", req -> req.reply(api.busTicket(req.json)));
        s.on("getCancellationData", req -> req.reply(api.busCancellationData(req.json)));
        s.on("cancelTicket", req -> req.reply(api.cancelBus(req.json)));
    }

    static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    synchronized String nextId(String prefix) {
        return prefix + (++counter);
    }

    // ---------------------------------------------------------------- wallet

    synchronized double walletBalance(String phone) {
        return wallets.getOrDefault(phone, 0.0);
    }

    synchronized void credit(String phone, double amount) {
        wallets.put(phone, round(walletBalance(phone) + amount));
    }

    /** The wallet part of a payment of the given total, as the app lists it: [{walletname, amount}]. */
    JSONArray walletPayments(double amount) throws Exception {
        JSONArray wallets = new JSONArray();
        if (amount > 0) {
            wallets.put(new JSONObject().put("walletname", WALLET).put("amount", String.valueOf(amount)));
        }
        return wallets;
    }

    static double round(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    static JSONObject failure(String reason) throws Exception {
        return new JSONObject().put("result", "failure").put("reason", reason);
    }

    // ---------------------------------------------------------------- flights

    private JSONObject flightFailure(String remarks) throws Exception {
        return new JSONObject().put("ResponseStatus", "0").put("FailureRemarks", remarks);
    }

    synchronized JSONObject searchFlights(JSONObject req) throws Exception {
        String source = req.optString("source"), destination = req.optString("destination");
        if (source.isEmpty() || destination.isEmpty() || source.equalsIgnoreCase(destination)) {
            return flightFailure("Source and destination must be two different airports.");
        }
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        f.setLenient(false);
        Date travelDate, returnDate = null;
        try {
            travelDate = f.parse(req.optString("traveldate"));
            if (req.has("returndate")) {
                returnDate = f.parse(req.getString("returndate"));
            }
        } catch (Exception e) {
            return flightFailure("Please give a valid travel date.");
        }
        if (travelDate.before(today()) || (returnDate != null && returnDate.before(travelDate))) {
            return flightFailure("Please give a valid travel date.");
        }
        Search search = new Search();
        search.adults = req.optInt("adults", 1);
        search.childs = req.optInt("childs", 0);
        search.infants = req.optInt("infants", 0);
        search.business = "Business".equalsIgnoreCase(req.optString("travelclass"));
        JSONArray ongoing = findFlights(search, source, destination, travelDate);
        JSONObject available = new JSONObject().put("OngoingFlights", ongoing);
        if (returnDate != null) {
            available.put("ReturnFlights", findFlights(search, destination, source, returnDate));
        }
        if (ongoing.length() == 0 || (returnDate != null && available.getJSONArray("ReturnFlights").length() == 0)) {
            return flightFailure("Oops it seems there is no flights available for this route on this date.");
        }
        String trackId = nextId("TRK");
        searches.put(trackId, search);
        JSONObject perPax = flightData.getJSONObject("perPassenger");
        return new JSONObject().put("ResponseStatus", "1").put("UserTrackId", trackId)
                .put("flightdiscount", perPax.getString("discount"))
                .put("flightconvenience", perPax.getString("convenience"))
                .put("flightroundtripdiscount", perPax.getString("roundtripdiscount"))
                .put("flightroundtripconvenience", perPax.getString("roundtripconvenience"))
                .put("AvailabilityOutput", new JSONObject().put("AvailableFlights", available));
    }

    private static Date today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** Direct flights and one-stop connections from source to destination on that day. */
    private JSONArray findFlights(Search search, String source, String destination, Date day) throws Exception {
        JSONArray flights = flightData.getJSONArray("flights");
        int minConnection = flightData.getJSONObject("fares").getInt("minConnectionMinutes");
        int pax = search.adults + search.childs;
        JSONArray result = new JSONArray();
        for (int i = 0; i < flights.length(); i++) {
            JSONObject first = flights.getJSONObject(i);
            if (!first.getString("Origin").equals(source) || seatsLeft(first, day) < pax) {
                continue;
            }
            JSONObject seg1 = segment(search, first, day);
            if (first.getString("Destination").equals(destination)) {
                result.put(new JSONObject().put("AvailSegments", new JSONArray().put(seg1)));
                continue;
            }
            for (int j = 0; j < flights.length(); j++) {
                JSONObject second = flights.getJSONObject(j);
                if (!second.getString("Origin").equals(first.getString("Destination"))
                        || !second.getString("Destination").equals(destination) || seatsLeft(second, day) < pax) {
                    continue;
                }
                int arrival = minutes(first, "arrives") + (minutes(first, "arrives") < minutes(first, "departs") ? 1440 : 0);
                int wait = minutes(second, "departs") - arrival;
                if (wait >= minConnection) {
                    result.put(new JSONObject().put("AvailSegments", new JSONArray().put(seg1).put(segment(search, second, day))));
                }
            }
        }
        return result;
    }

    private static int minutes(JSONObject flight, String key) throws Exception {
        String[] hm = flight.getString(key).split(":");
        return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
    }

    private static String dayKey(Date day) {
        return new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(day);
    }

    /** Seats of that flight on that day less the passengers of live tickets booked on it. */
    private int seatsLeft(JSONObject flight, Date day) throws Exception {
        String id = flight.getString("AirlineCode") + flight.getString("FlightNumber") + "-" + dayKey(day);
        int taken = 0;
        for (FlightBooking b : flightBookings.values()) {
            for (Pnr p : b.pnrs) {
                for (JSONObject seg : p.segments) {
                    if (seg.getString("FlightId").equals(id)) {
                        for (String st : p.ticketStatus) {
                            taken += st.equals("Live") ? 1 : 0;
                        }
                    }
                }
            }
        }
        return flight.getInt("seats") - taken;
    }

    private JSONObject segment(Search search, JSONObject flight, Date day) throws Exception {
        SimpleDateFormat out = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
        Calendar dep = Calendar.getInstance();
        dep.setTime(day);
        dep.add(Calendar.MINUTE, minutes(flight, "departs"));
        Calendar arr = Calendar.getInstance();
        arr.setTime(day);
        arr.add(Calendar.MINUTE, minutes(flight, "arrives") + (minutes(flight, "arrives") < minutes(flight, "departs") ? 1440 : 0));
        JSONObject fares = flightData.getJSONObject("fares");
        double adultBasic = flight.getDouble("fare") * (search.business ? fares.getDouble("businessFactor") : 1);
        JSONObject paxFare = new JSONObject()
                .put("ClassCode", search.business ? "C" : "Y")
                .put("ClassCodeDesc", search.business ? "Business" : "Economy")
                .put("CancellationCharges", String.valueOf(fares.getInt("cancellationCharge")))
                .put("ChangePenalty", "2500")
                .put("BaggageAllowed", new JSONObject().put("CheckInBaggage", "15 Kg").put("HandBaggage", "7 Kg"))
                .put("Adult", fare(adultBasic));
        if (search.childs > 0) {
            paxFare.put("Child", fare(round(adultBasic * fares.getDouble("childPercent") / 100)));
        }
        if (search.infants > 0) {
            paxFare.put("Infant", fare(fares.getDouble("infantFare")));
        }
        JSONObject seg = new JSONObject()
                .put("FlightId", flight.getString("AirlineCode") + flight.getString("FlightNumber") + "-" + dayKey(day))
                .put("AirlineCode", flight.getString("AirlineCode"))
                .put("FlightNumber", flight.getString("FlightNumber"))
                .put("Origin", flight.getString("Origin"))
                .put("Destination", flight.getString("Destination"))
                .put("DepartureDateTime", out.format(dep.getTime()))
                .put("ArrivalDateTime", out.format(arr.getTime()))
                .put("SupplierId", "1")
                .put("AvailPaxFareDetails", new JSONArray().put(paxFare));
        search.segments.put(seg.getString("FlightId"), seg);
        return seg;
    }

    /** A per-passenger fare with its taxes: GST on the base fare plus the airport fee. */
    private JSONObject fare(double basic) throws Exception {
        JSONObject fares = flightData.getJSONObject("fares");
        double gst = round(basic * fares.getDouble("gstPercent") / 100);
        double fee = fares.getDouble("airportFee");
        double tax = round(gst + fee);
        return new JSONObject().put("FareBasis", "SAVER").put("FareType", "Retail")
                .put("BasicAmount", String.valueOf(round(basic))).put("YQ", "0")
                .put("TaxDetails", new JSONArray()
                        .put(new JSONObject().put("TaxCode", "GST").put("TaxAmount", String.valueOf(gst)))
                        .put(new JSONObject().put("TaxCode", "UDF").put("TaxAmount", String.valueOf(fee))))
                .put("TotalTaxAmount", String.valueOf(tax))
                .put("GrossAmount", String.valueOf(round(basic + tax)))
                .put("Commission", "0");
    }

    synchronized JSONObject flightTax(JSONObject req) throws Exception {
        String trackId = req.optString("UserTrackId");
        Search search = searches.get(trackId);
        if (search == null) {
            return flightFailure("Your search has expired. Please search again.");
        }
        JSONArray asked = req.getJSONObject("TaxInput").getJSONArray("TaxReqFlightSegments");
        JSONArray segments = new JSONArray();
        for (int i = 0; i < asked.length(); i++) {
            JSONObject seg = search.segments.get(asked.getJSONObject(i).optString("FlightId"));
            if (seg == null) {
                return flightFailure("This flight is no longer available.");
            }
            JSONObject paxFare = seg.getJSONArray("AvailPaxFareDetails").getJSONObject(0);
            JSONObject item = new JSONObject().put("AdultTax", breakUp(paxFare.getJSONObject("Adult")));
            if (paxFare.has("Child")) {
                item.put("ChildTax", breakUp(paxFare.getJSONObject("Child")));
            }
            if (paxFare.has("Infant")) {
                item.put("InfantTax", breakUp(paxFare.getJSONObject("Infant")));
            }
            segments.put(item);
        }
        return new JSONObject().put("ResponseStatus", "1").put("UserTrackId", trackId)
                .put("TaxOutput", new JSONObject().put("TaxResFlightSegments", segments));
    }

    private JSONObject breakUp(JSONObject fare) throws Exception {
        JSONObject f = fare(Double.parseDouble(fare.getString("BasicAmount")));
        return new JSONObject().put("FareBreakUpDetails", new JSONObject().put("CurrencyCode", "INR")
                .put("BasicAmount", f.getString("BasicAmount")).put("EquivalentFare", f.getString("BasicAmount"))
                .put("TotalTaxAmount", f.getString("TotalTaxAmount")).put("TransactionFee", "0")
                .put("ServiceCharge", "0").put("GrossAmount", f.getString("GrossAmount"))
                .put("Commission", "0").put("TaxDetails", f.getJSONArray("TaxDetails")));
    }

    synchronized JSONObject blockFlight(JSONObject req) throws Exception {
        String trackId = req.optString("UserTrackId");
        Search search = searches.get(trackId);
        if (search == null) {
            return failure("Your search has expired. Please search again.");
        }
        FlightBooking existing = flightBookings.get(trackId);
        if (existing != null && !existing.status.equals("BLOCKED")) {
            return failure("This booking is already done.");
        }
        if (req.optString("phone").isEmpty()) {
            return failure("Please login to book a ticket.");
        }
        JSONObject book = req.getJSONObject("BookInput");
        JSONArray directions = book.getJSONArray("FlightBookingDetails");
        FlightBooking b = new FlightBooking();
        b.trackId = trackId;
        b.phone = req.getString("phone");
        b.sourcecity = req.optString("sourcecity").trim();
        b.destcity = req.optString("destcity").trim();
        b.type = req.optString("type", "O");
        b.doj = req.optString("doj");
        b.deptime = req.optString("deptime");
        int pax = search.adults + search.childs + search.infants;
        JSONObject perPax = flightData.getJSONObject("perPassenger");
        boolean round = b.type.equals("R");
        b.discount = round(pax * Double.parseDouble(perPax.getString(round ? "roundtripdiscount" : "discount")));
        b.convenience = round(pax * Double.parseDouble(perPax.getString(round ? "roundtripconvenience" : "convenience")));
        for (int d = 0; d < directions.length(); d++) {
            JSONObject direction = directions.getJSONObject(d);
            JSONArray passengers = direction.getJSONArray("PassengerDetails");
            if (passengers.length() != pax) {
                return failure("Please give the details of every traveller.");
            }
            Pnr pnr = new Pnr();
            pnr.airlineCode = direction.optString("AirlineCode");
            JSONArray bookingSegments = passengers.getJSONObject(0).getJSONArray("BookingSegments");
            for (int i = 0; i < bookingSegments.length(); i++) {
                JSONObject seg = search.segments.get(bookingSegments.getJSONObject(i).optString("FlightId"));
                if (seg == null) {
                    return failure("This flight is no longer available.");
                }
                pnr.segments.add(seg);
            }
            for (int p = 0; p < passengers.length(); p++) {
                String type = passengers.getJSONObject(p).optString("PassengerType");
                String key = type.equals("CHILD") ? "Child" : type.equals("INFANT") ? "Infant" : "Adult";
                for (JSONObject seg : pnr.segments) {
                    JSONObject fare = seg.getJSONArray("AvailPaxFareDetails").getJSONObject(0).getJSONObject(key);
                    b.basefare += Double.parseDouble(fare.getString("BasicAmount"));
                    b.totaltax += Double.parseDouble(fare.getString("TotalTaxAmount"));
                }
            }
            b.pnrs.add(pnr);
            b.passengers = passengers;
        }
        b.basefare = round(b.basefare);
        b.totaltax = round(b.totaltax);
        b.totalfare = round(b.basefare + b.totaltax + b.convenience - b.discount);
        b.walletAmount = Math.min(walletBalance(b.phone), b.totalfare);
        flightBookings.put(trackId, b);
        JSONObject answer = new JSONObject().put("result", "success");
        if (b.walletAmount > 0) {
            answer.put("walletpayments", walletPayments(b.walletAmount));
        }
        return answer;
    }

    synchronized JSONObject bookFlight(JSONObject req) throws Exception {
        FlightBooking b = flightBookings.get(req.optString("UserTrackId"));
        if (b == null || !b.phone.equals(req.optString("phone"))) {
            return failure("No such booking.");
        }
        if (!b.status.equals("BLOCKED")) {
            return failure("This ticket is already booked.");
        }
        String paymentId = req.optString("paymentid");
        if (paymentId.isEmpty() || (paymentId.equals("0") && b.walletAmount < b.totalfare)) {
            return failure("Payment not received.");
        }
        if (walletBalance(b.phone) < b.walletAmount) {
            return failure("Your wallet balance is not enough.");
        }
        credit(b.phone, -b.walletAmount);
        for (Pnr pnr : b.pnrs) {
            pnr.hermesPnr = nextId("H");
            pnr.airlinePnr = pnr.airlineCode + Integer.toString(++counter, 36).toUpperCase(Locale.ENGLISH);
            for (int p = 0; p < b.passengers.length(); p++) {
                pnr.ticketNumbers.add(nextId("TKT"));
                pnr.ticketStatus.add("Live");
            }
        }
        b.status = "BOOKED";
        return new JSONObject().put("result", "success");
    }

    synchronized JSONObject flightHistory(JSONObject req) throws Exception {
        JSONArray tickets = new JSONArray();
        for (FlightBooking b : flightBookings.values()) {
            if (b.phone.equals(req.optString("phone")) && !b.status.equals("BLOCKED")) {
                tickets.put(new JSONObject().put("blockid", b.trackId).put("sourcecity", b.sourcecity)
                        .put("destcity", b.destcity).put("type", b.type).put("status", b.status)
                        .put("totalfare", String.valueOf(b.totalfare)).put("doj", b.doj).put("deptime", b.deptime));
            }
        }
        return new JSONObject().put("result", "success").put("tickets", tickets);
    }

    synchronized JSONObject flightTicketDetails(JSONObject req) throws Exception {
        FlightBooking b = flightBookings.get(req.optString("blockid"));
        if (b == null || b.status.equals("BLOCKED")) {
            return failure("No such ticket.");
        }
        JSONArray details = new JSONArray();
        for (Pnr pnr : b.pnrs) {
            JSONArray segments = new JSONArray();
            for (JSONObject seg : pnr.segments) {
                JSONObject adult = seg.getJSONArray("AvailPaxFareDetails").getJSONObject(0).getJSONObject("Adult");
                JSONObject paxFare = seg.getJSONArray("AvailPaxFareDetails").getJSONObject(0);
                segments.put(new JSONObject().put("FlightNumber", seg.getString("FlightNumber"))
                        .put("Origin", seg.getString("Origin")).put("DepartureDateTime", seg.getString("DepartureDateTime"))
                        .put("Destination", seg.getString("Destination")).put("Arrivaldatetime", seg.getString("ArrivalDateTime"))
                        .put("AirlineCode", seg.getString("AirlineCode")).put("ClassCode", paxFare.getString("ClassCode"))
                        .put("ClassCodeDesc", paxFare.getString("ClassCodeDesc")).put("BasicAmount", adult.getString("BasicAmount"))
                        .put("TotalTaxAmount", adult.getString("TotalTaxAmount")).put("GrossAmount", adult.getString("GrossAmount")));
            }
            JSONArray passengers = new JSONArray();
            for (int p = 0; p < b.passengers.length(); p++) {
                JSONObject pax = b.passengers.getJSONObject(p);
                passengers.put(new JSONObject().put("FirstName", pax.optString("FirstName"))
                        .put("LastName", pax.optString("LastName")).put("BookedSegments", segments));
            }
            details.put(new JSONObject().put("HermesPNR", pnr.hermesPnr).put("TransactionId", pnr.hermesPnr)
                    .put("BaseOrigin", pnr.segments.get(0).getString("Origin"))
                    .put("BaseDestination", pnr.segments.get(pnr.segments.size() - 1).getString("Destination"))
                    .put("AirlineDetails", new JSONArray().put(new JSONObject().put("AirlineCode", pnr.airlineCode)
                            .put("AirlinePNR", pnr.airlinePnr)))
                    .put("PassengerDetails", passengers));
        }
        JSONObject answer = new JSONObject().put("result", "success").put("sourcecity", b.sourcecity)
                .put("destcity", b.destcity).put("type", b.type).put("status", b.status)
                .put("basefare", String.valueOf(b.basefare)).put("totaltax", String.valueOf(b.totaltax))
                .put("totalfare", String.valueOf(b.totalfare)).put("flightdiscount", String.valueOf(b.discount))
                .put("flightconvenience", String.valueOf(b.convenience))
                .put("cardamount", String.valueOf(round(b.totalfare - b.walletAmount)))
                .put("ticketsdetails", new JSONObject().put("ResponseStatus", "1")
                        .put("BookOutput", new JSONObject().put("FlightTicketDetails", details)));
        if (b.walletAmount > 0) {
            answer.put("walletpayments", walletPayments(b.walletAmount));
        }
        return answer;
    }

    private Pnr pnrOf(FlightBooking b, JSONObject input) {
        for (Pnr pnr : b.pnrs) {
            if (pnr.hermesPnr.equals(input.optString("HermesPNR")) && pnr.airlinePnr.equals(input.optString("AirlinePNR"))) {
                return pnr;
            }
        }
        return null;
    }

    /** Cancels one passenger's ticket of a PNR and returns what goes back to the wallet. */
    private double cancelTicket(FlightBooking b, Pnr pnr, int passenger) throws Exception {
        pnr.ticketStatus.set(passenger, "Cancelled");
        String type = b.passengers.getJSONObject(passenger).optString("PassengerType");
        String key = type.equals("CHILD") ? "Child" : type.equals("INFANT") ? "Infant" : "Adult";
        double charge = flightData.getJSONObject("fares").getDouble("cancellationCharge");
        double refund = 0;
        for (JSONObject seg : pnr.segments) {
            JSONObject fare = seg.getJSONArray("AvailPaxFareDetails").getJSONObject(0).getJSONObject(key);
            refund += Double.parseDouble(fare.getString("GrossAmount"))
                    - Math.min(charge, Double.parseDouble(fare.getString("BasicAmount")));
        }
        boolean anyLive = false;
        for (Pnr p : b.pnrs) {
            anyLive |= p.ticketStatus.contains("Live");
        }
        if (!anyLive) {
            b.status = "CANCELLED";
        }
        return round(refund);
    }

    synchronized JSONObject flightCancel(JSONObject req) throws Exception {
        FlightBooking b = flightBookings.get(req.optString("UserTrackId"));
        JSONObject input = req.optJSONObject("CancellationInput");
        Pnr pnr = b == null || input == null ? null : pnrOf(b, input);
        if (pnr == null) {
            return failure("No such ticket.");
        }
        if (input.optString("CancelType").equalsIgnoreCase("PARTIAL")) {
            JSONArray passengers = new JSONArray();
            for (int p = 0; p < b.passengers.length(); p++) {
                JSONObject pax = b.passengers.getJSONObject(p);
                JSONArray tickets = new JSONArray();
                for (int s = 0; s < pnr.segments.size(); s++) {
                    JSONObject seg = pnr.segments.get(s);
                    String type = pax.optString("PassengerType");
                    JSONObject fare = seg.getJSONArray("AvailPaxFareDetails").getJSONObject(0)
                            .getJSONObject(type.equals("CHILD") ? "Child" : type.equals("INFANT") ? "Infant" : "Adult");
                    tickets.put(new JSONObject().put("TicketNumber", pnr.ticketNumbers.get(p)).put("SegmentId", String.valueOf(s + 1))
                            .put("FlightNumber", seg.getString("FlightNumber")).put("Origin", seg.getString("Origin"))
                            .put("DepartureDateTime", seg.getString("DepartureDateTime")).put("Destination", seg.getString("Destination"))
                            .put("ArrivalDateTime", seg.getString("ArrivalDateTime"))
                            .put("ClassCodeDesc", seg.getJSONArray("AvailPaxFareDetails").getJSONObject(0).getString("ClassCodeDesc"))
                            .put("BasicAmount", fare.getString("BasicAmount")).put("TotalTaxAmount", fare.getString("TotalTaxAmount"))
                            .put("GrossAmount", fare.getString("GrossAmount")).put("TicketStatus", pnr.ticketStatus.get(p)));
                }
                passengers.put(new JSONObject().put("PaxNumber", String.valueOf(p + 1)).put("FirstName", pax.optString("FirstName"))
                        .put("LastName", pax.optString("LastName")).put("PassengerType", pax.optString("PassengerType"))
                        .put("CancelTicketDetails", tickets));
            }
            JSONObject details = new JSONObject().put("HermesPNR", pnr.hermesPnr).put("AilinePNR", pnr.airlinePnr)
                    .put("CRSPNR", "").put("SupplierId", "1").put("AirlineCode", pnr.airlineCode)
                    .put("CancelPassengerDetails", passengers);
            return new JSONObject().put("result", "success").put("canceldetails", new JSONObject()
                    .put("CancellationOutput", new JSONObject().put("CancellationDetails",
                            new JSONObject().put("PartialCancelPNRDetails", details))));
        }
        if (!pnr.ticketStatus.contains("Live")) {
            return new JSONObject().put("result", "success").put("canceldetails", flightFailure("This ticket is already cancelled."));
        }
        double refund = 0;
        for (int p = 0; p < pnr.ticketStatus.size(); p++) {
            if (pnr.ticketStatus.get(p).equals("Live")) {
                refund += cancelTicket(b, pnr, p);
            }
        }
        credit(b.phone, round(refund));
        String remarks = "PNR " + pnr.airlinePnr + " cancelled. " + round(refund) + " refunded to your " + WALLET + ".";
        return new JSONObject().put("result", "success").put("canceldetails", new JSONObject().put("ResponseStatus", "1")
                .put("CancellationOutput", new JSONObject().put("CancellationDetails",
                        new JSONObject().put("FullCancellationRemarks", remarks))));
    }

    synchronized JSONObject flightPartialCancel(JSONObject req) throws Exception {
        FlightBooking b = flightBookings.get(req.optString("UserTrackId"));
        JSONObject input = req.optJSONObject("PartialCancellationInput");
        Pnr pnr = b == null || input == null ? null : pnrOf(b, input);
        if (pnr == null) {
            return failure("No such ticket.");
        }
        JSONArray asked = input.optJSONArray("PartialCancelPassengerDetails");
        List<Integer> chosen = new ArrayList<>();
        for (int i = 0; asked != null && i < asked.length(); i++) {
            int p = asked.getJSONObject(i).optInt("PaxNumber") - 1;
            if (p < 0 || p >= pnr.ticketStatus.size() || !pnr.ticketStatus.get(p).equals("Live")) {
                return new JSONObject().put("result", "success").put("canceldetails",
                        flightFailure("The ticket of passenger " + (p + 1) + " can't be cancelled."));
            }
            chosen.add(p);
        }
        if (chosen.isEmpty()) {
            return new JSONObject().put("result", "success").put("canceldetails", flightFailure("Please select the travellers to cancel."));
        }
        double refund = 0;
        for (int p : chosen) {
            refund += cancelTicket(b, pnr, p);
        }
        credit(b.phone, round(refund));
        String remarks = chosen.size() + " ticket(s) of PNR " + pnr.airlinePnr + " cancelled. " + round(refund)
                + " refunded to your " + WALLET + ".";
        return new JSONObject().put("result", "success").put("canceldetails", new JSONObject().put("ResponseStatus", "1")
                .put("PartialCancellationOutput", new JSONObject().put("PartialCancellationDetails",
                        new JSONObject().put("PartialCancellationRemarks", remarks))));
    }

    // ---------------------------------------------------------------- buses

    /** A bus booking: blocked seats that become a ticket (tin) once paid. */
    static class BusBooking {
        String blockId, tin, pnr, phone, tripId, status = "blocked", boarding, sourcecity, destcity, doj, deptime, travelname;
        double walletAmount;
        long departsAt;
        JSONObject trip;
        final List<JSONObject> seats = new ArrayList<>();
        final List<JSONObject> passengers = new ArrayList<>();
        final List<String> seatStatus = new ArrayList<>();
    }

    private final Map<String, BusBooking> busBookings = new LinkedHashMap<>();

    private JSONObject busTrip(String tripId) throws Exception {
        int dash = tripId.lastIndexOf('-');
        if (dash < 0) {
            return null;
        }
        JSONArray trips = busData.getJSONArray("trips");
        for (int i = 0; i < trips.length(); i++) {
            if (trips.getJSONObject(i).getString("key").equals(tripId.substring(0, dash))) {
                return trips.getJSONObject(i);
            }
        }
        return null;
    }

    private static Date busDay(String tripId) throws Exception {
        return new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).parse(tripId.substring(tripId.lastIndexOf('-') + 1));
    }

    /** The seat plan of a trip: seats (2+2, ten rows) or berths (2+1 style, two decks), with fares. */
    private JSONArray seatPlan(JSONObject trip) throws Exception {
        double base = trip.getDouble("fare");
        double tax = round(base * busData.getDouble("serviceTaxPercent") / 100);
        double op = busData.getDouble("operatorCharge");
        JSONArray seats = new JSONArray();
        boolean sleeper = trip.getString("plan").equals("sleeper");
        int[] rows = sleeper ? new int[]{0, 2} : new int[]{0, 1, 3, 4};
        int columns = sleeper ? 6 : 10;
        for (int deck = 0; deck < (sleeper ? 2 : 1); deck++) {
            int n = 0;
            for (int c = 0; c < columns; c++) {
                for (int r : rows) {
                    n++;
                    seats.put(new JSONObject().put("name", (sleeper ? (deck == 0 ? "L" : "U") : "S") + n)
                            .put("row", r).put("column", c).put("zIndex", deck)
                            .put("length", sleeper ? 2 : 1).put("width", 1)
                            .put("ladiesSeat", !sleeper && c == columns - 1 && r == 0)
                            .put("baseFare", String.valueOf(base)).put("fare", String.valueOf(round(base + tax + op)))
                            .put("markupFareAbsolute", "0").put("markupFarePercentage", "0")
                            .put("operatorServiceChargeAbsolute", String.valueOf(op)).put("operatorServiceChargePercent", "0")
                            .put("serviceTaxAbsolute", String.valueOf(tax))
                            .put("serviceTaxPercentage", busData.getString("serviceTaxPercent")));
                }
            }
        }
        return seats;
    }

    /** Seats of that trip held by blocks and live tickets. */
    private List<String> takenSeats(String tripId) {
        List<String> taken = new ArrayList<>();
        for (BusBooking b : busBookings.values()) {
            if (b.tripId.equals(tripId)) {
                for (int i = 0; i < b.seats.size(); i++) {
                    if (!b.seatStatus.get(i).equals("cancelled")) {
                        taken.add(b.seats.get(i).optString("name"));
                    }
                }
            }
        }
        return taken;
    }

    synchronized JSONObject busTrips(JSONObject req) throws Exception {
        String src = req.optString("srcid"), dst = req.optString("dstid");
        if (src.isEmpty() || src.equals(dst)) {
            return failure("Source and destination must be two different cities.");
        }
        Date day;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            f.setLenient(false);
            day = f.parse(req.optString("date"));
        } catch (Exception e) {
            return failure("Please give a valid journey date.");
        }
        if (day.before(today())) {
            return failure("Please give a valid journey date.");
        }
        JSONArray trips = busData.getJSONArray("trips");
        JSONArray found = new JSONArray();
        for (int i = 0; i < trips.length(); i++) {
            JSONObject t = trips.getJSONObject(i);
            if (!t.getString("src").equals(src) || !t.getString("dst").equals(dst)) {
                continue;
            }
            String id = t.getString("key") + "-" + dayKey(day);
            JSONArray plan = seatPlan(t);
            JSONObject fareDetails = new JSONObject().put("baseFare", plan.getJSONObject(0).getString("baseFare"))
                    .put("markupFareAbsolute", "0").put("markupFarePercentage", "0")
                    .put("operatorServiceChargeAbsolute", plan.getJSONObject(0).getString("operatorServiceChargeAbsolute"))
                    .put("operatorServiceChargePercentage", "0")
                    .put("serviceTaxAbsolute", plan.getJSONObject(0).getString("serviceTaxAbsolute"))
                    .put("serviceTaxPercentage", busData.getString("serviceTaxPercent"))
                    .put("totalFare", plan.getJSONObject(0).getString("fare"));
            found.put(new JSONObject().put("id", id).put("AC", t.getBoolean("AC")).put("nonAC", !t.getBoolean("AC"))
                    .put("seater", t.getBoolean("seater")).put("sleeper", t.getBoolean("sleeper"))
                    .put("departureTime", String.valueOf(t.getInt("departs")))
                    .put("arrivalTime", String.valueOf(t.getInt("departs") + t.getInt("duration")))
                    .put("availableSeats", String.valueOf(plan.length() - takenSeats(id).size()))
                    .put("boardingTimes", points(t.getJSONArray("boarding")))
                    .put("droppingTimes", points(t.getJSONArray("dropping")))
                    .put("busType", t.getString("busType")).put("busTypeId", t.getString("busTypeId"))
                    .put("cancellationPolicy", t.getString("cancellationPolicy"))
                    .put("doj", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day))
                    .put("fareDetails", new JSONArray().put(fareDetails))
                    .put("fares", new JSONArray().put(plan.getJSONObject(0).getString("fare")))
                    .put("idProofRequired", t.getString("idProofRequired")).put("liveTrackingAvailable", "false")
                    .put("operator", t.getString("operator")).put("partialCancellationAllowed", "true")
                    .put("rating", t.getString("rating")).put("routeId", src + "-" + dst)
                    .put("travels", t.getString("travels")).put("vehicleType", "BUS"));
        }
        return new JSONObject().put("availableTrips", found);
    }

    private static JSONArray points(JSONArray points) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < points.length(); i++) {
            JSONObject p = points.getJSONObject(i);
            out.put(new JSONObject().put("bpId", p.getString("bpId")).put("bpName", p.getString("bpName"))
                    .put("address", p.getString("address")).put("landmark", p.getString("landmark"))
                    .put("location", p.getString("location")).put("contactNumber", "080-40000000")
                    .put("prime", "false").put("time", String.valueOf(p.getInt("time"))));
        }
        return out;
    }

    synchronized JSONObject busSeats(JSONObject req) throws Exception {
        String tripId = req.optString("id");
        JSONObject trip = busTrip(tripId);
        if (trip == null) {
            return failure("No such trip.");
        }
        List<String> taken = takenSeats(tripId);
        JSONArray seats = seatPlan(trip);
        for (int i = 0; i < seats.length(); i++) {
            seats.getJSONObject(i).put("available", !taken.contains(seats.getJSONObject(i).getString("name")));
        }
        return new JSONObject().put("seats", seats);
    }

    synchronized JSONObject blockBus(JSONObject req) throws Exception {
        String tripId = req.optString("availableTripId");
        JSONObject trip = busTrip(tripId);
        if (trip == null) {
            return failure("No such trip.");
        }
        if (req.optString("phone").isEmpty()) {
            return failure("Please login to book a ticket.");
        }
        JSONArray items = req.optJSONArray("inventoryItems");
        if (items == null || items.length() == 0) {
            return failure("Please select your seats.");
        }
        JSONArray plan = seatPlan(trip);
        List<String> taken = takenSeats(tripId);
        BusBooking b = new BusBooking();
        for (int i = 0; i < items.length(); i++) {
            String name = items.getJSONObject(i).optString("seatName");
            JSONObject seat = null;
            for (int k = 0; k < plan.length(); k++) {
                seat = plan.getJSONObject(k).getString("name").equals(name) ? plan.getJSONObject(k) : seat;
            }
            if (seat == null || taken.contains(name)) {
                return failure("Seat " + name + " is already booked. Please choose another seat.");
            }
            b.seats.add(seat);
            b.passengers.add(items.getJSONObject(i).getJSONObject("passenger"));
            b.seatStatus.add("booked");
        }
        JSONObject boarding = null;
        JSONArray points = trip.getJSONArray("boarding");
        for (int i = 0; i < points.length(); i++) {
            boarding = points.getJSONObject(i).getString("bpId").equals(req.optString("boardingPointId")) ? points.getJSONObject(i) : boarding;
        }
        if (boarding == null) {
            return failure("Please choose a boarding point.");
        }
        b.blockId = nextId("BLK");
        b.phone = req.getString("phone");
        b.tripId = tripId;
        b.trip = trip;
        b.boarding = boarding.getString("bpName");
        b.sourcecity = req.optString("sourcecity");
        b.destcity = req.optString("destcity");
        b.doj = req.optString("doj");
        b.deptime = req.optString("deptime");
        b.travelname = trip.getString("travels");
        b.departsAt = busDay(tripId).getTime() + boarding.getInt("time") * 60000L;
        b.walletAmount = Math.min(walletBalance(b.phone), busTotal(b));
        busBookings.put(b.blockId, b);
        JSONObject answer = new JSONObject().put("result", "success").put("blockid", b.blockId);
        if (b.walletAmount > 0) {
            answer.put("walletpayments", walletPayments(b.walletAmount));
        }
        return answer;
    }

    private static double busTotal(BusBooking b) throws Exception {
        double total = 0;
        for (JSONObject seat : b.seats) {
            total += seat.getDouble("fare");
        }
        return round(total);
    }

    synchronized JSONObject bookBus(JSONObject req) throws Exception {
        BusBooking b = busBookings.get(req.optString("blockid"));
        if (b == null || !b.phone.equals(req.optString("phone"))) {
            return failure("No such booking.");
        }
        if (!b.status.equals("blocked")) {
            return failure("This ticket is already booked.");
        }
        String paymentId = req.optString("paymentid");
        if (paymentId.isEmpty() || (paymentId.equals("0") && b.walletAmount < busTotal(b))) {
            return failure("Payment not received.");
        }
        if (walletBalance(b.phone) < b.walletAmount) {
            return failure("Your wallet balance is not enough.");
        }
        credit(b.phone, -b.walletAmount);
        b.tin = nextId("TIN");
        b.pnr = nextId("PNR");
        b.status = "booked";
        return new JSONObject().put("result", "success").put("tin", b.tin);
    }

    private BusBooking busTicketByTin(String tin) {
        for (BusBooking b : busBookings.values()) {
            if (tin.equals(b.tin)) {
                return b;
            }
        }
        return null;
    }

    private JSONObject busTicketSummary(BusBooking b) throws Exception {
        StringBuilder seats = new StringBuilder();
        double fare = 0;
        for (int i = 0; i < b.seats.size(); i++) {
            if (b.seatStatus.get(i).equals("booked") || b.status.equals("cancelled")) {
                seats.append(seats.length() > 0 ? "," : "").append(b.seats.get(i).getString("name"));
                fare += b.seats.get(i).getDouble("fare");
            }
        }
        return new JSONObject().put("pnr", b.pnr).put("tin", b.tin).put("status", b.status).put("travelname", b.travelname)
                .put("totalfare", String.valueOf(round(fare))).put("sourcecity", b.sourcecity).put("destcity", b.destcity)
                .put("doj", b.doj).put("deptime", b.deptime).put("seatnumbers", seats.toString()).put("pickuppoint", b.boarding);
    }

    synchronized JSONObject busHistory(JSONObject req) throws Exception {
        JSONArray tickets = new JSONArray();
        for (BusBooking b : busBookings.values()) {
            if (b.phone.equals(req.optString("phone")) && b.tin != null) {
                tickets.put(busTicketSummary(b));
            }
        }
        return new JSONObject().put("result", "success").put("tickets", tickets);
    }

    private boolean busCancellable(BusBooking b) {
        return b.status.equals("booked") && b.departsAt > System.currentTimeMillis();
    }

    synchronized JSONObject busTicket(JSONObject req) throws Exception {
        BusBooking b = busTicketByTin(req.optString("tin"));
        if (b == null) {
            return failure("No such ticket.");
        }
        JSONArray passengers = new JSONArray();
        for (int i = 0; i < b.seats.size(); i++) {
            JSONObject p = b.passengers.get(i);
            passengers.put(new JSONObject().put("title", p.optString("title")).put("name", p.optString("name"))
                    .put("age", p.optString("age")).put("gender", p.optString("gender"))
                    .put("seat", b.seats.get(i).getString("name")).put("fare", b.seats.get(i).getString("fare"))
                    .put("operatorCharge", b.seats.get(i).getString("operatorServiceChargeAbsolute"))
                    .put("status", b.seatStatus.get(i)));
        }
        return busTicketSummary(b).put("result", "success").put("cancellationPolicy", b.trip.getString("cancellationPolicy"))
                .put("cancellable", busCancellable(b)).put("passengers", passengers);
    }

    /** What the policy charges of a fare when cancelled now, before departure. */
    private double cancellationCharge(BusBooking b, double fare) {
        double hours = (b.departsAt - System.currentTimeMillis()) / 3600000.0;
        for (String rule : b.trip.optString("cancellationPolicy").split(";")) {
            String[] p = rule.split(":");
            double from = Double.parseDouble(p[0]), to = Double.parseDouble(p[1]);
            if (hours >= from && (to < 0 || hours < to)) {
                return round(fare * Double.parseDouble(p[2]) / 100);
            }
        }
        return fare;
    }

    synchronized JSONObject busCancellationData(JSONObject req) throws Exception {
        BusBooking b = busTicketByTin(req.optString("tin"));
        if (b == null) {
            return failure("No such ticket.");
        }
        JSONArray fares = new JSONArray(), charges = new JSONArray();
        for (int i = 0; i < b.seats.size(); i++) {
            if (b.seatStatus.get(i).equals("booked")) {
                String seat = b.seats.get(i).getString("name");
                double fare = b.seats.get(i).getDouble("fare");
                fares.put(new JSONObject().put("key", seat).put("value", String.valueOf(fare)));
                charges.put(new JSONObject().put("key", seat).put("value", String.valueOf(cancellationCharge(b, fare))));
            }
        }
        return new JSONObject().put("result", "success").put("cancellable", busCancellable(b))
                .put("fares", new JSONObject().put("entry", fares))
                .put("cancellationCharges", new JSONObject().put("entry", charges));
    }

    synchronized JSONObject cancelBus(JSONObject req) throws Exception {
        BusBooking b = busTicketByTin(req.optString("tin"));
        if (b == null || !busCancellable(b)) {
            return failure("This ticket can't be cancelled.");
        }
        List<String> asked = new ArrayList<>();
        for (String seat : req.optString("cancelseats").split(",")) {
            asked.add(seat.trim());
        }
        List<String> booked = new ArrayList<>();
        for (int i = 0; i < b.seats.size(); i++) {
            if (b.seatStatus.get(i).equals("booked")) {
                booked.add(b.seats.get(i).getString("name"));
            }
        }
        for (String seat : asked) {
            if (!booked.contains(seat)) {
                return failure("Seat " + seat + " is not booked on this ticket.");
            }
        }
        double refund = 0;
        for (int i = 0; i < b.seats.size(); i++) {
            JSONObject seat = b.seats.get(i);
            if (asked.contains(seat.getString("name"))) {
                b.seatStatus.set(i, "cancelled");
                refund += seat.getDouble("fare") - cancellationCharge(b, seat.getDouble("fare"))
                        - seat.getDouble("operatorServiceChargeAbsolute");
            }
        }
        if (!b.seatStatus.contains("booked")) {
            b.status = "cancelled";
        }
        if ("wallet".equals(req.optString("refundmode"))) {
            credit(b.phone, round(Math.max(refund, 0)));
        }
        return new JSONObject().put("result", "success");
    }
}
