/*
 * Collects name, age and gender for each seat picked on the seat layout screen, an ID proof for
 * the primary passenger when the chosen trip requires one, and a contact email and mobile, then
 * asks the server to block those seats. onCreate seeds the static passenger list from
 * BusSeatLayoutActivity.Selected_seats_array and inflates one form row per seat. The continue
 * button reads every row back into that list in order, checks the contact fields, and hands the
 * encrypted request built by toJson to BlockSeatTask. On a "success" reply the task forwards the
 * trip, passengers, seats, block id and boarding and dropping points to FinalPaymentActivity. The
 * trip is looked up by the BUS_SERVICES_LIST_POSITION extra in
 * SelectBusServiceActivity.duplicate_availableTripsarry.
 */
package com.travel.bus;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.MCrypt;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.FinalPaymentActivity;
import com.norvinex.R;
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

public class BusPassengerInfo extends AppCompatActivity {

    TextView txtv_sourse, txtv_destina, txt_journy;
    EditText edt_contact_email, contact_mobie_num;
    LinearLayout passengerLinearLayout;
    Button ctn_butn;
    /**
     * Static so BusPickTraveller can read it; entry i matches Selected_seats_array entry i and the
     * i-th inflated row. It is filled in onCreate, overwritten on continue and emptied in
     * onDestroy.
     */
    static ArrayList<PassengerPojo> pasngr_detai_array = new ArrayList<PassengerPojo>();
    /**
     * Index of the trip being booked in duplicate_availableTripsarry; it is 0 when the extra is
     * absent.
     */
    int travelers_list_position;

    /**
     * Labels for the ID-type spinner; the selected label string itself is what gets sent as
     * idType.
     */
    private ArrayList<String> categories = new ArrayList<String>();
    /**
     * Tracks the label last chosen in the ID-type spinner, starting at the first category.
     */
    String idproof_idType;

    Toolbar tlbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_passenger_info_layout_listview_toolbar);

        tlbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tlbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.applyFontForToolbarTitle(this, tlbar);


        // The session is created before getInstance is called; it supplies the login state, the
        // prefill values and the phone sent in the request.
        SessionManager.createInstance(BusPassengerInfo.this);
        session = SessionManager.getInstance();
        categories.add("Driving License");
        categories.add("PAN Card");
        categories.add("Passport");
        categories.add("Ration Card");
        categories.add("IC Card");
        categories.add("Voter ID Card");
        categories.add("Aadhaar Card");

        boardintent = getIntent();

        travelers_list_position = boardintent.getIntExtra("BUS_SERVICES_LIST_POSITION", 0);

        // Serializable maps keyed by "bpId", and for boarding also "time"; toJson reads both, so
        // boardingPoint must be non-null, while dropingPoint may be null.
        boardingPoint = (HashMap<String, String>) boardintent.getSerializableExtra("BOARDING");
        dropingPoint = (HashMap<String, String>) boardintent.getSerializableExtra("DROPPING");

        txtv_sourse = (TextView) tlbar.findViewById(R.id.tvfromcity);
        txtv_destina = (TextView) tlbar.findViewById(R.id.tvtocity);
        txt_journy = (TextView) tlbar.findViewById(R.id.tvdate_of_journy);

        txtv_sourse.setText(BusActivityMain.FROM_CITY);
        txtv_destina.setText(BusActivityMain.TO_CITY);
        txt_journy.setText(BusActivityMain.JOURNY_DATE);

        PassengerPojo passengerPojos;
        // Gender is pre-filled from the seat type: a ladies seat starts as Female and any other
        // seat as Male, with name and age set to a single space.
        for (int i = 0; i < BusSeatLayoutActivity.Selected_seats_array.size(); i++) {

            if (BusSeatLayoutActivity.Selected_seats_array.get(i).isLadiesSeat()) {
                passengerPojos = new PassengerPojo(" ", " ", "Female");
                Utility.printLog("passenger", "pasenger pojo female" + i);
            } else {
                passengerPojos = new PassengerPojo(" ", " ", "Male");
                Utility.printLog("passenger", "pasenger pojo male" + i);
            }

            pasngr_detai_array.add(passengerPojos);

        }

        edt_contact_email = (EditText) findViewById(R.id.contact_email);
        contact_mobie_num = (EditText) findViewById(R.id.contact_mobile);
        passengerLinearLayout = (LinearLayout) findViewById(R.id.passenger_details_layout);

        Utility.printLog("passengerLinearLayout size=" + pasngr_detai_array.size());
        // Row i shows seat i's name, and the click handler relies on child j of the layout being
        // passenger j.
        for (int i = 0; i < pasngr_detai_array.size(); i++) {

            LayoutInflater layoutInflater = getLayoutInflater();
            // attachToRoot is false, so each view is attached by the explicit addView below, which
            // keeps the rows in list order.
            View view = layoutInflater.inflate(R.layout.passenger_detalis_item, passengerLinearLayout, false);

            TextView type = (TextView) view.findViewById(R.id.passenger_type);
            TextView seatNo = (TextView) view.findViewById(R.id.passenger_seat_no);
            LinearLayout ll_travel_idprooof = (LinearLayout) view.findViewById(R.id.ll_travel_id_proof);
            Spinner spinner = (Spinner) view.findViewById(R.id.spiner_idtype);

            // Only the first row is the primary passenger, and only it shows the ID proof section,
            // when the trip's getIdProofRequired is "true" in any letter case.
            if (i == 0) {
                type.setText("Primary Passenger");

                if (SelectBusServiceActivity.duplicate_availableTripsarry.get(travelers_list_position).getIdProofRequired()
                        .equalsIgnoreCase("true")) {
                    ll_travel_idprooof.setVisibility(View.VISIBLE);
                    setIdTypeSpinnerAdapter(spinner);
                } else {
                    ll_travel_idprooof.setVisibility(View.GONE);
                }

            } else {
                type.setText("Co-Passenger");
            }

            seatNo.setText("Seat " + BusSeatLayoutActivity.Selected_seats_array.get(i).getName());
            passengerLinearLayout.addView(view);
        }


        // Logged-in users get the contact fields pre-filled; they stay editable, and the typed
        // values are the ones sent.
        if (session.isLoggedIn()) {

            edt_contact_email.setText(session.getUserEmail());
            contact_mobie_num.setText(session.getUserMobile());
        }

        ctn_butn = (Button) findViewById(R.id.button_payment);
        ctn_butn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int childCount = passengerLinearLayout.getChildCount();
                Utility.printLog("passengerLinearLayout childCount=" + childCount);
                // Rows are checked in order, and the handler stops at the first row with a blank
                // name, a blank age or no gender, showing the error there. Rows before it are
                // already written into the list, but no request is sent.
                for (int j = 0; j < childCount; j++) {
                    View view = passengerLinearLayout.getChildAt(j);
                    EditText pName = (EditText) view.findViewById(R.id.passenger_full_name);
                    EditText pAge = (EditText) view.findViewById(R.id.passenger_age);
                    RadioGroup pGender = (RadioGroup) view.findViewById(R.id.passenger_gender);
                    EditText pIDProofNumber = (EditText) view.findViewById(R.id.edt_id_number);
                    Spinner spinner = (Spinner) view.findViewById(R.id.spiner_idtype);

                    String title;
                    String idNumber = "";
                    String idType = "";



                    if (pName.getText().toString().trim().length() <= 0) {
                        pName.setError("Enter name");
                        return;
                    }

                    if (pAge.getText().toString().trim().length() <= 0) {
                        pAge.setError("Enter age");
                        return;
                    }

                    if (pGender.getCheckedRadioButtonId() == -1) {
                        Utility.showDialog(BusPassengerInfo.this, "Please select passenger gender");
                        return;
                    }

                    String gender;
                    // Any checked button other than R.id.male counts as Female.
                    if (pGender.getCheckedRadioButtonId() == R.id.male)
                        gender = "Male";
                    else
                        gender = "Female";

                    // ID data is read only for row 0 and only when the trip requires it; otherwise
                    // idNumber and idType stay empty strings.
                    if (j == 0) {

                        if (SelectBusServiceActivity.duplicate_availableTripsarry.get(travelers_list_position)
                                .getIdProofRequired().equalsIgnoreCase("true")) {

                            if (pIDProofNumber.getText().toString().trim().length() <= 0) {
                                pIDProofNumber.setError("Enter id number");
                                return;
                            }
                            idNumber = pIDProofNumber.getText().toString().trim();
                            // The spinner's chosen label, for example "Passport", becomes the
                            // idType.
                            idType = spinner.getSelectedItem().toString();
                        }
                    }

                    String fname = pName.getText().toString().trim();
                    String age = pAge.getText().toString().trim();

                    final int position_oflist = j;

                    // The title follows the gender: Male gives "Mr" and Female gives "Ms".
                    if (gender.equalsIgnoreCase("Male")) {
                        title = "Mr";
                    } else {
                        title = "Ms";
                    }

                    Utility.printLog("idNumber=" + idNumber);
                    Utility.printLog("idType=" + idType);

                    PassengerPojo passengerPojo = new PassengerPojo();
                    passengerPojo.setTitle(title);
                    passengerPojo.setFullNmae(fname);
                    passengerPojo.setAge(age);
                    passengerPojo.setGender(gender);
                    passengerPojo.setListitempos(position_oflist);
                    passengerPojo.setIdNumber(idNumber);
                    passengerPojo.setIdType(idType);

                    // Replaces the pre-filled entry at the same index, so the list keeps one entry
                    // per seat.
                    pasngr_detai_array.set(position_oflist, passengerPojo);

                }

                // These checks run only after every row passes: the email must be non-blank and
                // then match Patterns.EMAIL_ADDRESS, and the mobile must be non-blank. Only then
                // is the request built, and it is posted only if the network check passes.
                if (!TextUtils.isEmpty(edt_contact_email.getText().toString().trim())) {
                    if (Patterns.EMAIL_ADDRESS.matcher(edt_contact_email.getText().toString().trim()).matches()) {
                        if (!TextUtils.isEmpty(contact_mobie_num.getText().toString().trim())) {

                            String jsonreq = toJson();

                            Utility.printLog("Json string", "Json string request" + "" + jsonreq);
                            if (UtilityFlights.isNetworkAvailable(BusPassengerInfo.this)) {
                                // The task takes the endpoint as params[0] and the request body as
                                // params[1].
                                String[] params = {"https://api.example/bus/BlockTicketNew", jsonreq};
                                new BlockSeatTask().execute(params);
                            } else {
                                Toast.makeText(BusPassengerInfo.this, "Network Unavailable", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            contact_mobie_num.setError("Mobie Number can't be left blank...");
                            Toast.makeText(BusPassengerInfo.this, "Please enter contact Mobile Number", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        edt_contact_email.setError("Enter Valid email...");
                        Toast.makeText(BusPassengerInfo.this, "Please enter Valid email id", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    edt_contact_email.setError("email can't be left blank...");
                    Toast.makeText(BusPassengerInfo.this, "Please enter contact email id", Toast.LENGTH_SHORT).show();
                }
            } //onclick ends here
        });
    }

    /**
     * Binds the categories list to the spinner, so the first label is the default selection.
     */
    private void setIdTypeSpinnerAdapter(Spinner spinner) {
        idproof_idType = categories.get(0);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();
                idproof_idType = item;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private SessionManager session;

    Intent boardintent;
    private HashMap<String, String> boardingPoint, dropingPoint;


    /**
     * Builds the block request: trip id, boarding and dropping ids, city ids and names, the
     * formatted journey date, the operator name, the departure time, one inventory item per seat
     * with its passenger, the comma-joined seat names and the summed fare. The string of that
     * object is encrypted with MCrypt and wrapped as data plus ver. Any exception, such as a
     * non-numeric fare or time, is printed and null is returned.
     */
    public String toJson() {
        try {

            JSONObject jsonObj = new JSONObject();

            String availableTripId = SelectBusServiceActivity.duplicate_availableTripsarry.get(travelers_list_position).getId();
            String destination = BusActivityMain.TO_CITY_ID;
            String source = BusActivityMain.FROM_CITY_ID;

            // The top-level phone comes from the session, while each passenger's mobile comes from
            // the contact field.
            jsonObj.put("phone", session.getUserMobile());
            jsonObj.put("availableTripId", availableTripId);
            jsonObj.put("boardingPointId", boardingPoint.get("bpId"));
            // A missing dropping point is sent as an empty-string id.
            if (dropingPoint != null) {
                jsonObj.put("droppingPointId", dropingPoint.get("bpId"));
            } else
                jsonObj.put("droppingPointId", "");
            jsonObj.put("destination", destination);
            jsonObj.put("source", source);
            jsonObj.put("sourcecity", BusActivityMain.FROM_CITY);
            jsonObj.put("destcity", BusActivityMain.TO_CITY);
            jsonObj.put("doj", formatDate(BusActivityMain.JOURNY_DATE));

            jsonObj.put("travelname", SelectBusServiceActivity.duplicate_availableTripsarry.get(travelers_list_position).getTravels());
            // The boarding point's "time" string is parsed as an int and formatted by
            // UtilityFlights.timeformat.
            jsonObj.put("deptime", UtilityFlights.timeformat(Integer.parseInt(boardingPoint.get("time"))));

            JSONArray inventoryItemsarry = new JSONArray();

            // Worked example: fares "450" and "500.5" give totalfare 950.5, and seats "A1" and
            // "A2" give seatnumbers "A1,A2".
            double totalFare = 0.0;
            String selectedSeats = "";
            JSONObject inventory_obj;
            for (int i = 0; i < BusSeatLayoutActivity.Selected_seats_array.size(); i++) {

                inventory_obj = new JSONObject();

                totalFare = totalFare + Double.parseDouble(BusSeatLayoutActivity.Selected_seats_array.get(i).getFare());
                String fare = BusSeatLayoutActivity.Selected_seats_array.get(i).getFare();
                String ladiesSeat = String.valueOf(BusSeatLayoutActivity.Selected_seats_array.get(i).isLadiesSeat());
                String seatName = BusSeatLayoutActivity.Selected_seats_array.get(i).getName();

                inventory_obj.put("fare", fare);
                inventory_obj.put("ladiesSeat", ladiesSeat);
                inventory_obj.put("seatName", seatName);

                JSONObject pasengerobj = new JSONObject();

                // Only the first seat's passenger is marked primary and carries the address (the
                // source city name), idNumber and idType. Other passengers carry primary "false"
                // plus the shared fields below.
                if (i == 0) {
                    selectedSeats = seatName;

                    String address = BusActivityMain.FROM_CITY;
                    String primary = "true";
                    String idNumber;
                    String idType;
                    // When ID proof is not required, fixed filler values are sent for idNumber and
                    // idType.
                    if (SelectBusServiceActivity.duplicate_availableTripsarry.get(travelers_list_position).getIdProofRequired()
                            .equalsIgnoreCase("true")) {
                        idNumber = pasngr_detai_array.get(i).getIdNumber();
                        idType = pasngr_detai_array.get(i).getIdType();
                    } else {
                        idNumber = "xxxxxxxx";
                        idType = "xxxxxxxx";
                    }

                    pasengerobj.put("address", address);
                    pasengerobj.put("idNumber", idNumber);
                    pasengerobj.put("idType", idType);
                    pasengerobj.put("primary", primary);

                } else {
                    selectedSeats = selectedSeats + "," + seatName;

                    String primary = "false";
                    pasengerobj.put("primary", primary);
                }

                final String age = pasngr_detai_array.get(i).getAge();
                final String gender = pasngr_detai_array.get(i).getGender();
                final String name = pasngr_detai_array.get(i).getFullNmae();
                final String title = pasngr_detai_array.get(i).getTitle();
                // Every passenger gets the same contact mobile and email.
                final String mobile = contact_mobie_num.getText().toString().trim();
                final String email = edt_contact_email.getText().toString().trim();

                pasengerobj.put("age", age);
                pasengerobj.put("gender", gender);
                pasengerobj.put("name", name);
                pasengerobj.put("title", title);
                pasengerobj.put("mobile", mobile);
                pasengerobj.put("email", email);

                inventory_obj.put("passenger", pasengerobj);

                inventoryItemsarry.put(inventory_obj);
            }

            jsonObj.put("seatnumbers", selectedSeats);
            jsonObj.put("totalfare", totalFare);
            jsonObj.put("inventoryItems", inventoryItemsarry);

            // The plain payload is not sent; only its encrypted string goes out, under "data".
            String encryptedData = MCrypt.getInstance().encrypt(jsonObj.toString());
            JSONObject requestObj = new JSONObject();
            requestObj.put("data", encryptedData);
            MCrypt.getInstance();
            requestObj.put("ver", MCrypt.ver);

            return requestObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts a yyyy-MM-dd string to dd MMM yyyy form and returns the input unchanged if parsing
     * fails. The output format uses the default locale, so month abbreviations follow the device
     * language.
     */
    private String formatDate(String journyDate) {
        String originalDate = journyDate;
        /*to change date formate */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                Locale.ENGLISH);
        DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");

        Date date = null;
        String str = null;
        try {

            date = sdf.parse(originalDate);
            str = outputFormat.format(date);

        } catch (ParseException e) {
            str = originalDate;
        }

        return str;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            // The toolbar up arrow closes the screen.
            case android.R.id.home:
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Posts the request off the main thread, shows a non-cancellable progress dialog while it
     * runs, and then decrypts and reads the reply.
     */
    private class BlockSeatTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(BusPassengerInfo.this);
            dialog.setMessage("Connecting bus operator to block your seat(s)...");
            dialog.show();
            dialog.setCancelable(false);
        }

        private ProgressDialog dialog;

        @Override
        protected String doInBackground(String... urls) {
            return Utility.POST(urls[0], urls[1]);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            try {

                // A null or undecryptable reply, bad JSON, or a missing "result", "blockid" or
                // "reason" key all fall into the catch below and show the generic server error.
                String decryptedResult = MCrypt.getInstance().decrypt(result);
                Utility.printLog("BlockSeatTask onPostExecute result=" + decryptedResult);
                JSONObject jObject1 = new JSONObject(decryptedResult);
                String success = jObject1.getString("result");

                // "success" is matched in any letter case; any other value shows the server's
                // "reason" text.
                if (success != null && success.equalsIgnoreCase("success")) {
                    Intent i = new Intent(BusPassengerInfo.this, FinalPaymentActivity.class);
                    i.putExtra("travel", SelectBusServiceActivity.duplicate_availableTripsarry.get(travelers_list_position));
                    i.putExtra("passengers", pasngr_detai_array);
                    i.putExtra("seats", BusSeatLayoutActivity.Selected_seats_array);
                    i.putExtra("BOARDING", boardingPoint);
                    i.putExtra("DROPPING", dropingPoint);
                    i.putExtra("TYPE", "bus_service");
                    i.putExtra("BLOCK_ID", jObject1.getString("blockid"));
                    // Wallet options are forwarded as a JSON array string only when the reply
                    // contains them.
                    if (jObject1.has("walletpayments"))
                        i.putExtra("WALLETS", jObject1.getJSONArray("walletpayments").toString());

                    startActivity(i);
                } else {
                    Utility.showDialog(BusPassengerInfo.this, jObject1.getString("reason"));
                }

            } catch (Exception e) {
                e.printStackTrace();

                Utility.showDialog(BusPassengerInfo.this, getString(R.string.server_error_msg));
            }

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared list when the screen is destroyed, so BusPickTraveller finds it empty
        // afterwards.
        pasngr_detai_array.clear();
    }

}
