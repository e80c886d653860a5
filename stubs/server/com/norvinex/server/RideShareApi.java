// Stand-in server part for ride share: offered rides (create, modify, delete, the owner's list with
// its passengers), the search by city, type and date, and the passenger list kept in step with the
// REQUEST / CONFIRMED / CANCELLED messages relayed through ConversationMessage.
package com.norvinex.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RideShareApi {

    private static final String[] FIELDS = {"sourcecity", "destcity", "placename", "destplacename", "lat", "lan",
            "deslat", "deslan", "depdate", "depmonth", "depyear", "deptime", "price", "totalseats", "ridetype",
            "brand", "model", "description"};

    private final StandInServer s;
    /** The place catalogue of the place search: tells the city of a place or area name. */
    private final JSONArray places;
    private final List<JSONObject> rides = new ArrayList<>();
    private int nextId = 1;

    private RideShareApi(StandInServer s) throws Exception {
        this.s = s;
        places = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/places.json")), "UTF-8"))
                .getJSONArray("places");
    }

    static void register(StandInServer s) throws Exception {
        RideShareApi api = new RideShareApi(s);
        s.on("CreateRideShare", req -> api.save(req.json, false).toString());
        s.on("ModifyRideShare", req -> api.save(req.json, true).toString());
        s.on("DeleteRideShare", req -> api.delete(req.json).toString());
        s.on("getRideShareUser", req -> api.mine(req.json).toString());
        s.on("getRideSharecity", req -> api.search(req.json).toString());
        // The messages go on to the relay registered before this part (the push relay), if any.
        StandInServer.Endpoint relay = s.endpoint("ConversationMessage");
        s.on("ConversationMessage", req -> {
            JSONObject refused = api.track(req.json);
            if (refused != null) {
                return refused.toString();
            }
            return relay != null ? relay.handle(req) : result("success").toString();
        });
    }

    private static JSONObject result(String result) throws Exception {
        return new JSONObject().put("result", result);
    }

    private static JSONObject failure(String reason) throws Exception {
        return result("failure").put("reason", reason);
    }

    private JSONObject ride(String id) {
        for (JSONObject r : rides) {
            if (r.optString("id").equals(id)) {
                return r;
            }
        }
        return null;
    }

    private synchronized JSONObject save(JSONObject r, boolean modify) throws Exception {
        Accounts.Account a = s.accounts.check(r);
        if (a == null) {
            return failure("Please login again.");
        }
        JSONObject ride = modify ? ride(r.optString("id")) : new JSONObject();
        if (ride == null || modify && !ride.getString("phone").equals(a.phone)) {
            return failure("No such ride.");
        }
        int seats = r.optInt("totalseats");
        if (seats <= 0 || modify && seats < ride.getInt("bookedseats")) {
            return failure("Seats offered can not be less than the seats booked.");
        }
        for (String key : FIELDS) {
            ride.put(key, r.optString(key));
        }
        if (!modify) {
            ride.put("id", "" + nextId++).put("phone", a.phone).put("name", a.name).put("userimage", a.image)
                    .put("images", "").put("bookedseats", "0").put("passangers", new JSONArray());
            rides.add(ride);
        }
        return result("success");
    }

    private synchronized JSONObject delete(JSONObject r) throws Exception {
        Accounts.Account a = s.accounts.check(r);
        if (a == null) {
            return failure("Please login again.");
        }
        JSONObject ride = ride(r.optString("id"));
        if (ride == null || !ride.getString("phone").equals(a.phone)) {
            return failure("No such ride.");
        }
        rides.remove(ride);
        return result("success");
    }

    private synchronized JSONObject mine(JSONObject r) throws Exception {
        JSONArray list = new JSONArray();
        Accounts.Account a = s.accounts.check(r);
        for (JSONObject ride : rides) {
            if (a != null && ride.getString("phone").equals(a.phone)) {
                list.put(ride);
            }
        }
        return new JSONObject().put("rideshares", list);
    }

    /** Rides of that date from the pickup to the drop (place, area or "area - city" names match their city). */
    private synchronized JSONObject search(JSONObject r) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject ride : rides) {
            if (ride.getString("depyear").equals(r.optString("depyear"))
                    && ride.getString("depmonth").equals(r.optString("depmonth"))
                    && ride.getString("depdate").equals(r.optString("depdate"))
                    && (!r.has("ridetype") || ride.getString("ridetype").equals(r.getString("ridetype")))
                    && at(r.optString("sourcecity"), ride.getString("sourcecity"), ride.getString("placename"))
                    && at(r.optString("destcity"), ride.getString("destcity"), ride.getString("destplacename"))) {
                list.put(ride);
            }
        }
        return new JSONObject().put("rideshares", list);
    }

    private boolean at(String asked, String city, String place) throws Exception {
        return asked.trim().isEmpty() || asked.trim().equalsIgnoreCase(place) || cityOf(asked).equalsIgnoreCase(city);
    }

    private String cityOf(String name) throws Exception {
        name = name.trim();
        if (name.contains(" - ")) {
            return name.substring(name.lastIndexOf(" - ") + 3).trim();
        }
        for (int i = 0; i < places.length(); i++) {
            JSONObject p = places.getJSONObject(i);
            if (name.equalsIgnoreCase(p.optString("name")) || name.equalsIgnoreCase(p.optString("area"))) {
                return p.optString("city");
            }
        }
        return name;
    }

    /**
     * Keeps the ride's passengers in step with a share-ride REQUEST, CONFIRMED or CANCELLED message;
     * the refusal to answer, or null to let the message through.
     */
    private synchronized JSONObject track(JSONObject m) throws Exception {
        String type = m.optString("type");
        if (!m.optString("appName").equals("shareRide")
                || !(type.equals("REQUEST") || type.equals("CONFIRMED") || type.equals("CANCELLED"))) {
            return null;
        }
        JSONObject login = new JSONObject().put("phone", m.optString("fromphone")).put("password", m.optString("password"));
        if (s.accounts.check(login) == null) {
            return failure("Please login again.");
        }
        JSONObject ride = ride(m.optString("rideId"));
        if (ride == null) {
            // a deleted ride: its passengers are told it is cancelled
            return type.equals("CANCELLED") ? null : failure("This ride is no longer available.");
        }
        String customer = type.equals("REQUEST") ? m.getString("fromphone")
                : type.equals("CONFIRMED") ? m.getString("to") : m.optString("customerphone");
        boolean byOwner = ride.getString("phone").equals(m.getString("fromphone"));
        if (type.equals("CONFIRMED") && !byOwner || type.equals("CANCELLED") && !byOwner
                && !customer.equals(m.getString("fromphone"))) {
            return failure("No such ride.");
        }
        JSONArray passengers = ride.getJSONArray("passangers");
        JSONObject p = null;
        for (int i = 0; i < passengers.length(); i++) {
            if (passengers.getJSONObject(i).getString("phone").equals(customer)) {
                p = passengers.getJSONObject(i);
            }
        }
        int booked = ride.getInt("bookedseats");
        if (p != null && p.getString("status").equals("CONFIRMED")) {
            booked -= p.getInt("bookedseats");
        }
        if (type.equals("REQUEST")) {
            int wanted = m.optInt("bookingSeats");
            if (wanted <= 0 || wanted > ride.getInt("totalseats") - booked) {
                return failure("Only " + (ride.getInt("totalseats") - booked) + " seats are available.");
            }
            if (p == null) {
                p = new JSONObject().put("phone", customer).put("rideid", ride.getString("id"));
                passengers.put(p);
            }
            p.put("username", m.optString("name")).put("imageUrl", m.optString("imageUrl"))
                    .put("bookedseats", "" + wanted).put("price", ride.getString("price"));
        } else if (p == null) {
            return failure("No such request.");
        } else if (type.equals("CONFIRMED")) {
            if (p.getInt("bookedseats") > ride.getInt("totalseats") - booked) {
                return failure("Not enough seats left.");
            }
            booked += p.getInt("bookedseats");
        }
        p.put("status", type);
        ride.put("bookedseats", "" + booked);
        return null;
    }
}
