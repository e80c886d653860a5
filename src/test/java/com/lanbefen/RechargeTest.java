package com.lanbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.MCrypt;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.bellarix.BellaRixActivity;
import com.norvinex.AppTest;
import com.norvinex.HomeTest;
import com.norvinex.MainFragment;
import com.norvinex.MyAppsFragment;
import com.norvinex.R;
import com.norvinex.server.StandInServer;
import com.razorpay.Checkout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends AppTest {

    private static final String PHONE = "+919810011111";

    @Before
    public void logIn() {
        logIn(server, PHONE);
    }

    /** An active account (password "secret") whose user is logged in on the app. */
    public static void logIn(StandInServer server, String phone) {
        server.accounts.create(phone, "secret", "User", "user@example.com").active = true;
        SessionManager.createInstance(RuntimeEnvironment.getApplication());
        SessionManager s = SessionManager.getInstance();
        s.storeUserMobile(phone);
        s.storeUserPassword("secret");
        s.storeUserEmail("user@example.com");
        s.setIsLogin(true);
    }

    /** A call as the app makes it: the MCrypt envelope when encrypted, the reply decrypted. */
    public static JSONObject call(String endpoint, JSONObject body, boolean encrypted) throws Exception {
        String sent = encrypted ? new JSONObject().put("data", MCrypt.getInstance().encrypt(body.toString()))
                .put("ver", MCrypt.ver).toString() : body.toString();
        String reply = Utility.POST("https://shop.example/app/" + endpoint, sent);
        return new JSONObject(encrypted ? MCrypt.getInstance().decrypt(reply) : reply);
    }

    public static JSONObject user(String phone) throws Exception {
        return new JSONObject().put("phone", phone).put("password", "secret");
    }

    public static void addMoney(String phone, int amount) throws Exception {
        call("AddMoney", user(phone).put("amount", amount).put("paymentid", "pay_seed").put("walletid", "1"), true);
    }

    public static String balance(String phone) throws Exception {
        return call("GetDiyoMainMoney", user(phone), false).getString("balance");
    }

    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Proceeds from a filled recharge form to the summary screen it opens. */
    private RechargeSummaryActivity proceed(final RechargeActivity form) throws Exception {
        form.findViewById(R.id.recharge_btn).performClick();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(form).getNextStartedActivity()) != null);
        assertEquals(RechargeSummaryActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(RechargeSummaryActivity.class, next[0]).setup().get();
    }

    private static void confirm(final RechargeSummaryActivity summary) throws Exception {
        summary.findViewById(R.id.proceed_recharge).performClick();
        waitFor(() -> summary.findViewById(R.id.recharge_status).getVisibility() == View.VISIBLE);
    }

    @Test
    public void prepaidRechargePaidFromWallet() throws Exception {
        addMoney(PHONE, 500);
        final RechargeActivity form = HomeTest.openTile(MainFragment.class, "Prepaid", RechargeActivity.class);
        ((EditText) form.findViewById(R.id.mobile_number)).setText("9810012345");
        waitFor(() -> text(form, R.id.operator).length() > 0);
        assertEquals("Airtel - Delhi NCR", text(form, R.id.operator));
        ((EditText) form.findViewById(R.id.amount)).setText("199");

        RechargeSummaryActivity summary = proceed(form);
        assertEquals("Confirm Recharge", ((Button) summary.findViewById(R.id.proceed_recharge)).getText().toString());
        confirm(summary);
        assertEquals("Your recharge was successful", text(summary, R.id.recharge_status));
        assertEquals("301.00", balance(PHONE));
    }

    /** Operator and circle picked by hand: the operator list, then the circle list. */
    @Test
    public void prepaidOperatorAndCirclePicker() throws Exception {
        RechargeActivity form = HomeTest.openTile(MainFragment.class, "Prepaid", RechargeActivity.class);
        form.findViewById(R.id.operator).performClick();
        final RechargeSelectActivity picker = HomeTest.openNext(form, RechargeSelectActivity.class);
        final ListView list = picker.findViewById(R.id.list_operator);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        shadowOf(list).performItemClick(2);
        waitFor(() -> list.getAdapter().getItem(0) instanceof com.ralvivik.OperatorCircleHelper.OperatorCircleHelperInfo);
        shadowOf(list).performItemClick(2);
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("BSNL", result.getStringExtra("OPE_NAME"));
        assertEquals("BS", result.getStringExtra("OPE_ABBR"));
        assertEquals("Karnataka", result.getStringExtra("CIRCLE_NAME"));
    }

    private void billRecharge(RechargeActivity form, String number, String operator) throws Exception {
        addMoney(PHONE, 300);
        form.findViewById(R.id.operator).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        final SelectOperatorActivity picker = Robolectric.buildActivity(SelectOperatorActivity.class, pick).setup().get();
        final ListView list = picker.findViewById(R.id.list_operator);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(operator, text(form, R.id.operator));
        ((EditText) form.findViewById(R.id.mobile_number)).setText(number);
        ((EditText) form.findViewById(R.id.amount)).setText("250");

        RechargeSummaryActivity summary = proceed(form);
        confirm(summary);
        assertEquals("Your recharge was successful", text(summary, R.id.recharge_status));
        assertEquals("50.00", balance(PHONE));
    }

    @Test
    public void postpaidBillPaidFromWallet() throws Exception {
        BellaRixActivity pay = HomeTest.openTile(MyAppsFragment.class, "DiyoPay", BellaRixActivity.class);
        HomeTest.tile(pay.getWindow().getDecorView(), "Postpaid").performClick();
        billRecharge(HomeTest.openNext(pay, RechargeActivity.class), "9820112345", "Vodafone Postpaid");
    }

    @Test
    public void dthRechargePaidFromWallet() throws Exception {
        billRecharge(HomeTest.openTile(MainFragment.class, "DTH", RechargeActivity.class), "1122334455", "Dish TV");
    }

    /** Wallet short of the amount: the card part is unpaid, then (a test's own payment) paid. */
    @Test
    public void cardPartUnpaidThenPaid() throws Exception {
        addMoney(PHONE, 50);
        final RechargeActivity form = HomeTest.openTile(MainFragment.class, "Prepaid", RechargeActivity.class);
        ((EditText) form.findViewById(R.id.mobile_number)).setText("9810012345");
        waitFor(() -> text(form, R.id.operator).length() > 0);
        ((EditText) form.findViewById(R.id.amount)).setText("150");
        final RechargeSummaryActivity summary = proceed(form);
        Button pay = summary.findViewById(R.id.proceed_recharge);
        assertEquals("Proceed to pay ₹100.0", pay.getText().toString());
        pay.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("No payment was made"));
        assertEquals(View.VISIBLE, pay.getVisibility());
        assertEquals("50.00", balance(PHONE));

        Checkout.setPaidForTest("pay_test_1");
        pay.performClick();
        waitFor(() -> summary.findViewById(R.id.recharge_status).getVisibility() == View.VISIBLE);
        assertEquals("Your recharge was successful", text(summary, R.id.recharge_status));
        assertEquals("0.00", balance(PHONE));
    }

    @Test
    public void historyListsRechargesAndDetailsRepeatOne() throws Exception {
        addMoney(PHONE, 100);
        call("DiyoPrepaidPayment", user(PHONE).put("number", "9810012345").put("amount", 60f)
                .put("operatorAbbr", "AT").put("cardmoney", 0f).put("walletmoney", 60f).put("paymentid", "0"), true);
        call("DiyoPrepaidPayment", user(PHONE).put("number", "9810012345").put("amount", 20f)
                .put("operatorAbbr", "ZZ").put("cardmoney", 0f).put("walletmoney", 20f).put("paymentid", "0"), true);

        final RechargeHistoryActivity history = HomeTest.openHistory("Recharge", 0, RechargeHistoryActivity.class);
        final ListView list = history.findViewById(R.id.orders_listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(0);
        Intent detailsIntent = shadowOf(history).getNextStartedActivity();
        RechargeDetailsActivity failed = Robolectric.buildActivity(RechargeDetailsActivity.class, detailsIntent).setup().get();
        assertEquals("Your recharge is failure", text(failed, R.id.recharge_status));
        assertEquals("Failure Remarks : Operator not available", text(failed, R.id.error_remarks));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.failure_layout).getVisibility());

        shadowOf(list).performItemClick(1);
        RechargeDetailsActivity done = Robolectric.buildActivity(RechargeDetailsActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        assertEquals("Recharge of Airtel mobile 9810012345", text(done, R.id.recharge_number));
        assertEquals(View.GONE, done.findViewById(R.id.failure_layout).getVisibility());
        done.findViewById(R.id.repeat_recharge).performClick();
        Intent repeat = shadowOf(done).getNextStartedActivity();
        RechargeActivity form = Robolectric.buildActivity(RechargeActivity.class, repeat).setup().get();
        assertEquals("9810012345", text(form, R.id.mobile_number));
        assertEquals("60.00", text(form, R.id.amount));
        assertEquals("40.00", balance(PHONE));
    }

    @Test
    public void formRefusesShortNumberAndMissingOperator() throws Exception {
        RechargeActivity form = HomeTest.openTile(MainFragment.class, "Prepaid", RechargeActivity.class);
        ((EditText) form.findViewById(R.id.mobile_number)).setText("98100");
        ((EditText) form.findViewById(R.id.amount)).setText("10");
        form.findViewById(R.id.recharge_btn).performClick();
        assertEquals("Please enter 10 digit mobile number", dialogText());

        ((EditText) form.findViewById(R.id.mobile_number)).setText("9999912345");
        form.findViewById(R.id.recharge_btn).performClick();
        assertEquals("Please select your operator", dialogText());
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }

    /** DiyoPay, Prepaid, Browse plans, turned while the plans load: the first screen's wait dialog goes with it. */
    @Test
    public void turningWhilePlansLoadClosesTheWaitDialog() throws Exception {
        BellaRixActivity pay = HomeTest.openTile(MyAppsFragment.class, "DiyoPay", BellaRixActivity.class);
        HomeTest.tile(pay.getWindow().getDecorView(), "Prepaid").performClick();
        final MobileRecharge form = HomeTest.openNext(pay, MobileRecharge.class);
        ((EditText) form.findViewById(R.id.mob_no_et)).setText("9810012345");
        waitFor(() -> text(form, R.id.select_operator).length() > 0);
        form.findViewById(R.id.browser_plan).performClick();
        List<Runnable> requests = holdRequests();      // the request is still running
        ActivityController<BrowsePlanActivity> plans = Robolectric.buildActivity(BrowsePlanActivity.class,
                shadowOf(form).getNextStartedActivity()).setup();
        Dialog wait = ShadowDialog.getLatestDialog();
        plans.recreate();
        assertFalse(wait.isShowing());
        releaseRequests(requests);
        ViewPager pager = plans.get().findViewById(R.id.categories_pager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
    }
}
