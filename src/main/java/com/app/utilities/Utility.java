package com.app.utilities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.norvinex.R;
import com.travel.bus.PolicyPojo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Helpers that every screen uses: logging, alerts, fonts, dates, and the server requests. */
public class Utility {

    private static final String TAG = "Norvinex";
    /** When set, every request goes to this base URL with the request's own path (see README). */
    public static final String SERVER_PROPERTY = "norvinex.server";
    /** The app's signature permission: its own broadcasts carry it, so other apps cannot reach its receivers. */
    public static final String BROADCAST_PERMISSION = com.norvinex.Manifest.permission.C2D_MESSAGE;
    private static final Pattern VIDEO_ID = Pattern.compile("(?:[?&]v=|[?&]list=|youtu\\.be/|/embed/|/v/)([A-Za-z0-9_-]+)");

    public static void printLog(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void printLog(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void showDialog(Context ctx, String message) {
        new AlertDialog.Builder(ctx)
                .setTitle(typeface(ctx, ctx.getString(R.string.app_name)))
                .setMessage(typeface(ctx, message))
                .setPositiveButton(typeface(ctx, ctx.getString(R.string.ok)), null)
                .show();
    }

    public static void showErrorAlert(Context ctx) {
        new AlertDialog.Builder(ctx)
                .setTitle(typeface(ctx, ctx.getString(R.string.error)))
                .setMessage(typeface(ctx, ctx.getString(R.string.server_error_msg)))
                .setPositiveButton(typeface(ctx, ctx.getString(R.string.ok)), null)
                .show();
    }

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void applyFontForToolbarTitle(Activity activity, Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    public static void applyFontForTabsTitle(Activity activity, TabLayout tabLayout) {
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; strip != null && i < strip.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) strip.getChildAt(i);
            for (int j = 0; j < tab.getChildCount(); j++) {
                if (tab.getChildAt(j) instanceof TextView) {
                    ((TextView) tab.getChildAt(j)).setTypeface(Typeface.DEFAULT_BOLD);
                }
            }
        }
    }

    public static CharSequence typeface(Context c, String text) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        s.setSpan(new StyleSpan(Typeface.NORMAL), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public static String setUpHttpsConnection(String url, String jsonBody) {
        return request(url, jsonBody);
    }

    public static String POST(String url, String jsonBody) {
        return request(url, jsonBody);
    }

    public static String callhttpRequest(String url) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
        con.setConnectTimeout(30000);
        con.setReadTimeout(30000);
        return read(con.getInputStream());
    }

    private static String request(String url, String body) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
            con.setConnectTimeout(30000);
            con.setReadTimeout(30000);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = con.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (con.getResponseCode() / 100 != 2) {
                printLog(TAG, url + " answered " + con.getResponseCode());
                return null;
            }
            return read(con.getInputStream());
        } catch (Exception e) {
            printLog(TAG, url + " failed: " + e);
            return null;
        }
    }

    /** The URL as written, or, when the server setting is given, that server with the URL's own path. */
    static String serverUrl(String url) {
        String base = System.getProperty(SERVER_PROPERTY);
        if (base == null || base.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String query = uri.getEncodedQuery();
        return base.replaceAll("/+$", "") + uri.getEncodedPath() + (query == null ? "" : "?" + query);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    public static String changeDateFormat(String date, String fromPattern, String toPattern) {
        try {
            return new SimpleDateFormat(toPattern, Locale.ENGLISH)
                    .format(new SimpleDateFormat(fromPattern, Locale.ENGLISH).parse(date));
        } catch (Exception e) {
            return date == null ? "" : date;
        }
    }

    public static long convertDateToMilliSeconds(String pattern, String date) {
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static double round(double value) {
        return Math.round(value * 100.0) / 100.0;
    }

    public static float round(float value) {
        return Math.round(value * 100f) / 100f;
    }

    public static boolean isActivityRunning(Context c, String className) {
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.topActivity != null && className.equals(task.topActivity.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void sendFirebaseLogEvent(Context c, String event, String phone, String userName, String category, String action) {
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putString("name", userName);
        bundle.putString("category", category);
        bundle.putString("action", action);
        FirebaseAnalytics.getInstance(c).logEvent(event, bundle);
    }

    /** The video or playlist id of a YouTube address; a bare id (as the lists hold) comes back as it is. */
    public static String extractVideoId(String youtubeUrl) {
        if (youtubeUrl == null) {
            return null;
        }
        Matcher m = VIDEO_ID.matcher(youtubeUrl);
        return m.find() ? m.group(1) : youtubeUrl.matches("[A-Za-z0-9_-]+") ? youtubeUrl : null;
    }

    public static void openYoutubeVideo(Context c, String videoId) {
        try {
            c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId)));
        } catch (ActivityNotFoundException e) {
            c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId)));
        }
    }

    /** Full English month name of month 0..11; the same text as MonthYearPicker.getSelectedMonthName(). */
    public static String getMonthName(int month) {
        return new DateFormatSymbols(Locale.ENGLISH).getMonths()[month];
    }

    public static int getNotificationId(String id) {
        return id == null ? 0 : id.hashCode() & 0x7fffffff;
    }

    public static void rotateView(float degrees, ImageView view) {
        view.animate().rotation(degrees).setDuration(200).start();
    }

    public static void shareApp(Context c, String userMobile) {
        share(c, c.getString(R.string.app_name) + ": join me on the app. My number is " + userMobile);
    }

    public static void updateApp(Context c, String message) {
        share(c, message);
    }

    private static void share(Context c, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        c.startActivity(Intent.createChooser(intent, c.getString(R.string.app_name)));
    }

    /**
     * Parses a bus operator's cancellation policy, "fromHrs:toHrs:percent:flag;..." where toHrs -1
     * means no upper bound, into what is charged for each time window: percent of the fare plus the tax.
     */
    public static ArrayList<PolicyPojo> parseCancellationPolicy(String policy, double fare, double tax) {
        ArrayList<PolicyPojo> list = new ArrayList<>();
        if (policy == null) {
            return list;
        }
        for (String rule : policy.split(";")) {
            String[] p = rule.trim().split(":");
            if (p.length < 3) {
                continue;
            }
            String text = p[1].equals("-1") ? "More than " + p[0] + " hours before departure"
                    : "Between " + p[0] + " and " + p[1] + " hours before departure";
            double charge = round(fare * Double.parseDouble(p[2]) / 100.0 + tax);
            list.add(new PolicyPojo(text, String.valueOf(charge)));
        }
        return list;
    }

    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.ENGLISH, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static boolean isPhoneLocked(Context c) {
        KeyguardManager km = (KeyguardManager) c.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    public static String Base64Encode(String s) {
        return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
    }
}
