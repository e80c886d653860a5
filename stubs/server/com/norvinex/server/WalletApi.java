// Stand-in server part for recharges and wallets: operators, circles and plans come from
// recharge.json beside this folder; wallets (a balance per user and wallet id), recharges with
// their status and transfers between users are kept in memory. No real operator or payment
// gateway is reached: a recharge succeeds when the operator and number are valid and it is paid.
package com.norvinex.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WalletApi {

    private final StandInServer server;
    private final JSONObject data;
    /** phone -> wallet id -> balance. */
    private final Map<String, Map<String, Double>> balances = new HashMap<>();
    /** phone -> recharges, oldest first. */
    private final Map<String, List<JSONObject>> recharges = new HashMap<>();
    private int lastTrackId = 1000;

    WalletApi(StandInServer server) throws Exception {
        this.server = server;
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/recharge.json")),
                StandardCharsets.UTF_8));
    }

    /** Registers the wallet endpoints; the call part (CallsApi) debits call credits from the wallets it returns. */
    public static WalletApi register(StandInServer s) {
        final WalletApi api;
        try {
            api = new WalletApi(s);
        } catch (Exception e) {
            throw new IllegalStateException("stubs/server/recharge.json: " + e, e);
        }
        s.on("getMobileOperators", req -> req.reply(new JSONObject().put("operators", api.operators("prepaid"))));
        s.on("getBillOperators", req -> req.reply(new JSONObject().put("operators", api.operators(req.str("type")))));
        s.on("getCircles", req -> req.reply(new JSONObject().put("circles", api.data.getJSONArray("circles"))));
        s.on("GetOperatorCircleNew", req -> req.reply(api.operatorCircle(req.str("number"))));
        s.on("getRechargePlans", req -> req.reply(api.plans(req.str("operatorId"))));
        s.on("GetWalletMoney", req -> req.reply(api.walletMoney(req.json)));
        for (String name : new String[]{"GetMainMoney", "GetDiyoMainMoney"}) {
            s.on(name, req -> req.reply(api.mainMoney(req.json)));
        }
        for (String name : new String[]{"AddMoney", "AddDiyoMoney"}) {
            s.on(name, req -> req.reply(api.addMoney(req.json)));
        }
        s.on("DiyoPrepaidPayment", req -> req.reply(api.recharge(req.json, "prepaid")));
        s.on("DiyoPostPaidPayment", req -> req.reply(api.recharge(req.json, "postpaid")));
        s.on("DiyoDTHPayment", req -> req.reply(api.recharge(req.json, "dth")));
        s.on("DiyoMobilePrepaidfromBalance", req -> {
            JSONObject r = new JSONObject(req.json.toString());
            r.put("walletmoney", r.optString("amount")).put("cardmoney", 0).put("paymentid", "0");
            return req.reply(api.recharge(r, "prepaid"));
        });
        for (String name : new String[]{"MobilePrepaidfromCard", "DiyoMobilePrepaidfromCard"}) {
            s.on(name, req -> {
                JSONObject r = new JSONObject(req.json.toString());
                r.put("walletmoney", 0).put("cardmoney", r.optString("amount"));
                return req.reply(api.recharge(r, "prepaid"));
            });
        }
        s.on("GetRechargeHistory", req -> req.reply(api.history(req.json)));
        s.on("DiyoUserCheck", req -> req.reply(api.userCheck(req.str("phone"))));
        s.on("TransferDiyoMoney", req -> req.reply(api.transfer(req.json, false)));
        s.on("TransferDiyoCardMoney", req -> req.reply(api.transfer(req.json, true)));
        return api;
    }

    private JSONArray operators(String type) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray all = data.getJSONArray("operators");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("type").equalsIgnoreCase(type)) {
                out.put(all.getJSONObject(i));
            }
        }
        return out;
    }

    private JSONObject find(JSONArray array, String key, String value) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).optString(key).equalsIgnoreCase(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    /** The operator and circle of a number, by the longest number series that starts it. */
    private JSONObject operatorCircle(String number) throws Exception {
        String digits = number.replaceAll("\\D", "");
        if (digits.length() > 10) {
            digits = digits.substring(digits.length() - 10);
        }
        JSONObject best = null;
        JSONArray series = data.getJSONArray("series");
        for (int i = 0; i < series.length(); i++) {
            JSONObject s = series.getJSONObject(i);
            String prefix = s.getString("prefix");
            if (digits.startsWith(prefix) && (best == null || prefix.length() > best.getString("prefix").length())) {
                best = s;
            }
        }
        if (best == null) {
            return failure("Operator not found for " + number);
        }
        JSONObject op = find(data.getJSONArray("operators"), "operatorId", best.getString("operatorId"));
        JSONObject circle = find(data.getJSONArray("circles"), "circleId", best.getString("circleId"));
        return new JSONObject()
                .put("operator", new JSONObject().put("operatorId", op.getString("operatorId"))
                        .put("operatorAbbr", op.getString("operatorAbbr")).put("operatorName", op.getString("operatorName")))
                .put("circle", new JSONObject().put("circleId", circle.getString("circleId"))
                        .put("circleName", circle.getString("circleName")));
    }

    private JSONObject plans(String operatorId) throws Exception {
        JSONArray plans = new JSONArray();
        JSONArray types = new JSONArray();
        JSONArray all = data.getJSONArray("plans");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (p.getString("operatorId").equals(operatorId)) {
                plans.put(p);
                if (find(types, "planType", p.getString("planType")) == null) {
                    types.put(find(data.getJSONArray("planTypes"), "planType", p.getString("planType")));
                }
            }
        }
        return new JSONObject().put("plansTypes", types).put("plans", plans);
    }

    private static JSONObject failure(String reason) throws Exception {
        return new JSONObject().put("result", "failure").put("reason", reason).put("error", reason);
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    synchronized double balance(String phone, String walletId) {
        Map<String, Double> w = balances.get(phone);
        return w == null || !w.containsKey(walletId) ? 0 : w.get(walletId);
    }

    synchronized void credit(String phone, String walletId, double amount) {
        balances.computeIfAbsent(phone, p -> new HashMap<>()).put(walletId, balance(phone, walletId) + amount);
    }

    private static String walletId(JSONObject request) {
        String id = request.optString("walletid");
        return id.isEmpty() ? "1" : id;
    }

    private JSONObject walletMoney(JSONObject request) throws Exception {
        Accounts.Account user = server.accounts.check(request);
        if (user == null) {
            return failure("Invalid user");
        }
        JSONObject settings = data.getJSONObject("settings");
        JSONArray amounts = new JSONArray();
        JSONArray wallets = data.getJSONArray("wallets");
        for (int i = 0; i < wallets.length(); i++) {
            JSONObject w = new JSONObject(wallets.getJSONObject(i).toString());
            amounts.put(w.put("amount", money(balance(user.phone, w.getString("walletid")))));
        }
        return new JSONObject(settings.toString()).put("result", "success").put("WalletAmounts", amounts);
    }

    private JSONObject mainMoney(JSONObject request) throws Exception {
        Accounts.Account user = server.accounts.check(request);
        if (user == null) {
            return failure("Invalid user");
        }
        return new JSONObject().put("result", "success").put("balance", money(balance(user.phone, walletId(request))));
    }

    private synchronized JSONObject addMoney(JSONObject request) throws Exception {
        Accounts.Account user = server.accounts.check(request);
        if (user == null) {
            return failure("Invalid user");
        }
        double amount = request.optDouble("amount", 0);
        double minimum = data.getJSONObject("settings").getDouble("minimumamount");
        // "balance": paid from the main wallet (the call credits screen), else by card with a payment id.
        boolean fromWallet = request.optString("paymentmode").equals("balance");
        if (!fromWallet && request.optString("paymentid").isEmpty()) {
            return failure("Payment not received");
        }
        if (!(amount >= minimum)) {
            return failure("Minimum amount to add to the wallet is " + money(minimum));
        }
        if (fromWallet && amount > balance(user.phone, "1") + 0.005) {
            return failure("Insufficient wallet balance");
        }
        if (fromWallet) {
            credit(user.phone, "1", -amount);
        }
        credit(user.phone, walletId(request), amount);
        return new JSONObject().put("result", "success").put("balance", money(balance(user.phone, walletId(request))));
    }

    /**
     * Pays "walletmoney" from the main wallet and "cardmoney" by card (paid when a payment id other
     * than "0" comes with it), then recharges. An operator that does not take the number answers a
     * failure, recorded with the wallet part refunded.
     */
    private synchronized JSONObject recharge(JSONObject request, String type) throws Exception {
        Accounts.Account user = server.accounts.check(request);
        if (user == null) {
            return failure("Invalid user");
        }
        String number = request.optString("number");
        double amount = request.optDouble("amount", 0);
        double walletMoney = request.optDouble("walletmoney", 0);
        double cardMoney = request.optDouble("cardmoney", 0);
        String paymentId = request.optString("paymentid");
        if (!(amount >= 1) || Math.abs(walletMoney + cardMoney - amount) > 0.005 || walletMoney < 0 || cardMoney < 0) {
            return failure("Invalid amount");
        }
        if (walletMoney > balance(user.phone, "1") + 0.005) {
            return failure("Insufficient wallet balance");
        }
        if (cardMoney > 0 && (paymentId.isEmpty() || paymentId.equals("0"))) {
            return failure("Card payment not received");
        }
        JSONObject op = find(operators(type), "operatorAbbr", request.optString("operatorAbbr"));
        String reason = "";
        if (op == null) {
            reason = "Operator not available";
        } else if (!type.equals("dth") && number.replaceAll("\\D", "").length() != 10) {
            reason = "Invalid mobile number";
        } else if (number.isEmpty()) {
            reason = "Invalid subscriber id";
        }
        String status = reason.isEmpty() ? "success" : "failure";
        if (status.equals("success")) {
            credit(user.phone, "1", -walletMoney);
        }
        String trackId = String.valueOf(++lastTrackId);
        String mode = walletMoney > 0 && cardMoney > 0 ? "Wallet + Card" : cardMoney > 0 ? "Card" : "Wallet";
        JSONObject item = new JSONObject()
                .put("type", type)
                .put("ResponseStatus", status.equals("success") ? "1" : "0")
                .put("UserTrackId", trackId)
                .put("status", status)
                .put("paymentmode", mode)
                .put("amount_refunded", status.equals("success") ? "0" : money(amount))
                .put("refundmode", status.equals("success") ? "" : mode)
                .put("FailureRemarks", reason)
                .put("logourl", "")
                .put("RechargeOutput", new JSONObject()
                        .put("ReferenceNumber", "R" + trackId)
                        .put("OperatorDescription", op == null ? request.optString("operatorAbbr") : op.getString("operatorName"))
                        .put("MobileNumber", number)
                        .put("Amount", money(amount))
                        .put("RechargeDateTime", new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa", Locale.ENGLISH).format(new Date()))
                        .put("OperatorTransactionId", status.equals("success") ? op.getString("operatorCode") + trackId : ""));
        recharges.computeIfAbsent(user.phone, p -> new ArrayList<>()).add(item);
        return new JSONObject().put("result", status).put("reason", status.equals("success") ? "Recharge successful" : reason)
                .put("usertrackid", trackId);
    }

    /** Ten recharges of a type per page, newest first, from "offset". */
    private synchronized JSONObject history(JSONObject request) throws Exception {
        Accounts.Account user = server.accounts.check(request);
        if (user == null) {
            return failure("Invalid user").put("rechargedetails", new JSONArray());
        }
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject r : recharges.getOrDefault(user.phone, new ArrayList<>())) {
            if (r.getString("type").equalsIgnoreCase(request.optString("type"))) {
                mine.add(0, r);
            }
        }
        int offset = Math.max(0, request.optInt("offset", 0));
        JSONArray page = new JSONArray();
        for (int i = offset; i < mine.size() && i < offset + 10; i++) {
            page.put(mine.get(i));
        }
        return new JSONObject().put("result", "success").put("endflag", offset + 10 < mine.size() ? "0" : "1")
                .put("rechargedetails", page);
    }

    private JSONObject userCheck(String phone) throws Exception {
        Accounts.Account a = server.accounts.get(phone);
        return a != null && a.active ? new JSONObject().put("result", "success") : failure("This number is not registered");
    }

    /**
     * Moves "amount" from the sender's wallet to the recipient's, or, paid by card, credits the
     * recipient only. The answer carries the sender's balance.
     */
    private synchronized JSONObject transfer(JSONObject request, boolean card) throws Exception {
        Accounts.Account user = server.accounts.check(request);
        if (user == null) {
            return failure("Invalid user");
        }
        Accounts.Account to = server.accounts.get(request.optString("number"));
        double amount = request.optDouble("amount", 0);
        String walletId = walletId(request);
        if (to == null || !to.active) {
            return failure("This number is not registered");
        }
        if (to.phone.equals(user.phone)) {
            return failure("Please use different number");
        }
        if (!(amount > 0) || amount < data.getJSONObject("settings").getDouble("minimumsendmoney")) {
            return failure("Invalid amount");
        }
        if (card) {
            if (request.optString("paymentid").isEmpty()) {
                return failure("Payment not received");
            }
        } else {
            if (amount > balance(user.phone, walletId) + 0.005) {
                return failure("Insufficient wallet balance");
            }
            credit(user.phone, walletId, -amount);
        }
        credit(to.phone, walletId, amount);
        return new JSONObject().put("result", "success").put("balance", money(balance(user.phone, walletId)));
    }
}
