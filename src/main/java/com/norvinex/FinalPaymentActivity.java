/*
 * Shows a bus booking summary built from the launching intent and then books the ticket, charging
 * online first when wallets don't cover the fare. onCreate adds up per-seat fares, charges and
 * tax, subtracts the wallet amounts and stores the result in balanceAmount. The pay button reads
 * that balance. At zero or below, or once paidPaymentId holds a payment id, it posts an encrypted
 * booking request through ConfirmBusTicket. Otherwise startPayment opens the Checkout sheet, and
 * onPaymentSuccess stores the id and posts the same request. A successful reply restarts
 * MainActivity in a fresh task and passes it the ticket number.
 */
package com.norvinex;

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

import com.app.utilities.MCrypt;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.app.utilities.VariableConstants;
import com.razorpay.Checkout;
import com.travel.bus.BusActivityMain;
import com.travel.bus.BusAvaliableTripsPojo;
import com.travel.bus.PassengerPojo;
import com.travel.bus.SeatsPojo;
import com.travel.flights.UtilityFlights;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the pay button and the journey-details header, and receives
 * Checkout results through onPaymentSuccess and onPaymentError.
 */
public class FinalPaymentActivity extends AppCompatActivity implements View.OnClickListener, com.razorpay.PaymentResultListener {

    private ImageView mArrow;
    private TextView mTotalPayable, mBalanceAmount,mTravelsName, mTravelTime, mTravelType, mFromLocation, mToLocation;
    private Button mPayBtn;
    private LinearLayout mWalletsLayout, mPassengersDetailsLayout, mJourneyDetails;


    /**
     * Filled once in onCreate; balanceAmount is read again on every pay-button click to choose
     * between booking and charging.
     */
    private double totalPayableAmount = 0, totalBaseFare = 0, walletsAmount = 0, balanceAmount = 0., operatorCharge = 0, serviceTax = 0;

    private SessionManager session;
    private HashMap<String, String> boardingPoint;
    private HashMap<String, String> dropingPoint;
    private RelativeLayout mShowJourneyDetails;
    private String walletsJsonString;
    private String ticketBlockId;
    /**
     * Stays null until onPaymentSuccess sets it. After that, onClick books with this id instead of
     * opening Checkout again, so a failed booking can be retried without a second charge.
     */
    private String paidPaymentId;
    /**
     * onClick does nothing on the pay button unless this equals "bus_service", ignoring case; it
     * is overwritten by the "TYPE" extra.
     */
    private String SERVICE_TYPE = "";



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_payment);
        // The shared SessionManager must be created before getInstance is called; its user email
        // and mobile are read later for the payment prefill and the booking request.
        SessionManager.createInstance(FinalPaymentActivity.this);
        session = SessionManager.getInstance();

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_final_payments);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Payment details");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        // Must run after setContentView and before the extras are shown, because every text and
        // layout field set below is bound here.
        initializeViews();


        Intent intent = getIntent();
        if (intent != null) {

            BusAvaliableTripsPojo traveller = (BusAvaliableTripsPojo) intent.getSerializableExtra("travel");
            ArrayList<PassengerPojo> passengersInfo = (ArrayList<PassengerPojo>) intent.getSerializableExtra("passengers");
            ArrayList<SeatsPojo> seatsPojos = (ArrayList<SeatsPojo>) intent.getSerializableExtra("seats");
            boardingPoint = (HashMap<String, String>) intent.getSerializableExtra("BOARDING");
            dropingPoint = (HashMap<String, String>) intent.getSerializableExtra("DROPPING");

            walletsJsonString = intent.getStringExtra("WALLETS");
            SERVICE_TYPE = intent.getStringExtra("TYPE");
            ticketBlockId = intent.getStringExtra("BLOCK_ID");

            Utility.printLog("walletsJsonString=" + walletsJsonString);


            if (traveller != null) {
                mTravelsName.setText(traveller.getTravels());
                mTravelType.setText(traveller.getBusType());

            } else {
                Utility.printLog("traveller null");
            }

            // Passenger i is paired with seat i, so seatsPojos must hold at least as many entries
            // as passengersInfo. The fare strings are parsed as doubles: two seats with fare
            // "450.5" give a totalPayableAmount of 901.0.
            if (passengersInfo != null) {
                for (int i = 0; i < passengersInfo.size(); i++) {
                    totalPayableAmount = totalPayableAmount + Double.parseDouble(seatsPojos.get(i).getFare());
                    totalBaseFare = totalBaseFare + Double.parseDouble(seatsPojos.get(i).getBaseFare());
                    operatorCharge = operatorCharge + Double.parseDouble(seatsPojos.get(i).getOperatorServiceChargeAbsolute());
                    serviceTax = serviceTax + Double.parseDouble(seatsPojos.get(i).getServiceTaxAbsolute());

                    String passenger = passengersInfo.get(i).getFullNmae() + ", " + passengersInfo.get(i).getGender() + ", " + passengersInfo.get(i).getAge() + " years";
                    String seat = seatsPojos.get(i).getName();
                    addPassengerDetails(passenger, seat);
                }
            } else {
                Utility.printLog("passengersInfo null");
            }
        }

        // The sums are rounded only after the loop, so each seat's value is added unrounded.
        totalPayableAmount = Utility.round(totalPayableAmount);
        totalBaseFare = Utility.round(totalBaseFare);
        operatorCharge = Utility.round(operatorCharge);
        serviceTax = Utility.round(serviceTax);

        mTotalPayable.setText("Payable Amount: " + getString(R.string.rs) + " " + totalPayableAmount);



        // These three breakdown rows go into mWalletsLayout before any wallet rows, so they always
        // appear first.
        addWalletLayout("Base Fare :", getString(R.string.rs) + " "+ totalBaseFare, false);
        addWalletLayout("Operator charges :", getString(R.string.rs) + " "+ operatorCharge, false);
        addWalletLayout("Service tax :", getString(R.string.rs) + " "+ serviceTax, false);


        // The wallet extra is a JSON array of objects with "walletname" and "amount". Only the
        // first wallet row shows the payment-mode label. If parsing fails part way, the rows
        // already added and the amount summed so far are kept.
        if (walletsJsonString != null && walletsJsonString.length() > 0) {
            JSONArray walletsArray = null;
            try {
                walletsArray = new JSONArray(walletsJsonString);

                for (int i = 0; i < walletsArray.length(); i++) {
                    JSONObject jsonObject = walletsArray.getJSONObject(i);

                    String walletName = jsonObject.getString("walletname");
                    String amount = jsonObject.getString("amount");
                    walletsAmount = walletsAmount + Double.parseDouble(amount);
                    if (i == 0) {
                        addWalletLayout(walletName, getString(R.string.rs) + " " + Utility.round(Double.parseDouble(amount)), true);
                    } else {
                        addWalletLayout(walletName, getString(R.string.rs) + " " + Utility.round(Double.parseDouble(amount)), false);
                    }
                }
            } catch (JSONException e) {
            }
        }


        // The boarding map supplies both "bpName" and "time". The dropping point is optional;
        // without it only the destination city is shown.
        mFromLocation.setText(boardingPoint.get("bpName") + "\n" + BusActivityMain.FROM_CITY);
        if (dropingPoint != null) {
            mToLocation.setText(dropingPoint.get("bpName") + "\n" + BusActivityMain.TO_CITY);
        } else {
            mToLocation.setText(BusActivityMain.TO_CITY);
        }
        // The boarding "time" value is parsed as an int and formatted by
        // UtilityFlights.timeformat, after the journey date has been reformatted.
        mTravelTime.setText(formatDate(BusActivityMain.JOURNY_DATE) + "  " + UtilityFlights.timeformat(Integer.parseInt(boardingPoint.get("time"))));


        // Example: payable 901.0 less wallets 300.0 gives a balance of 601.0, so the button reads
        // "Pay … 601.0". With 1000.0 in wallets the balance is -99.0 and the button reads "Book
        // Ticket".
        balanceAmount = totalPayableAmount - walletsAmount;
        balanceAmount = Utility.round(balanceAmount);
        mBalanceAmount.setText(getString(R.string.rs) + " " + balanceAmount);

        if (balanceAmount <= 0) {
            mPayBtn.setText("Book Ticket");
        } else {
            mPayBtn.setText("Pay " + getString(R.string.rs) + " " + balanceAmount);
        }


    }

    /**
     * Only the pay button and the details header get click handling; both are routed to onClick.
     */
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

    /**
     * Converts "yyyy-MM-dd" into "dd MMM yyyy". The target format uses the device's default
     * locale, so the month abbreviation follows the device language. If parsing fails, the input
     * string is returned unchanged.
     */
    private String formatDate(String journeyDate) {
        try {
            DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            DateFormat targetFormat = new SimpleDateFormat("dd MMM yyyy");
            Date date = originalFormat.parse(journeyDate);
            journeyDate = targetFormat.format(date);
        } catch (ParseException e) {

        }

        return journeyDate;
    }

    /**
     * The row is inflated against the parent with attachToRoot false so it gets the parent's
     * layout params, then added by hand; each call appends one row.
     */
    private void addPassengerDetails(String name, String seat) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.passenger_details_row_item, mPassengersDetailsLayout, false);
        TextView passengerName = (TextView) view.findViewById(R.id.passenger_name);
        TextView selectedSeat = (TextView) view.findViewById(R.id.seat);

        passengerName.setText(name);
        selectedSeat.setText(seat);
        mPassengersDetailsLayout.addView(view);
    }

    /**
     * Shared by the fare-breakdown rows and the wallet rows. The payment-mode label is only
     * switched to visible here, never hidden, so otherwise it keeps the visibility set in the row
     * layout.
     */
    private void addWalletLayout(String name, String amount, boolean showPaymentMode) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.payment_wallet_row_item, mWalletsLayout, false);
        TextView walletName = (TextView) view.findViewById(R.id.wallet_name);
        TextView walletAount = (TextView) view.findViewById(R.id.wallet_amount);
        TextView payment_modes = (TextView) view.findViewById(R.id.tv_payment_modes);

        if (showPaymentMode) {
            payment_modes.setVisibility(View.VISIBLE);
        }

        walletName.setText(name);
        walletAount.setText(amount);
        mWalletsLayout.addView(view);
    }

    @Override
    public void onClick(View v) {
        // The header toggles the journey summary: the arrow turns to 180 degrees when the summary
        // is shown and back to 0 when it is hidden.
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
                if (SERVICE_TYPE.equalsIgnoreCase("bus_service")) {
                    // Wallets cover the whole fare, or the online payment was already taken: book directly
                    if (balanceAmount <= 0 || paidPaymentId != null) {
                        if (Utility.isNetworkAvailable(FinalPaymentActivity.this)) {
                            // When no online payment was made, "0" is sent as the payment id.
                            String jsonReq = makeJsonObject(paidPaymentId != null ? paidPaymentId : "0");
                            String[] params = {"https://api.booking.example/service/BookTicket", jsonReq};
                            new ConfirmBusTicket().execute(params);
                        } else {
                            Toast.makeText(FinalPaymentActivity.this, "Please check your network.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Charges only the remaining balance; the wallet amounts are not part of
                        // the Checkout amount.
                        startPayment(balanceAmount);
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;
        switch (item.getItemId()) {
            // The toolbar's up arrow goes through onBackPressed, so it closes the screen with the
            // same transition animation.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                retval = super.onOptionsItemSelected(item);
                break;
        }
        return retval;
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition is called right after finish so the closing animation applies
        // to this exit.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    /**
     * The rounded amount is sent in the currency's smallest unit: 601.0 becomes
     * Math.round(60100.0), which is 60100. Any exception while building the options or opening the
     * sheet is shown as a short toast, and no payment starts.
     */
    public void startPayment(double amount) {
        String public_key = VariableConstants.RAZORPAY_PUBLIC_KEY;

        final Checkout co = new Checkout();
        co.setPublicKey(public_key);

        try {
            // The base options come from a lenient JSON literal with unquoted keys and
            // single-quoted values, which org.json accepts. amount, name and prefill are added
            // afterwards.
            JSONObject options = new JSONObject("{" +
                    "description: '" + "Bus Ticket" + "'," +
                    "image: '" + "https://s3-ap-southeast-1.amazonaws.com/brand.example/logo/applogo.png" + "'," +
                    "currency: '" + "INR" + "'" +
                    "}");
            options.put("amount", Math.round(Utility.round(amount) * 100));
            options.put("name", getString(R.string.app_name));

            JSONObject preFill = new JSONObject();
            // Prefills the payer's email and phone from the session.
            preFill.put("email", session.getUserEmail());
            preFill.put("contact", session.getUserMobile());
            options.put("prefill", preFill);

            Utility.printLog("startPayment options=" + options.toString());
            co.open(this, options);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * The id is stored and the button relabelled before the request is sent. If the network is
     * unavailable or the booking fails, the next tap books with this id through onClick instead of
     * charging again.
     */
    public void onPaymentSuccess(String razorpayPaymentID) {
        Toast.makeText(FinalPaymentActivity.this, "Payment received", Toast.LENGTH_SHORT).show();
        paidPaymentId = razorpayPaymentID;
        mPayBtn.setText("Book Ticket");

        if (Utility.isNetworkAvailable(FinalPaymentActivity.this)) {
            String jsonReq = makeJsonObject(razorpayPaymentID);
            String[] params = {"https://api.booking.example/service/BookTicket", jsonReq};
            new ConfirmBusTicket().execute(params);
        } else {
            Toast.makeText(FinalPaymentActivity.this, "Please check your network.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the response text is shown. paidPaymentId stays unchanged, so the next tap opens
     * Checkout again while the balance is positive.
     */
    public void onPaymentError(int code, String response) {
        Toast.makeText(FinalPaymentActivity.this, response, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the booking request from phone, block id and payment id, encrypts that JSON text with
     * MCrypt, and wraps the result as "data" together with MCrypt.ver. Any exception makes it
     * return an empty string, which is then posted as the body.
     */
    private String makeJsonObject(String paymentId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", session.getUserMobile());
            jsonObject.put("blockid", ticketBlockId);
            jsonObject.put("paymentid", paymentId);
            Utility.printLog("makeJsonObject jsonObject=" + jsonObject.toString());
            MCrypt mcrypt = MCrypt.getInstance();
            String enrequest = mcrypt.encrypt(jsonObject.toString());
            JSONObject jObj = new JSONObject();
            jObj.put("data", enrequest);
            jObj.put("ver", MCrypt.ver);
            return jObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Receives the URL and the request body as its two parameters, and shows a non-cancelable
     * progress dialog while the POST runs.
     */
    private class ConfirmBusTicket extends AsyncTask<String, Void, String> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(FinalPaymentActivity.this);
            dialog.setMessage("Please wait...");
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... urls) {
            // Utility.POST runs on the background thread; its raw reply goes to onPostExecute.
            return Utility.POST(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before parsing, so a parse failure cannot leave it on
            // screen.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            try{
                MCrypt mcrypt = MCrypt.getInstance();
                // The reply is decrypted with the same MCrypt instance. It must be JSON with
                // "result", plus "tin" on success or "reason" otherwise.
                result = mcrypt.decrypt(result);
                Utility.printLog("ConfirmBusTicket onPostExecute result=" + result);
                JSONObject jsonObject = new JSONObject(result);
                String response = jsonObject.getString("result");
                if (response != null && response.equalsIgnoreCase("success")) {
                    Toast.makeText(FinalPaymentActivity.this, "Ticket booked.", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(FinalPaymentActivity.this, MainActivity.class);
                    // Clearing the task removes this payment screen from the back stack.
                    // MainActivity gets TYPE 110 and the ticket number.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("TYPE", 110);
                    intent.putExtra("TIN", jsonObject.getString("tin"));
                    startActivity(intent);
                    finish();
                } else {
                    Utility.showDialog(FinalPaymentActivity.this, jsonObject.getString("reason"));
                }
            }catch (Exception e){
                e.printStackTrace();
                Utility.showDialog(FinalPaymentActivity.this, getString(R.string.server_error_msg));
            }

        }
    }
}
