package com.bellabex.personalloan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.RadioButton;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.food.ChatActivity;
import com.norvinex.AppTest;
import com.norvinex.HomeTest;
import com.norvinex.MainFragment;
import com.norvinex.MyAppsFragment;
import com.norvinex.R;
import com.norvinex.server.BankingApi;
import com.ralvivik.LoanItemHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonalLoanTest extends AppTest {

    static final String PHONE = "+919811100002";

    @Before
    public void logIn() {
        server.accounts.create(PHONE, "pw", "Kiran", "kiran@example.com").active = true;
        SessionManager.createInstance(RuntimeEnvironment.getApplication());
        SessionManager s = SessionManager.getInstance();
        s.storeUserMobile(PHONE);
        s.storeUserPassword("pw");
        s.storeUserName("Kiran");
        s.storeUserEmail("kiran@example.com");
        s.setIsLogin(true);
    }

    /** The user's loans as the loans history reads them. */
    static JSONArray loans() throws Exception {
        String body = new JSONObject().put("phone", PHONE).put("password", "pw").put("type", "user").toString();
        return new JSONObject(Utility.setUpHttpsConnection("https://shop.example/service/getloanorders", body)).getJSONArray("orders");
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Financial services tile -> form; the empty first name is refused, then the loan is sent. */
    @Test
    public void applyForAPersonalLoan() throws Exception {
        FinancialServicesListActivity services = HomeTest.openTile(MyAppsFragment.class, "Financial Services", FinancialServicesListActivity.class);
        ViewGroup row = (ViewGroup) ((ViewGroup) services.findViewById(R.id.financial_apps)).getChildAt(0);
        row.getChildAt(0).performClick();
        Intent next = shadowOf(services).getNextStartedActivity();
        assertEquals(PersonalLoanFormActivity.class.getName(), next.getComponent().getClassName());

        PersonalLoanFormActivity form = Robolectric.buildActivity(PersonalLoanFormActivity.class, next).setup().get();
        assertEquals(PHONE, ((EditText) form.findViewById(R.id.mobile)).getText().toString());
        type(form, R.id.loan_amount, "200000");
        type(form, R.id.earning_amount, "45000");
        ((RadioButton) form.findViewById(R.id.married)).setChecked(true);
        type(form, R.id.last_name, "Rao");
        form.findViewById(R.id.submit_loan).performClick();
        assertEquals("Enter First Name", ((EditText) form.findViewById(R.id.first_name)).getError().toString());
        assertEquals(0, loans().length());

        type(form, R.id.first_name, "Kiran");
        form.findViewById(R.id.submit_loan).performClick();
        waitFor(() -> form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        JSONObject loan = loans().getJSONObject(0);
        assertEquals("Travel", loan.getString("loandetails"));
        assertEquals("Married", loan.getString("maritalstatus"));
        assertEquals("1", loan.getString("status"));
    }

    /** A loan amount out of the 50,000 to 10,00,000 range is refused before anything is sent. */
    @Test
    public void loanAmountOutOfRangeIsRefused() throws Exception {
        PersonalLoanFormActivity form = HomeTest.openTile(MainFragment.class, "Personal Loan", PersonalLoanFormActivity.class);
        type(form, R.id.loan_amount, "20000");
        form.findViewById(R.id.submit_loan).performClick();
        assertEquals("Enter valid loan amount.", ((EditText) form.findViewById(R.id.loan_amount)).getError().toString());
        assertNull(shadowOf(form).getResultIntent());
        assertEquals(0, loans().length());
    }

    private void applied(String details) throws Exception {
        JSONObject loan = new JSONObject().put("email", "kiran@example.com").put("phone", PHONE).put("loanamount", "300000")
                .put("FirstName", "Kiran").put("LastName", "Rao").put("maritalstatus", "Single").put("loandetails", details)
                .put("salary", "50000");
        Utility.setUpHttpsConnection("https://shop.example/service/sendloanorder", loan.toString());
    }

    private static String status(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.loan_status)).getText().toString();
    }

    /** The loans history lists the user's loans, newest first, with their status. */
    @Test
    public void loansHistoryShowsEachLoanWithItsStatus() throws Exception {
        applied("Wedding");
        applied("Medical");
        BankingApi.of(server).setLoanStatus(PHONE, 0, "2");
        LoansHistoryActivity history = HomeTest.openHistory("Personal Loan", 0, LoansHistoryActivity.class);
        ListView list = history.findViewById(R.id.loans_history);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Details : Medical", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.loan_details)).getText().toString());
        assertEquals("Processing", status(list, 0));
        assertEquals("Approved", status(list, 1));
    }

    /** A loan opens the support chat; a message sent there reaches the loan desk. */
    @Test
    public void loanSupportChat() throws Exception {
        applied("Business");
        LoansHistoryActivity history = HomeTest.openHistory("Personal Loan", 0, LoansHistoryActivity.class);
        ListView list = history.findViewById(R.id.loans_history);
        waitFor(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals("support", next.getStringExtra("NUMBER"));
        assertEquals("Business", ((LoanItemHelper) next.getSerializableExtra("ITEM")).getLoandetails());

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
        ((EditText) chat.findViewById(R.id.chat_text)).setText("When will it be approved?");
        chat.findViewById(R.id.chat_send).performClick();
        waitFor(() -> BankingApi.of(server).supportMessages(PHONE).size() == 1);
        assertEquals("When will it be approved?", BankingApi.of(server).supportMessages(PHONE).get(0));
    }
}
