package com.travel.bus;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.Utility;
import com.norvinex.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One booked bus ticket, found by its TIN. "Cancel ticket" opens BusTicketCancelActivity with the
 * seats still booked; after a cancellation this screen returns RESULT_OK so the history reloads.
 */
public class BusTicketDetailsActivity extends AppCompatActivity {

    private static final int TICKET_CANCELLED = 120;

    private TextView mStatus, mTravels, mRoute, mJourneyTime, mBoardingPoint, mTicketNumber, mFare;
    private LinearLayout mPassengersLayout;
    private Button mCancelBtn;

    private String tinNumber, cancellationPolicy, travelName;
    private final ArrayList<TicketDetailsPojo> passengersList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_ticket_details);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_bus_ticket_details);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Ticket details");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        mStatus = (TextView) findViewById(R.id.ticket_status);
        mTravels = (TextView) findViewById(R.id.ticket_travels);
        mRoute = (TextView) findViewById(R.id.ticket_route);
        mJourneyTime = (TextView) findViewById(R.id.ticket_journey_time);
        mBoardingPoint = (TextView) findViewById(R.id.ticket_boarding_point);
        mTicketNumber = (TextView) findViewById(R.id.ticket_number);
        mFare = (TextView) findViewById(R.id.ticket_fare);
        mPassengersLayout = (LinearLayout) findViewById(R.id.ticket_passengers_layout);
        mCancelBtn = (Button) findViewById(R.id.btn_cancel_bus_ticket);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusTicketDetailsActivity.this, BusTicketCancelActivity.class);
                intent.putExtra("TIN", tinNumber);
                intent.putExtra("POLICY", cancellationPolicy);
                intent.putExtra("TRAVEL", travelName);
                intent.putExtra("PASSENGERS", passengersList);
                startActivityForResult(intent, TICKET_CANCELLED);
            }
        });

        tinNumber = getIntent().getStringExtra("TIN");
        if (Utility.isNetworkAvailable(this)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("tin", tinNumber);
                new GetBusTicketDetails().execute("https://shop.example/app/getBusTicketDetails", jsonObject.toString());
            } catch (JSONException e) {
            }
        } else {
            Toast.makeText(this, "Please check your network.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TICKET_CANCELLED && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class GetBusTicketDetails extends AsyncTask<String, Void, String> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(BusTicketDetailsActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            return Utility.POST(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                JSONObject ticket = new JSONObject(result);
                if (!ticket.getString("result").equalsIgnoreCase("success")) {
                    Utility.showDialog(BusTicketDetailsActivity.this, ticket.getString("reason"));
                    return;
                }
                travelName = ticket.getString("travelname");
                cancellationPolicy = ticket.getString("cancellationPolicy");
                boolean booked = ticket.getString("status").equalsIgnoreCase("booked");
                mStatus.setText(booked ? "Ticket Confirmed" : "Ticket Cancelled");
                mStatus.setTextColor(getResources().getColor(booked ? R.color.green : R.color.red));
                mTravels.setText(travelName);
                mRoute.setText(ticket.getString("sourcecity") + " to " + ticket.getString("destcity"));
                mJourneyTime.setText(ticket.getString("doj") + " at " + ticket.getString("deptime"));
                mBoardingPoint.setText("Boarding Point : " + ticket.getString("pickuppoint"));
                mTicketNumber.setText("Ticket Number : " + tinNumber);
                mFare.setText("Total fare : " + getString(R.string.rs) + " " + ticket.getString("totalfare"));

                passengersList.clear();
                mPassengersLayout.removeAllViews();
                JSONArray passengers = ticket.getJSONArray("passengers");
                for (int i = 0; i < passengers.length(); i++) {
                    JSONObject p = passengers.getJSONObject(i);
                    View view = getLayoutInflater().inflate(R.layout.passenger_details_row_item, mPassengersLayout, false);
                    ((TextView) view.findViewById(R.id.passenger_name)).setText(p.getString("name") + ", "
                            + p.getString("gender") + ", " + p.getString("age") + " years");
                    ((TextView) view.findViewById(R.id.seat)).setText(p.getString("seat") + "  " + p.getString("status"));
                    mPassengersLayout.addView(view);
                    // Only seats still booked can be cancelled, in the order the server keeps them
                    if (p.getString("status").equalsIgnoreCase("booked")) {
                        TicketDetailsPojo pojo = new TicketDetailsPojo();
                        pojo.setTitle(p.getString("title"));
                        pojo.setName(p.getString("name"));
                        pojo.setSeat(p.getString("seat"));
                        pojo.setPrice(p.getDouble("fare"));
                        pojo.setOperatorCharge(p.getDouble("operatorCharge"));
                        passengersList.add(pojo);
                    }
                }
                mCancelBtn.setVisibility(booked && ticket.optBoolean("cancellable") ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                Utility.showDialog(BusTicketDetailsActivity.this, getString(R.string.server_error_msg));
            }
        }
    }
}
