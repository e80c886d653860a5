// Stand-in server part for services: the service categories of each service type (professional
// "1", company "2", automobile "9" and the home-service types) come from services.json beside this
// folder; providers' stores, the services they offer with their links, the service requests sent to
// them with their status and invoice, and a store's payments account are kept in memory. A new
// request and each status change are queued as a creative_service push for the other party in
// SocialApi's relay.
package com.norvinex.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServicesApi {

    private static final int PAGE = 10;
    private static final String[] COMPANY_KEYS = {"id", "name", "description", "address", "owneremail",
            "ownerphone", "rating", "lattitude", "longitude", "links", "isverified"};

    private final StandInServer server;
    private final JSONObject data;
    /** store id -> store (company info plus pincode and payments account). */
    private final Map<String, JSONObject> stores = new LinkedHashMap<>();
    /** product id -> a service a store offers. */
    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    /** service requests, oldest first. */
    private final List<JSONObject> orders = new ArrayList<>();
    private int lastId = 100;

    ServicesApi(StandInServer server) throws Exception {
        this.server = server;
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/services.json")),
                StandardCharsets.UTF_8));
    }

    public static ServicesApi register(StandInServer s) {
        final ServicesApi api;
        try {
            api = new ServicesApi(s);
        } catch (Exception e) {
            throw new IllegalStateException("stubs/server/services.json: " + e, e);
        }
        s.on("getCreativeServices", req -> req.reply(new JSONObject().put("services",
                api.data.getJSONObject("types").optJSONArray(req.str("servicetype")) != null
                        ? api.data.getJSONObject("types").getJSONArray(req.str("servicetype")) : new JSONArray())));
        s.on("getHomeServices", req -> req.reply(new JSONObject().put("services", api.data.getJSONArray("home"))));
        s.on("createservicestore", req -> req.reply(api.createStore(req.json)));
        s.on("getservicestore", req -> req.reply(api.ownStores(req.json)));
        s.on("modifyservicestore", req -> req.reply(api.modifyStore(req.json)));
        s.on("getCreativeProducts", req -> req.reply(api.products(req.json)));
        s.on("addcreativeproduct", req -> req.reply(api.saveProduct(req.json, true)));
        s.on("modifycreativeproduct", req -> req.reply(api.saveProduct(req.json, false)));
        s.on("sendcreativeorder", req -> req.reply(api.sendOrder(req.json)));
        s.on("getCreativeOrders", req -> req.reply(api.orders(req.json)));
        s.on("getcreativeorder", req -> req.reply(api.order(req.json)));
        s.on("changecreativeorderstatususer", req -> req.reply(api.changeStatus(req.json, true)));
        s.on("changecreativeorderstatusshopper", req -> req.reply(api.changeStatus(req.json, false)));
        return api;
    }

    private static JSONObject failure(String error) throws Exception {
        return new JSONObject().put("result", "failure").put("orderresult", "failure").put("error", error);
    }

    private static JSONObject success() throws Exception {
        return new JSONObject().put("result", "success");
    }

    private String nextId() {
        return String.valueOf(++lastId);
    }

    /** The category of that id in any service type, or null. */
    private JSONObject category(String id) throws Exception {
        JSONObject types = data.getJSONObject("types");
        for (String type : types.keySet()) {
            JSONArray list = types.getJSONArray(type);
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getString("id").equals(id)) {
                    return new JSONObject(list.getJSONObject(i).toString()).put("servicetype", type);
                }
            }
        }
        return null;
    }

    private boolean isHomeType(String type) throws Exception {
        JSONArray home = data.getJSONArray("home");
        for (int i = 0; i < home.length(); i++) {
            if (home.getJSONObject(i).getString("servicetype").equals(type)) {
                return true;
            }
        }
        return false;
    }

    /** The store of that id when the request's account owns it, or null. */
    private synchronized JSONObject ownStore(JSONObject request, String id) throws Exception {
        Accounts.Account user = server.accounts.check(request);
        JSONObject store = stores.get(id);
        return user != null && store != null && store.getString("ownerphone").equals(user.phone) ? store : null;
    }

    private synchronized JSONObject createStore(JSONObject request) throws Exception {
        Accounts.Account user = server.accounts.check(request);
        if (user == null) {
            return failure("Invalid user");
        }
        if (request.optString("name").trim().isEmpty()) {
            return failure("Please enter the name.");
        }
        JSONObject store = new JSONObject().put("id", nextId()).put("name", request.getString("name").trim())
                .put("description", request.optString("description")).put("address", request.optString("address"))
                .put("pincode", request.optString("pincode")).put("servicetype", request.optString("servicetype"))
                .put("lattitude", request.optString("lattitude", "0"))
                .put("longitude", request.optString("longitude", "0"))
                .put("links", request.optJSONArray("links") != null ? request.getJSONArray("links") : new JSONArray())
                .put("owneremail", user.email).put("ownerphone", user.phone).put("isverified", "0")
                .put("accountname", "").put("accountnumber", "").put("ifsccode", "");
        stores.put(store.getString("id"), store);
        return success().put("id", store.getString("id"));
    }

    /** The stores the request's account owns (CaptainApi answers a manager's request by pincode). */
    private synchronized JSONObject ownStores(JSONObject request) throws Exception {
        Accounts.Account user = server.accounts.check(request);
        if (user == null) {
            return failure("Invalid user");
        }
        JSONArray mine = new JSONArray();
        for (JSONObject store : stores.values()) {
            if (store.getString("ownerphone").equals(user.phone)) {
                mine.put(store);
            }
        }
        return success().put("stores", mine);
    }

    /** Queues for a phone the creative_service push MyFirebaseMessagingService reads; userType is the sender's role. */
    private void push(String to, String from, JSONObject order, String userType) throws Exception {
        SocialApi.of(server).queue(to, new JSONObject().put("appName", "creative_service").put("status", order.getString("status"))
                .put("orderid", order.getString("id")).put("storeid", order.getString("storeid")).put("userType", userType)
                .put("categoryname", order.getString("categoryname")).put("fromphone", from));
    }

    /** The store's account for online payments. */
    private synchronized JSONObject modifyStore(JSONObject request) throws Exception {
        JSONObject store = ownStore(request, request.optString("id"));
        if (store == null) {
            return failure("Store not found.");
        }
        for (String key : new String[]{"accountname", "accountnumber", "ifsccode"}) {
            if (request.has(key)) {
                store.put(key, request.getString(key));
            }
        }
        return success();
    }

    private JSONObject companyInfo(JSONObject store) throws Exception {
        JSONObject info = new JSONObject();
        for (String key : COMPANY_KEYS) {
            info.put(key, key.equals("rating") ? rating(store.getString("id")) : store.get(key));
        }
        return info;
    }

    /** The mean of the ratings the store's customers gave, "0" when there are none. */
    private String rating(String storeId) throws Exception {
        double sum = 0;
        int count = 0;
        for (JSONObject o : orders) {
            if (o.getString("storeid").equals(storeId) && !o.optString("rating").isEmpty()) {
                sum += Double.parseDouble(o.getString("rating"));
                count++;
            }
        }
        return count == 0 ? "0" : String.valueOf(sum / count);
    }

    private JSONObject page(List<JSONObject> all, int offset, String key) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = offset; i < all.size() && i < offset + PAGE; i++) {
            out.put(all.get(i));
        }
        return success().put("endflag", offset + PAGE < all.size() ? "0" : "1").put(key, out);
    }

    /** A store's own services (storeid), or the providers of a category (near a pincode when given). */
    private synchronized JSONObject products(JSONObject request) throws Exception {
        String storeId = request.optString("storeid");
        if (!storeId.isEmpty() && ownStore(request, storeId) == null) {
            return failure("Store not found.");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : products.values()) {
            JSONObject store = stores.get(p.getString("storeid"));
            boolean match = storeId.isEmpty()
                    ? p.getString("categoryid").equals(request.optString("categoryid"))
                    && (request.optString("pincode").isEmpty() || request.getString("pincode").equals(store.getString("pincode")))
                    : p.getString("storeid").equals(storeId);
            if (match) {
                found.add(new JSONObject().put("id", p.getString("id")).put("categoryid", p.getString("categoryid"))
                        .put("categoryname", p.getString("categoryname")).put("description", p.getString("description"))
                        .put("links", p.getJSONArray("links")).put("companyinfo", companyInfo(store)));
            }
        }
        return page(found, request.optInt("offset"), "creativeproducts");
    }

    /** Adds a service to the caller's store, or modifies or deletes one of its services. */
    private synchronized JSONObject saveProduct(JSONObject request, boolean add) throws Exception {
        JSONObject store = ownStore(request, request.optString("storeid"));
        if (store == null) {
            return failure("Store not found.");
        }
        JSONObject product = add ? new JSONObject().put("id", nextId()).put("storeid", store.getString("id"))
                : products.get(request.optString("id"));
        if (product == null || !product.getString("storeid").equals(store.getString("id"))) {
            return failure("Service not found.");
        }
        if (!add && request.optString("optype").equals("delete")) {
            products.remove(product.getString("id"));
            return success();
        }
        if (add || request.has("categoryid")) {
            JSONObject category = category(request.optString("categoryid"));
            if (category == null) {
                return failure("Please select a category.");
            }
            product.put("categoryid", category.getString("id")).put("categoryname", category.getString("name"));
        }
        if (request.optString("description").trim().isEmpty()) {
            return failure("Please enter the description.");
        }
        product.put("description", request.getString("description").trim())
                .put("links", request.optJSONArray("links") != null ? request.getJSONArray("links") : new JSONArray());
        products.put(product.getString("id"), product);
        return success();
    }

    /** A customer's request to a provider; it starts pending ("1"). */
    private synchronized JSONObject sendOrder(JSONObject request) throws Exception {
        Accounts.Account user = server.accounts.get(request.optString("userphone"));
        if (user == null || !user.active) {
            return failure("Please login to send your request.");
        }
        JSONObject store = stores.get(request.optString("storeid"));
        JSONObject category = category(request.optString("categoryid"));
        if (store == null || category == null) {
            return failure("Service provider not found.");
        }
        if (request.optString("requirementdetails").trim().isEmpty()) {
            return failure("Please enter your requirement details.");
        }
        JSONObject order = new JSONObject().put("id", nextId()).put("userphone", user.phone)
                .put("username", request.optString("username", user.name)).put("storeid", store.getString("id"))
                .put("providername", store.getString("name")).put("providerphone", store.getString("ownerphone"))
                .put("categoryid", category.getString("id")).put("categoryname", category.getString("name"))
                .put("servicetype", category.getString("servicetype"))
                .put("requirementdetails", request.getString("requirementdetails").trim())
                .put("address", request.optString("address")).put("status", "1").put("invoice", "")
                .put("invoicedescription", "").put("totalamount", "").put("paymentstatus", "")
                .put("walletmoney", "").put("cardmoney", "").put("paymentid", "").put("rating", "");
        orders.add(order);
        push(order.getString("providerphone"), user.phone, order, "customer");
        return new JSONObject().put("orderresult", "success").put("orderid", order.getString("id"));
    }

    /**
     * A customer's requests of a service type ("home": every home type), or a store's requests; oldest
     * first, so that a reload from offset = rows held brings only the new ones.
     */
    private synchronized JSONObject orders(JSONObject request) throws Exception {
        Accounts.Account user = server.accounts.check(request);
        if (user == null) {
            return failure("Invalid user");
        }
        boolean byUser = request.has("userphone");
        if (byUser && !request.getString("userphone").equals(user.phone)) {
            return failure("Invalid user");
        }
        if (!byUser && ownStore(request, request.optString("storeid")) == null) {
            return failure("Store not found.");
        }
        String type = request.optString("servicetype");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : orders) {
            boolean match = byUser
                    ? o.getString("userphone").equals(user.phone) && (type.equals("home")
                    ? isHomeType(o.getString("servicetype")) : o.getString("servicetype").equals(type))
                    : o.getString("storeid").equals(request.getString("storeid"))
                    && (!request.has("categoryid") || o.getString("categoryid").equals(request.getString("categoryid")));
            if (match) {
                found.add(o);
            }
        }
        return page(found, request.optInt("offset"), "orders");
    }

    private synchronized JSONObject findOrder(String id) throws Exception {
        for (JSONObject o : orders) {
            if (o.getString("id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** One request with its provider's details. */
    private synchronized JSONObject order(JSONObject request) throws Exception {
        JSONObject order = findOrder(request.optString("orderid"));
        if (server.accounts.check(request) == null || order == null) {
            return failure("Order not found.");
        }
        return success().put("order", order).put("providerinfo", companyInfo(stores.get(order.getString("storeid"))));
    }

    /**
     * Status changes. The provider accepts ("2") or rejects ("5") a pending request and raises the
     * invoice of an accepted one ("3", payment pending); the customer cancels ("6") a pending or
     * accepted request, pays the invoice ("4", completed) and rates a completed one.
     */
    private synchronized JSONObject changeStatus(JSONObject request, boolean byUser) throws Exception {
        Accounts.Account user = server.accounts.check(request);
        JSONObject order = findOrder(request.optString("orderid"));
        if (user == null || order == null || (byUser ? !order.getString("userphone").equals(user.phone)
                : ownStore(request, order.getString("storeid")) == null)) {
            return failure("Order not found.");
        }
        String from = order.getString("status");
        String to = request.optString("status");
        if (byUser && to.equals("4") && from.equals("4") && request.has("rating")) {
            order.put("rating", request.get("rating").toString());
            return success();
        }
        String allowed = byUser ? (from.equals("1") || from.equals("2") ? "6" : from.equals("3") ? "4" : "")
                : (from.equals("1") ? "2 5" : from.equals("2") ? "3" : "");
        if (to.isEmpty() || !(" " + allowed + " ").contains(" " + to + " ")) {
            return failure("This request can not be changed now.");
        }
        if (to.equals("3")) {
            double amount = request.optDouble("totalamount", 0);
            if (!(amount > 0) || request.optString("invoicedescription").trim().isEmpty()) {
                return failure("Please enter the invoice details and amount.");
            }
            order.put("invoice", "1").put("invoicedescription", request.getString("invoicedescription").trim())
                    .put("totalamount", request.getString("totalamount"));
        }
        if (to.equals("4")) {
            if (request.optString("paymentid").isEmpty()
                    || request.optDouble("cardmoney", 0) != Double.parseDouble(order.getString("totalamount"))) {
                return failure("Payment not received.");
            }
            order.put("paymentstatus", "paid").put("paymentid", request.getString("paymentid"))
                    .put("walletmoney", "0").put("cardmoney", order.getString("totalamount"));
        }
        order.put("status", to);
        push(order.getString(byUser ? "providerphone" : "userphone"), user.phone, order, byUser ? "customer" : "owner");
        return success();
    }

    // ---- for CaptainApi (area managers) ----

    /** Service type -> its categories (id, name). */
    JSONObject types() throws Exception {
        return data.getJSONObject("types");
    }

    /** One page of the providers of a pincode, each with its first service (if any) and company info. */
    synchronized JSONObject providersIn(String pincode, int offset) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject store : stores.values()) {
            if (store.getString("pincode").equals(pincode)) {
                JSONObject row = new JSONObject().put("id", "").put("categoryid", "").put("categoryname", "")
                        .put("description", store.getString("description")).put("links", store.getJSONArray("links"));
                for (JSONObject p : products.values()) {
                    if (p.getString("storeid").equals(store.getString("id"))) {
                        row = new JSONObject(p.toString());
                        row.remove("storeid");
                        break;
                    }
                }
                found.add(row.put("companyinfo", companyInfo(store)));
            }
        }
        return page(found, offset, "creativeproducts");
    }

    /** One page of the requests sent to the providers of a pincode. */
    synchronized JSONObject ordersIn(String pincode, int offset) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : orders) {
            if (stores.get(o.getString("storeid")).getString("pincode").equals(pincode)) {
                found.add(o);
            }
        }
        return page(found, offset, "orders");
    }

    /** The pincode of a provider, or null when there is no such provider. */
    synchronized String pincodeOf(String storeId) throws Exception {
        JSONObject store = stores.get(storeId);
        return store == null ? null : store.getString("pincode");
    }

    synchronized void verify(String storeId, String isverified) throws Exception {
        stores.get(storeId).put("isverified", isverified);
    }

}
