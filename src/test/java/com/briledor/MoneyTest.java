package com.briledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvinex.DBDailylife;
import com.norvinex.HomeTest;
import com.norvinex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MoneyTest extends DailyLifeAppTest {

    private static DBDailylife db() {
        DBDailylife.createInstance(app());
        return DBDailylife.getInstance();
    }

    private static View tab(BrileDorActivity hub, Class<? extends Fragment> type) {
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Menu menu(BrileDorActivity hub) {
        return ((Toolbar) hub.findViewById(R.id.toolbar_briledor)).getMenu();
    }

    /** Runs Add_Expences as the hub's fab item starts it, with an amount and a category. */
    private static void add(BrileDorActivity hub, int item, String amount, String category) {
        View transactions = tab(hub, TransactionsHistoryFragment.class);
        transactions.findViewById(R.id.fab_expand_menu_button).performClick();
        transactions.findViewById(item).performClick();
        Add_Expences add = HomeTest.openNext(hub, Add_Expences.class);
        ((EditText) add.findViewById(R.id.price)).setText(amount);
        Spinner categories = (Spinner) add.findViewById(R.id.category);
        categories.setSelection(Add_Expences.indexOf(categories, category));
        add.findViewById(R.id.btnAdd).performClick();
        assertTrue(add.isFinishing());
    }

    @Test
    public void incomeAndExpenseGiveTheTotals() {
        BrileDorActivity hub = money();
        assertEquals(View.VISIBLE, tab(hub, TransactionsHistoryFragment.class).findViewById(R.id.add_transaction_layout).getVisibility());

        add(hub, R.id.fab_income, "500", "Food");
        add(hub, R.id.fab_expense, "200", "Food");
        View transactions = tab(money(), TransactionsHistoryFragment.class);

        assertEquals("Total Income : ₹ 500.0", text(transactions, R.id.totalIncome));
        assertEquals("Total Expense : ₹ 200.0", text(transactions, R.id.totalExpence));
        assertEquals("Balance : ₹ 300.0", text(transactions, R.id.balance));
        ListView list = (ListView) transactions.findViewById(R.id.transactions_list);
        assertEquals("-₹ 200", text(list.getAdapter().getView(0, null, list), R.id.txn_price));
    }

    @Test
    public void transactionIsEditedDeletedAndFiltered() throws Exception {
        BrileDorActivity hub = money();
        add(hub, R.id.fab_income, "500", "Food");
        add(hub, R.id.fab_expense, "200", "Travelling");
        add(hub, R.id.fab_expense, "100", "Food");
        add(hub, R.id.fab_expense, "50", "Gift");
        hub = money();
        ListView list = (ListView) tab(hub, TransactionsHistoryFragment.class).findViewById(R.id.transactions_list);

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent edit = shadowOf(hub).getNextStartedActivity();
        Edit_Expense editor = Robolectric.buildActivity(Edit_Expense.class, edit).setup().get();
        assertEquals("100", ((EditText) editor.findViewById(R.id.price)).getText().toString());
        ((EditText) editor.findViewById(R.id.price)).setText("150");
        editor.findViewById(R.id.btnAdd).performClick();
        Cursor row = db().getTransactionById(Integer.parseInt(edit.getStringExtra("transID")));
        assertTrue(row.moveToFirst());
        assertEquals(150, row.getInt(row.getColumnIndex("amount")));
        assertEquals("expense", row.getString(row.getColumnIndex("type")));

        deleteRows(list, 0);
        assertEquals(3, db().getAllTransactions().getCount());

        menu(hub).performIdentifierAction(R.id.filter, 0);
        menu(hub).findItem(R.id.filter).getSubMenu().performIdentifierAction(3, 0);
        AlertDialog categories = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) categories.findViewById(Arrays.asList(db().getCategories()).indexOf("Food"))).setChecked(true);
        categories.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        assertEquals("Food", hub.getTitle().toString());

        // Both filtered rows are deleted together, and only they
        deleteRows(list, 0, 1);
        Cursor left = db().getAllTransactions();
        assertEquals(1, left.getCount());
        assertTrue(left.moveToFirst());
        assertEquals("Travelling", left.getString(left.getColumnIndex("category")));
    }

    @Test
    public void categoryInUseStaysWhileAnUnusedOneIsAddedAndDeleted() throws Exception {
        BrileDorActivity hub = money();
        add(hub, R.id.fab_expense, "100", "Food");
        menu(hub).performIdentifierAction(R.id.menu_category, 0);
        AddCategoryActivity screen = HomeTest.openNext(hub, AddCategoryActivity.class);
        screen.findViewById(R.id.add_new_item).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtCategory)).setText(" Fuel ");
        dialog.findViewById(R.id.btnAdd).performClick();
        idle();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("fuel", list.getAdapter().getItem(8));

        deleteRows(list, 1);
        assertEquals("Sorry, you added some transactions using this category.", ShadowToast.getTextOfLatestToast());
        deleteRows(list, 8);
        assertEquals(Arrays.asList("Entertainment", "Food", "Medical", "Clothes", "Gift", "Auto", "Travelling",
                "Stationary"), Arrays.asList(db().getCategories()));
    }

    @Test
    public void chosenCurrencyShowsInTheList() {
        add(money(), R.id.fab_income, "500", "Food");
        BrileDorActivity hub = money();
        menu(hub).performIdentifierAction(R.id.menu_currency, 0);
        Intent started = shadowOf(hub).getNextStartedActivity();
        CurrencyActivity currency = Robolectric.buildActivity(CurrencyActivity.class, started).setup().get();
        ListView currencies = (ListView) currency.findViewById(R.id.currency_list);
        currencies.performItemClick(null, 1, 1);
        assertTrue(currency.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(currency).getResultCode());

        shadowOf(hub).receiveResult(started, Activity.RESULT_OK, shadowOf(currency).getResultIntent());
        assertEquals("$", app().getSharedPreferences("it.feio.android.omninotes_preferences", 0)
                .getString("currency_symbol", null));
        ListView list = (ListView) tab(hub, TransactionsHistoryFragment.class).findViewById(R.id.transactions_list);
        assertEquals("+$ 500", text(list.getAdapter().getView(0, null, list), R.id.txn_price));
        assertFalse(app().getString(R.string.rs).equals("$"));
    }
}
