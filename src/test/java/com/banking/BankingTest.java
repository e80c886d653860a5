package com.banking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;

import com.norvinex.HomeTest;
import com.norvinex.MainFragment;
import com.norvinex.PushTest;
import com.norvinex.SocialTest;
import com.norvinex.MainActivity;
import com.norvinex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BankingTest extends SocialTest {

    static final String CUSTOMER = "+919811100001", EMPLOYEE = "+919800011101";

    @Before
    public void freshDatabases() {
        ReflectionHelpers.setStaticField(DBServicesHistory.class, "instance", null);
        loginAs(EMPLOYEE, "Ravi");
        loginAs(CUSTOMER, "Asha");
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The Diyo Bank tile's catalogue: the category at that row, then the product at that row, opens the banks offering it. */
    private static ListofBanksActivity banks(int category, int product) throws Exception {
        BankingActivity catalogue = HomeTest.openTile(MainFragment.class, "Diyo Bank", BankingActivity.class);
        ListView categories = catalogue.findViewById(R.id.imageListview), products = catalogue.findViewById(R.id.discriptionListview);
        waitFor(() -> count(products) == 3);
        assertEquals(3, count(categories)); // "Insurance" is not active
        shadowOf(categories).performItemClick(category);
        shadowOf(products).performItemClick(product);
        return start(ListofBanksActivity.class, shadowOf(catalogue).getNextStartedActivity());
    }

    /** Loans, Home Loan: the first bank's employee, its summary, apply. */
    private static BankProductSummary applyForHomeLoan() throws Exception {
        ListofBanksActivity banks = banks(0, 0);
        ListView list = banks.findViewById(R.id.list_items);
        waitFor(() -> count(list) == 2);
        assertEquals("State Bank - Connaught Place", rowText(list, 0, R.id.name));
        shadowOf(list).performItemClick(0);
        BankProductSummary summary = start(BankProductSummary.class, shadowOf(banks).getNextStartedActivity());
        assertEquals("Bank : State Bank - Connaught Place", ((TextView) summary.findViewById(R.id.product_bank)).getText().toString());
        summary.findViewById(R.id.product_apply).performClick();
        waitFor(() -> summary.isFinishing());
        return summary;
    }

    /** Bank products catalogue -> the banks' employees offering one -> its summary -> apply. */
    @Test
    public void requestABankProductFromAnEmployee() throws Exception {
        BankProductSummary summary = applyForHomeLoan();
        assertEquals(MainActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
        DbBankingHelper row = DBServicesHistory.getInstance().getCustomerBankingHistory().get(0);
        assertEquals(EMPLOYEE, row.CustNumber);
        assertEquals("Home Loan", row.branchId);

        // The employee's phone gets the request and keeps it in the owner history.
        Map<String, String> push = pushesTo(EMPLOYEE).get(0);
        assertEquals("REQUEST", push.get("type"));
        loginAs(EMPLOYEE, "Ravi");
        deliver(push);
        assertEquals(CUSTOMER, DBServicesHistory.getInstance().getOwnerBankingHistory().get(0).CustNumber);
    }

    /** No bank offers the product: the list says so. */
    @Test
    public void productNoBankOffersShowsNoBanks() throws Exception {
        ListofBanksActivity banks = banks(2, 2); // Cards, Forex Card
        waitFor(() -> banks.findViewById(R.id.no_items_found).getVisibility() == View.VISIBLE);
        assertEquals("No banks found", ((TextView) banks.findViewById(R.id.no_items_found)).getText().toString());
    }

    private static String status(String number) {
        Cursor c = ChatDatabase.getInstance().getChatListWithServiceId(number, "Loans");
        c.moveToLast();
        return c.getString(c.getColumnIndex(ChatDatabase.KEY_DELIVERY_STATUS));
    }

    /** The customer's History > DiyoBank row. */
    private static View customerHistory() {
        return HomeTest.openHistory("DiyoBank", 0, com.norvinex.HistoryItemsFragment.class).findViewById(R.id.container_items);
    }

    /** Customer writes from the History chat, the employee's chat (opened from the request's notification) shows it and sends a read receipt back. */
    @Test
    public void productChatSendReceiveAndRead() throws Exception {
        applyForHomeLoan();
        BankingProductChatActivity customers = start(BankingProductChatActivity.class, chatFromHistory(customerHistory()));
        ((TextView) customers.findViewById(R.id.editEmojicon)).setText("Is the rate fixed?");
        customers.findViewById(R.id.submit_button).performClick();
        waitFor(() -> status(EMPLOYEE).equals("1"));
        java.util.List<Map<String, String>> pushes = pushesTo(EMPLOYEE);
        assertEquals("Is the rate fixed?", pushes.get(1).get("msg"));
        customers.onPause();

        loginAs(EMPLOYEE, "Ravi");
        deliver(pushes.get(0));
        BankingProductChatActivity employees = start(BankingProductChatActivity.class, PushTest.tapNotification());
        deliver(pushes.get(1));
        ListView list = employees.findViewById(R.id.chat_list);
        assertEquals("Is the rate fixed?", rowText(list, 0, R.id.shopper_tv_message));

        Map<String, String> receipt = pushesTo(CUSTOMER).get(0);
        assertEquals("3", receipt.get("type"));
        loginAs(CUSTOMER, "Asha");
        deliver(receipt);
        assertEquals("3", status(EMPLOYEE));
    }

    /** Taps a history row and the popup's CHAT action; returns the chat the app starts. */
    private static Intent chatFromHistory(View history) {
        ListView list = history.findViewById(R.id.orders_listview);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        shadowOf(list).performItemClick(0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(1).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void customerAndOwnerHistoriesOpenTheProductChat() throws Exception {
        applyForHomeLoan();
        View customers = customerHistory();
        ListView list = customers.findViewById(R.id.orders_listview);
        assertEquals(1, count(list));
        assertEquals("Ravi Kumar", rowText(list, 0, R.id.tvDescr));
        Intent chat = chatFromHistory(customers);
        assertEquals(EMPLOYEE, chat.getStringExtra("NUMBER"));
        assertEquals("OWNER", chat.getStringExtra("OWNER_TYPE"));

        loginAs(EMPLOYEE, "Ravi");
        deliver(pushesTo(EMPLOYEE).get(0));
        View owners = HomeTest.ownersHistory();
        assertEquals("Asha", rowText(owners.findViewById(R.id.orders_listview), 0, R.id.tvDescr));
        chat = chatFromHistory(owners);
        assertEquals(CUSTOMER, chat.getStringExtra("NUMBER"));
        assertEquals("CUSTOMER", chat.getStringExtra("OWNER_TYPE"));
    }

    /** Diyo Bank's serve menu: the user's branches (none yet); the add button asks for an IFSC and looks it up. */
    private static BankEmployeesHistoryActivity serve(String ifsc) throws Exception {
        BankingActivity catalogue = HomeTest.openTile(MainFragment.class, "Diyo Bank", BankingActivity.class);
        shadowOf(catalogue).clickMenuItem(R.id.serve_bank);
        BankEmployeesHistoryActivity mine = HomeTest.openNext(catalogue, BankEmployeesHistoryActivity.class);
        waitFor(() -> mine.findViewById(R.id.no_items_found).getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.add_item_button).performClick();
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) ReflectionHelpers.getField(ReflectionHelpers.getField(ask, "mAlert"), "mView")).setText(ifsc);
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return mine;
    }

    /** Serve as bank employee: IFSC -> the branch looked up -> registered there -> its colleagues. */
    @Test
    public void serveAtABranchFoundByIfsc() throws Exception {
        BankEmployeesHistoryActivity mine = serve("SBIN0000691");
        Intent lookup = shadowOf(mine).getNextStartedActivity();
        assertEquals("SBIN0000691", lookup.getStringExtra("IFSC"));

        SelectBankBranchActivity branch = start(SelectBankBranchActivity.class, lookup);
        waitFor(() -> ((TextView) branch.findViewById(R.id.branch)).length() > 0);
        assertEquals("State Bank", ((TextView) branch.findViewById(R.id.bank_name)).getText().toString());
        branch.findViewById(R.id.select_branch).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(branch).getResultCode());
        Intent chosen = shadowOf(branch).getResultIntent();
        assertEquals("1", chosen.getStringExtra("BRANCHID"));

        shadowOf(mine).receiveResult(lookup, Activity.RESULT_OK, chosen);
        ListView list = mine.findViewById(R.id.list_items);
        waitFor(() -> count(list) == 1);
        shadowOf(list).performItemClick(0);
        BankEmployeesListActivity colleagues = start(BankEmployeesListActivity.class, shadowOf(mine).getNextStartedActivity());
        ListView staff = colleagues.findViewById(R.id.list_items);
        waitFor(() -> count(staff) == 2);
        assertEquals("Asha", rowText(staff, 1, R.id.name));
    }

    @Test
    public void unknownIfscIsRefused() throws Exception {
        SelectBankBranchActivity branch = HomeTest.openNext(serve("XXXX0000000"), SelectBankBranchActivity.class);
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        android.support.v7.app.AlertDialog alert = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        alert.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, branch.isFinishing());
        assertNull(shadowOf(branch).getResultIntent());
    }
}
