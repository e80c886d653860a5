// Stand-in server: the daily tips. lorlariaCategory answers the tip categories (name, picture and
// the link the app opens full screen) read from stubs/server/tips.json, a catalogue the app only reads.
package com.norvinex.server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class TipsApi {

    static final String CATALOGUE = "stubs/server/tips.json";

    static void register(StandInServer s) throws Exception {
        JSONObject tips = new JSONObject(new String(Files.readAllBytes(Paths.get(CATALOGUE)), StandardCharsets.UTF_8));
        s.on("lorlariaCategory", req -> req.reply(new JSONObject().put("category", tips.getJSONArray("category"))));
    }
}
