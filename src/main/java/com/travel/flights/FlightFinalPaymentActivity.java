package com.travel.flights;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.app.utilities.VariableConstants;
import com.norvinex.R;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Payment screen of a blocked flight booking: shows the journey, travellers and fare, pays the part
 * the wallets don't cover through Razorpay and then confirms the booking on the server.
 * Mirrors com.norvinex.FinalPaymentActivity of the bus booking.
 */
public class FlightFinalPaymentActivity extends AppCompatActivity implements View.OnClickListener, PaymentResultListener {

    private ImageView mArrow;
    private TextView mTotalPayable, mBalanceAmount, mTravelsName, mTravelTime, mTravelType, mFromLocation, mToLocation;
    private Button mPayBtn;
    private LinearLayout mWalletsLayout, mPassengersDetailsLayout, mJourneyDetails;
    private RelativeLayout mShowJourneyDetails;

    private double totalPayableAmount = 0, walletsAmount = 0, balanceAmount = 0;

    private SessionManager session;
    private String trackId, journeyDate;
    private String paidPaymentId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_payment);
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_final_payments);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Payment details");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        initializeViews();

        Intent intent = getIntent();
        ArrayList<PassengerDetailsPojo> passengers = (ArrayList<PassengerDetailsPojo>) intent.getSerializableExtra("passengers");
        boolean roundTrip = intent.getBooleanExtra("ROUND_TRIP", false);
        String walletsJsonString = intent.getStringExtra("WALLETS");
        float total = intent.getFloatExtra("TOTAL", 0);
        float basic = intent.getFloatExtra("BASIC", 0);
        float tax = intent.getFloatExtra("TAX", 0);
        trackId = intent.getStringExtra("TRACK_ID");

        try {
            JSONObject request = new JSONObject(intent.getStringExtra("REQUEST"));
            journeyDate = request.getString("doj") + " " + request.getString("deptime");
        } catch (Exception e) {
            journeyDate = "";
        }

        mTravelsName.setText(FlightsMainActivity.AIrport_FRomcity + " to " + FlightsMainActivity.AIrport_Tocity);
        mTravelType.setText(roundTrip ? "Round trip" : "One way");
        mFromLocation.setText(FlightsMainActivity.AIrport_FRomcity + " (" + FlightsMainActivity.Airport_Fromcode + ")");
        mToLocation.setText(FlightsMainActivity.AIrport_Tocity + " (" + FlightsMainActivity.Airport_Tocode + ")");
        mTravelTime.setText(journeyDate);

        if (passengers != null) {
            for (PassengerDetailsPojo passenger : passengers) {
                String type = passenger.getPassengerType() == 1 ? "Adult" : passenger.getPassengerType() == 2 ? "Child" : "Infant";
                addPassengerDetails(passenger.getTitle() + " " + passenger.getFirstNmae() + " " + passenger.getLastName(), type);
            }
        }

        totalPayableAmount = Utility.round((double) (total + FlightsMainActivity.flightConvenienceFee - FlightsMainActivity.flightDiscount));
        mTotalPayable.setText("Payable Amount: " + getString(R.string.rs) + " " + totalPayableAmount);

        addWalletLayout("Base Fare :", getString(R.string.rs) + " " + Utility.round((double) basic), false);
        addWalletLayout("Taxes & Fees :", getString(R.string.rs) + " " + Utility.round((double) tax), false);
        addWalletLayout("Discount :", getString(R.string.rs) + " " + FlightsMainActivity.flightDiscount, false);
        addWalletLayout("Convenience Fee :", getString(R.string.rs) + " " + FlightsMainActivity.flightConvenienceFee, false);

        if (walletsJsonString != null && walletsJsonString.length() > 0) {
            try {
                JSONArray walletsArray = new JSONArray(walletsJsonString);
                for (int i = 0; i < walletsArray.length(); i++) {
                    JSONObject jsonObject = walletsArray.getJSONObject(i);
                    String amount = jsonObject.getString("amount");
                    walletsAmount = walletsAmount + Double.parseDouble(amount);
                    addWalletLayout(jsonObject.getString("walletname"), getString(R.string.rs) + " " + Utility.round(Double.parseDouble(amount)), i == 0);
                }
            } catch (JSONException e) {
            }
        }

        balanceAmount = Utility.round(totalPayableAmount - walletsAmount);
        mBalanceAmount.setText(getString(R.string.rs) + " " + balanceAmount);
        if (balanceAmount <= 0) {
            mPayBtn.setText("Book Ticket");
        } else {
            mPayBtn.setText("Pay " + getString(R.string.rs) + " " + balanceAmount);
        }
    }

    private void initializeViews() {
        mArrow = (ImageView) findViewById(R.id.arrow_details);
        mTotalPayable = (TextView) findViewById(R.id.total_payable);
        mBalanceAmount = (TextView) findViewById(R.id.balance_amount);
        mPayBtn = (Button) findViewById(R.id.btn_pay);
        mWalletsLayout = (LinearLayout) findViewById(R.id.wallets_layout);
        mPassengersDetailsLayout = (LinearLayout) findViewById(R.id.passengers_details_layout);
        mJourneyDetails = (LinearLayout) findViewById(R.id.summary_details);
        mShowJourneyDetails = (RelativeLayout) findViewById(R.id.show_jouney_details);
        mTravelsName = (TextView) findViewById(R.id.travel_name);
        mTravelTime = (TextView) findViewById(R.id.travel_date);
        mTravelType = (TextView) findViewById(R.id.travel_type);
        mFromLocation = (TextView) findViewById(R.id.from_location);
        mToLocation = (TextView) findViewById(R.id.to_location);

        mPayBtn.setOnClickListener(this);
        mShowJourneyDetails.setOnClickListener(this);
    }

    private void addPassengerDetails(String name, String type) {
        View view = getLayoutInflater().inflate(R.layout.passenger_details_row_item, mPassengersDetailsLayout, false);
        ((TextView) view.findViewById(R.id.passenger_name)).setText(name);
        ((TextView) view.findViewById(R.id.seat)).setText(type);
        mPassengersDetailsLayout.addView(view);
    }

    private void addWalletLayout(String name, String amount, boolean showPaymentMode) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.payment_wallet_row_item, mWalletsLayout, false);
        if (showPaymentMode) {
            view.findViewById(R.id.tv_payment_modes).setVisibility(View.VISIBLE);
        }
        ((TextView) view.findViewById(R.id.wallet_name)).setText(name);
        ((TextView) view.findViewById(R.id.wallet_amount)).setText(amount);
        mWalletsLayout.addView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_jouney_details:
                if (mJourneyDetails.getVisibility() == View.VISIBLE) {
                    Utility.rotateView(0.0f, mArrow);
                    mJourneyDetails.setVisibility(View.GONE);
                } else {
                    Utility.rotateView(180.0f, mArrow);
                    mJourneyDetails.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_pay:
                // A payment already received books with its id. Otherwise, when wallets cover the
                // whole fare, book directly without an online payment
                if (paidPaymentId != null) {
                    bookTicket(paidPaymentId);
                } else if (balanceAmount <= 0) {
                    bookTicket("0");
                } else {
                    startPayment(balanceAmount);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    public void startPayment(double amount) {
        final Checkout co = new Checkout();
        co.setPublicKey(VariableConstants.RAZORPAY_PUBLIC_KEY);
        try {
            JSONObject options = new JSONObject();
            options.put("description", "Flight Ticket");
            options.put("currency", "INR");
            options.put("amount", Math.round(amount * 100));
            options.put("name", getString(R.string.app_name));
            JSONObject preFill = new JSONObject();
            preFill.put("email", session.getUserEmail());
            preFill.put("contact", session.getUserMobile());
            options.put("prefill", preFill);
            co.open(this, options);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        Toast.makeText(this, "Payment received", Toast.LENGTH_SHORT).show();
        paidPaymentId = razorpayPaymentID;
        mPayBtn.setText("Book Ticket");
        bookTicket(razorpayPaymentID);
    }

    @Override
    public void onPaymentError(int code, String response) {
        Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
    }

    private void bookTicket(String paymentId) {
        if (!Utility.isNetworkAvailable(this)) {
            Toast.makeText(this, "Please check your network.", Toast.LENGTH_LONG).show();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", session.getUserMobile());
            jsonObject.put("UserTrackId", trackId);
            jsonObject.put("paymentid", paymentId);
        } catch (JSONException e) {
        }
        new ConfirmFlightTicket().execute("https://shop1.flights.example/booking/FlightBookTicket", jsonObject.toString());
    }

    private class ConfirmFlightTicket extends AsyncTask<String, Void, String> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(FlightFinalPaymentActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("result").equalsIgnoreCase("success")) {
                    Toast.makeText(FlightFinalPaymentActivity.this, "Ticket booked.", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(FlightFinalPaymentActivity.this, FlightTicketDetailsActivity.class);
                    intent.putExtra("BLOCK_ID", trackId);
                    intent.putExtra("DOJ", journeyDate);
                    startActivity(intent);
                    finish();
                } else {
                    Utility.showDialog(FlightFinalPaymentActivity.this, jsonObject.getString("reason"));
                }
            } catch (Exception e) {
                Utility.showDialog(FlightFinalPaymentActivity.this, getString(R.string.flight_error_msg));
            }
        }
    }
}
