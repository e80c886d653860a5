/*
 * Shows one ride taken from the shared static ridesList at the position given by the "INDEX"
 * intent extra, and lets a logged-in user call the owner, open a chat or send a seat request.
 * onCreate fills the views from that ride through initializeVar, then starts
 * CallGooglePlayServices, which fetches a route between the ride's source and destination
 * coordinates off the main thread and writes its distance and duration into distance_time. The
 * request button builds a JSON message with makeMessageJsonObject and posts it through
 * SendRequest; on a "success" reply the ride's local history row is updated or inserted, and the
 * user is sent on to MainActivity. Each of the three actions falls back to showLoginDialog when
 * the session is not logged in, and every ride lookup relies on index staying a valid position in
 * ridesList while the activity is open.
 */
package com.travel.rideshare;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.CircleTransform;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.banking.DBServicesHistory;
import com.norvinex.LoginSignupActivity;
import com.norvinex.MainActivity;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.location.GooglePlacesResultData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import static com.travel.rideshare.ShareRideResultsActivity.ridesList;

public class RideDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private SessionManager session;
    private DBServicesHistory servicesDB;

    /**
     * Position of the shown ride in ridesList; set once in onCreate and used by every lookup in
     * this class and its inner tasks.
     */
    private int index;
    private Button call, chat, requestRide;
    private Spinner seatsSpinner;
    private ImageView owner_pic, car_pic;

    private TextView date_time, from_time, from_city, from_address, to_time, to_city, to_address, distance_time,
            seats_available, price_per_seat, comments, owner_name, car_name, car_model, comment_title;
    /**
     * Maps a 1-based month number string to its abbreviation by subtracting one, so "3" gives
     * index 2, "Mar"; a month outside 1 to 12 or a non-numeric month throws.
     */
    private String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ride_details_activity);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_ride);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Ride Details");
        Utility.applyFontForToolbarTitle(RideDetailsActivity.this, mToolbar);
        // getIntExtra falls back to 0 when no "INDEX" extra was passed, so the first ride in the
        // list is shown.
        index = getIntent().getIntExtra("INDEX", 0);
        // Must run before the route task is started, because that task's onPostExecute writes into
        // distance_time, which is only bound here.
        initializeVar();
        // Parsing and then concatenating back to text normalises each coordinate, for example
        // "12.50" becomes "12.5"; a null or non-numeric value throws here, before any network
        // call.
        Double srcLat = Double.valueOf(ridesList.get(index).getLat());
        Double srcLan = Double.valueOf(ridesList.get(index).getLan());
        Double desLat = Double.valueOf(ridesList.get(index).getDeslat());
        Double desLan = Double.valueOf(ridesList.get(index).getDeslan());
        String[] params = new String[]{srcLat + "", srcLan + "", desLat + "", desLan + ""};
        // The order is source latitude, source longitude, destination latitude, destination
        // longitude, which doInBackground reads as params[0] to params[3].
        new CallGooglePlayServices().execute(params);
    }

    private void initializeVar() {
        // Each singleton is created with this activity as its context and fetched straight
        // afterwards.
        SessionManager.createInstance(RideDetailsActivity.this);
        session = SessionManager.getInstance();
        DBServicesHistory.createInstance(RideDetailsActivity.this);
        servicesDB = DBServicesHistory.getInstance();
        date_time = (TextView) findViewById(R.id.ride_date_time);
        from_time = (TextView) findViewById(R.id.from_time);
        to_time = (TextView) findViewById(R.id.to_time);
        from_city = (TextView) findViewById(R.id.source_city);
        from_address = (TextView) findViewById(R.id.source_location);
        to_city = (TextView) findViewById(R.id.destination_city);
        to_address = (TextView) findViewById(R.id.destination_location);
        seats_available = (TextView) findViewById(R.id.available_seats);
        price_per_seat = (TextView) findViewById(R.id.share_ride_price);
        comment_title = (TextView) findViewById(R.id.comments_title);
        comments = (TextView) findViewById(R.id.comments);
        owner_name = (TextView) findViewById(R.id.owner_name);
        car_name = (TextView) findViewById(R.id.car_name);
        car_model = (TextView) findViewById(R.id.car_model);
        owner_pic = (ImageView) findViewById(R.id.owner_pic);
        car_pic = (ImageView) findViewById(R.id.car_pic);
        distance_time = (TextView) findViewById(R.id.ride_distance_time);
        call = (Button) findViewById(R.id.call_btn);
        chat = (Button) findViewById(R.id.chat_btn);
        requestRide = (Button) findViewById(R.id.request_ride_btn);
        seatsSpinner = (Spinner) findViewById(R.id.seats_spinner);
        chat.setOnClickListener(this);
        call.setOnClickListener(this);
        requestRide.setOnClickListener(this);
        // Shown as day-month-year followed by the time, with the month left as its number rather
        // than the MONTHS abbreviation used elsewhere.
        date_time.setText(ridesList.get(index).getDepdate() + "-" + ridesList.get(index).getDepmonth() + "-" +
                ridesList.get(index).getDepyear() + " " + ridesList.get(index).getDeptime());
        from_time.setText("(" + ridesList.get(index).getDeptime() + ")");
        // Ride type "1" puts the place names into the city fields and leaves the address fields as
        // they are; any other type shows both city and address; a null type leaves all four with
        // their layout text.
        if (ridesList.get(index).getRidetype() != null) {
            if (ridesList.get(index).getRidetype().equalsIgnoreCase("1")) {
                from_city.setText(ridesList.get(index).getPlacename());
                to_city.setText(ridesList.get(index).getDestplacename());
            } else {
                from_city.setText(ridesList.get(index).getSourcecity());
                from_address.setText(ridesList.get(index).getPlacename());
                to_city.setText(ridesList.get(index).getDestcity());
                to_address.setText(ridesList.get(index).getDestplacename());
            }
        }
        // Free seats are total minus booked, for example total "4" and booked "1" give 3; either
        // value being non-numeric throws.
        int availableSeats = Integer.valueOf(ridesList.get(index).getTotalseats()) - Integer.valueOf(ridesList.get
                (index).getBookedseats());
        seats_available.setText(availableSeats + " seats available");
        // With no free seats the spinner is hidden and has no adapter, and the request button is
        // disabled, so the request path never reads an empty selection.
        if (availableSeats > 0) {
            setSeatsSpinnerAdapter(availableSeats);
        } else {
            seatsSpinner.setVisibility(View.GONE);
            requestRide.setEnabled(false);
        }
        price_per_seat.setText(ridesList.get(index).getPrice());
        owner_name.setText(ridesList.get(index).getName());
        car_name.setText(ridesList.get(index).getBrand());
        car_model.setText(ridesList.get(index).getModel());
        comment_title.setText("COMMENT FROM OWNER");
        // A null or empty description falls back to the fixed "no comments" text.
        if (ridesList.get(index).getDescription() != null && ridesList.get(index).getDescription().length() > 0) {
            comments.setText(ridesList.get(index).getDescription());
        } else {
            comments.setText("no comments");
        }
        // Images load only for a non-empty URL; ic_ride_share is shown while loading and on
        // failure, and the owner picture is cropped to a circle.
        if (ridesList.get(index).getUserimage() != null && ridesList.get(index).getUserimage().length() > 0) {
            Picasso.with(RideDetailsActivity.this).load(ridesList.get(index)
                    .getUserimage()).transform(new CircleTransform()).placeholder(R.drawable.ic_ride_share).error(R
                    .drawable.ic_ride_share).into(owner_pic);
        }
        if (ridesList.get(index).getImages() != null && ridesList.get(index).getImages().length() > 0) {
            Picasso.with(RideDetailsActivity.this).load(ridesList.get(index)
                    .getImages()).placeholder(R.drawable.ic_ride_share).error(R.drawable.ic_ride_share).into(car_pic);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The toolbar up arrow closes this screen with the custom exit animation; other items go
        // to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Fills the spinner with the choices "1" to availSeats, for example 3 gives "1", "2" and "3";
     * the selected text is later sent as the number of seats to book.
     */
    private void setSeatsSpinnerAdapter(int availSeats) {
        ArrayList<String> categories = new ArrayList<String>();
        for (int i = 0; i < availSeats; i++) {
            categories.add(String.valueOf(i + 1));
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(RideDetailsActivity.this, android.R.layout
                .simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        seatsSpinner.setAdapter(dataAdapter);
        // The listener does nothing; the selection is read on demand when chatting or requesting.
        seatsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.call_btn) {
            if (session.isLoggedIn()) {
                String phone = ridesList.get(index).getPhone();
                // ACTION_DIAL only opens the dialer with the owner's number filled in and does not
                // place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                startActivity(intent);
            } else {
                showLoginDialog();
            }
        } else if (v.getId() == R.id.chat_btn) {
            if (session.isLoggedIn()) {
                // Builds "day Mon time", for example depdate "5", depmonth "3" and deptime "10:30"
                // give "5 Mar 10:30"; the same format is built for the request message and the
                // local history row.
                String time = ridesList.get(index).getDepdate() + " " + MONTHS[Integer.parseInt(ridesList.get(index)
                        .getDepmonth()) - 1] + " " + ridesList.get(index).getDeptime();
                Intent intent = new Intent(RideDetailsActivity.this, RideChatActivity.class);
                intent.putExtra("NAME", ridesList.get(index).getName());
                intent.putExtra("NUMBER", ridesList.get(index).getPhone());
                intent.putExtra("IMAGE", ridesList.get(index).getUserimage());
                intent.putExtra("FROM_TO", ridesList.get(index).getSourcecity() + "-" + ridesList.get(index)
                        .getDestcity());
                intent.putExtra("ID", ridesList.get(index).getId());
                intent.putExtra("TIME", time);
                intent.putExtra("OWNER_TYPE", "OWNER");
                // The status comes from the local history store, looked up by ride id together
                // with the owner's phone.
                intent.putExtra("STATUS", servicesDB.getRideStatus(ridesList.get(index).getId(), ridesList.get(index)
                        .getPhone()));
                intent.putExtra("TOTAL_SEATS", ridesList.get(index).getTotalseats());
                // The spinner has no selection when no seats are free, so SEATS_BOOKING is then
                // left out of the extras.
                if (seatsSpinner.getSelectedItem() != null) {
                    intent.putExtra("SEATS_BOOKING", seatsSpinner.getSelectedItem().toString());
                }
                intent.putExtra("SEAT_PRICE", ridesList.get(index).getPrice());
                startActivity(intent);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            } else {
                showLoginDialog();
            }
        } else if (v.getId() == R.id.request_ride_btn) {
            if (session.isLoggedIn()) {
                // params[0] is the target URL and params[1] the JSON body, matching how
                // SendRequest.doInBackground reads them.
                JSONObject finalobject = makeMessageJsonObject();
                String[] params = new String[]{"https://shop1.rideapp.example/rideapp/ConversationMessage",
                        finalobject.toString()};
                new SendRequest().execute(params);
            } else {
                showLoginDialog();
            }
        }
    }

    /**
     * Builds the "REQUEST" message from the session user to the ride owner, with empty msg and
     * messageId values. from_to is read from the shown city fields, so for ride type "1" it holds
     * place names. A JSONException is only printed, and the partly filled object is still returned
     * and sent.
     */
    private JSONObject makeMessageJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fromphone", session.getUserMobile());
            jsonObject.put("to", ridesList.get(index).getPhone());
            jsonObject.put("type", "REQUEST");
            jsonObject.put("msg", "");
            jsonObject.put("messageId", "");
            jsonObject.put("name", session.getUserName());
            jsonObject.put("password", session.getUserPassword());
            jsonObject.put("serviceType", "shareRide");
            jsonObject.put("appName", "shareRide");
            jsonObject.put("ownerType", "OWNER");
            jsonObject.put("imageUrl", session.getUserImageUrl());
            jsonObject.put("from_to", from_city.getText().toString() + " - " + to_city.getText().toString());
            jsonObject.put("rideId", ridesList.get(index).getId());
            jsonObject.put("totalSeats", ridesList.get(index).getTotalseats());
            // Safe to read without a null check only because this method is reached from the
            // request button, which is disabled when the spinner was never filled.
            jsonObject.put("bookingSeats", seatsSpinner.getSelectedItem().toString());
            jsonObject.put("pricePerSeat", ridesList.get(index).getPrice());
            String time = ridesList.get(index).getDepdate() + " " + MONTHS[Integer.parseInt(ridesList.get(index)
                    .getDepmonth()) - 1] + " " + ridesList.get(index).getDeptime();
            jsonObject.put("rideTime", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Pressing OK opens LoginSignupActivity on top of this screen, which stays in the back stack.
     */
    private void showLoginDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(RideDetailsActivity.this);
        dialogBuilder.setTitle("Login/Sign");
        dialogBuilder.setMessage("You almost done,Please Login/Sign Up to proceed");
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(RideDetailsActivity.this, LoginSignupActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });
        dialogBuilder.show();
    }


    /**
     * Posts the request body while a non-cancelable progress dialog blocks the screen, then acts
     * on the server's JSON reply on the main thread.
     */
    private class SendRequest extends AsyncTask<String, Void, String> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(RideDetailsActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... urls) {
            // the request body carries the user's password, so only the target is logged
            Utility.printLog("doInBackground =" + urls[0]);
            return Utility.POST(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed only if it is still showing, and before the reply is parsed,
            // so it closes even when parsing fails.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Utility.printLog("onPostExecute result=" + result);
            try {
                // A reply that is not JSON or lacks a "result" key ends in the catch block with
                // the same error toast as a non-success reply.
                JSONObject jsonObject = new JSONObject(result);
                String response = jsonObject.getString("result");
                // Only a result of "success", in any letter case, counts as sent.
                if (response != null && response.equalsIgnoreCase("success")) {
                    // An existing local row for this ride id and owner phone only has its status
                    // set to "REQUEST"; otherwise a new row is stored with role "CUSTOMER", the
                    // user's own mobile and the chosen seat count.
                    if (servicesDB.isRideShareIdAvailable(ridesList.get(index).getId(), ridesList.get(index)
                            .getPhone())) {
                        servicesDB.updateRideRequestStatus(ridesList.get(index).getId(), ridesList.get(index)
                                .getPhone(), "REQUEST");
                    } else {
                        String time = ridesList.get(index).getDepdate() + " " + MONTHS[Integer.parseInt(ridesList.get
                                (index).getDepmonth()) - 1] + " " + ridesList.get(index).getDeptime();
                        servicesDB.InsertShareRideRow(ridesList.get(index).getName(), ridesList.get(index).getPhone(),
                                ridesList.get(index).getUserimage(), from_city.getText().toString() + " - " + to_city
                                        .getText().toString(), ridesList.get(index).getId(), "REQUEST", time,
                                "CUSTOMER", session.getUserMobile(), ridesList.get(index).getTotalseats(),
                                seatsSpinner.getSelectedItem().toString(), ridesList.get(index).getPrice());
                    }
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(RideDetailsActivity.this);
                    dialogBuilder.setMessage("Request sent successfully, you can track your order in My Orders page" +
                            ".");
                    // Not cancelable, so the user has to press OK, which is the only way on to
                    // MainActivity.
                    dialogBuilder.setCancelable(false);

                    dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(RideDetailsActivity.this, MainActivity.class);
                            // NEW_TASK together with CLEAR_TASK empties the back stack, so
                            // MainActivity becomes the only screen and back no longer returns
                            // here; TYPE is passed through to it unchanged.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("TYPE", 111);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                        }
                    });
                    dialogBuilder.show();
                } else {
                    Toast.makeText(RideDetailsActivity.this, "error while Requesting", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(RideDetailsActivity.this, "error while Requesting", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Requests a route from the Google Directions API, parses the reply with Gson and returns null
     * when the call or the reply fails.
     */
    private class CallGooglePlayServices extends AsyncTask<String, Void, GooglePlacesResultData> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(RideDetailsActivity.this);
            dialog.setMessage(getString(R.string.cal_distance));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected GooglePlacesResultData doInBackground(String... params) {
            // Origin and destination are each sent as "latitude,longitude" from the four
            // coordinate strings.
            String url = "https://maps.googleapis.com/maps/api/directions/json?" + "origin=" + params[0] + "," +
                    params[1] + "&destination=" + params[2] + "," + params[3] + "&key=" + "YOUR_GOOGLE_API_KEY";
            // the API key is kept out of the log
            Utility.printLog("google url origin=" + params[0] + "," + params[1] + " destination=" + params[2] + ","
                    + params[3]);
            String data = null;
            if (url != null) {
                try {
                    // A failed request is only logged; data stays null and the task then returns
                    // null.
                    data = Utility.callhttpRequest(url);
                } catch (Exception e) {
                    Utility.printLog("Background Task", e.toString());
                }
            }
            GooglePlacesResultData parseData = null;
            if (data != null) {
                Utility.printLog("CallGooglePlayServices data=" + data);
                Gson gson = new Gson();
                // Gson fills GooglePlacesResultData from the matching JSON field names.
                parseData = gson.fromJson(data, GooglePlacesResultData.class);
            }
            return parseData;
        }

        @Override
        protected void onPostExecute(GooglePlacesResultData result) {
            super.onPostExecute(result);
            if (dialog != null) {
                dialog.dismiss();
            }
            // Only the first leg of the first route is used; with a null result or no routes,
            // distance_time keeps its layout text.
            if (result != null && result.getRoutes() != null && result.getRoutes().size() > 0) {
                Utility.printLog("CallGooglePlayServices getDistance=" + result.getRoutes().get(0).getLegs().get(0)
                        .getDistance().getText());
                Utility.printLog("CallGooglePlayServices getDuration=" + result.getRoutes().get(0).getLegs().get(0)
                        .getDuration().getText());
                String distance = result.getRoutes().get(0).getLegs().get(0).getDistance().getText();
                String time = result.getRoutes().get(0).getLegs().get(0).getDuration().getText();
                // Joins the API's ready-made text values, giving for example "12 km - 20 mins".
                distance_time.setText(distance + " - " + time);
            }
        }
    }
}
