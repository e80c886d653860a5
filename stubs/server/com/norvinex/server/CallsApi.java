// Stand-in server part for conference calls: it takes a group call request ("confcall") and debits
// the call from the user's call credits (wallet id "2" of WalletApi, bought through AddMoney),
// refusing a call the credits do not cover. No telephone network is reached: the call it would
// place is printed on its console.
package com.norvinex.server;

import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public class CallsApi {

    static final String CALL_WALLET_ID = "2";
    /** Credits a call takes for each number it rings. */
    static final double RATE_PER_NUMBER = 1.0;

    private final Accounts accounts;
    private final WalletApi wallet;

    private CallsApi(Accounts accounts, WalletApi wallet) {
        this.accounts = accounts;
        this.wallet = wallet;
    }

    static void register(StandInServer s, WalletApi wallet) {
        CallsApi api = new CallsApi(s.accounts, wallet);
        s.on("confcall", req -> req.reply(api.conferenceCall(req.json)));
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private static JSONObject failure(String errorNo, String reason, String description) throws Exception {
        return new JSONObject().put("result", "failure").put("errorno", errorNo).put("reason", reason)
                .put("description", description);
    }

    /** Rings every number of "dstmobile" ('<'-joined, the caller's own last) and joins them in one call. */
    private JSONObject conferenceCall(JSONObject request) throws Exception {
        Accounts.Account user = accounts.check(request);
        if (user == null) {
            return failure("1", "Invalid user", "Please login again.");
        }
        Set<String> numbers = new LinkedHashSet<>();
        for (String n : request.optString("dstmobile").split("<")) {
            if (!n.trim().isEmpty()) {
                numbers.add(n.trim());
            }
        }
        for (String n : numbers) {
            if (!n.matches("\\+?\\d{10,13}")) {
                return failure("3", "Invalid number", n + " is not a phone number.");
            }
        }
        if (numbers.size() < 2) {
            return failure("3", "No members", "Add contacts to the group to call it.");
        }
        double cost = RATE_PER_NUMBER * numbers.size();
        synchronized (wallet) {
            double credits = wallet.balance(user.phone, CALL_WALLET_ID);
            if (credits + 0.005 < cost) {
                return failure("2", "Insufficient call balance", "A call to " + numbers.size()
                        + " numbers needs Rs." + money(cost) + ". Your call balance is Rs." + money(credits) + ".");
            }
            wallet.credit(user.phone, CALL_WALLET_ID, -cost);
        }
        System.out.println("Conference call for " + user.phone + ": ringing " + String.join(", ", numbers));
        return new JSONObject().put("result", "success");
    }
}
