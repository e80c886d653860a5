// Stand-in server endpoints of the media part (newspapers, magazines, television, radio, music,
// movies, news feed, cricket). Catalogue data is read from stubs/server/media.json; favourites are
// kept per user and category; the news feeds are served as RSS built from the data.
package com.norvinex.server;


import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class MediaApi {

    private static final int PAGE_SIZE = 2;

    private final StandInServer server;
    private final JSONObject data;
    /** Favourite item ids per phone and category ("newspapers", "magazines", "television", "radios", "music"). */
    private final Map<String, Set<String>> favourites = new HashMap<>();

    private MediaApi(StandInServer server) throws Exception {
        this.server = server;
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/media.json")), StandardCharsets.UTF_8));
    }

    static void register(StandInServer s) {
        MediaApi api;
        try {
            api = new MediaApi(s);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read stubs/server/media.json", e);
        }
        // endpoint names of each medium: countries, categories of a country, items of a country
        String[][] media = {
                {"newspapers", "countrynews", "countrycategory", "Newspapers", "newspapers"},
                {"magazines", "countrymagazines", "countrymagcategory", "Magizines", "magazines"},
                {"television", "countrytv", "countrycategorytv", "Tvs", "TVs"},
                {"radios", "countryradio", "countrycategoryradio", "Radios", "Radios"},
                {"music", "countrymusic", "countrycategorymusic", "Music", "Radios"}};
        for (String[] m : media) {
            s.on(m[1], req -> req.reply(new JSONObject().put("result", "success").put("countries", api.data.getJSONArray("countries"))));
            s.on(m[2], req -> req.reply(api.categories(m[0], req.str("id"))));
            s.on(m[3], req -> req.reply(api.items(m[0], m[4], req.json)));
        }
        s.on("FavouriteList", req -> req.reply(api.favourite(req.json)));
        s.on("countrymovie", req -> req.reply(new JSONObject().put("result", "success").put("countries", api.data.getJSONArray("countries"))));
        s.on("countrycategorymovie", req -> req.reply(api.languages(req.str("id"))));
        s.on("GetMovieList", req -> req.reply(api.movies(req.json)));
        s.on("GetMusicList", req -> req.reply(api.playlist(req.str("id"))));
        s.on("getMyNewsRss", req -> req.reply(api.newsFeeds()));
        s.on("rss", req -> api.rss(req.query));
        s.on("getCricketNews", req -> req.reply(new JSONObject().put("cricketnews", api.data.getJSONArray("cricket"))));
    }

    private String name(String list, String id) throws Exception {
        JSONArray a = data.getJSONArray(list);
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getString("id").equals(id)) {
                return a.getJSONObject(i).getString("name");
            }
        }
        return "";
    }

    /** The categories that the medium has items of in the country. */
    private JSONObject categories(String medium, String countryId) throws Exception {
        Set<String> ids = new LinkedHashSet<>();
        JSONArray items = data.getJSONObject("media").getJSONArray(medium);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("country").equals(countryId)) {
                ids.add(items.getJSONObject(i).getString("category"));
            }
        }
        JSONArray out = new JSONArray();
        for (String id : ids) {
            out.put(new JSONObject().put("id", id).put("name", name("categories", id)));
        }
        return new JSONObject().put("result", "success").put("category", out);
    }

    /** The medium's items of the country (and category, when given), with the user's favourites. */
    private JSONObject items(String medium, String key, JSONObject request) throws Exception {
        String country = request.optString("countryid");
        String category = request.optString("categoryid", "");
        JSONArray out = new JSONArray();
        JSONArray items = data.getJSONObject("media").getJSONArray(medium);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getString("country").equals(country) && (category.isEmpty() || item.getString("category").equals(category))) {
                out.put(new JSONObject().put("id", item.getString("id")).put("name", item.getString("name"))
                        .put("url", item.getString("url")).put("image_url", item.getString("image_url"))
                        .put("description", item.getString("description"))
                        .put("countryname", name("countries", country))
                        .put("categoryid", item.getString("category"))
                        .put("categoryname", name("categories", item.getString("category"))));
            }
        }
        JSONArray favs = new JSONArray();
        if (server.accounts.check(request) != null) {
            for (String id : favouritesOf(request.getString("phone"), medium)) {
                favs.put(new JSONObject().put("value", id));
            }
        }
        return new JSONObject().put("result", "success").put(key, out).put("favourites", favs);
    }

    private synchronized Set<String> favouritesOf(String phone, String medium) {
        return favourites.computeIfAbsent(phone + "/" + medium, k -> new LinkedHashSet<>());
    }

    /** Adds or deletes one favourite of the user; the item must exist in the category. */
    private JSONObject favourite(JSONObject request) throws Exception {
        String medium = request.optString("category");
        String id = request.optString("value");
        if (server.accounts.check(request) == null) {
            return new JSONObject().put("result", "failure").put("reason", "Please login again.");
        }
        if (!data.getJSONObject("media").has(medium)) {
            return new JSONObject().put("result", "failure").put("reason", "Unknown category " + medium);
        }
        boolean known = false;
        JSONArray items = data.getJSONObject("media").getJSONArray(medium);
        for (int i = 0; i < items.length(); i++) {
            known |= items.getJSONObject(i).getString("id").equals(id);
        }
        if (!known) {
            return new JSONObject().put("result", "failure").put("reason", "This item is no longer available.");
        }
        Set<String> set = favouritesOf(request.getString("phone"), medium);
        synchronized (this) {
            if ("add".equals(request.optString("type"))) {
                set.add(id);
            } else if ("delete".equals(request.optString("type"))) {
                set.remove(id);
            } else {
                return new JSONObject().put("result", "failure").put("reason", "Unknown type");
            }
        }
        return new JSONObject().put("result", "success");
    }

    /** Movie languages of a country, in the category shape. */
    private JSONObject languages(String countryId) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray all = data.getJSONArray("movieLanguages");
        for (int i = 0; i < all.length(); i++) {
            JSONObject l = all.getJSONObject(i);
            if (l.getString("country").equals(countryId)) {
                out.put(new JSONObject().put("id", l.getString("id")).put("name", l.getString("name")).put("image_url", l.getString("image_url")));
            }
        }
        return new JSONObject().put("result", "success").put("category", out);
    }

    /**
     * A language's movies in the YouTube search shape, PAGE_SIZE per page; pageToken is the index
     * of the page's first movie. With "search", only the titles containing it (any case).
     */
    private JSONObject movies(JSONObject request) throws Exception {
        String language = request.optString("name");
        String search = request.optString("search").toLowerCase();
        JSONArray matching = new JSONArray();
        JSONArray all = data.getJSONArray("movies");
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (m.getString("language").equalsIgnoreCase(language) && m.getString("title").toLowerCase().contains(search)) {
                matching.put(m);
            }
        }
        int start = request.has("pageToken") ? Integer.parseInt(request.getString("pageToken")) : 0;
        int end = request.has("search") ? matching.length() : Math.min(matching.length(), start + PAGE_SIZE);
        JSONArray items = new JSONArray();
        for (int i = start; i < end; i++) {
            JSONObject m = matching.getJSONObject(i);
            items.put(new JSONObject().put("id", new JSONObject().put("kind", "youtube#video").put("videoId", m.getString("videoId")))
                    .put("snippet", snippet(m.getString("title"), m.getString("videoId"))));
        }
        JSONObject answer = new JSONObject().put("items", items);
        if (end < matching.length()) {
            answer.put("nextPageToken", String.valueOf(end));
        }
        if (start > 0) {
            answer.put("prevPageToken", String.valueOf(Math.max(0, start - PAGE_SIZE)));
        }
        return answer;
    }

    private static JSONObject snippet(String title, String videoId) throws Exception {
        return new JSONObject().put("title", title).put("thumbnails", new JSONObject()
                .put("default", new JSONObject().put("url", "https://i.ytimg.com/vi/" + videoId + "/default.jpg")));
    }

    /** A playlist's videos in the YouTube playlistItems shape; an unknown list has none. */
    private JSONObject playlist(String id) throws Exception {
        JSONArray items = new JSONArray();
        JSONArray songs = data.getJSONObject("playlists").optJSONArray(id);
        for (int i = 0; songs != null && i < songs.length(); i++) {
            JSONObject song = songs.getJSONObject(i);
            items.put(new JSONObject().put("snippet", snippet(song.getString("title"), song.getString("videoId"))
                    .put("resourceId", new JSONObject().put("kind", "youtube#video").put("videoId", song.getString("videoId")))));
        }
        return new JSONObject().put("items", items);
    }

    /** The news feeds, each with the address of its RSS on this server. */
    private JSONObject newsFeeds() throws Exception {
        JSONArray out = new JSONArray();
        JSONArray feeds = data.getJSONArray("newsFeeds");
        for (int i = 0; i < feeds.length(); i++) {
            JSONObject f = feeds.getJSONObject(i);
            out.put(new JSONObject().put("id", f.getString("id")).put("name", f.getString("name"))
                    .put("url", base() + "/news/rss?country=" + f.getString("country")));
        }
        return new JSONObject().put("news", out);
    }

    /** This server's base URL (the feeds are addressed at it). */
    private String base() {
        return server.baseUrl();
    }

    /**
     * The RSS 2.0 feed of the country in the query: one item per story, whose description holds
     * the story's image and one list entry per source (link, headline, then the source's name).
     */
    private String rss(String query) throws Exception {
        String country = query == null ? "" : query.replaceFirst("^.*country=([A-Za-z]+).*$", "$1");
        JSONArray feeds = data.getJSONArray("newsFeeds");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>");
        for (int i = 0; i < feeds.length(); i++) {
            JSONObject f = feeds.getJSONObject(i);
            if (!f.getString("country").equalsIgnoreCase(country)) {
                continue;
            }
            xml.append("<title>").append(esc(f.getString("title"))).append("</title>");
            JSONArray stories = f.getJSONArray("stories");
            for (int j = 0; j < stories.length(); j++) {
                JSONObject story = stories.getJSONObject(j);
                JSONArray sources = story.getJSONArray("sources");
                StringBuilder html = new StringBuilder();
                if (!story.getString("image").isEmpty()) {
                    html.append("<img src=\"").append(story.getString("image")).append("\">");
                }
                html.append("<ol>");
                for (int k = 0; k < sources.length(); k++) {
                    JSONObject src = sources.getJSONObject(k);
                    html.append("<li><a href=\"").append(src.getString("link")).append("\">").append(src.getString("headline"))
                            .append("</a> <font>").append(src.getString("source")).append("</font></li>");
                }
                html.append("</ol>");
                xml.append("<item><title>").append(esc(story.getString("title"))).append("</title><link>")
                        .append(esc(sources.getJSONObject(0).getString("link"))).append("</link><description>")
                        .append(esc(html.toString())).append("</description></item>");
            }
        }
        return xml.append("</channel></rss>").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
