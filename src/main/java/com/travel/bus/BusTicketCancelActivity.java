/*
 * Shows the passengers on a booked bus ticket, lets the user choose which seats to cancel, and
 * works out the refund as fare minus cancellation charge. onCreate reads the ticket number, policy
 * text, operator name and passenger list from the launching intent, then posts the ticket number
 * to the server on a background task. The server's reply fills in each passenger's price and
 * charge, checks every seat, and sets the paid and refundable totals. The seat checkboxes, the
 * Proceed button and the policy dialog all read and update the shared passengersList and
 * refundableAmount. Proceed hands the chosen seats to RefundModeActivity; when that screen returns
 * RESULT_OK, this one returns RESULT_OK as well and closes.
 */
package com.travel.bus;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.Utility;
import com.norvinex.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusTicketCancelActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for RefundModeActivity; onActivityResult acts only on results that carry it.
     */
    private final int TICKET_CANCELLED = 121;

    private Button mCancellationPolicy, mProceed;
    private LinearLayout mSeatsLayout;
    private TextView mTotalPaidAmount, mRefundableAmount;

    /**
     * Ticket number, raw policy text and operator name, copied from the launching intent's extras.
     */
    private String tinNumber, cancellationPolicy, travelName;
    /**
     * refundableAmount holds the last computed refund; proceedCancel sends it as it stands.
     * totalPaidAmount is the sum of fares from the server and stays 0 until the reply arrives.
     */
    private double refundableAmount, totalPaidAmount;
    /**
     * Set from the server's "cancellable" flag; the per-seat checkbox rows are drawn only when it
     * is true.
     */
    private boolean partiallyCancellable;

    /**
     * Replaced by the intent's list in onCreate. The server reply and the checkbox listeners then
     * write into each entry's price, charge and checked flag.
     */
    private ArrayList<TicketDetailsPojo> passengersList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busticket_cancel);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_cancel_ticket);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Cancel Ticket");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        Intent intent = getIntent();
        if (intent != null) {
            tinNumber = intent.getStringExtra("TIN");
            cancellationPolicy = intent.getStringExtra("POLICY");
            travelName = intent.getStringExtra("TRAVEL");
            // Unchecked cast of the serialized extra; the list's order matters because index 0 is
            // treated as the primary passenger and index i is paired with the server's i-th fare
            // entry.
            passengersList = (ArrayList<TicketDetailsPojo>) intent.getSerializableExtra("PASSENGERS");
        }

        // Views are bound before the request starts, so the fields are set by the time
        // onPostExecute writes amounts into them.
        initializeViews();

        // Without a network no request is made, so prices, charges and totals keep their defaults
        // and no seat rows are drawn.
        if (Utility.isNetworkAvailable(BusTicketCancelActivity.this)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("tin", tinNumber);
                // The URL comes first and the JSON body second, matching urls[0] and urls[1] in
                // doInBackground.
                String[] params = {"https://shop.example/app/getCancellationData", jsonObject.toString()};
                new GetTicketCancellationDetails().execute(params);
            } catch (JSONException e) {
            }
        } else {
            Toast.makeText(BusTicketCancelActivity.this, "Please check your network.", Toast.LENGTH_LONG).show();
        }
    }

    private void initializeViews() {
        mSeatsLayout = (LinearLayout) findViewById(R.id.seats_layout);
        mCancellationPolicy = (Button) findViewById(R.id.cancellation_policy);
        mProceed = (Button) findViewById(R.id.proceed_cancel);
        mTotalPaidAmount = (TextView) findViewById(R.id.total_paid);
        mRefundableAmount = (TextView) findViewById(R.id.refundable_amount);

        mSeatsLayout.setOnClickListener(this);
        mCancellationPolicy.setOnClickListener(this);
        mProceed.setOnClickListener(this);
    }

    /**
     * Rebuilds one row per passenger from passengersList. Clearing the layout first keeps repeat
     * calls, such as the one after the "Yes" dialog, from stacking duplicate rows.
     */
    private void drawPassengerDetails() {
        mSeatsLayout.removeAllViews();
        for (int i = 0; i < passengersList.size(); i++) {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.bus_seat_select_row_item, mSeatsLayout, false);
            final CheckBox passengerName = (CheckBox) view.findViewById(R.id.passenger);
            // The row index is stored in the tag so the listener updates the matching list entry.
            passengerName.setTag(i);
            TextView seatNumber = (TextView) view.findViewById(R.id.seat_number);
            final TextView charges = (TextView) view.findViewById(R.id.cancellation_charge);
            passengerName.setText(passengersList.get(i).getTitle() + "." + passengersList.get(i).getName());
            // The checked state is set before the listener is attached, so drawing rows never
            // triggers a refund recomputation.
            passengerName.setChecked(passengersList.get(i).isChecked());
            seatNumber.setText(passengersList.get(i).getSeat());
            charges.setText(getString(R.string.rs) + " " + passengersList.get(i).getCharge());
            mSeatsLayout.addView(view);

            passengerName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Rather than adjusting by the single change, the handler recomputes the
                    // refund over every checked entry. For example, with seats priced 500 and 400
                    // and charges 100 and 80, unchecking the second leaves 500 - 100 = 400. The
                    // charge is stored as a string and parsed each time.
                    passengersList.get((Integer) passengerName.getTag()).setChecked(isChecked);
                    double cancellationCharge = 0, selectedSeatsPrice = 0;
                    int selectedSeatsCount = 0;
                    for (int k = 0; k < passengersList.size(); k++) {
                        if (passengersList.get(k).isChecked()) {
                            selectedSeatsCount = selectedSeatsCount + 1;
                            selectedSeatsPrice = selectedSeatsPrice + passengersList.get(k).getPrice();
                            cancellationCharge = cancellationCharge + Double.parseDouble(passengersList.get(k).getCharge());
                        }
                    }
                    // Proceed is disabled whenever no seat is checked, and the refund drops to 0.
                    if (selectedSeatsCount > 0) {
                        mProceed.setEnabled(true);
                        refundableAmount = Utility.round(selectedSeatsPrice - cancellationCharge);
                    } else {
                        mProceed.setEnabled(false);
                        refundableAmount = Utility.round(0);
                    }
                    mRefundableAmount.setText(getString(R.string.rs) + " " + refundableAmount);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.proceed_cancel:
                // Collects the checked seats' count, a comma-joined seat list (seats "4" and "5"
                // give "4,5") and the sum of their charges.
                int selectedSeatsCount = 0;
                String cancelSeats = "";
                double cancellationCharges = 0;
                for (int k = 0; k < passengersList.size(); k++) {
                    if (passengersList.get(k).isChecked()) {
                        selectedSeatsCount = selectedSeatsCount + 1;
                        cancellationCharges = cancellationCharges + Double.parseDouble(passengersList.get(k).getCharge());
                        if (selectedSeatsCount == 1) {
                            cancelSeats = passengersList.get(k).getSeat();
                        } else {
                            cancelSeats = cancelSeats + "," + passengersList.get(k).getSeat();
                        }
                    }
                }
                // A cancellation is "full" when every seat is checked and "partial" when the
                // primary seat at index 0 is left unchecked. Otherwise the user is asked to cancel
                // everything.
                if (selectedSeatsCount == passengersList.size()) {
                    proceedCancel(cancellationCharges, cancelSeats, "full");
                } else {
                    // The primary passenger's seat can only be cancelled together with all seats
                    if (passengersList.get(0).isChecked()) {
                        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(BusTicketCancelActivity.this);
                        dialogBuilder.setMessage("You can not cancel the primary passenger seat. if you want to cancel the primary passenger seat complete ticket will be canceled. do you want to cancel all seats?");
                        dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // "Yes" checks every seat, shows the refund for all seats and
                                // redraws the rows. The user must tap Proceed again to send a full
                                // cancellation.
                                double allSeatsPrice = 0, allSeatsCharge = 0;
                                for (int k = 0; k < passengersList.size(); k++) {
                                    passengersList.get(k).setChecked(true);
                                    allSeatsPrice = allSeatsPrice + passengersList.get(k).getPrice();
                                    allSeatsCharge = allSeatsCharge + Double.parseDouble(passengersList.get(k).getCharge());
                                }
                                refundableAmount = Utility.round(allSeatsPrice - allSeatsCharge);
                                mRefundableAmount.setText(getString(R.string.rs) + " " + refundableAmount);
                                // The rows are redrawn so their checkboxes show every seat as
                                // selected; since the listeners attach after setChecked, this does
                                // not overwrite the refund just computed.
                                drawPassengerDetails();
                            }
                        });
                        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // "No" keeps the current selection; nothing is sent.
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = dialogBuilder.create();
                        alertDialog.show();
                    } else {
                        proceedCancel(cancellationCharges, cancelSeats, "partial");
                    }
                }
                break;

            case R.id.cancellation_policy:
                showCancellationPolicyDialog();
                break;
        }
    }

    /**
     * Passes the ticket number, the stored refundableAmount, the given charges, the seat list and
     * the cancel type to RefundModeActivity. Its result comes back through onActivityResult under
     * TICKET_CANCELLED.
     */
    private void proceedCancel(double cancellationCharges, String cancelSeats, String canceltype) {
        Intent intent = new Intent(BusTicketCancelActivity.this, RefundModeActivity.class);
        intent.putExtra("TIN", tinNumber);
        intent.putExtra("REFUND", refundableAmount);
        intent.putExtra("CHARGES", cancellationCharges);
        intent.putExtra("SEATS", cancelSeats);
        intent.putExtra("CANCEL_TYPE", canceltype);
        startActivityForResult(intent, TICKET_CANCELLED);
        overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
    }

    /**
     * Builds the policy dialog. The tax is the sum of every passenger's operator charge, and the
     * parser is given the fare without tax along with that tax. Rows are added after the dialog is
     * shown.
     */
    private void showCancellationPolicyDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(BusTicketCancelActivity.this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.cancellation_policy_dialog, null);
        dialogBuilder.setView(dialogView);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        LinearLayout policyLayout = (LinearLayout) dialogView.findViewById(R.id.policies_layout);
        TextView travellerName = (TextView) dialogView.findViewById(R.id.traveller_name);
        travellerName.setText(travelName);

        double totalTaxAmount = 0;
        for (int i = 0; i < passengersList.size(); i++) {
            totalTaxAmount = totalTaxAmount + passengersList.get(i).getOperatorCharge();
        }
        Utility.printLog("totalTaxAmount=" + totalTaxAmount);

        // With a total paid of 1000 and operator charges of 20 and 30, the parser receives 950 and
        // 50.
        ArrayList<PolicyPojo> policiesArrayList = Utility.parseCancellationPolicy(cancellationPolicy, totalPaidAmount - totalTaxAmount, totalTaxAmount);
        // The loop walks backwards, so the rows appear in the reverse of the parser's order.
        for (int i = policiesArrayList.size() - 1; i >= 0; i--) {
            View view = inflater.inflate(R.layout.cancellation_policy_item, policyLayout, false);
            TextView policy = (TextView) view.findViewById(R.id.policy);
            TextView amount = (TextView) view.findViewById(R.id.amount);
            policy.setText(policiesArrayList.get(i).getPolicy());
            amount.setText(getString(R.string.rs) + " " + policiesArrayList.get(i).getAmount());
            policyLayout.addView(view);
        }
    }

    /**
     * Fetches the cancellation data: it shows a progress dialog on the UI thread, posts off it,
     * and parses the reply back on the UI thread.
     */
    private class GetTicketCancellationDetails extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(BusTicketCancelActivity.this);
            dialog.setMessage("Please wait...");
            dialog.show();
            // Not cancellable, so the user cannot dismiss it while the request runs; onPostExecute
            // dismisses it at its end.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... urls) {
            return Utility.POST(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utility.printLog("GetTicketCancellationDetails onPostExecute result=" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                String response = jsonObject.getString("result");
                // Only a "success" result, in any letter case, is parsed; any other result shows
                // the server's "reason" text.
                if (response != null && response.equalsIgnoreCase("success")) {
                    partiallyCancellable = jsonObject.optBoolean("cancellable");
                    // Proceed's visibility changes only for the literal strings "true" or "false";
                    // any other value leaves it as it was.
                    if (jsonObject.has("cancellable")) {
                        if (jsonObject.getString("cancellable").equalsIgnoreCase("true")) {
                            mProceed.setVisibility(View.VISIBLE);
                        } else if (jsonObject.getString("cancellable").equalsIgnoreCase("false")) {
                            mProceed.setVisibility(View.GONE);
                        }
                    }
                    if (jsonObject.has("fares")) {
                        // The totals are reset before summing so a second reply cannot add onto
                        // the first.
                        totalPaidAmount = 0;
                        refundableAmount = 0;
                        JSONObject faresObject = jsonObject.getJSONObject("fares");
                        // "entry" is a single object for one seat and an array for several seats
                        if (faresObject.get("entry") instanceof JSONObject) {
                            // Single seat: its charge is the server's charge plus passenger 0's
                            // operator charge. Fare 600, charge 100 and operator charge 20 give a
                            // refund of 600 - 120 = 480.
                            JSONObject entryObject = faresObject.getJSONObject("entry");
                            totalPaidAmount = Double.parseDouble(entryObject.getString("value"));
                            double chargeAmount = Double.parseDouble(jsonObject.getJSONObject("cancellationCharges").getJSONObject("entry").getString("value"));
                            chargeAmount = chargeAmount + passengersList.get(0).getOperatorCharge();
                            mTotalPaidAmount.setText(getString(R.string.rs) + " " + totalPaidAmount);
                            refundableAmount = Utility.round(totalPaidAmount - chargeAmount);
                            mRefundableAmount.setText(getString(R.string.rs) + " " + refundableAmount);
                            passengersList.get(0).setPrice(Double.parseDouble(entryObject.getString("value")));
                            // The combined charge is stored as a string, which the checkbox
                            // listener and onClick parse back.
                            passengersList.get(0).setCharge(String.valueOf(chargeAmount));
                            passengersList.get(0).setChecked(true);
                            if (partiallyCancellable) {
                                drawPassengerDetails();
                            }
                        } else if (faresObject.get("entry") instanceof JSONArray) {
                            JSONArray faresEntryArray = faresObject.getJSONArray("entry");
                            JSONArray cancellationEntryArray = jsonObject.getJSONObject("cancellationCharges").getJSONArray("entry");
                            double cancellationCharge = 0;
                            // The fare and charge arrays are paired by index with each other and
                            // with passengersList; every seat is checked so the opening refund
                            // covers all seats.
                            for (int i = 0; i < faresEntryArray.length(); i++) {
                                JSONObject fareObject = faresEntryArray.getJSONObject(i);
                                JSONObject cancellationObject = cancellationEntryArray.getJSONObject(i);
                                totalPaidAmount = totalPaidAmount + Double.parseDouble(fareObject.getString("value"));
                                double chargeAmount = Double.parseDouble(cancellationObject.getString("value"));
                                // Every seat's charge adds the operator charge of passenger i.
                                chargeAmount = chargeAmount + passengersList.get(i).getOperatorCharge();
                                cancellationCharge = cancellationCharge + chargeAmount;
                                passengersList.get(i).setPrice(Double.parseDouble(fareObject.getString("value")));
                                passengersList.get(i).setCharge(String.valueOf(chargeAmount));
                                passengersList.get(i).setChecked(true);
                            }
                            // The rows are drawn after the loop, so every checkbox starts checked
                            // with the updated prices and charges.
                            if (partiallyCancellable) {
                                drawPassengerDetails();
                            }
                            mTotalPaidAmount.setText(getString(R.string.rs) + " " + totalPaidAmount);
                            // Two seats with fares 500 and 400 and combined charges 120 and 100
                            // give 900 - 220 = 680.
                            refundableAmount = Utility.round(totalPaidAmount - cancellationCharge);
                            mRefundableAmount.setText(getString(R.string.rs) + " " + refundableAmount);
                        }
                    }
                } else {
                    Utility.showDialog(BusTicketCancelActivity.this, jsonObject.getString("reason"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed reply or a missing key shows a generic server error instead.
                Utility.showDialog(BusTicketCancelActivity.this, getString(R.string.server_error_msg));
            }
            // The progress dialog is dismissed on the success, failure and parse-error paths
            // alike.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful cancellation from RefundModeActivity is passed back to this screen's
        // caller before it closes.
        if (requestCode == TICKET_CANCELLED && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The toolbar's up arrow behaves like the back button.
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
        // The transition override follows finish, giving the closing animation.
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }
}
