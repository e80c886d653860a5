package com.norvinex.server;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The stand-in server's user accounts: every request carries "phone" and "password", checked here. */
public class Accounts {

    /** One user of the app. */
    public static class Account {
        public String phone, password, name, email, image = "", membership = "0", otp, registerId;
        public boolean active;
    }

    private final Map<String, Account> byPhone = new HashMap<>();

    public synchronized Account get(String phone) {
        return byPhone.get(phone);
    }

    public synchronized Account create(String phone, String password, String name, String email) {
        Account a = new Account();
        a.phone = phone;
        a.password = password;
        a.name = name;
        a.email = email;
        byPhone.put(phone, a);
        return a;
    }

    /** The active account whose phone and password the request carries, or null. */
    public synchronized Account check(JSONObject request) {
        Account a = byPhone.get(request.optString("phone"));
        return a != null && a.active && a.password.equals(request.optString("password")) ? a : null;
    }
}
