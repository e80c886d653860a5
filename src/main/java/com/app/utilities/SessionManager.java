package com.app.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user's session and the app's small saved states, kept in SharedPreferences.
 * Call createInstance(Context) once, then getInstance().
 */
public class SessionManager {

    private static final String PREF_NAME = "norvinex_session";
    private static SessionManager instance;
    private final Context appContext;
    private final SharedPreferences pref;

    private SessionManager(Context context) {
        appContext = context.getApplicationContext();
        pref = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void createInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new SessionManager(context);
        }
    }

    public static SessionManager getInstance() {
        return instance;
    }

    private void put(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    private void put(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    public String getUserMobile() { return pref.getString("user_mobile", ""); }
    public void storeUserMobile(String mobile) { put("user_mobile", mobile); }

    public String getUserPassword() { return pref.getString("user_password", ""); }
    public void storeUserPassword(String password) { put("user_password", password); }

    public String getUserName() { return pref.getString("user_name", ""); }
    public void storeUserName(String name) { put("user_name", name); }

    public String getUserEmail() { return pref.getString("user_email", ""); }
    public void storeUserEmail(String email) { put("user_email", email); }

    public String getUserImageUrl() { return pref.getString("user_image", null); }
    public void storeUserImageUrl(String url) { put("user_image", url); }

    public boolean isLoggedIn() { return pref.getBoolean("is_logged_in", false); }
    public void setIsLogin(boolean loggedIn) { put("is_logged_in", loggedIn); }

    public void storeCountryCode(String code) { put("country_code", code); }
    public void storeCountryName(String name) { put("country_name", name); }

    public String getUserPincode() { return pref.getString("user_pincode", ""); }

    public String getReferralCode() { return pref.getString("referral_code", null); }
    public void storeReferralCode(String code) { put("referral_code", code); }

    public void setAppVersion(int version) { pref.edit().putInt("app_version", version).apply(); }

    public long getCreationDate() { return pref.getLong("creation_date", 0); }
    public void storeCreationDate(long date) { pref.edit().putLong("creation_date", date).apply(); }

    public boolean isPrimeSubscriber() { return pref.getBoolean("prime", false); }
    public void setPrimeSubscriber(boolean prime) { put("prime", prime); }

    public boolean isChatSceenOpened() { return pref.getBoolean("chat_screen_open", false); }
    public void setChatScreenOpened(boolean opened) { put("chat_screen_open", opened); }

    public String getChatNumber() { return pref.getString("chat_number", ""); }
    public void storeChatNumber(String number) { put("chat_number", number); }

    public void setRefreshChatAdapter(boolean refresh) { put("refresh_chat", refresh); }

    public boolean isShowAdMob() { return pref.getBoolean("show_admob", false); }
    public boolean isShowAppNextAd() { return pref.getBoolean("show_appnext", false); }

    public boolean isLorlaRiaEnabled() { return pref.getBoolean("tip_enabled", false); }
    public void setLorlaRiaEnabled(boolean enabled) { put("tip_enabled", enabled); }

    public String getLorlariaAlarmTime() { return pref.getString("tip_alarm_time", null); }
    public void setLorlariaAlarmTime(String time) { put("tip_alarm_time", time); }

    public String getLorlariaNotificationId() { return pref.getString("tip_notification_id", null); }
    public void setLorlariaNotificationId(String id) { put("tip_notification_id", id); }

    public String getLorlaRiaRecurrenceRule() { return pref.getString("tip_rrule", null); }
    public void setLorlaRiaRecurrenceRule(String rule) { put("tip_rrule", rule); }
}
