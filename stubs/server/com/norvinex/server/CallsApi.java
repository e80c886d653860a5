// Stand-in server part for conference calls and call credits: it takes a group call request
// ("confcall"), keeps a call-credit balance per user (wallet id "2") and debits each call from it,
// refusing a call the balance does not cover. No telephone network is reached: the call it would
// place is printed on its console. Until the wallet part is in, it also answers the two wallet
// requests of the credits screen, GetMainMoney and AddMoney, on balances kept here.
package com.norvinex.server;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CallsApi {

    static final String CALL_WALLET_ID = "2";
    static final String MAIN_WALLET_ID = "1";
    /** Credits a call takes for each number it rings. */
    static final double RATE_PER_NUMBER = 1.0;

    private final Accounts accounts;
    /** phone -> wallet id -> balance. */
    private final Map<String, Map<String, Double>> balances = new HashMap<>();

    private CallsApi(Accounts accounts) {
        this.accounts = accounts;
    }

    static void register(StandInServer s) {
        CallsApi api = new CallsApi(s.accounts);
        s.on("confcall", req -> req.reply(api.conferenceCall(req.json)));
        for (String name : new String[]{"GetMainMoney", "GetDiyoMainMoney"}) {
            s.on(name, req -> req.reply(api.mainMoney(req.json)));
        }
        for (String name : new String[]{"AddMoney", "AddDiyoMoney"}) {
            s.on(name, req -> req.reply(api.addMoney(req.json)));
        }
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private static JSONObject failure(String error) throws Exception {
        return new JSONObject().put("result", "failure").put("error", error);
    }

    private static JSONObject callFailure(String errorNo, String reason, String description) throws Exception {
        return new JSONObject().put("result", "failure").put("errorno", errorNo).put("reason", reason)
                .put("description", description);
    }

    private synchronized double balance(String phone, String walletId) {
        Map<String, Double> w = balances.get(phone);
        return w == null || !w.containsKey(walletId) ? 0 : w.get(walletId);
    }

    private synchronized void credit(String phone, String walletId, double amount) {
        balances.computeIfAbsent(phone, p -> new HashMap<>()).put(walletId, balance(phone, walletId) + amount);
    }

    /** Rings every number of "dstmobile" ('<'-joined, the caller's own last) and joins them in one call. */
    private synchronized JSONObject conferenceCall(JSONObject request) throws Exception {
        Accounts.Account user = accounts.check(request);
        if (user == null) {
            return callFailure("1", "Invalid user", "Please login again.");
        }
        Set<String> numbers = new LinkedHashSet<>();
        for (String n : request.optString("dstmobile").split("<")) {
            if (!n.trim().isEmpty()) {
                numbers.add(n.trim());
            }
        }
        for (String n : numbers) {
            if (!n.matches("\\+?\\d{10,13}")) {
                return callFailure("3", "Invalid number", n + " is not a phone number.");
            }
        }
        if (numbers.size() < 2) {
            return callFailure("3", "No members", "Add contacts to the group to call it.");
        }
        double cost = RATE_PER_NUMBER * numbers.size();
        double credits = balance(user.phone, CALL_WALLET_ID);
        if (credits + 0.005 < cost) {
            return callFailure("2", "Insufficient call balance", "A call to " + numbers.size()
                    + " numbers needs Rs." + money(cost) + ". Your call balance is Rs." + money(credits) + ".");
        }
        credit(user.phone, CALL_WALLET_ID, -cost);
        System.out.println("Conference call for " + user.phone + ": ringing " + String.join(", ", numbers));
        return new JSONObject().put("result", "success").put("balance", money(balance(user.phone, CALL_WALLET_ID)));
    }

    private JSONObject mainMoney(JSONObject request) throws Exception {
        Accounts.Account user = accounts.check(request);
        if (user == null) {
            return failure("Invalid user");
        }
        String walletId = request.optString("walletid", MAIN_WALLET_ID);
        return new JSONObject().put("result", "success").put("balance", money(balance(user.phone, walletId)));
    }

    /** Adds "amount" to wallet "walletid", paid from the main wallet ("balance") or by card (a payment id). */
    private synchronized JSONObject addMoney(JSONObject request) throws Exception {
        Accounts.Account user = accounts.check(request);
        if (user == null) {
            return failure("Invalid user");
        }
        String walletId = request.optString("walletid", MAIN_WALLET_ID);
        double amount = request.optDouble("amount", 0);
        if (!(amount > 0)) {
            return failure("Invalid amount");
        }
        if (request.optString("paymentmode").equals("balance")) {
            if (balance(user.phone, MAIN_WALLET_ID) + 0.005 < amount) {
                return failure("Insufficient wallet balance");
            }
            credit(user.phone, MAIN_WALLET_ID, -amount);
        } else if (request.optString("paymentid").isEmpty()) {
            return failure("Payment not received");
        }
        credit(user.phone, walletId, amount);
        return new JSONObject().put("result", "success").put("balance", money(balance(user.phone, walletId)));
    }
}
