package com.lordator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.database.ConferenceCallDB;
import com.norvinex.AppTest;
import com.norvinex.HomeTest;
import com.norvinex.MainActivity;
import com.norvinex.MyAppsFragment;
import com.norvinex.PhoneContacts;
import com.norvinex.R;
import com.razorpay.Checkout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Conference groups (create, list, details, call) and call credits, from the LordaTor tile. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceCallsTest extends AppTest {

    private static final String PHONE = "+919800000001";
    private static final String ASHA = "+919811111111", RAVI = "+919822222222", MEERA = "+919833333333";

    @Before
    public void loggedInWithContacts() throws Exception {
        // ConferenceCallDB keeps one instance per process; each test has a fresh app and file.
        ConferenceCallDB.instance = null;
        for (String p : new String[]{PHONE, ASHA, RAVI, MEERA}) {
            server.accounts.create(p, "secret", "Kiran", "kiran@example.com").active = true;
        }
        SessionManager.createInstance(RuntimeEnvironment.getApplication());
        SessionManager.getInstance().storeUserMobile(PHONE);
        SessionManager.getInstance().storeUserPassword("secret");
        SessionManager.getInstance().setIsLogin(true);
        PhoneContacts.set("Asha", "98111 11111", "Ravi", "098222 22222", "Meera", MEERA);
        PhoneContacts.home();
    }

    private ConferenceCallDB db() {
        ConferenceCallDB.createInstance(RuntimeEnvironment.getApplication());
        return ConferenceCallDB.getInstance();
    }

    /** The home screen's APPS tile "LordaTor". */
    private ActivityController<ConferenceCallListActivity> openList() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeTest.tile(HomeTest.page(home, MyAppsFragment.class), "LordaTor").performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ConferenceCallListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ConferenceCallListActivity.class, intent).setup();
    }

    /** On the list: + → the group name typed, the contacts at these rows (Asha 0, Meera 1, Ravi 2) checked → Save. */
    private SelectConferenceCallContactsActivity saveGroup(ConferenceCallListActivity list, String name, int... rows) {
        list.findViewById(R.id.fab_add_call).performClick();
        SelectConferenceCallContactsActivity pick = next(list, SelectConferenceCallContactsActivity.class);
        ((EditText) pick.findViewById(R.id.et_group_name)).setText(name);
        for (int row : rows) {
            ((ListView) pick.findViewById(R.id.contacts_list)).setItemChecked(row, true);
        }
        pick.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        return pick;
    }

    /** The list with the group "Team" (Asha, Ravi) made on it. */
    private ConferenceCallListActivity teamList() {
        ActivityController<ConferenceCallListActivity> list = openList();
        saveGroup(list.get(), "Team", 0, 2);
        list.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.get();
    }

    /** Taps a group row and then the QuickAction item at the position ("Details" 0, "Call" 1). */
    private void tapGroup(ConferenceCallListActivity list, int action) {
        shadowOf((ListView) list.findViewById(R.id.calls_list)).performItemClick(0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(action).performClick();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private JSONObject post(String endpoint, JSONObject body) throws Exception {
        body.put("phone", PHONE).put("password", "secret");
        return new JSONObject(Utility.POST("https://shop.example/api/" + endpoint, body.toString()));
    }

    private String balance(String walletId) throws Exception {
        return post("GetMainMoney", new JSONObject().put("walletid", walletId)).getString("balance");
    }

    private void addMoneyByCard(String walletId, String amount) throws Exception {
        post("AddMoney", new JSONObject().put("walletid", walletId).put("amount", amount)
                .put("paymentmode", "card").put("paymentid", "pay_seed"));
    }

    private static void clickAlert(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void createdGroupIsListed() throws Exception {
        ActivityController<ConferenceCallListActivity> list = openList();
        SelectConferenceCallContactsActivity pick = saveGroup(list.get(), "Family", 0, 2);
        assertEquals(3, ((ListView) pick.findViewById(R.id.contacts_list)).getCount());
        assertTrue(pick.isFinishing());

        list.pause().resume();
        ListView groups = list.get().findViewById(R.id.calls_list);
        assertEquals(1, groups.getAdapter().getCount());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View row = groups.getChildAt(0);
        assertEquals("Family", ((TextView) row.findViewById(R.id.contactpicker_row_name)).getText().toString());
        assertEquals("Asha,Ravi", ((TextView) row.findViewById(R.id.contactpicker_row_status)).getText().toString());
    }

    @Test
    public void groupNeedsANameAndMembers() {
        SelectConferenceCallContactsActivity pick = saveGroup(openList().get(), "", 1);
        assertEquals("Please enter group name", ShadowToast.getTextOfLatestToast());
        assertFalse(pick.isFinishing());
        Cursor groups = db().getCallsHistoryCursor();
        assertEquals(0, groups.getCount());
        groups.close();
    }

    @Test
    public void detailsRemoveAndAddMembers() throws Exception {
        ConferenceCallListActivity list = teamList();
        tapGroup(list, 0);
        GroupInfo info = next(list, GroupInfo.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView members = info.findViewById(R.id.group_contacts);
        assertEquals(2, members.getAdapter().getCount());

        shadowOf(members).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.remove).performClick();
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(RAVI, db().getGroupContacts("1", "Team"));
        assertEquals(1, ((ListView) info.findViewById(R.id.group_contacts)).getAdapter().getCount());

        info.onOptionsItemSelected(new RoboMenuItem(R.id.add_contacts));
        Intent pickIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        SelectConferenceCallContactsActivity pick = Robolectric.buildActivity(SelectConferenceCallContactsActivity.class, pickIntent).setup().get();
        ListView contacts = pick.findViewById(R.id.contacts_list);
        assertEquals(2, contacts.getCount());
        contacts.setItemChecked(1, true);
        pick.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        shadowOf(info).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals(RAVI + "<" + MEERA, db().getGroupContacts("1", "Team"));
        assertEquals(2, ((ListView) info.findViewById(R.id.group_contacts)).getAdapter().getCount());
    }

    @Test
    public void detailsDeleteGroup() {
        ConferenceCallListActivity list = teamList();
        tapGroup(list, 0);
        GroupInfo info = next(list, GroupInfo.class);
        info.findViewById(R.id.exit_group).performClick();
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        assertTrue(info.isFinishing());
        Cursor groups = db().getCallsHistoryCursor();
        assertEquals(0, groups.getCount());
        groups.close();
    }

    @Test
    public void callGroupDebitsCredits() throws Exception {
        addMoneyByCard("2", "10");
        ConferenceCallListActivity list = teamList();
        tapGroup(list, 1);
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("7.00", balance("2"));
    }

    @Test
    public void callRefusedWhenCreditsShort() throws Exception {
        ConferenceCallListActivity list = teamList();
        tapGroup(list, 1);
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals("Add Call Balance", ((AlertDialog) refusal).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0.00", balance("2"));
        assertEquals(CreditsActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    private CreditsActivity openCredits() throws Exception {
        ConferenceCallListActivity list = openList().get();
        list.onOptionsItemSelected(new RoboMenuItem(R.id.buy_credits));
        CreditsActivity credits = next(list, CreditsActivity.class);
        TextView shown = credits.findViewById(R.id.credits_balance);
        waitFor(() -> shown.getText().length() > 0);
        return credits;
    }

    private void add(CreditsActivity credits, String amount) {
        ((EditText) credits.findViewById(R.id.et_add_credits)).setText(amount);
        credits.findViewById(R.id.btn_add_credits).performClick();
    }

    @Test
    public void buyCreditsByCard() throws Exception {
        CreditsActivity credits = openCredits();
        TextView shown = credits.findViewById(R.id.credits_balance);
        assertEquals("Balance : ₹ 0.00", shown.getText().toString());
        Checkout.setPaidForTest("pay_test_1");
        add(credits, "50");
        waitFor(() -> shown.getText().toString().equals("Balance : Rs.50.00"));
        assertEquals("50.00", balance("2"));
    }

    @Test
    public void buyCreditsFromWallet() throws Exception {
        addMoneyByCard("1", "100");
        CreditsActivity credits = openCredits();
        TextView shown = credits.findViewById(R.id.credits_balance);
        add(credits, "30");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shown.getText().toString().equals("Balance : Rs.30.00"));
        assertEquals("70.00", balance("1"));
    }

    @Test
    public void unpaidCardAddsNothing() throws Exception {
        CreditsActivity credits = openCredits();
        add(credits, "50");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Payment service could not be reached. No payment was made.", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00", balance("2"));
    }
}
