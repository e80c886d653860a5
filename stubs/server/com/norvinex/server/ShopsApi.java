// Stand-in server: shops and food. Keeps store types, stores and branches, shelves, products,
// delivery executives, orders with their status changes, ratings, likes/followers/comments and the
// stores' online-payment accounts; the wallet money of paid orders comes from WalletApi's main
// wallet. Searches look through that state. Order pushes (appName "Order": a new order to the store's
// owner, each status change to the customer, the customer's cancel to the owner) wait in SocialApi's
// per-recipient queue. The catalogue that exists before any owner creates a shop is read from
// stubs/server/shops.json.
package com.norvinex.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ShopsApi {

    private static final int PAGE = 10;

    private final Accounts accounts;
    private final WalletApi wallet;
    private final SocialApi social;
    private final JSONArray types;
    /** Store id → store (info keys, plus "types" ids, "pincode", "cityname"). */
    private final Map<String, JSONObject> stores = new LinkedHashMap<>();
    private final List<JSONObject> shelves = new ArrayList<>();
    private final List<JSONObject> products = new ArrayList<>();
    /** Store id → executive phones. */
    private final Map<String, List<String>> executives = new HashMap<>();
    /** Store id → (phone → {userid,name,imageurl}) for likes and followers; comments as a list. */
    private final Map<String, Map<String, JSONObject>> likes = new HashMap<>();
    private final Map<String, Map<String, JSONObject>> followers = new HashMap<>();
    private final Map<String, List<JSONObject>> comments = new HashMap<>();
    /** Orders, oldest first: {info, cart[]}. */
    private final List<JSONObject> orders = new ArrayList<>();
    private int nextStore, nextShelf, nextProduct, nextOrder = 1, nextCart = 1;

    private ShopsApi(Accounts accounts, WalletApi wallet, SocialApi social) throws Exception {
        this.accounts = accounts;
        this.wallet = wallet;
        this.social = social;
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/shops.json")), "UTF-8"));
        types = data.getJSONArray("types");
        JSONArray s = data.getJSONArray("stores");
        for (int i = 0; i < s.length(); i++) {
            JSONObject store = s.getJSONObject(i);
            store.put("is_branch", "0").put("parentshopid", "0").put("isverified", "1").put("image_url", "")
                    .put("rating", "0").put("numberratings", "0").put("accountname", "").put("accountnumber", "").put("ifsccode", "");
            stores.put(store.getString("id"), store);
            nextStore = Math.max(nextStore, Integer.parseInt(store.getString("id")));
        }
        JSONArray sh = data.getJSONArray("shelves");
        for (int i = 0; i < sh.length(); i++) {
            shelves.add(sh.getJSONObject(i));
            nextShelf = Math.max(nextShelf, Integer.parseInt(sh.getJSONObject(i).getString("id")));
        }
        JSONArray p = data.getJSONArray("products");
        for (int i = 0; i < p.length(); i++) {
            JSONObject product = p.getJSONObject(i);
            product.put("sp", product.getString("mrp")).put("is_active", "1").put("imageurl", "");
            products.add(product);
            nextProduct = Math.max(nextProduct, Integer.parseInt(product.getString("id")));
        }
    }

    /** Registers the shop endpoints; the wallet money of paid orders is taken from the main wallet ("1") of WalletApi. */
    static ShopsApi register(StandInServer s, WalletApi wallet) throws Exception {
        ShopsApi api = new ShopsApi(s.accounts, wallet, SocialApi.of(s));
        s.on("pincode_restaurants", api::pincodeRestaurants);
        s.on("getTypes", api::getTypes);
        s.on("restaurant_products", api::restaurantProducts);
        s.on("searchbaseproducts", api::searchProducts);
        s.on("productmalls", api::productMalls);
        s.on("sendorders", api::sendOrders);
        s.on("sendorder", api::sendOrder);
        s.on("getorder", api::getOrder);
        s.on("changeorderstatusshopper", api::changeOrderStatus);
        s.on("updateorderrating", api::updateOrderRating);
        s.on("getpresentordersuser", api::ordersOfUser);
        s.on("getpresentordersshopper", api::ordersOfStore);
        s.on("mystore", api::myStores);
        s.on("createstore", api::createStore);
        s.on("modifystore", api::modifyStore);
        s.on("update_shelf", api::updateShelf);
        s.on("update_product", api::updateProduct);
        s.on("update_productgrocery", api::updateProduct);
        s.on("getdeliveryexecutives", api::getExecutives);
        s.on("updatedeliveryexecutives", api::updateExecutives);
        s.on("getmallsocial", api::mallSocial);
        s.on("updatelikes", req -> api.toggle(req, api.likes, "likes"));
        s.on("updatefollowers", req -> api.toggle(req, api.followers, "followers"));
        return api;
    }

    // ---- stores ----

    /** The store's info as the app reads it, with like/follow set for the phone asking. */
    private synchronized JSONObject info(JSONObject store, String phone) throws Exception {
        JSONObject info = new JSONObject(store.toString());
        info.remove("types");
        String id = store.getString("id");
        info.put("likes", "" + social(likes, id).size()).put("followers", "" + social(followers, id).size());
        info.put("like", social(likes, id).containsKey(phone) ? "1" : "0");
        info.put("follow", social(followers, id).containsKey(phone) ? "1" : "0");
        if ("1".equals(store.optString("is_branch"))) {
            JSONObject parent = stores.get(store.optString("parentshopid"));
            info.put("brandphone", parent != null ? parent.optString("ownerphone") : "");
        }
        return info;
    }

    private JSONObject storeEntry(JSONObject store, String phone) throws Exception {
        JSONArray type = new JSONArray();
        JSONArray ids = store.getJSONArray("types");
        for (int i = 0; i < ids.length(); i++) {
            type.put(new JSONObject().put("id", ids.getString(i)).put("storetype_id", ids.getString(i)));
        }
        return new JSONObject().put("info", info(store, phone)).put("type", type);
    }

    private synchronized String pincodeRestaurants(StandInServer.Request req) throws Exception {
        boolean food = "1".equals(req.str("food"));
        JSONArray t = new JSONArray();
        for (int i = 0; i < types.length(); i++) {
            if (!food || types.getJSONObject(i).optBoolean("food")) {
                t.put(new JSONObject().put("id", types.getJSONObject(i).getString("id")).put("name", types.getJSONObject(i).getString("name")));
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject store : stores.values()) {
            if (store.optString("pincode").equals(req.str("pincode"))) {
                list.put(storeEntry(store, req.str("phone")));
            }
        }
        return req.reply(new JSONObject().put("result", "success").put("types", t).put("restaurants", list)
                .put("stores", new JSONArray()).put("deliverystores", new JSONArray()));
    }

    private String getTypes(StandInServer.Request req) throws Exception {
        JSONArray t = new JSONArray();
        for (int i = 0; i < types.length(); i++) {
            t.put(new JSONObject().put("id", types.getJSONObject(i).getString("id")).put("name", types.getJSONObject(i).getString("name")));
        }
        return req.reply(new JSONObject().put("result", "success").put("types", t));
    }

    private synchronized String myStores(StandInServer.Request req) throws Exception {
        Accounts.Account a = accounts.check(req.json);
        if (a == null) {
            return req.reply(failure("Please login again."));
        }
        boolean branches = "1".equals(req.str("is_branch"));
        JSONArray own = new JSONArray();
        JSONArray delivery = new JSONArray();
        for (JSONObject store : stores.values()) {
            if (branches) {
                if ("1".equals(store.optString("is_branch")) && store.optString("parentshopid").equals(req.str("parentshopid"))) {
                    own.put(storeEntry(store, a.phone));
                }
            } else if (samePhone(store.optString("ownerphone"), a.phone)) {
                own.put(storeEntry(store, a.phone));
            } else {
                for (String e : executives.getOrDefault(store.getString("id"), new ArrayList<>())) {
                    if (samePhone(e, a.phone)) {
                        delivery.put(storeEntry(store, a.phone));
                    }
                }
            }
        }
        return req.reply(new JSONObject().put("result", "success").put("stores", own).put("deliverystores", delivery)
                .put("types", new JSONArray()).put("restaurants", new JSONArray()));
    }

    private static final String[] STORE_KEYS = {"name", "address", "description", "pincode", "cityname", "deliverycharges",
            "minimumorder", "listcart", "image_url", "lattitude", "longitude", "payments", "accountname", "accountnumber", "ifsccode"};

    /** A new store, or with is_branch "1" a branch of parentshopid (same types, the parent's catalogue). */
    private synchronized String createStore(StandInServer.Request req) throws Exception {
        Accounts.Account a = accounts.check(req.json);
        if (a == null) {
            return req.reply(failure("Please login again."));
        }
        if (req.str("name").trim().isEmpty()) {
            return req.reply(failure("Please enter the store name."));
        }
        JSONObject store = new JSONObject().put("id", "" + (++nextStore)).put("ownerphone", a.phone)
                .put("is_branch", "0").put("parentshopid", "0").put("isverified", "0").put("rating", "0").put("numberratings", "0")
                .put("payments", "0").put("accountname", "").put("accountnumber", "").put("ifsccode", "").put("image_url", "")
                .put("deliverycharges", "0").put("minimumorder", "0").put("listcart", "0");
        for (String k : STORE_KEYS) {
            if (req.json.has(k)) {
                store.put(k, req.str(k));
            }
        }
        JSONObject parent = stores.get(req.str("parentshopid"));
        if ("1".equals(req.str("is_branch")) && parent != null) {
            store.put("is_branch", "1").put("parentshopid", parent.getString("id")).put("types", parent.getJSONArray("types"));
        } else {
            store.put("types", new JSONArray().put(req.str("storetype_id")));
        }
        stores.put(store.getString("id"), store);
        return req.reply(new JSONObject().put("result", "success").put("id", store.getString("id")));
    }

    /** Changes a store's settings or online-payment account (its owner), or verifies it (isverified). */
    private synchronized String modifyStore(StandInServer.Request req) throws Exception {
        JSONObject store = stores.get(req.str("id"));
        Accounts.Account a = accounts.check(req.json);
        if (store == null || a == null) {
            return req.reply(failure("Store not found."));
        }
        if (req.json.has("isverified")) {
            store.put("isverified", req.str("isverified"));
        } else {
            if (!samePhone(store.optString("ownerphone"), a.phone)) {
                return req.reply(failure("Only the owner can change this store."));
            }
            for (String k : STORE_KEYS) {
                if (req.json.has(k)) {
                    store.put(k, req.str(k));
                }
            }
        }
        return req.reply(new JSONObject().put("result", "success"));
    }

    // ---- shelves and products ----

    private String catalogueOf(JSONObject store) {
        return "1".equals(store.optString("is_branch")) ? store.optString("parentshopid") : store.optString("id");
    }

    private synchronized String restaurantProducts(StandInServer.Request req) throws Exception {
        JSONObject store = stores.get(req.str("id"));
        JSONArray categories = new JSONArray();
        if (store != null) {
            String owner = catalogueOf(store);
            for (JSONObject shelf : shelves) {
                JSONArray list = new JSONArray();
                for (JSONObject p : products) {
                    if (p.getString("storeid_id").equals(owner) && p.getString("shelfid_id").equals(shelf.getString("id"))) {
                        list.put(new JSONObject(p.toString()).put("category_name", shelf.getString("name")));
                    }
                }
                if (list.length() > 0 || shelf.getString("storeid").equals(owner)) {
                    categories.put(new JSONObject().put("info", shelf).put("products", list));
                }
            }
        }
        return req.reply(new JSONObject().put("result", "success").put("categories", categories));
    }

    private synchronized String updateShelf(StandInServer.Request req) throws Exception {
        String type = req.str("type");
        String name = req.str("name").trim();
        JSONObject shelf = null;
        if ("Add".equalsIgnoreCase(type)) {
            if (name.isEmpty()) {
                return req.reply(new JSONObject().put("result", "failure").put("reason", "Please enter a name."));
            }
            shelf = new JSONObject().put("id", "" + (++nextShelf)).put("name", name).put("storeid", req.str("storeid"));
            shelves.add(shelf);
        } else {
            for (JSONObject s : shelves) {
                if (s.getString("id").equals(req.str("id")) && s.getString("storeid").equals(req.str("storeid"))) {
                    shelf = s;
                }
            }
            if (shelf == null) {
                return req.reply(new JSONObject().put("result", "failure").put("reason", "This category can't be changed."));
            }
            if ("Delete".equalsIgnoreCase(type)) {
                shelves.remove(shelf);
            } else {
                shelf.put("name", name);
            }
        }
        return req.reply(new JSONObject().put("result", "success").put("shelfname", shelf.getString("name")).put("shelfid", shelf.getString("id")));
    }

    private static final String[] PRODUCT_KEYS = {"name", "mrp", "sp", "discountpercent", "gsttaxpercent", "pgpercent", "quantity",
            "description", "imageurl", "is_active", "shelfid_id"};

    /** type "add" / "modify" / "delete" of a product of store storeid_id. */
    private synchronized String updateProduct(StandInServer.Request req) throws Exception {
        String type = req.str("type");
        JSONObject product = null;
        if ("add".equalsIgnoreCase(type)) {
            product = new JSONObject().put("id", "" + (++nextProduct)).put("storeid_id", req.str("storeid_id"))
                    .put("is_active", "1").put("discountpercent", "0").put("gsttaxpercent", "0").put("pgpercent", "0").put("imageurl", "");
            products.add(product);
        } else {
            for (JSONObject p : products) {
                if (p.getString("id").equals(req.str("id"))) {
                    product = p;
                }
            }
            if (product == null) {
                return req.reply(failure("Item not found."));
            }
            if ("delete".equalsIgnoreCase(type)) {
                products.remove(product);
                return req.reply(new JSONObject().put("result", "success"));
            }
        }
        for (String k : PRODUCT_KEYS) {
            if (req.json.has(k)) {
                product.put(k, req.str(k));
            }
        }
        if (!product.has("sp")) {
            product.put("sp", product.optString("mrp"));
        }
        return req.reply(new JSONObject().put("result", "success").put("id", product.getString("id")));
    }

    private synchronized String searchProducts(StandInServer.Request req) throws Exception {
        String q = req.str("q").toLowerCase(Locale.ROOT);
        JSONArray list = new JSONArray();
        List<String> names = new ArrayList<>();
        for (JSONObject p : products) {
            String name = p.getString("name").toLowerCase(Locale.ROOT);
            if (!q.isEmpty() && name.contains(q) && "1".equals(p.optString("is_active")) && !names.contains(name)) {
                names.add(name);
                list.put(p);
            }
        }
        return req.reply(new JSONObject().put("result", "success").put("products", list));
    }

    /** Shops whose name holds q (searchbyshop), or the shops near pincode selling product productid. */
    private synchronized String productMalls(StandInServer.Request req) throws Exception {
        JSONArray malls = new JSONArray();
        if (req.json.has("productid")) {
            String name = null;
            for (JSONObject p : products) {
                if (p.getString("id").equals(req.str("productid"))) {
                    name = p.getString("name");
                }
            }
            for (JSONObject p : products) {
                JSONObject store = stores.get(p.getString("storeid_id"));
                if (name != null && store != null && p.getString("name").equalsIgnoreCase(name) && "1".equals(p.optString("is_active"))
                        && (req.str("pincode").isEmpty() || store.optString("pincode").equals(req.str("pincode")))) {
                    malls.put(new JSONObject().put("mallinfo", info(store, "")).put("productinfo", p));
                }
            }
        } else {
            String q = req.str("q").toLowerCase(Locale.ROOT);
            for (JSONObject store : stores.values()) {
                if (!q.isEmpty() && store.getString("name").toLowerCase(Locale.ROOT).contains(q)) {
                    malls.put(info(store, ""));
                }
            }
        }
        return req.reply(new JSONObject().put("result", "success").put("malls", malls));
    }

    // ---- orders ----

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** A day the app sends as "yyyy-M-d" or "yyyy-MM-dd", kept as "yyyy-MM-dd 00:00:00". */
    private static String day(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.US).format(new SimpleDateFormat("yyyy-M-d", Locale.US).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    /** A new order from one element of an order request; null when the store is unknown. */
    private JSONObject newOrder(JSONObject o, Accounts.Account a, String paymentstatus) throws Exception {
        JSONObject store = stores.get(o.optString("storeId"));
        if (store == null) {
            return null;
        }
        String id = "" + (nextOrder++);
        JSONArray cart = new JSONArray();
        JSONArray items = o.optJSONArray("cart");
        for (int i = 0; items != null && i < items.length(); i++) {
            cart.put(cartRow(id, items.getJSONObject(i)));
        }
        JSONObject info = new JSONObject().put("id", id).put("storeId", store.getString("id")).put("storeName", store.getString("name"))
                .put("storetype", o.optString("storetype", "")).put("status", "1").put("created_at", now())
                .put("acceptdate", "").put("shipdate", "").put("deliverydate", "")
                .put("totalamount", o.optString("totalPrice", "0")).put("totalproducts", o.optString("totalProducts", "" + cart.length()))
                .put("deliverycharges", o.optString("deliverycharges", "0")).put("paymentstatus", paymentstatus)
                .put("paymentmethod", o.optString("paymentmethod", "cod"))
                .put("address", o.optString("address")).put("lattitude", o.optString("lattitude")).put("longitude", o.optString("longitude"))
                .put("pincode", o.optString("pincode")).put("image_url", o.optString("image_url", "")).put("list", o.optString("list", ""))
                .put("phone", a.phone).put("flyerId", store.optString("ownerphone"))
                .put("assignedto", "").put("assignedname", "").put("assignedimage", "").put("rating", "0");
        JSONObject order = new JSONObject().put("info", info).put("cart", cart);
        orders.add(order);
        push(store.optString("ownerphone"), info, "owner", a.phone);
        return order;
    }

    /** Queues the order push the app's server sends: to the account of that phone, with the order's status. */
    private void push(String to, JSONObject info, String userType, String from) throws Exception {
        for (Accounts.Account a : accounts.all()) {
            if (samePhone(a.phone, to)) {
                to = a.phone;
            }
        }
        social.queue(to, new JSONObject().put("appName", "Order").put("to", to).put("fromphone", from)
                .put("orderid", info.getString("id")).put("storeId", info.getString("storeId"))
                .put("status", info.getString("status")).put("userType", userType));
    }

    private JSONObject cartRow(String orderId, JSONObject item) throws Exception {
        return new JSONObject().put("id", "" + (nextCart++)).put("orderid", orderId).put("productid", item.optString("id"))
                .put("name", item.optString("name")).put("mrp", item.optString("mrp")).put("quantity", item.optString("quantity"))
                .put("image", item.optString("image")).put("count", item.optString("count"));
    }

    private synchronized String sendOrders(StandInServer.Request req) throws Exception {
        Accounts.Account a = accounts.check(req.json);
        if (a == null) {
            return req.reply(new JSONObject().put("orderresult", "failure").put("error", "Please login again."));
        }
        double walletMoney = req.json.optDouble("totalwalletmoney", 0);
        if (walletMoney > wallet.balance(a.phone, "1") + 0.005) {
            return req.reply(new JSONObject().put("orderresult", "failure").put("error", "Insufficient wallet balance"));
        }
        JSONArray list = req.json.getJSONArray("orders");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            if (newOrder(o, a, o.optString("paymentstatus", "unpaid")) == null) {
                return req.reply(new JSONObject().put("orderresult", "failure").put("error", "Store not found."));
            }
        }
        wallet.credit(a.phone, "1", -walletMoney);
        return req.reply(new JSONObject().put("orderresult", "success"));
    }

    /** An order by written list (storetype "listOrder") or by prescription photo ("imageOrder"). */
    private synchronized String sendOrder(StandInServer.Request req) throws Exception {
        Accounts.Account a = accounts.check(req.json);
        if (a == null) {
            return req.reply(new JSONObject().put("orderresult", "failure").put("error", "Please login again."));
        }
        if (newOrder(req.json, a, req.json.optString("paymentstatus", "unpaid")) == null) {
            return req.reply(new JSONObject().put("orderresult", "failure").put("error", "Store not found."));
        }
        return req.reply(new JSONObject().put("orderresult", "success"));
    }

    private JSONObject find(String orderId) {
        for (JSONObject o : orders) {
            if (o.optJSONObject("info").optString("id").equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    /** An order as the app reads it: info, cart, the customer and the store's delivery terms. */
    private JSONObject full(JSONObject order) throws Exception {
        JSONObject info = order.getJSONObject("info");
        JSONObject store = stores.get(info.getString("storeId"));
        Accounts.Account user = accounts.get(info.getString("phone"));
        return new JSONObject().put("info", info).put("cart", order.getJSONArray("cart"))
                .put("users", new JSONObject().put("username", user != null ? user.name : "").put("userphone", info.getString("phone")))
                .put("deliverycharges", new JSONObject().put("minimumorder", store.optString("minimumorder"))
                        .put("deliverycharges", store.optString("deliverycharges")).put("payments", store.optString("payments")));
    }

    private synchronized String getOrder(StandInServer.Request req) throws Exception {
        JSONObject order = find(req.str("orderId"));
        if (order == null) {
            return req.reply(failure("Order not found."));
        }
        return req.reply(new JSONObject().put("result", "success").put("order", new JSONArray().put(full(order))));
    }

    /** A status change (with its dates, executive, and for list/photo orders the priced cart), or a payment. */
    private synchronized String changeOrderStatus(StandInServer.Request req) throws Exception {
        JSONObject order = find(req.str("orderId"));
        if (order == null) {
            return req.reply(failure("Order not found."));
        }
        JSONObject info = order.getJSONObject("info");
        if (!req.json.has("status")) {
            Accounts.Account a = accounts.check(req.json);
            double walletMoney = req.json.optDouble("totalwalletmoney", 0);
            if (a == null || !a.phone.equals(info.getString("phone"))) {
                return req.reply(failure("Please login again."));
            }
            if (walletMoney > wallet.balance(a.phone, "1") + 0.005) {
                return req.reply(failure("Insufficient wallet balance"));
            }
            wallet.credit(a.phone, "1", -walletMoney);
            info.put("paymentstatus", req.str("paymentstatus")).put("paymentid", req.str("paymentid"));
            return req.reply(new JSONObject().put("result", "success"));
        }
        String status = req.str("status");
        String current = info.getString("status");
        boolean cancel = status.equals("5") || status.equals("6");
        if ((cancel && Integer.parseInt(current) > 3) || (!cancel && Integer.parseInt(status) != Integer.parseInt(current) + 1)) {
            return req.reply(failure("This order can't be changed now."));
        }
        info.put("status", status);
        for (String k : new String[]{"acceptdate", "shipdate", "deliverydate"}) {
            if (req.json.has(k)) {
                info.put(k, day(req.str(k)));
            }
        }
        for (String k : new String[]{"assignedname", "assignedto", "assignedimage", "deliverycharges", "paymentmethod"}) {
            if (req.json.has(k)) {
                info.put(k, req.str(k));
            }
        }
        if (req.json.has("totalPrice")) {
            info.put("totalamount", req.str("totalPrice"));
        }
        if (req.json.has("totalProducts")) {
            info.put("totalproducts", req.str("totalProducts"));
        }
        if (status.equals("6")) { // the customer's cancel: to the store's owner
            push(stores.get(info.getString("storeId")).optString("ownerphone"), info, "owner", req.str("phone"));
        } else {
            push(info.getString("phone"), info, "user", req.str("phone"));
        }
        JSONArray items = req.json.optJSONArray("cart");
        if (items != null) {
            JSONArray cart = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                cart.put(cartRow(info.getString("id"), items.getJSONObject(i)));
            }
            order.put("cart", cart);
        }
        return req.reply(new JSONObject().put("result", "success"));
    }

    private synchronized String updateOrderRating(StandInServer.Request req) throws Exception {
        Accounts.Account a = accounts.check(req.json);
        JSONObject order = find(req.str("orderid"));
        if (a == null || order == null) {
            return req.reply(failure("Order not found."));
        }
        order.getJSONObject("info").put("rating", req.str("rating"));
        String storeId = order.getJSONObject("info").getString("storeId");
        List<JSONObject> list = comments.computeIfAbsent(storeId, k -> new ArrayList<>());
        list.add(new JSONObject().put("userid", a.phone).put("name", req.str("name")).put("imageurl", req.str("imageurl"))
                .put("comment", req.str("comment")).put("rating", req.str("rating")));
        double sum = 0;
        for (JSONObject c : list) {
            sum += c.optDouble("rating", 0);
        }
        stores.get(storeId).put("rating", "" + Math.round(sum / list.size() * 10) / 10.0).put("numberratings", "" + list.size());
        return req.reply(new JSONObject().put("result", "success"));
    }

    /** One page (offset) of the orders that pass the filter, newest first, limited to startdate..enddate when given. */
    private String page(StandInServer.Request req, java.util.function.Predicate<JSONObject> filter) throws Exception {
        String from = req.str("startdate");
        String to = req.str("enddate");
        List<JSONObject> hits = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject info = orders.get(i).getJSONObject("info");
            String day = info.getString("created_at").substring(0, 10);
            if (filter.test(info) && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
                hits.add(orders.get(i));
            }
        }
        int offset = req.json.optInt("offset", 0);
        JSONArray list = new JSONArray();
        for (int i = offset; i < hits.size() && i < offset + PAGE; i++) {
            list.put(full(hits.get(i)));
        }
        return req.reply(new JSONObject().put("result", "success").put("orders", list)
                .put("endflag", offset + PAGE < hits.size() ? "0" : "1"));
    }

    private synchronized String ordersOfUser(StandInServer.Request req) throws Exception {
        Accounts.Account a = accounts.check(req.json);
        if (a == null) {
            return req.reply(failure("Please login again.").put("orders", new JSONArray()).put("endflag", "1"));
        }
        return page(req, info -> info.optString("phone").equals(a.phone));
    }

    /** The orders of a store; for a delivery executive (assignedto) only those assigned to them. */
    private synchronized String ordersOfStore(StandInServer.Request req) throws Exception {
        String assigned = req.str("assignedto");
        return page(req, info -> info.optString("storeId").equals(req.str("storeid"))
                && (assigned.isEmpty() || samePhone(info.optString("assignedto"), assigned)));
    }

    // ---- delivery executives ----

    private synchronized String getExecutives(StandInServer.Request req) throws Exception {
        JSONArray list = new JSONArray();
        for (String phone : executives.getOrDefault(req.str("storeid"), new ArrayList<>())) {
            Accounts.Account a = accountOf(phone);
            list.put(new JSONObject().put("userid", phone).put("name", a != null ? a.name : phone).put("userimage", a != null ? a.image : ""));
        }
        return req.reply(new JSONObject().put("result", "success").put("deliveryexecutives", list));
    }

    private synchronized String updateExecutives(StandInServer.Request req) throws Exception {
        if (!stores.containsKey(req.str("storeid"))) {
            return req.reply(new JSONObject().put("result", "failure").put("reason", "Store not found."));
        }
        List<String> list = executives.computeIfAbsent(req.str("storeid"), k -> new ArrayList<>());
        String phone = req.str("phone");
        list.removeIf(p -> samePhone(p, phone));
        if ("add".equalsIgnoreCase(req.str("type"))) {
            list.add(phone);
        }
        return req.reply(new JSONObject().put("result", "success"));
    }

    // ---- likes, followers, comments ----

    private Map<String, JSONObject> social(Map<String, Map<String, JSONObject>> of, String storeId) {
        return of.computeIfAbsent(storeId, k -> new LinkedHashMap<>());
    }

    private synchronized String mallSocial(StandInServer.Request req) throws Exception {
        String type = req.str("type");
        String storeId = req.str("storeid");
        JSONArray list = new JSONArray();
        if (type.equals("comments")) {
            for (JSONObject c : comments.getOrDefault(storeId, new ArrayList<>())) {
                list.put(c);
            }
        } else {
            for (JSONObject u : social(type.equals("likes") ? likes : followers, storeId).values()) {
                list.put(u);
            }
        }
        return req.reply(new JSONObject().put("result", "success").put(type, list));
    }

    private synchronized String toggle(StandInServer.Request req, Map<String, Map<String, JSONObject>> of, String what) throws Exception {
        if (!stores.containsKey(req.str("storeid")) || req.str("phone").isEmpty()) {
            return req.reply(new JSONObject().put("result", "failure").put("reason", "Store not found."));
        }
        Map<String, JSONObject> users = social(of, req.str("storeid"));
        if ("add".equalsIgnoreCase(req.str("type"))) {
            users.put(req.str("phone"), new JSONObject().put("userid", req.str("phone")).put("name", req.str("name"))
                    .put("imageurl", req.str("imageurl")));
        } else {
            users.remove(req.str("phone"));
        }
        return req.reply(new JSONObject().put("result", "success"));
    }

    // ---- helpers ----

    /** Phones compare on their last ten digits (the app sends some in international form). */
    private static boolean samePhone(String a, String b) {
        String x = a.replaceAll("\\D", "");
        String y = b.replaceAll("\\D", "");
        x = x.length() > 10 ? x.substring(x.length() - 10) : x;
        y = y.length() > 10 ? y.substring(y.length() - 10) : y;
        return !x.isEmpty() && x.equals(y);
    }

    private Accounts.Account accountOf(String phone) {
        String digits = phone.replaceAll("\\D", "");
        Accounts.Account a = accounts.get(digits.length() > 10 ? digits.substring(digits.length() - 10) : digits);
        return a != null ? a : accounts.get(phone);
    }

    private static JSONObject failure(String error) throws Exception {
        return new JSONObject().put("result", "failure").put("error", error).put("reason", error);
    }

    // ---- for CaptainApi (area managers) ----

    /** The store types (id, name). */
    JSONArray types() {
        return types;
    }

    /** The store of that id, or null. */
    synchronized JSONObject store(String id) {
        return stores.get(id);
    }

    /** One page of the orders placed with the stores of a pincode. */
    synchronized String ordersInArea(StandInServer.Request req, String pincode) throws Exception {
        return page(req, info -> stores.containsKey(info.optString("storeId"))
                && stores.get(info.optString("storeId")).optString("pincode").equals(pincode));
    }

}
