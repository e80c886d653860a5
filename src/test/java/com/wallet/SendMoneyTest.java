package com.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbefen.RechargeTest;
import com.norvinex.AppTest;
import com.norvinex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Send money runs on CreditsTabActivity's "Send Money" tab. */
@RunWith(RobolectricTestRunner.class)
public class SendMoneyTest extends AppTest {

    private static final String PHONE = "+919810033333", FRIEND = "+919810044444";

    @Before
    public void logIn() {
        RechargeTest.logIn(server, FRIEND);
        RechargeTest.logIn(server, PHONE);
    }

    /** The Send Money page's amount (the Add Money page has a field of the same id). */
    private static EditText amount(CreditsTabActivity credits) {
        return ((View) credits.findViewById(R.id.send_credits).getParent()).findViewById(R.id.amount);
    }

    private CreditsTabActivity sendTab() throws Exception {
        final CreditsTabActivity credits = WalletTest.credits();
        ((ViewPager) credits.findViewById(R.id.credits_tab_pager)).setCurrentItem(1);
        waitFor(() -> ((TextView) credits.findViewById(R.id.credit_balance)).length() > 0);
        return credits;
    }

    @Test
    public void sendMoneyMovesBalanceToFriend() throws Exception {
        RechargeTest.addMoney(PHONE, 200);
        final CreditsTabActivity credits = sendTab();
        ((EditText) credits.findViewById(R.id.mobileNum)).setText("9810044444");
        amount(credits).setText("75");
        credits.findViewById(R.id.send_credits).performClick();
        waitFor(() -> ((TextView) credits.findViewById(R.id.credit_balance)).getText().toString().equals("125.00"));
        assertTrue(RechargeTest.dialogText().startsWith("Amount transferred successfully"));
        assertEquals("125.00", RechargeTest.balance(PHONE));
        assertEquals("75.00", RechargeTest.balance(FRIEND));
    }

    @Test
    public void transferRefusedForEmptyAmountOrUnknownNumber() throws Exception {
        RechargeTest.addMoney(PHONE, 50);
        final CreditsTabActivity credits = sendTab();
        ((EditText) credits.findViewById(R.id.mobileNum)).setText("9810044444");
        credits.findViewById(R.id.send_credits).performClick();
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());

        ((EditText) credits.findViewById(R.id.mobileNum)).setText("9899999999");
        amount(credits).setText("20");
        credits.findViewById(R.id.send_credits).performClick();
        waitFor(() -> credits.findViewById(R.id.send_credits).isEnabled());
        assertEquals("This number is not registered", RechargeTest.dialogText());

        // the user's own number is refused on the spot, before any request
        ((EditText) credits.findViewById(R.id.mobileNum)).setText("9810033333");
        credits.findViewById(R.id.send_credits).performClick();
        assertTrue(credits.findViewById(R.id.send_credits).isEnabled());
        assertEquals("Please use different number", RechargeTest.dialogText());

        ((EditText) credits.findViewById(R.id.mobileNum)).setText("9810044444");
        amount(credits).setText(".");
        credits.findViewById(R.id.send_credits).performClick();
        assertEquals("Please enter valid amount", ShadowToast.getTextOfLatestToast());
        assertEquals("50.00", RechargeTest.balance(PHONE));
    }
}
