// Stand-in server part for social and games: the ConversationMessage push relay (the server cannot
// push to a device, so it keeps each relayed body per recipient until a test or the start example
// hands it to the app's push service), game transactions, coins, scores, rankings and online results.
package com.norvinex.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class SocialApi {

    private static final Map<StandInServer, SocialApi> PARTS = new WeakHashMap<>();
    private static final int PAGE = 10;

    private final StandInServer s;
    private final Map<String, List<Map<String, String>>> pushes = new HashMap<>();
    private final Map<String, JSONObject> transactions = new HashMap<>();
    private final Map<String, Integer> coins = new HashMap<>();
    private final List<JSONObject> offlineGames = new ArrayList<>();
    private final List<JSONObject> onlineGames = new ArrayList<>();
    private int nextTransaction = 1000;

    private SocialApi(StandInServer s) {
        this.s = s;
    }

    static void register(StandInServer s) {
        SocialApi api = new SocialApi(s);
        synchronized (PARTS) {
            PARTS.put(s, api);
        }
        s.on("ConversationMessage", req -> api.relay(req.json).toString());
        s.on("diyoscores", req -> api.scores(req.json).toString());
        s.on("getgameresults", req -> api.rankings(req.json).toString());
        s.on("getmyonlinegames", req -> api.onlineResults(req.json).toString());
        s.on("offlinegameupdate", req -> api.offlineUpdate(req.json).toString());
        s.on("diyogameupdate", req -> api.gameUpdate(req.json).toString());
        s.on("rewardcoinupdate", req -> api.reward(req.json).toString());
    }

    /** The social part of a server. */
    public static SocialApi of(StandInServer s) {
        synchronized (PARTS) {
            return PARTS.get(s);
        }
    }

    /** Takes the pushes waiting for a phone (as an FCM data map: all values strings), oldest first. */
    public synchronized List<Map<String, String>> takePushes(String phone) {
        List<Map<String, String>> list = pushes.remove(phone);
        return list == null ? new ArrayList<>() : list;
    }

    public synchronized int coins(String phone) {
        return coins.getOrDefault(phone, 0);
    }

    private static JSONObject result(String result) throws Exception {
        return new JSONObject().put("result", result);
    }

    private synchronized JSONObject relay(JSONObject m) throws Exception {
        String to = m.optString("to");
        String app = m.optString("appName");
        String action = m.optString("action");
        boolean request = "request".equals(action);
        JSONObject answer = result("success");
        if (request && s.accounts.get(to) == null) {
            return result("failure").put("errorno", "1").put("reason", to + " is not using the app yet. Invite them.");
        }
        if (request && (app.equals("chess") || app.equals("yaniv") || app.equals("hex"))) {
            String id = "" + nextTransaction++;
            transactions.put(id, new JSONObject().put("from", m.optString("fromphone")).put("to", to)
                    .put("game", app).put("amount", m.optInt("amount")));
            m.put("transactionid", id);
            m.put("amount", m.optInt("amount"));
            if (app.equals("yaniv")) {
                m.put("loosing_score", m.optInt("loosing_score", 50));
            }
            answer.put("transactionid", id);
        }
        if (request && app.equals("alratia")) {
            m.put("iswhitelist", s.accounts.get(to).whitelist.contains(m.optString("fromphone")) ? "1" : "0");
        }
        queue(to, m);
        return answer;
    }

    /** Keeps a body for the phone (all values as strings), as a relayed message or a push of the server's own. */
    synchronized void queue(String to, JSONObject m) throws Exception {
        Map<String, String> data = new HashMap<>();
        for (Iterator<String> k = m.keys(); k.hasNext(); ) {
            String key = k.next();
            data.put(key, String.valueOf(m.get(key)));
        }
        pushes.computeIfAbsent(to, x -> new ArrayList<>()).add(data);
    }

    private synchronized JSONObject scores(JSONObject r) throws Exception {
        if (s.accounts.check(r) == null) {
            return result("failure").put("reason", "Please login again.");
        }
        String phone = r.optString("to").isEmpty() ? r.getString("phone") : r.getString("to");
        Accounts.Account who = s.accounts.get(phone);
        Map<String, int[]> per = new HashMap<>(); // gamename -> total, wins, medals
        for (JSONObject g : onlineGames) {
            if (phone.equals(g.getString("phone")) || phone.equals(g.getString("opponent"))) {
                int[] t = per.computeIfAbsent(g.getString("gamename").toLowerCase(), x -> new int[3]);
                t[0]++;
                if (phone.equals(g.getString("phone"))) {
                    t[1]++;
                    if (g.getInt("amount") > 0) {
                        t[2]++;
                    }
                }
            }
        }
        for (JSONObject g : offlineGames) {
            if (phone.equals(g.getString("phone"))) {
                int[] t = per.computeIfAbsent(g.getString("gamename").toLowerCase(), x -> new int[3]);
                t[0]++;
                t[1]++;
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, int[]> e : per.entrySet()) {
            list.put(new JSONObject().put("gamename", e.getKey()).put("total", "" + e.getValue()[0])
                    .put("win", "" + e.getValue()[1]).put("medals", "" + e.getValue()[2]));
        }
        return result("success").put("coins", "" + coins(phone))
                .put("photo", who == null ? "" : who.image).put("scores", list);
    }

    private synchronized JSONObject offlineUpdate(JSONObject r) throws Exception {
        if (s.accounts.check(r) == null) {
            return result("failure").put("reason", "Please login again.");
        }
        offlineGames.add(new JSONObject(r.toString()).put("moves", r.opt("moves") == null ? "" : r.get("moves")));
        return result("success");
    }

    /** Ranks one game's rows of one day: fewer points first (Yaniv), more first (2048), fewer moves first (Hex, puzzle), then shorter time. */
    private synchronized JSONObject rankings(JSONObject r) throws Exception {
        String number = r.optString("gamenumber");
        boolean byMoves = number.equals("3") || number.equals("4");
        boolean lowScoreFirst = number.equals("2");
        List<JSONObject> day = new ArrayList<>();
        for (JSONObject g : offlineGames) {
            if (number.equals(g.optString("gamenumber")) && r.optString("date").equals(g.optString("date"))) {
                day.add(g);
            }
        }
        day.sort((a, b) -> {
            int c = byMoves ? Integer.compare(a.optInt("moves"), b.optInt("moves"))
                    : lowScoreFirst ? Integer.compare(a.optInt("score"), b.optInt("score"))
                    : Integer.compare(b.optInt("score"), a.optInt("score"));
            return c != 0 ? c : Long.compare(a.optLong("duration"), b.optLong("duration"));
        });
        JSONObject answer = result("success");
        for (int i = 0; i < day.size(); i++) {
            if (day.get(i).getString("phone").equals(r.optString("phone"))) {
                answer.put("mygame", new JSONObject().put("myrank", "" + (i + 1)));
                break;
            }
        }
        int offset = r.optInt("offset");
        JSONArray games = new JSONArray();
        for (int i = offset; i < Math.min(day.size(), offset + PAGE); i++) {
            JSONObject g = day.get(i);
            games.put(new JSONObject().put("name", g.optString("name")).put("score", g.optString("score"))
                    .put("moves", g.optString("moves")).put("duration", g.optString("duration")));
        }
        return answer.put("endflag", offset + PAGE < day.size() ? "0" : "1").put("games", games);
    }

    /** The winner reports; the stake of the transaction moves from the loser to the winner once. */
    private synchronized JSONObject gameUpdate(JSONObject r) throws Exception {
        if (s.accounts.check(r) == null) {
            return result("failure").put("reason", "Please login again.");
        }
        JSONObject t = transactions.remove(r.optString("transactionid"));
        if (t == null) {
            return result("failure").put("reason", "No such game.");
        }
        String winner = r.getString("phone");
        String loser = winner.equals(t.getString("from")) ? t.getString("to") : t.getString("from");
        int amount = t.getInt("amount");
        coins.put(winner, coins(winner) + amount);
        coins.put(loser, coins(loser) - amount);
        Accounts.Account w = s.accounts.get(winner), l = s.accounts.get(loser);
        onlineGames.add(new JSONObject().put("gamename", r.optString("gamename", t.getString("game")))
                .put("phone", winner).put("phonename", w == null ? winner : w.name).put("opponent", loser)
                .put("opponentname", l == null ? loser : l.name).put("amount", amount));
        return result("success");
    }

    private synchronized JSONObject onlineResults(JSONObject r) throws Exception {
        if (s.accounts.check(r) == null) {
            return result("failure").put("reason", "Please login again.");
        }
        String phone = r.getString("phone");
        List<JSONObject> mine = new ArrayList<>();
        for (int i = onlineGames.size() - 1; i >= 0; i--) {
            JSONObject g = onlineGames.get(i);
            if (phone.equals(g.getString("phone")) || phone.equals(g.getString("opponent"))) {
                mine.add(g);
            }
        }
        int offset = r.optInt("offset");
        JSONArray games = new JSONArray();
        for (int i = offset; i < Math.min(mine.size(), offset + PAGE); i++) {
            JSONObject g = mine.get(i);
            boolean won = phone.equals(g.getString("phone"));
            games.put(new JSONObject().put("gamename", g.getString("gamename")).put("phone", g.getString("phone"))
                    .put("phonename", g.getString("phonename"))
                    .put("opponentname", won ? g.getString("opponentname") : g.getString("phonename"))
                    .put("amount", "" + g.getInt("amount")));
        }
        return result("success").put("endflag", offset + PAGE < mine.size() ? "0" : "1").put("games", games);
    }

    /** A rewarded video was watched to its end: the reward it reported is credited. */
    private synchronized JSONObject reward(JSONObject r) throws Exception {
        Accounts.Account a = s.accounts.check(r);
        if (a == null) {
            return result("failure").put("reason", "Please login again.");
        }
        coins.put(a.phone, coins(a.phone) + r.optInt("coins"));
        return result("success").put("coins", "" + coins(a.phone));
    }
}
