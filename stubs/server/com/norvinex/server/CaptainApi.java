// Stand-in for the app's server, area managers ("dealers", captains): registration, the shops,
// service providers and orders of the manager's area (pincode), and verification of its stores.
// The shops and providers are those ShopsApi and ServicesApi hold; verifying changes their state.
package com.norvinex.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class CaptainApi {

    private static final String[] DEALER_KEYS = {"email", "description", "educationlevel", "educationdetails",
            "cityName", "lattitude", "longitude", "image_url", "servicetype", "categoryid", "malltype"};

    private final StandInServer server;
    private final ShopsApi shops;
    private final ServicesApi services;
    private final JSONArray categories = new JSONArray();
    /** Phone -> dealer (the keys CreateDealerActivity reads, shoppincode is the area). */
    private final Map<String, JSONObject> dealers = new LinkedHashMap<>();
    private int lastId;

    private CaptainApi(StandInServer server, ShopsApi shops, ServicesApi services) throws Exception {
        this.server = server;
        this.shops = shops;
        this.services = services;
        // The categories a manager may look after: every store type, then every service category.
        JSONArray types = shops.types();
        for (int i = 0; i < types.length(); i++) {
            String id = types.getJSONObject(i).getString("id");
            categories.put(new JSONObject().put("id", "s" + id).put("name", types.getJSONObject(i).getString("name"))
                    .put("servicetype", id).put("malltype", "product"));
        }
        JSONObject serviceTypes = services.types();
        for (String type : serviceTypes.keySet()) {
            JSONArray list = serviceTypes.getJSONArray(type);
            for (int i = 0; i < list.length(); i++) {
                categories.put(new JSONObject().put("id", list.getJSONObject(i).getString("id"))
                        .put("name", list.getJSONObject(i).getString("name")).put("servicetype", type).put("malltype", "service"));
            }
        }
    }

    static void register(StandInServer s, ShopsApi shops, ServicesApi services) throws Exception {
        CaptainApi api = new CaptainApi(s, shops, services);
        s.on("getDealerServices", req -> req.reply(new JSONObject().put("result", "success").put("categories", api.categories)));
        s.on("getDealer", req -> req.reply(api.getDealer(req.json)));
        s.on("createdealer", req -> req.reply(api.createDealer(req.json)));
        s.on("modifydealer", req -> req.reply(api.modifyDealer(req.json)));
        s.on("getpresentordersdealer", api::shopOrders);
        StandInServer.Endpoint ownStores = s.endpoint("getservicestore");
        s.on("getservicestore", req -> req.json.has("pincode") ? req.reply(api.providers(req.json)) : ownStores.handle(req));
        s.on("getCreativeOrdersManager", req -> req.reply(api.serviceOrders(req.json)));
        // Verification of a store by the manager of its area; other changes go to the stores' own APIs.
        StandInServer.Endpoint modifyStore = s.endpoint("modifystore");
        s.on("modifystore", req -> req.json.has("isverified") ? api.verifyShop(req) : modifyStore.handle(req));
        StandInServer.Endpoint modifyServiceStore = s.endpoint("modifyservicestore");
        s.on("modifyservicestore", req -> req.json.has("isverified") ? req.reply(api.verifyProvider(req.json)) : modifyServiceStore.handle(req));
    }

    private static JSONObject failure(String error) throws Exception {
        return new JSONObject().put("result", "failure").put("error", error);
    }

    /** The dealer of the request's account, or null. */
    private synchronized JSONObject dealerOf(JSONObject request) {
        Accounts.Account a = server.accounts.check(request);
        return a == null ? null : dealers.get(a.phone);
    }

    /** The request's dealer when the pincode is in their area, or null. */
    private JSONObject managerOf(JSONObject request, String pincode) {
        JSONObject dealer = dealerOf(request);
        return dealer != null && dealer.optString("shoppincode").equals(pincode) ? dealer : null;
    }

    private synchronized JSONObject getDealer(JSONObject request) throws Exception {
        JSONObject dealer = dealerOf(request);
        return dealer == null ? failure("Not registered as manager.") : new JSONObject().put("result", "success").put("dealer", dealer);
    }

    private void fill(JSONObject dealer, JSONObject request) throws Exception {
        for (String key : DEALER_KEYS) {
            if (request.has(key)) {
                dealer.put(key, request.get(key));
            }
        }
        dealer.put("name", request.optString("userName")).put("address", request.optString("storeAddress"))
                .put("shoppincode", request.optString("pincode"))
                .put("links", request.optJSONArray("links") != null ? request.getJSONArray("links") : new JSONArray());
    }

    private synchronized JSONObject createDealer(JSONObject request) throws Exception {
        Accounts.Account a = server.accounts.check(request);
        if (a == null) {
            return failure("Please login again.");
        }
        if (dealers.containsKey(a.phone)) {
            return failure("You are already registered as manager.");
        }
        if (request.optString("pincode").isEmpty()) {
            return failure("Please select address");
        }
        JSONObject dealer = new JSONObject().put("id", "" + (++lastId)).put("phone", a.phone);
        for (String key : DEALER_KEYS) {
            dealer.put(key, "");
        }
        fill(dealer, request);
        dealers.put(a.phone, dealer);
        return new JSONObject().put("result", "success").put("id", dealer.getString("id"));
    }

    /** optype "modify" changes the caller's registration, "delete" removes it. */
    private synchronized JSONObject modifyDealer(JSONObject request) throws Exception {
        JSONObject dealer = dealerOf(request);
        if (dealer == null || !dealer.getString("id").equals(request.optString("id"))) {
            return failure("Manager not found.");
        }
        if (request.optString("optype").equals("delete")) {
            dealers.remove(dealer.getString("phone"));
        } else if (request.optString("pincode").isEmpty()) {
            return failure("Please select address");
        } else {
            fill(dealer, request);
        }
        return new JSONObject().put("result", "success");
    }

    private String shopOrders(StandInServer.Request req) throws Exception {
        if (managerOf(req.json, req.str("pincode")) == null) {
            return req.reply(failure("Only the manager of this area can see its orders.").put("orders", new JSONArray()).put("endflag", "1"));
        }
        return shops.ordersInArea(req, req.str("pincode"));
    }

    private JSONObject providers(JSONObject request) throws Exception {
        if (managerOf(request, request.optString("pincode")) == null) {
            return failure("Only the manager of this area can see its providers.");
        }
        return services.providersIn(request.optString("pincode"), request.optInt("offset"));
    }

    private JSONObject serviceOrders(JSONObject request) throws Exception {
        if (managerOf(request, request.optString("pincode")) == null) {
            return failure("Only the manager of this area can see its orders.");
        }
        return services.ordersIn(request.optString("pincode"), request.optInt("offset"));
    }

    private String verifyShop(StandInServer.Request req) throws Exception {
        JSONObject store = shops.store(req.str("id"));
        if (store == null || managerOf(req.json, store.optString("pincode")) == null) {
            return req.reply(failure("Only the manager of this area can verify the store."));
        }
        synchronized (shops) {
            store.put("isverified", req.str("isverified"));
        }
        return req.reply(new JSONObject().put("result", "success"));
    }

    private JSONObject verifyProvider(JSONObject request) throws Exception {
        String pincode = services.pincodeOf(request.optString("id"));
        if (pincode == null || managerOf(request, pincode) == null) {
            return failure("Only the manager of this area can verify the provider.");
        }
        services.verify(request.optString("id"), request.optString("isverified"));
        return new JSONObject().put("result", "success");
    }
}
