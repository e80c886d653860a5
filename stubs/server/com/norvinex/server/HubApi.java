// Stand-in server: the home hub's endpoints. GetMyTeam lists the accounts that signed up with this user
// as referrer; updatewhitelist keeps Account.whitelist, the contacts whose AlraTia requests are answered
// at once (the relay adds iswhitelist "1" for them); updateversion records the prime membership.
package com.norvinex.server;

import org.json.JSONArray;
import org.json.JSONObject;

public class HubApi {

    static void register(StandInServer s) {
        s.on("GetMyTeam", req -> {
            Accounts.Account me = s.accounts.check(req.json);
            if (me == null) {
                return req.reply(failure("Invalid phone or password."));
            }
            JSONArray team = new JSONArray();
            for (Accounts.Account a : s.accounts.all()) {
                if (a.active && me.phone.equals(a.referrer)) {
                    team.put(new JSONObject().put("name", a.name).put("phone", a.phone));
                }
            }
            return req.reply(new JSONObject().put("result", "success").put("team", team));
        });
        s.on("updatewhitelist", req -> {
            Accounts.Account me = s.accounts.check(req.json);
            if (me == null) {
                return req.reply(failure("Invalid phone or password."));
            }
            synchronized (me) {
                java.util.Set<String> list = me.whitelist;
                String contact = req.str("contact");
                if (!contact.isEmpty()) {
                    if ("1".equals(req.str("status"))) {
                        list.add(contact);
                    } else {
                        list.remove(contact);
                    }
                }
                return req.reply(new JSONObject().put("result", "success").put("whitelist", new JSONArray(list)));
            }
        });
        s.on("updateversion", req -> {
            Accounts.Account me = s.accounts.check(req.json);
            if (me == null) {
                return req.reply(failure("Invalid phone or password."));
            }
            me.membership = req.str("membershiptype");
            return req.reply(new JSONObject().put("result", "success"));
        });
    }

    private static JSONObject failure(String reason) throws Exception {
        return new JSONObject().put("result", "failure").put("reason", reason);
    }
}
