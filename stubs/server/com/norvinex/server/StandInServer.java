// Stand-in for the app's server, which is not available here: a small working replacement,
// started in-process by the tests and by the README's start command. It routes by the last path
// segment of the URL (the app names one endpoint under many hosts and prefixes), reads the JSON
// body the app sends, keeps its state in memory and answers in the shapes the app parses.
package com.norvinex.server;

import com.app.utilities.MCrypt;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StandInServer {

    /** One endpoint: the request body (parsed) in, the reply body out. */
    public interface Endpoint {
        String handle(Request request) throws Exception;
    }

    /** A request as the endpoint sees it. */
    public static class Request {
        public final String name;
        public final String query;
        public final String body;
        public final boolean encrypted;
        public final JSONObject json;

        Request(String name, String query, String body) throws Exception {
            this.name = name;
            this.query = query;
            this.body = body;
            JSONObject j = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
            encrypted = j.has("data") && j.has("ver") && j.length() == 2;
            json = encrypted ? new JSONObject(MCrypt.getInstance().decrypt(j.getString("data"))) : j;
        }

        public String str(String key) {
            return json.optString(key, "");
        }

        /** The reply, encrypted when the request came encrypted. */
        public String reply(JSONObject answer) throws Exception {
            return encrypted ? MCrypt.getInstance().encrypt(answer.toString()) : answer.toString();
        }
    }

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private HttpServer http;
    public final Accounts accounts = new Accounts();

    public StandInServer() throws Exception {
        // Each part of the app registers its endpoints here, one line each.
        SocialApi.register(this);
        WalletApi wallet = WalletApi.register(this);
        TravelApi.register(this);
        AccountsApi.register(this);
        MediaApi.register(this);
        EducationApi.register(this);
        PlacesApi.register(this);
        ShopsApi shops = ShopsApi.register(this, wallet);
        ServicesApi services = ServicesApi.register(this);
        CaptainApi.register(this, shops, services);
        TipsApi.register(this);
        CallsApi.register(this, wallet);
        HelpApi.register(this);
        HubApi.register(this);
        RideShareApi.register(this);
        BankingApi.register(this);
    }

    public void on(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** The endpoint registered under the name, or null. */
    public Endpoint endpoint(String name) {
        return endpoints.get(name);
    }

    /** Starts on the given port (0 = any free one) of this machine and returns the base URL. */
    public String start(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            int code = 200;
            String out;
            try {
                String body = read(exchange.getRequestBody());
                Endpoint e = endpoints.get(name);
                if (e == null) {
                    code = 404;
                    out = "{\"result\":\"failure\",\"error\":\"unknown endpoint " + name + "\"}";
                } else {
                    out = e.handle(new Request(name, exchange.getRequestURI().getRawQuery(), body));
                }
            } catch (Exception ex) {
                code = 500;
                out = "{\"result\":\"failure\",\"error\":\"" + ex + "\"}";
            }
            byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        http.start();
        return baseUrl();
    }

    /** The base URL this server listens on. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println("Stand-in server at " + new StandInServer().start(port));
    }
}
