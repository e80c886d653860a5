// Stand-in server: the education endpoints. The catalogue (sub-services, CBSE classes, subjects,
// chapters, lessons; per course its disciplines, their courses and chapters) is read from
// stubs/server/education.json. Followers are kept per (course, discipline) with their college;
// conversations, replies and nested replies are kept per module (lesson or chapter id), all with
// ids from one counter, since a reply's parent may be a conversation or another reply.
package com.norvinex.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EducationApi {

    static final String CATALOGUE = "stubs/server/education.json";

    /** A conversation (parent null) or a reply to a conversation or to another reply. */
    static class Post {
        String id, moduleId, parent, phone, username, userimage, description;
    }

    /** One user following a discipline, with the college chosen by place search. */
    static class Follower {
        String phone, collegename, city, lattitude, longitude;
    }

    private final Accounts accounts;
    private final JSONObject catalogue;
    private final Map<String, Map<String, Follower>> followers = new HashMap<>();
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private int lastPostId;

    private EducationApi(Accounts accounts) throws Exception {
        this.accounts = accounts;
        catalogue = new JSONObject(new String(Files.readAllBytes(Paths.get(CATALOGUE)), StandardCharsets.UTF_8));
    }

    static void register(StandInServer s) throws Exception {
        EducationApi api = new EducationApi(s.accounts);
        s.on("getsubservices", api::subservices);
        s.on("getClassSubjects", api::classSubjects);
        s.on("getSubjectChapters", req -> req.reply(new JSONObject()
                .put("chapters", api.children("chapters", "subject", req.str("id"), "id", "name", "url"))));
        s.on("getChapterLessons", req -> req.reply(new JSONObject()
                .put("lessons", api.children("lessons", "chapter", req.str("id"), "id", "name", "url"))));
        s.on("subservicedescipline", req -> req.reply(new JSONObject()
                .put("discipline", api.children("disciplines", "subservice", req.str("id"), "id", "name"))));
        s.on("disciplinesubject", req -> req.reply(new JSONObject()
                .put("courses", api.children("courses", "discipline", req.str("id"), "id", "name"))));
        s.on("coursechapters", req -> req.reply(new JSONObject()
                .put("chapters", api.children("chapters", "course", req.str("id"), "id", "name", "url"))));
        s.on("AddFollower", api::addFollower);
        s.on("getFollowers", api::getFollowers);
        s.on("getConversations", req -> req.reply(new JSONObject()
                .put("conversations", api.posts(req.str("id"), null))));
        s.on("AddConversation", req -> api.addPost(req, null));
        s.on("getConversationChatItems", req -> req.reply(new JSONObject()
                .put("chatitems", api.posts(null, req.str("id")))));
        s.on("getChatChatItems", req -> req.reply(new JSONObject()
                .put("chatitems", api.posts(null, req.str("id")))));
        s.on("AddChatItem", req -> api.addPost(req, req.str("chatid")));
    }

    /** The sub-services of one service ("id"), with their active flag. */
    private String subservices(StandInServer.Request req) throws Exception {
        return req.reply(new JSONObject()
                .put("subservices", children("subservices", "service", req.str("id"), "id", "name", "is_active")));
    }

    /** Every CBSE class with its active flag and its subjects. */
    private String classSubjects(StandInServer.Request req) throws Exception {
        JSONArray classes = catalogue.getJSONArray("classes");
        JSONArray out = new JSONArray();
        for (int i = 0; i < classes.length(); i++) {
            JSONObject c = classes.getJSONObject(i);
            out.put(new JSONObject()
                    .put("info", new JSONObject().put("name", c.getString("name")).put("is_active", c.getString("is_active")))
                    .put("subjects", children("subjects", "class", c.getString("id"), "id", "name")));
        }
        return req.reply(new JSONObject().put("classsubjects", out));
    }

    /** The rows of a catalogue table whose parent column holds the given id, with the given fields. */
    private JSONArray children(String table, String parentKey, String parentId, String... fields) throws Exception {
        JSONArray rows = catalogue.getJSONArray(table);
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (parentId.equals(row.optString(parentKey))) {
                JSONObject o = new JSONObject();
                for (String f : fields) {
                    o.put(f, row.getString(f));
                }
                out.put(o);
            }
        }
        return out;
    }

    private synchronized String addFollower(StandInServer.Request req) throws Exception {
        Accounts.Account a = accounts.check(req.json);
        if (a == null) {
            return req.reply(failure("Please login to follow."));
        }
        Follower f = new Follower();
        f.phone = a.phone;
        f.collegename = req.str("collegename");
        f.city = req.str("city");
        f.lattitude = req.str("lattitude");
        f.longitude = req.str("longitude");
        followers.computeIfAbsent(req.str("subserviceid") + "/" + req.str("disciplineid"), k -> new LinkedHashMap<>())
                .put(a.phone, f);
        return req.reply(new JSONObject().put("result", "success"));
    }

    private synchronized String getFollowers(StandInServer.Request req) throws Exception {
        if (accounts.check(req.json) == null) {
            return req.reply(failure("Please login to see the followers."));
        }
        JSONArray out = new JSONArray();
        Map<String, Follower> list = followers.get(req.str("subserviceid") + "/" + req.str("disciplineid"));
        if (list != null) {
            for (Follower f : list.values()) {
                Accounts.Account a = accounts.get(f.phone);
                out.put(new JSONObject().put("name", a.name).put("phone", a.phone)
                        .put("collegename", f.collegename).put("image_url", a.image));
            }
        }
        return req.reply(new JSONObject().put("followers", out));
    }

    /** Adds a conversation to a module (parent null) or a reply to the post with id parent. */
    private synchronized String addPost(StandInServer.Request req, String parent) throws Exception {
        Accounts.Account a = accounts.check(req.json);
        if (a == null) {
            return req.reply(failure("Please login to join the conversation."));
        }
        if (parent != null && !posts.containsKey(parent)) {
            return req.reply(failure("This conversation no longer exists."));
        }
        Post p = new Post();
        p.id = String.valueOf(++lastPostId);
        p.moduleId = req.str("moduleid");
        p.parent = parent;
        p.phone = a.phone;
        p.username = req.str("username");
        p.userimage = req.str("userimage");
        p.description = req.str("description");
        posts.put(p.id, p);
        return req.reply(new JSONObject().put("result", "success"));
    }

    /** The conversations of a module (parent null), or the replies to one post; count = number of replies. */
    private synchronized JSONArray posts(String moduleId, String parent) throws Exception {
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) {
            if (parent == null ? p.parent == null && p.moduleId.equals(moduleId) : parent.equals(p.parent)) {
                list.add(p);
            }
        }
        JSONArray out = new JSONArray();
        for (Post p : list) {
            int count = 0;
            for (Post q : posts.values()) {
                if (p.id.equals(q.parent)) {
                    count++;
                }
            }
            out.put(new JSONObject().put("id", p.id).put("name", p.username).put("username", p.username)
                    .put("description", p.description).put("count", String.valueOf(count))
                    .put("userimage", p.userimage));
        }
        return out;
    }

    private static JSONObject failure(String error) throws Exception {
        return new JSONObject().put("result", "failure").put("error", error);
    }
}
