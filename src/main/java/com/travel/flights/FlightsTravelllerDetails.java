/*
 * Collects traveller details for a flight booking, validates them, builds a JSON booking request
 * and posts it in the background, then hands over to a payment screen. onCreate reads the track
 * id, trip type, segment data and totals from the launching intent. It then inflates one form row
 * per adult, child and infant, as counted by FlightsMainActivity's static fields. The continue
 * button walks those rows in order, saving each into passengersArray at the same index after
 * checking names, birth dates and age bands, and then checks the contact email and mobile.
 * makeJsonObject turns the saved passengers and flight segments into the request, using
 * getSegmentTotalPrice for fares. AirBookRequest sends it and, on a "success" result, starts
 * FlightFinalPaymentActivity with the passengers and the request.
 */
package com.travel.flights;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.travel.flights.pojo.AvailSegmentsHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen that gathers passenger and contact data for one booking and sends the booking request.
 */
public class FlightsTravelllerDetails extends AppCompatActivity {
    private LinearLayout passengerLinearLayout;
    /**
     * Copied from FlightsMainActivity's static counts when this activity object is created. Their
     * sum sets how many rows are inflated, and the boundaries adult and adult + child decide
     * whether a row index is an adult, child or infant row.
     */
    public int adult = FlightsMainActivity.adult;
    public int child = FlightsMainActivity.children;
    public int infant = FlightsMainActivity.infant;
    /**
     * Holds one entry per form row at the same index. onCreate fills it with placeholders so that
     * set(i, ...) during validation always has a slot. makeJsonObject reads index 0 as the booking
     * customer.
     */
    private ArrayList<PassengerDetailsPojo> passengersArray = new ArrayList<>();
    private Button continuto_payment;
    private EditText mContactEmail;
    private EditText mContactMobile;
    private TextView tv_title;
    private SessionManager session;
    /**
     * Title choices shared by every row's spinner. The first entry is what a row shows until the
     * user changes it, and the gender mapping in the continue handler matches these exact strings.
     */
    private ArrayList<String> titleCategories = new ArrayList<String>();
    private boolean isRoundTrip = false;
    /**
     * Gross, basic and tax totals come from the launching intent. They are forwarded unchanged to
     * the payment screen, and basic and tax are also sent in the request as basefare and totaltax.
     */
    private float totalGrossAmount = 0;
    private float totalBasicPrice = 0;
    private float totalTaxPrice = 0;
    private String userTrackId;
    /**
     * Onward leg, always read. The return leg is only loaded and used when isRoundTrip is true.
     */
    private AvailSegmentsHelper onGoingsegmentDetails;
    private AvailSegmentsHelper returnsegmentDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flights_travellers);
        Toolbar tollbar = (Toolbar) findViewById(R.id.travelertoolbar);
        setSupportActionBar(tollbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.applyFontForToolbarTitle(this, tollbar);
        // The session singleton is created before getInstance is called, so the contact fields
        // below can be prefilled from the stored user.
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        titleCategories.add("Mr");
        titleCategories.add("Mrs");
        titleCategories.add("Ms");
        titleCategories.add("Mstr");
        titleCategories.add("Miss");

        tv_title = (TextView) (tollbar).findViewById(R.id.tvTLbartitle);
        tv_title.setText("TravellerDetails");
        mContactEmail = (EditText) findViewById(R.id.contact_email);
        mContactMobile = (EditText) findViewById(R.id.contact_mobile);
        passengerLinearLayout = (LinearLayout) findViewById(R.id.passenger_details_layout);
        continuto_payment = (Button) findViewById(R.id.button_payment);

        mContactEmail.setText(session.getUserEmail());
        mContactMobile.setText(session.getUserMobile());

        Intent intent = getIntent();
        // Missing extras fall back to false for the trip flag and 0 for the three totals.
        if (intent != null) {
            userTrackId = intent.getStringExtra("TRACK_ID");
            isRoundTrip = intent.getBooleanExtra("ROUND_TRIP", false);
            onGoingsegmentDetails = (AvailSegmentsHelper) intent.getSerializableExtra("FLIGHTS");
            if (isRoundTrip) {
                returnsegmentDetails = (AvailSegmentsHelper) intent.getSerializableExtra("RETURN_FLIGHTS");
            }
            totalGrossAmount = intent.getFloatExtra("TOTAL", 0);
            totalBasicPrice = intent.getFloatExtra("BASIC", 0);
            totalTaxPrice = intent.getFloatExtra("TAX", 0);
        }

        // Cleared so the list holds exactly one placeholder per row, in row order, even if
        // onCreate runs again.
        passengersArray.clear();
        // Rows are numbered within their type. For example, with adult=2, child=1, infant=1,
        // indices 0 and 1 become "Adult 1" and "Adult 2", index 2 becomes "Child 1" (2-2+1) and
        // index 3 becomes "Infant 1" (3-2-1+1).
        for (int i = 0; i < adult + child + infant; i++) {
            PassengerDetailsPojo passengerDetails = new PassengerDetailsPojo();
            // Placeholder values only. They are replaced once the row passes validation.
            passengerDetails.setTitle(" ");
            passengerDetails.setFirstNmae(" ");
            passengersArray.add(passengerDetails);
            LayoutInflater mInflater = getLayoutInflater();
            View passengerLayout = mInflater.inflate(R.layout.passenger_flight_detalis_item, passengerLinearLayout, false);
            TextView type = (TextView) passengerLayout.findViewById(R.id.passenger_type);

            final EditText et_dob = (EditText) passengerLayout.findViewById(R.id.passenger_dob);
            Spinner spinner = (Spinner) passengerLayout.findViewById(R.id.spinner_title_type);

            // The birth date field is made visible only for child and infant rows. Adult rows keep
            // the layout's own visibility for it.
            if (i < adult) {
                type.setText("Adult " + (i + 1));

            } else if (i < (adult + child)) {
                type.setText("Child " + ((i - adult) + 1));
                et_dob.setVisibility(View.VISIBLE);
            } else if (i < (adult + child + infant)) {
                type.setText("Infant " + ((i - adult - child) + 1));
                et_dob.setVisibility(View.VISIBLE);
            }

            // Each row gets its own listener that captures that row's final et_dob, so a picked
            // date is written into the row that was tapped.
            et_dob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both calendars start at the current moment, so the picker opens on today.
                    // myCalendar is created first, so picking today still compares as not later
                    // than todaydate.
                    final Calendar myCalendar = Calendar.getInstance();
                    final Calendar todaydate = Calendar.getInstance();
                    DatePickerDialog picker;
                    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener()
                    {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {

                            myCalendar.set(Calendar.YEAR, year);
                            myCalendar.set(Calendar.MONTH, monthOfYear);
                            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            // Only year, month and day are overwritten, so the time of day stays
                            // the same as when the dialog opened. A later date shows a toast and
                            // leaves the field as it was.
                            if (myCalendar.compareTo(todaydate) <= 0) {
                                String myFormat = "dd MMM yyyy";
                                // This pattern must match the one that getDatesDifferenceInDays
                                // parses and the one makeJsonObject converts from, or the age
                                // check and the request date will fail.
                                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                                Date birthdate = myCalendar.getTime();
                                et_dob.setText(sdf.format(birthdate));
                            } else {
                                Toast.makeText(FlightsTravelllerDetails.this, "Date of birth should not be future date.", Toast.LENGTH_SHORT).show();
                            }
                        }

                    };
                    picker = new DatePickerDialog(FlightsTravelllerDetails.this, date, myCalendar
                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH));
                    // The picker also refuses future days, so the compareTo check above is a
                    // second guard.
                    picker.getDatePicker().setMaxDate(System.currentTimeMillis());
                    picker.show();
                }
            });

            // Each spinner gets its own adapter over the shared title list before its row is added
            // to the layout.
            setTitleTypeSpinnerAdapter(spinner);
            passengerLinearLayout.addView(passengerLayout);
        }

        continuto_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows are read back by position. This depends on the layout holding only the rows
                // added in onCreate, in the same order as passengersArray.
                int childCount = passengerLinearLayout.getChildCount();
                Utility.printLog("passengerLinearLayout childCount=" + childCount);
                for (int i = 0; i < childCount; i++) {
                    View passengerView = passengerLinearLayout.getChildAt(i);
                    EditText pFirstName = (EditText) passengerView.findViewById(R.id.passenger_first_name);
                    EditText pLastName = (EditText) passengerView.findViewById(R.id.passenger_last_name);
                    EditText pDob = (EditText) passengerView.findViewById(R.id.passenger_dob);
                    Spinner pTitle = (Spinner) passengerView.findViewById(R.id.spinner_title_type);

                    String firstName = pFirstName.getText().toString().trim();
                    String lastName = pLastName.getText().toString().trim();
                    String dateOfBirth = pDob.getText().toString().trim();
                    String title = pTitle.getSelectedItem().toString();

                    // Rows are checked in order, and the first failing row sets an error on its
                    // field and ends the click without sending anything. Earlier rows have already
                    // been written into passengersArray by then.
                    if (firstName == null || firstName.length() <= 0) {
                        pFirstName.setError("Enter first name");
                        return;
                    } else if (lastName == null || lastName.length() <= 0) {
                        pLastName.setError("Enter last name");
                        return;
                    } else {
                        PassengerDetailsPojo passengerDetails = new PassengerDetailsPojo();
                        passengerDetails.setTitle(pTitle.getSelectedItem().toString());
                        passengerDetails.setFirstNmae(firstName);
                        passengerDetails.setLastName(lastName);
                        passengerDetails.setDob(dateOfBirth);
                        passengerDetails.setListitempos(i);

                        // Passenger types: 1 = adult, 2 = child, 3 = infant
                        if (i < adult) {
                            passengerDetails.setPassengerType(1);
                        } else if (i >= adult && i < (adult + child)) {
                            passengerDetails.setPassengerType(2);
                        } else if ((i >= (adult + child)) && (i < (adult + child + infant))) {
                            passengerDetails.setPassengerType(3);
                        }
                        // Every title in the spinner maps to one gender here, so each saved
                        // passenger gets "M" or "F".
                        if (title.equalsIgnoreCase("Mr")) {
                            passengerDetails.setGender("M");
                        } else if (title.equalsIgnoreCase("Mrs")) {
                            passengerDetails.setGender("F");
                        } else if (title.equalsIgnoreCase("Ms")) {
                            passengerDetails.setGender("F");
                        } else if (title.equalsIgnoreCase("Mstr")) {
                            passengerDetails.setGender("M");
                        } else if (title.equalsIgnoreCase("Miss")) {
                            passengerDetails.setGender("F");
                        }

                        // Only child and infant rows need a birth date. An empty field stops the
                        // click at that row.
                        if (passengerDetails.getPassengerType() == 2 || passengerDetails.getPassengerType() == 3) {
                            if (dateOfBirth == null || dateOfBirth.length() <= 0) {
                                pDob.setError("Enter date of birth");
                                return;
                            } else {
                                // The journey date is converted from MM/dd/yyyy into the same dd
                                // MMM yyyy pattern as the birth date, so both can be parsed by
                                // getDatesDifferenceInDays.
                                String jounrneyDate = Utility.changeDateFormat(FlightsMainActivity.JOURNY_DATE, "MM/dd/yyyy", "dd MMM yyyy");
                                long daysDiff = getDatesDifferenceInDays(passengerDetails.getDob(), jounrneyDate);
                                // Whole years come from integer division by 365. For example, a
                                // birth date of 01 Jan 2015 with a journey on 01 Jan 2020 gives
                                // 1826 days and 5 years, which is accepted for a child with age
                                // "5".
                                long years = (daysDiff / 365);
                                Utility.printLog("Age daysDiff=" + daysDiff);
                                Utility.printLog("Age years=" + years);
                                if (passengerDetails.getPassengerType() == 2) {
                                    // Children must be 2 to 11 full years inclusive, so 729 days
                                    // (1 year) is rejected. Infants are rejected only above 2, so
                                    // 1094 days (2) passes and 1095 days (3) fails.
                                    if (years < 2 || years > 11) {
                                        Utility.showDialog(FlightsTravelllerDetails.this, "Childrens age should be in between 2 years to 11 years.");
                                        return;
                                    } else {
                                        passengerDetails.setAge("" + (int) years);
                                    }
                                } else if (passengerDetails.getPassengerType() == 3) {
                                    if (years > 2) {
                                        Utility.showDialog(FlightsTravelllerDetails.this, "Infants age should be in between 0 years to 2 years.");
                                        return;
                                    } else {
                                        passengerDetails.setAge("" + (int) years);
                                    }
                                }
                            }
                        } else {
                            // Adults carry an empty age. makeJsonObject also sends an empty birth
                            // date for them.
                            passengerDetails.setAge("");
                        }
                        // Replaces the placeholder at the row's own index, keeping list positions
                        // aligned with rows.
                        passengersArray.set(i, passengerDetails);
                    }
                }
                // Contact checks run only after every row has passed. They go in order: email
                // present, email format, mobile present, then network. Each failure marks its
                // field or shows a toast and stops.
                if (!TextUtils.isEmpty(mContactEmail.getText().toString().trim())) {
                    if (Patterns.EMAIL_ADDRESS.matcher(mContactEmail.getText().toString().trim()).matches()) {
                        if (!TextUtils.isEmpty(mContactMobile.getText().toString().trim())) {

                            if (UtilityFlights.isNetworkAvailable(FlightsTravelllerDetails.this)) {
                                String jsonreq = makeJsonObject();
                                Utility.printLog("JSONObject request" + jsonreq);
                                try
                                {
                                    // The URL and body are passed as params[0] and params[1], the
                                    // order doInBackground reads them in.
                                    new AirBookRequest().execute("https://shop1.flights.example/booking/FlightblockTicket", jsonreq);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(FlightsTravelllerDetails.this, "Network Unavailable", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            mContactMobile.setError("Enter mobile number");
                        }
                    } else {
                        mContactEmail.setError("Enter valid email");
                    }
                } else {
                    mContactEmail.setError("Enter email id");
                }
            }
        });
    }

    /**
     * Gives a spinner its own adapter over titleCategories. The selection listener keeps nothing,
     * because the continue handler reads getSelectedItem directly.
     */
    private void setTitleTypeSpinnerAdapter(Spinner spinner) {
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, titleCategories);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Builds the request string. It holds top-level trip fields, then a BookInput with counts,
     * customer details from the first passenger, and one FlightBookingDetails entry per leg. Each
     * leg lists every passenger, and each passenger lists every segment of that leg. Any exception
     * while building makes it return null.
     */
    private String makeJsonObject() {
        String jsonString = null;
        try {
            // The onward leg comes first and the return leg second on a round trip. This order is
            // kept in FlightBookingDetails.
            ArrayList<AvailSegmentsHelper> availSegmentsHelperArrayList = new ArrayList<>();
            availSegmentsHelperArrayList.add(onGoingsegmentDetails);
            if (isRoundTrip) {
                availSegmentsHelperArrayList.add(returnsegmentDetails);
            }
            // Sums the fares of all legs. For example, an onward leg of 5000 and a return leg of
            // 4500 give 9500.
            float totalAmount = 0;
            for (int i = 0; i < availSegmentsHelperArrayList.size(); i++) {
                totalAmount = totalAmount + getSegmentTotalPrice(availSegmentsHelperArrayList.get(i));
            }
            JSONObject mainJsonObject = new JSONObject();
            mainJsonObject.put("UserTrackId", userTrackId);
            mainJsonObject.put("phone", session.getUserMobile());
            // The total fare adds the convenience fee and subtracts the discount. For example,
            // 9500 + 200 - 300 gives 9400 before rounding.
            mainJsonObject.put("totalfare", Utility.round(FlightsMainActivity.flightConvenienceFee + totalAmount - FlightsMainActivity.flightDiscount));
            mainJsonObject.put("sourcecity", FlightsMainActivity.AIrport_FRomcity);
            mainJsonObject.put("destcity", FlightsMainActivity.AIrport_Tocity);
            mainJsonObject.put("flightdiscount", FlightsMainActivity.flightDiscount);
            mainJsonObject.put("flightconvenience", FlightsMainActivity.flightConvenienceFee);
            mainJsonObject.put("basefare", totalBasicPrice);
            mainJsonObject.put("totaltax", totalTaxPrice);

            // The first segment's departure value is split on spaces, with the first part sent as
            // doj and the second as deptime. A value without a space leaves both keys out.
            String depDateTime[] = onGoingsegmentDetails.getAvailSegments().get(0).getDepartureDateTime().split(" ");
            if (depDateTime.length > 1) {
                mainJsonObject.put("doj", depDateTime[0]);
                mainJsonObject.put("deptime", depDateTime[1]);
            }

            if (isRoundTrip) {
                mainJsonObject.put("type", "R");
            } else {
                mainJsonObject.put("type", "O");
            }

            // Passenger counts here come from FlightsMainActivity's static fields, the same source
            // that the row count in onCreate was copied from.
            JSONObject bookInputObject = new JSONObject();
            bookInputObject.put("SpecialRemarks", "");
            bookInputObject.put("NotifyByMail", "1");
            bookInputObject.put("NotifyBySMS", "1");
            bookInputObject.put("AdultCount", FlightsMainActivity.adult);
            bookInputObject.put("ChildCount", FlightsMainActivity.children);
            bookInputObject.put("InfantCount", FlightsMainActivity.infant);
            if (isRoundTrip) {
                bookInputObject.put("BookingType", "R");
            } else {
                bookInputObject.put("BookingType", "O");
            }
            bookInputObject.put("TotalAmount", Utility.round(totalAmount));
            bookInputObject.put("FrequentFlyerRequest", "");
            bookInputObject.put("SpecialServiceRequest", "");
            bookInputObject.put("FSCMealsRequest", "");
            bookInputObject.put("BlockingFlag", "0");

            JSONObject customerDetailsObject = new JSONObject();
            // The customer is the passenger saved at index 0, which is the first adult row when
            // adult > 0. Address, City, CountryId and PinCode are fixed literals, not form input.
            customerDetailsObject.put("Title", passengersArray.get(0).getTitle());
            customerDetailsObject.put("Name", (passengersArray.get(0).getFirstNmae() + " " + passengersArray.get(0).getLastName()));
            customerDetailsObject.put("Address", "Bangalore");
            customerDetailsObject.put("City", "Bangalore");
            customerDetailsObject.put("CountryId", "91");
            // String.replace removes every occurrence of the given prefix from the typed mobile
            // number, not only a leading one.
            customerDetailsObject.put("ContactNumber", mContactMobile.getText().toString().trim().replace("+91", ""));
            customerDetailsObject.put("EmailId", mContactEmail.getText().toString().trim());
            customerDetailsObject.put("PinCode", "560037");
            bookInputObject.put("CustomerDetails", customerDetailsObject);

            JSONArray flightBookingDetailsArray = new JSONArray();
            for (int i = 0; i < availSegmentsHelperArrayList.size(); i++) {
                JSONObject flightBookingDetailsItem = new JSONObject();
                // The airline code is taken from the first segment of each leg.
                flightBookingDetailsItem.put("AirlineCode", availSegmentsHelperArrayList.get(i).getAvailSegments().get(0).getAirlineCode());
                flightBookingDetailsItem.put("TourCode", "");
                JSONObject paymentDetailsObject = new JSONObject();
                paymentDetailsObject.put("CurrencyCode", "INR");
                // The per-leg amount uses the same getSegmentTotalPrice call, so the leg amounts
                // add up to TotalAmount before rounding.
                paymentDetailsObject.put("Amount", Utility.round(getSegmentTotalPrice(availSegmentsHelperArrayList.get(i))));
                flightBookingDetailsItem.put("PaymentDetails", paymentDetailsObject);

                JSONArray passengerDetailsArray = new JSONArray();
                // The loop bound comes from the static counts and indexes passengersArray. It
                // relies on that list having been sized from the same counts in onCreate.
                for (int j = 0; j < FlightsMainActivity.adult + FlightsMainActivity.children + FlightsMainActivity.infant; j++) {
                    JSONObject passengerDetailsItem = new JSONObject();
                    // Maps the saved type code to its label. Any other value is sent as an empty
                    // string.
                    if (passengersArray.get(j).getPassengerType() == 1) {
                        passengerDetailsItem.put("PassengerType", "ADULT");
                    } else if (passengersArray.get(j).getPassengerType() == 2) {
                        passengerDetailsItem.put("PassengerType", "CHILD");
                    } else if (passengersArray.get(j).getPassengerType() == 3) {
                        passengerDetailsItem.put("PassengerType", "INFANT");
                    } else {
                        passengerDetailsItem.put("PassengerType", "");
                    }

                    passengerDetailsItem.put("Title", passengersArray.get(j).getTitle());
                    passengerDetailsItem.put("FirstName", passengersArray.get(j).getFirstNmae());
                    passengerDetailsItem.put("LastName", passengersArray.get(j).getLastName());
                    passengerDetailsItem.put("Gender", passengersArray.get(j).getGender());
                    // Non-adults send their birth date converted back to MM/dd/yyyy, plus the age
                    // computed during validation.
                    if (passengersArray.get(j).getPassengerType() != 1) {
                        passengerDetailsItem.put("DateofBirth", Utility.changeDateFormat(passengersArray.get(j).getDob().trim().toString(), "dd MMM yyyy", "MM/dd/yyyy"));
                        passengerDetailsItem.put("Age", passengersArray.get(j).getAge());
                    } else {
                        passengerDetailsItem.put("Age", "");
                        passengerDetailsItem.put("DateofBirth", "");
                    }

                    passengerDetailsItem.put("IdentityProofId", "");
                    passengerDetailsItem.put("IdentityProofNumber", "");
                    passengerDetailsItem.put("LCCBaggageRequest", "");
                    passengerDetailsItem.put("LCCMealsRequest", "");
                    passengerDetailsItem.put("OtherSSRRequest", "");
                    passengerDetailsItem.put("SeatRequest", "");

                    JSONArray bookingSegmentsArray = new JSONArray();
                    // Every segment of the current leg is repeated inside each passenger entry.
                    // The class code comes from the first fare entry of that segment.
                    for (int k = 0; k < availSegmentsHelperArrayList.get(i).getAvailSegments().size(); k++) {
                        JSONObject bookingSegmentsItem = new JSONObject();
                        bookingSegmentsItem.put("FlightId", availSegmentsHelperArrayList.get(i).getAvailSegments().get(k).getFlightId());
                        bookingSegmentsItem.put("ClassCode", availSegmentsHelperArrayList.get(i).getAvailSegments().get(k).getAvailPaxFareDetails().get(0).getClassCode());
                        bookingSegmentsItem.put("SpecialServiceCode", "");
                        bookingSegmentsItem.put("FrequentFlyerId", "");
                        bookingSegmentsItem.put("FrequentFlyerNumber", "");
                        bookingSegmentsItem.put("MealCode", "");
                        bookingSegmentsItem.put("SeatPreferId", "");
                        bookingSegmentsItem.put("SupplierId", availSegmentsHelperArrayList.get(i).getAvailSegments().get(k).getSupplierId());
                        bookingSegmentsArray.put(bookingSegmentsItem);
                    }

                    passengerDetailsItem.put("BookingSegments", bookingSegmentsArray);
                    passengerDetailsArray.put(passengerDetailsItem);
                }
                flightBookingDetailsItem.put("PassengerDetails", passengerDetailsArray);

                flightBookingDetailsArray.put(flightBookingDetailsItem);
            }
            bookInputObject.put("FlightBookingDetails", flightBookingDetailsArray);

            mainJsonObject.put("BookInput", bookInputObject);

            // Only reached when every put and lookup above succeeded. Otherwise the catch leaves
            // the result null.
            jsonString = mainJsonObject.toString();
        } catch (Exception e) {
            jsonString = null;
            e.printStackTrace();
        }
        return jsonString;
    }


    /**
     * Parses both dates with the dd MMM yyyy pattern and returns date2 minus date1 in whole days,
     * truncated by TimeUnit.convert. If either date fails to parse, it returns 0. A 0 result gives
     * an age of 0 years, which passes the infant check but fails the child check.
     */
    private long getDatesDifferenceInDays(String inputDate1, String inputDate2) {
        long differenceDates = 0;
        SimpleDateFormat myFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        try {
            Date date1 = myFormat.parse(inputDate1);
            Date date2 = myFormat.parse(inputDate2);
            long diff = date2.getTime() - date1.getTime();
            Utility.printLog("Days: " + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
            differenceDates = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return differenceDates;
    }

    /**
     * For each segment, multiplies the first fare entry's gross amount for each passenger type by
     * that type's count, and adds them up. For example, with two segments priced 3000 and 2000 for
     * adults and 2 adults, the total is 10000. A type is skipped when its count is 0 or its fare
     * object is null. A gross amount that is not a number makes Float.parseFloat throw, and inside
     * makeJsonObject that is caught and turns into a null request.
     */
    private float getSegmentTotalPrice(AvailSegmentsHelper availSegmentsHelper) {
        float TotalGrossPrice = 0;
        float AdultGrossPrice = 0;
        float ChildGrossPrice = 0;
        float InfantGrossPrice = 0;
        for (int i = 0; i < availSegmentsHelper.getAvailSegments().size(); i++) {
            if (FlightsMainActivity.adult > 0 && availSegmentsHelper.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getAdult() != null) {
                AdultGrossPrice = AdultGrossPrice + (Float.parseFloat(availSegmentsHelper.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getAdult().getGrossAmount()) * FlightsMainActivity.adult);
                Utility.printLog("AdultGrossPrice=" + availSegmentsHelper.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getAdult().getGrossAmount());
            }
            if (FlightsMainActivity.children > 0 && availSegmentsHelper.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getChild() != null) {
                ChildGrossPrice = ChildGrossPrice + (Float.parseFloat(availSegmentsHelper.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getChild().getGrossAmount()) * FlightsMainActivity.children);
                Utility.printLog("ChildGrossPrice=" + availSegmentsHelper.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getChild().getGrossAmount());
            }
            if (FlightsMainActivity.infant > 0 && availSegmentsHelper.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getInfant() != null) {
                InfantGrossPrice = InfantGrossPrice + (Float.parseFloat(availSegmentsHelper.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getInfant().getGrossAmount()) * FlightsMainActivity.infant);
                Utility.printLog("InfantGrossPrice=" + availSegmentsHelper.getAvailSegments().get(i).getAvailPaxFareDetails().get(0).getInfant().getGrossAmount());
            }
        }
        TotalGrossPrice = AdultGrossPrice + ChildGrossPrice + InfantGrossPrice;
        Utility.printLog("TotalGrossPrice=" + TotalGrossPrice);
        return TotalGrossPrice;
    }

    /**
     * Sends the booking request off the UI thread. It shows a blocking progress dialog first and
     * handles the server reply back on the UI thread.
     */
    class AirBookRequest extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;
        String jsonRequest;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(FlightsTravelllerDetails.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Keeps the request body so it can be forwarded to the payment screen as the REQUEST
            // extra.
            jsonRequest = params[1];
            // Returns whatever Utility.setUpHttpsConnection gives back for the URL and body. A
            // null value is handled as a connection error in onPostExecute.
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the reply is read, so every outcome below runs with
            // the dialog already closed.
            if (dialog != null) {
                dialog.dismiss();
            }
            try {
                if (result != null) {
                    Utility.printLog("AirBookRequest result=" + result);

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws when "result" is missing. The inner catch then shows
                        // the generic flight error message.
                        String response = jsonObject.getString("result");
                        if (response != null && response.equalsIgnoreCase("success")) {
                            Intent intent = new Intent(FlightsTravelllerDetails.this, FlightFinalPaymentActivity.class);
                            // Passes on the validated passengers, trip flag, totals received in
                            // onCreate, request body and track id. WALLETS is added only when the
                            // reply has a walletpayments array, and it is sent as its JSON string.
                            intent.putExtra("passengers", passengersArray);
                            intent.putExtra("ROUND_TRIP", isRoundTrip);
                            if (jsonObject.has("walletpayments")) {
                                intent.putExtra("WALLETS", jsonObject.getJSONArray("walletpayments").toString());
                            }
                            intent.putExtra("TOTAL", totalGrossAmount);
                            intent.putExtra("BASIC", totalBasicPrice);
                            intent.putExtra("TAX", totalTaxPrice);
                            intent.putExtra("REQUEST", jsonRequest);
                            intent.putExtra("TRACK_ID", userTrackId);
                            startActivity(intent);

                        } else {
                            // Any result other than "success" shows the reply's "reason" text. If
                            // that key is missing, getString throws and the generic message is
                            // shown instead.
                            Utility.showDialog(FlightsTravelllerDetails.this, jsonObject.getString("reason"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utility.showDialog(FlightsTravelllerDetails.this, getString(R.string.flight_error_msg));
                    }
                } else {
                    // A null reply from the connection helper shows the shared error alert instead
                    // of a dialog.
                    Utility.showErrorAlert(FlightsTravelllerDetails.this);
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showDialog(FlightsTravelllerDetails.this, "Server Error");
            }
        }
    }

    /**
     * Reads the stream line by line and joins the lines without separators, so line breaks are
     * dropped. It closes the stream after reaching the end.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;
    }

    /**
     * Runs the default back handling and then calls finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The toolbar's up arrow, enabled in onCreate, finishes the screen. Any other item is passed
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
