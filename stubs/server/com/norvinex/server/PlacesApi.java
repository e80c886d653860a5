// Stand-in server: the place search (searchplaces) over the places of stubs/server/places.json.
package com.norvinex.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

public class PlacesApi {

    static void register(StandInServer s) throws Exception {
        JSONArray places = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/places.json")), "UTF-8"))
                .getJSONArray("places");
        s.on("searchplaces", req -> {
            String query = req.str("query").trim().toLowerCase(Locale.ROOT);
            JSONArray found = new JSONArray();
            for (int i = 0; i < places.length() && !query.isEmpty(); i++) {
                JSONObject p = places.getJSONObject(i);
                if ((p.optString("name") + " " + p.optString("address")).toLowerCase(Locale.ROOT).contains(query)) {
                    found.put(p);
                }
            }
            return new JSONObject().put("places", found).toString();
        });
    }
}
