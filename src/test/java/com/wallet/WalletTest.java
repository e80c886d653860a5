package com.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbefen.RechargeTest;
import com.norvinex.AppTest;
import com.norvinex.HomeTest;
import com.norvinex.MainFragment;
import com.norvinex.R;
import com.razorpay.Checkout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppTest {

    private static final String PHONE = "+919810022222";

    @Before
    public void logIn() {
        RechargeTest.logIn(server, PHONE);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The Diyo Wallet tile's list, once it shows both wallets. */
    private static WalletActivity wallets() throws Exception {
        WalletActivity wallets = HomeTest.openTile(MainFragment.class, "Diyo Wallet", WalletActivity.class);
        ListView list = wallets.findViewById(R.id.listView_wallets);
        waitFor(() -> list.getAdapter().getCount() == 2);
        return wallets;
    }

    /** The main wallet's credits, opened from its row of the wallet list. */
    static CreditsTabActivity credits() throws Exception {
        WalletActivity wallets = wallets();
        shadowOf((ListView) wallets.findViewById(R.id.listView_wallets)).performItemClick(0);
        return HomeTest.openNext(wallets, CreditsTabActivity.class);
    }

    @Test
    public void walletListShowsBalancesAndOpensCredits() throws Exception {
        RechargeTest.addMoney(PHONE, 120);
        final WalletActivity wallets = wallets();
        final ListView list = wallets.findViewById(R.id.listView_wallets);
        TextView amount = list.getAdapter().getView(0, null, list).findViewById(R.id.wallet_amount);
        assertEquals("₹ 120.00", amount.getText().toString());

        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(wallets).getNextStartedActivity();
        assertEquals(CreditsTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("WALLET_ID"));
        assertTrue(next.getBooleanExtra("TRANSFER", false));
        assertEquals("10", next.getStringExtra("MIN_ADD"));

        shadowOf(list).performItemClick(1);
        assertEquals(null, shadowOf(wallets).getNextStartedActivity());
    }

    /** Add money: the card payment is unpaid; then a test's own paid payment credits the wallet. */
    @Test
    public void addMoneyUnpaidThenPaid() throws Exception {
        final CreditsTabActivity credits = credits();
        waitFor(() -> text(credits, R.id.wallet_balance).equals("Wallet Balance : ₹ 0.00"));
        credits.findViewById(R.id.amount_100).performClick();
        credits.findViewById(R.id.add_credits).performClick();
        Intent pay = shadowOf(credits).getNextStartedActivityForResult().intent;
        assertEquals("100.00", pay.getStringExtra("amount"));

        final AddMoneyPaymentActivity unpaid = Robolectric.buildActivity(AddMoneyPaymentActivity.class, pay).setup().get();
        waitFor(unpaid::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unpaid).getResultCode());

        Checkout.setPaidForTest("pay_test_2");
        final AddMoneyPaymentActivity paid = Robolectric.buildActivity(AddMoneyPaymentActivity.class, pay).setup().get();
        waitFor(paid::isFinishing);
        shadowOf(credits).receiveResult(pay, shadowOf(paid).getResultCode(), shadowOf(paid).getResultIntent());
        waitFor(() -> text(credits, R.id.wallet_balance).equals("Wallet Balance : ₹ 100.00"));
        assertTrue(RechargeTest.dialogText().startsWith("Amount added to wallet successfully"));
        assertEquals("100.00", RechargeTest.balance(PHONE));
    }

    @Test
    public void addMoneyRefusesAmountBelowMinimum() throws Exception {
        final CreditsTabActivity credits = credits();
        waitFor(() -> text(credits, R.id.wallet_balance).length() > 0);
        ((EditText) credits.findViewById(R.id.amount)).setText("5");
        credits.findViewById(R.id.add_credits).performClick();
        assertEquals(null, shadowOf(credits).getNextStartedActivity());
        assertEquals("Minimum amount to add to the wallet is ₹10.0.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Credits, turned while both tabs load the balance: their wait dialogs go with the screen, and the new one loads. */
    @Test
    public void turningWhileBalancesLoadClosesTheWaitDialogs() throws Exception {
        WalletActivity wallets = wallets();
        shadowOf((ListView) wallets.findViewById(R.id.listView_wallets)).performItemClick(0);
        List<Runnable> requests = holdRequests();      // the requests are still running
        ActivityController<CreditsTabActivity> credits = Robolectric.buildActivity(CreditsTabActivity.class,
                shadowOf(wallets).getNextStartedActivity()).setup();
        List<Dialog> waits = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).collect(Collectors.toList());
        assertEquals(2, waits.size());
        credits.recreate();
        assertTrue(waits.stream().noneMatch(Dialog::isShowing));
        releaseRequests(requests);
        waitFor(() -> text(credits.get(), R.id.wallet_balance).equals("Wallet Balance : ₹ 0.00"));
    }

    /** Add money paid by card, turned while the credits are sent: the wait dialog goes, the credit is still made. */
    @Test
    public void turningWhileCreditsAreSentClosesTheWaitDialog() throws Exception {
        WalletActivity wallets = wallets();
        shadowOf((ListView) wallets.findViewById(R.id.listView_wallets)).performItemClick(0);
        ActivityController<CreditsTabActivity> credits = Robolectric.buildActivity(CreditsTabActivity.class,
                shadowOf(wallets).getNextStartedActivity()).setup();
        waitFor(() -> text(credits.get(), R.id.wallet_balance).length() > 0);
        credits.get().findViewById(R.id.amount_100).performClick();
        credits.get().findViewById(R.id.add_credits).performClick();
        Intent pay = shadowOf(credits.get()).getNextStartedActivityForResult().intent;
        Checkout.setPaidForTest("pay_test_3");
        AddMoneyPaymentActivity paid = Robolectric.buildActivity(AddMoneyPaymentActivity.class, pay).setup().get();
        waitFor(paid::isFinishing);
        List<Runnable> requests = holdRequests();      // the request is still running
        shadowOf(credits.get()).receiveResult(pay, shadowOf(paid).getResultCode(), shadowOf(paid).getResultIntent());
        Dialog wait = ShadowDialog.getLatestDialog();
        credits.recreate();
        assertFalse(wait.isShowing());
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        requests.forEach(Runnable::run);                               // in order: the credit, then the new balance
        waitFor(() -> text(credits.get(), R.id.wallet_balance).equals("Wallet Balance : ₹ 100.00"));
    }
}
