package com.app.utilities;

/** Constants shared by the app's screens. */
public class VariableConstants {

    public static final int REQUEST_CREATE_RIDE = 101;
    public static final int REQUEST_SHARE_RIDE_PICKUP = 102;
    public static final int REQUEST_SHARE_RIDE_DROP = 103;

    public static final String RAZORPAY_PUBLIC_KEY = "rzp_test_key";

    public static final String MAIN_WALLET_ID = "1";
    public static final String CALL_WALLET_ID = "2";

    public static final int INTRACITY_ID = 1;

    public static final String FLIPKART = "https://www.flipkart.com/?affExtParam1=";
    public static final String AMAZON = "https://www.amazon.in/?tag=";
    public static final String MALLS_CASHBACK_DETAILS = "https://mall.example/cashback/details.html";
    public static final String MALLS_CASHBACK_WORKING = "https://mall.example/cashback/working.html";

    public static boolean MODIFY_LEFT_MENU = false;
}
