// Stand-in server: the help lists (helpDiyo) from stubs/server/help.json; "name" picks one module's entries.
package com.norvinex.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;

public class HelpApi {

    static void register(StandInServer s) throws Exception {
        JSONArray faqs = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/help.json")), "UTF-8"))
                .getJSONArray("faqs");
        s.on("helpDiyo", req -> {
            String module = req.str("name");
            JSONArray found = new JSONArray();
            for (int i = 0; i < faqs.length(); i++) {
                JSONObject f = faqs.getJSONObject(i);
                if (module.isEmpty() || module.equalsIgnoreCase(f.getString("module"))) {
                    found.put(f);
                }
            }
            return new JSONObject().put("faqs", found).toString();
        });
    }
}
