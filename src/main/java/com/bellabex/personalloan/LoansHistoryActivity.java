/*
 * Shows the signed-in user's loan orders in a list fetched from the server and opens a support
 * chat for a tapped loan. onCreate binds the views and sets an adapter over loansList before
 * getHistory starts the GetLoansHistory task. That task posts the user's credentials and, back on
 * the UI thread, replaces loansList's contents and notifies the adapter. The adapter and the task
 * share that one list, so its contents change in place and the list object is never swapped. A
 * chat started from the list that returns RESULT_OK triggers a fresh fetch.
 */
package com.bellabex.personalloan;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.food.ChatActivity;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.LoanItemHelper;
import com.ralvivik.LoansHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoansHistoryActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private SessionManager sessionManager;
    private TextView mNoOrders;
    /**
     * Owned by the activity and handed to the adapter by reference. It is changed only in
     * onPostExecute on the UI thread, and every change there is followed by notifyDataSetChanged.
     */
    private ArrayList<LoanItemHelper> loansList = new ArrayList<>();
    private AdapterforLoans adapter;
    /**
     * Request code for the chat screen; onActivityResult reloads the history only for this code.
     */
    private final int LOAN_STATUS = 12;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loans_history);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_loans);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Personal Loans");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        SessionManager.createInstance(this);
        sessionManager = SessionManager.getInstance();

        listView = (ListView) findViewById(R.id.loans_history);
        mNoOrders = (TextView) findViewById(R.id.no_orders);

        listView.setOnItemClickListener(this);
        adapter = new AdapterforLoans(this, R.layout.loan_list_item, loansList);
        listView.setAdapter(adapter);
        getHistory();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("NAME", "Support");
        intent.putExtra("NUMBER", "support");
        // The tapped position indexes loansList directly, which matches the rows shown because the
        // adapter reads the same list.
        intent.putExtra("ITEM", loansList.get(position));
        startActivityForResult(intent, LOAN_STATUS);
    }

    /**
     * Posts the stored phone and password with type user as a JSON body. params holds the URL
     * first and the body second, the order doInBackground reads them in. Without a network a toast
     * is shown and the list keeps what it had.
     */
    private void getHistory() {
        if (Utility.isNetworkAvailable(this)) {
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("phone", sessionManager.getUserMobile());
                jsonObject.put("password", sessionManager.getUserPassword());
                jsonObject.put("type", "user");
                String[] params = {"https://shop.example/service/getloanorders", jsonObject.toString()};
                new GetLoansHistory().execute(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Please check your network.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Utility.printLog("onActivityResult history activity requestCode="+requestCode);
        if (requestCode == LOAN_STATUS) {
            // Only RESULT_OK from the chat reloads; a cancelled or other result leaves the list as
            // it was.
            if (resultCode == RESULT_OK) {
                Utility.printLog("onActivityResult history activity RESULT_OK");
                getHistory();
            } else {
                Utility.printLog("onActivityResult history activity");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    /**
     * Row adapter over the same list the activity owns; getCount and getItem read that list
     * directly.
     */
    private class AdapterforLoans extends ArrayAdapter<LoanItemHelper> {

        Context context;
        LayoutInflater mInflater;
        private ArrayList<LoanItemHelper> loans;

        public AdapterforLoans(Context context, int layoutResourceId, ArrayList<LoanItemHelper> loans) {
            super(context, layoutResourceId, loans);
            this.context = context;
            this.loans = loans;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            mInflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);

            // convertView is reused when given, so every field is set on every call and no text
            // from a previously shown loan is left behind.
            View row = convertView;

            if (row == null) {
                row = mInflater.inflate(R.layout.loan_list_item, parent, false);

            }

            TextView mUserName = (TextView) row.findViewById(R.id.user_name);
            TextView mLoanAmount = (TextView) row.findViewById(R.id.loan_amount);
            TextView mLoanDetails = (TextView) row.findViewById(R.id.loan_details);
            TextView mPhone = (TextView) row.findViewById(R.id.phone);
            TextView mStatus = (TextView) row.findViewById(R.id.loan_status);

            mUserName.setText(loans.get(position).getFirstName() + " " + loans.get(position).getLastName());
            mLoanAmount.setText(getString(R.string.rs) + " " + loans.get(position).getLoanamount());
            mLoanDetails.setText("Details : " + loans.get(position).getLoandetails());
            mPhone.setText("Phone : " + loans.get(position).getPhone());
            // Status codes are compared as strings, ignoring case: 1 is Processing, 2 Approved, 3
            // Rejected, 4 Completed and 5 Cancelled. Anything else shows Unavailable, so a status
            // of 7 shows Unavailable.
            if (loans.get(position).getStatus().equalsIgnoreCase("1"))
                mStatus.setText("Processing");
            else if (loans.get(position).getStatus().equalsIgnoreCase("2"))
                mStatus.setText("Approved");
            else if (loans.get(position).getStatus().equalsIgnoreCase("3"))
                mStatus.setText("Rejected");
            else if (loans.get(position).getStatus().equalsIgnoreCase("4"))
                mStatus.setText("Completed");
            else if (loans.get(position).getStatus().equalsIgnoreCase("5"))
                mStatus.setText("Cancelled");
            else
                mStatus.setText("Unavailable");
            return row;
        }

        @Override
        public int getCount() {
            return loans.size();
        }

        @Override
        public LoanItemHelper getItem(int position) {
            return loans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so ids do not follow a loan across reloads.
            return position;
        }

    }

    private class GetLoansHistory extends AsyncTask<String, Void, String> {

        /**
         * Created in onPreExecute and not cancelable, so the screen stays blocked until
         * onPostExecute dismisses it.
         */
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(LoansHistoryActivity.this);
            dialog.setMessage("Loading history please wait...");
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; params[0] is the URL and params[1] the JSON body built in
            // getHistory.
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // If the activity was destroyed while the request ran, nothing is touched, because its
            // views and dialog belong to a finished activity.
            if (isDestroyed())
                return;
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            Utility.printLog("GetLoansHistory onPostExecute result=" + result);
            try {
                Gson gson = new Gson();
                // A null result makes Gson return null, so getResult throws and the catch shows
                // the error alert. Malformed JSON ends in the same alert.
                LoansHelper response = gson.fromJson(result, LoansHelper.class);
                String status = response.getResult();

                if (status != null && status.equalsIgnoreCase("success")) {
                    // A success with orders replaces the list. A success with none empties it and
                    // shows the no-orders text. Any other result shows the server's reason in a
                    // dialog.
                    if (response.getOrders().size() > 0) {
                        mNoOrders.setVisibility(View.GONE);
                        loansList.clear();
                        loansList.addAll(response.getOrders());
                        adapter.notifyDataSetChanged();
                    } else {
                        loansList.clear();
                        adapter.notifyDataSetChanged();
                        mNoOrders.setVisibility(View.VISIBLE);
                    }
                } else
                    Utility.showDialog(LoansHistoryActivity.this, response.getReason());

            } catch (Exception e) {
                e.printStackTrace();
                Utility.showErrorAlert(LoansHistoryActivity.this);
            }
        }

    }

}
