package com.games;

import android.content.Context;
import android.content.Intent;

import com.app.utilities.SessionManager;
import com.norvinex.services.StatusService;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * Posts the result of a finished offline game for the day's rankings, as the Yaniv scores dialog does.
 */
public class OfflineResult {

    public static void post(Context context, String gameName, String gameNumber, String key, int value, long duration) {
        SessionManager.createInstance(context);
        SessionManager session = SessionManager.getInstance();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", session.getUserMobile());
            jsonObject.put("password", session.getUserPassword());
            jsonObject.put("gamename", gameName);
            jsonObject.put("gamenumber", gameNumber);
            jsonObject.put("duration", duration);
            jsonObject.put(key, value);
            jsonObject.put("name", session.getUserName());
            jsonObject.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(context, StatusService.class);
        intent.putExtra("HAS_URL", true);
        intent.putExtra("URL", "https://scores.example/api/offlinegameupdate");
        intent.putExtra("json", jsonObject.toString());
        context.startService(intent);
    }
}
