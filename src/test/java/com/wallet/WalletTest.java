package com.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowAlertDialog;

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
}
