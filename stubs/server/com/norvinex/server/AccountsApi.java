// Stand-in server: the account endpoints (sign-up with a verification code, activation, login,
// forgot/reset password, push token refresh). The server cannot send an SMS: each code it issues is
// printed on its console ("SMS to <phone>: diyo code <code> ...") and kept on the account (Account.otp).
package com.norvinex.server;

import org.json.JSONObject;

import java.security.SecureRandom;

public class AccountsApi {

    private final Accounts accounts;
    private final SecureRandom random = new SecureRandom();

    private AccountsApi(Accounts accounts) {
        this.accounts = accounts;
    }

    static void register(StandInServer s) {
        AccountsApi api = new AccountsApi(s.accounts);
        s.on("AddDiyoUserDaily", api::addUser);
        s.on("ActivateDiyoUserDaily", api::activateUser);
        s.on("diyologin", api::login);
        s.on("forgotdiyopassword", api::forgotPassword);
        s.on("activatediyopassword", api::activatePassword);
        s.on("RefreshToken", api::refreshToken);
    }

    /** Sign-up, or with "resendcode" a new code for a sign-up not yet activated. */
    private String addUser(StandInServer.Request req) throws Exception {
        String phone = req.str("phone");
        Accounts.Account a = accounts.get(phone);
        if (a != null && a.active) {
            return req.reply(failure("This phone number is already registered. Please login."));
        }
        if (req.json.has("resendcode") && a == null) {
            return req.reply(failure("Please sign up first."));
        }
        if (a == null) {
            a = accounts.create(phone, req.str("password"), req.str("name"), req.str("email"));
        } else {
            a.password = req.str("password");
            a.name = req.str("name");
            a.email = req.str("email");
        }
        sendCode(a);
        return req.reply(success());
    }

    /** Activation of a signed-up account with the code sent to its phone. */
    private String activateUser(StandInServer.Request req) throws Exception {
        Accounts.Account a = accounts.get(req.str("phone"));
        if (a == null || a.active || a.otp == null || !a.otp.equals(req.str("activationCode"))) {
            return req.reply(failure("Invalid verification code."));
        }
        a.active = true;
        a.otp = null;
        a.image = req.str("userimage");
        a.registerId = req.str("registerId");
        return req.reply(success().put("membershiptype", a.membership));
    }

    private String login(StandInServer.Request req) throws Exception {
        Accounts.Account a = accounts.check(req.json);
        if (a == null) {
            return req.reply(failure("Invalid phone number or password."));
        }
        a.registerId = req.str("registerId");
        return req.reply(success().put("email", a.email).put("name", a.name)
                .put("userimage", a.image).put("membershiptype", a.membership));
    }

    private String forgotPassword(StandInServer.Request req) throws Exception {
        Accounts.Account a = accounts.get(req.str("phone"));
        if (a == null || !a.active) {
            return req.reply(failure("This phone number is not registered."));
        }
        sendCode(a);
        return req.reply(success());
    }

    /** Two steps: "checkactivate" checks the code; "setpassword" sets the new password with it. */
    private String activatePassword(StandInServer.Request req) throws Exception {
        Accounts.Account a = accounts.get(req.str("phone"));
        if (a == null || !a.active || a.otp == null || !a.otp.equals(req.str("activationCode"))) {
            return req.reply(failure("Invalid verification code."));
        }
        if (req.str("setpassword").equals("1")) {
            if (req.str("password").isEmpty()) {
                return req.reply(failure("Please enter password."));
            }
            a.password = req.str("password");
            a.otp = null;
        }
        return req.reply(success());
    }

    private String refreshToken(StandInServer.Request req) throws Exception {
        Accounts.Account a = accounts.check(req.json);
        if (a == null) {
            return req.reply(failure("Invalid phone number or password."));
        }
        a.registerId = req.str("registerId");
        return req.reply(success());
    }

    private void sendCode(Accounts.Account a) {
        a.otp = String.valueOf(1000 + random.nextInt(9000));
        System.out.println("SMS to " + a.phone + ": diyo code " + a.otp + " is your verification code");
    }

    private static JSONObject success() throws Exception {
        return new JSONObject().put("result", "success");
    }

    private static JSONObject failure(String error) throws Exception {
        return new JSONObject().put("result", "failure").put("error", error);
    }
}
