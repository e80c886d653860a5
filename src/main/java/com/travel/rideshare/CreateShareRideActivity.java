package com.travel.rideshare;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.app.utilities.VariableConstants;
import com.norvinex.R;
import com.renvenia.SearchAddressGooglePlacesActivity;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Offers a ride: pickup and drop from the place search, date, time, price per seat, seats, car
 * and comments, posted with the user's phone and password. Optional extra "position" (0 to 3)
 * preselects the ride type, which is sent as "ridetype" (1 = intracity). Returns RESULT_OK with
 * an empty Intent once the server has stored the ride.
 */
public class CreateShareRideActivity extends AppCompatActivity implements View.OnClickListener {

    protected TextView pickup, drop, date, time;
    protected EditText price, seats, brand, model, description;
    protected Spinner rideType;
    protected String sourcecity = "", placename = "", lat = "", lan = "";
    protected String destcity = "", destplacename = "", deslat = "", deslan = "";
    protected String depdate = "", depmonth = "", depyear = "";
    protected SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_share_ride);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_create_ride);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Offer a Ride");
        Utility.applyFontForToolbarTitle(this, mToolbar);
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        rideType = (Spinner) findViewById(R.id.create_ride_type);
        pickup = (TextView) findViewById(R.id.create_pickup);
        drop = (TextView) findViewById(R.id.create_drop);
        date = (TextView) findViewById(R.id.create_date);
        time = (TextView) findViewById(R.id.create_time);
        price = (EditText) findViewById(R.id.create_price);
        seats = (EditText) findViewById(R.id.create_seats);
        brand = (EditText) findViewById(R.id.create_brand);
        model = (EditText) findViewById(R.id.create_model);
        description = (EditText) findViewById(R.id.create_description);
        rideType.setSelection(getIntent().getIntExtra("position", 0));

        pickup.setOnClickListener(this);
        drop.setOnClickListener(this);
        date.setOnClickListener(this);
        time.setOnClickListener(this);
        findViewById(R.id.create_submit).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.create_pickup) {
            Intent intent = new Intent(this, SearchAddressGooglePlacesActivity.class);
            intent.putExtra("chooser", "Pickup location");
            startActivityForResult(intent, VariableConstants.REQUEST_SHARE_RIDE_PICKUP);
        } else if (v.getId() == R.id.create_drop) {
            Intent intent = new Intent(this, SearchAddressGooglePlacesActivity.class);
            intent.putExtra("chooser", "Drop location");
            startActivityForResult(intent, VariableConstants.REQUEST_SHARE_RIDE_DROP);
        } else if (v.getId() == R.id.create_date) {
            Calendar now = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    depdate = "" + dayOfMonth;
                    depmonth = "" + (monthOfYear + 1);
                    depyear = "" + year;
                    date.setText(depdate + "-" + depmonth + "-" + depyear);
                }
            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            dialog.getDatePicker().setMinDate(now.getTimeInMillis() - 1000);
            dialog.show();
        } else if (v.getId() == R.id.create_time) {
            Calendar now = Calendar.getInstance();
            new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    c.set(Calendar.MINUTE, minute);
                    time.setText(new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(c.getTime()));
                }
            }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false).show();
        } else if (v.getId() == R.id.create_submit) {
            if (!session.isLoggedIn()) {
                Utility.showDialog(this, "Please Login/SignUp to proceed");
            } else if (validateFields()) {
                try {
                    new PostRide().execute(getUrl(), makeRideJson().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == VariableConstants.REQUEST_SHARE_RIDE_PICKUP) {
            sourcecity = data.getStringExtra("city");
            placename = data.getStringExtra("place_name");
            lat = data.getStringExtra("lat");
            lan = data.getStringExtra("lan");
            pickup.setText(placename);
        } else if (requestCode == VariableConstants.REQUEST_SHARE_RIDE_DROP) {
            destcity = data.getStringExtra("city");
            destplacename = data.getStringExtra("place_name");
            deslat = data.getStringExtra("lat");
            deslan = data.getStringExtra("lan");
            drop.setText(destplacename);
        }
    }

    private boolean validateFields() {
        String message = null;
        if (pickup.getText().toString().trim().length() == 0) {
            message = "Please select source point";
        } else if (drop.getText().toString().trim().length() == 0) {
            message = "Please select drop point";
        } else if (date.getText().toString().trim().length() == 0) {
            message = "Please select ride date";
        } else if (time.getText().toString().trim().length() == 0) {
            message = "Please select ride time";
        } else if (price.getText().toString().trim().length() == 0) {
            message = "Please enter price per seat";
        } else if (seats.getText().toString().trim().length() == 0
                || Integer.parseInt(seats.getText().toString().trim()) == 0) {
            message = "Please enter seats offered";
        }
        if (message != null) {
            Utility.showDialog(this, message);
        }
        return message == null;
    }

    protected String getUrl() {
        return "https://api.rideshare.example/service/CreateRideShare";
    }

    protected JSONObject makeRideJson() throws Exception {
        JSONObject object = new JSONObject();
        object.put("phone", session.getUserMobile());
        object.put("password", session.getUserPassword());
        object.put("sourcecity", sourcecity);
        object.put("destcity", destcity);
        object.put("placename", placename);
        object.put("destplacename", destplacename);
        object.put("lat", lat);
        object.put("lan", lan);
        object.put("deslat", deslat);
        object.put("deslan", deslan);
        object.put("depdate", depdate);
        object.put("depmonth", depmonth);
        object.put("depyear", depyear);
        object.put("deptime", time.getText().toString().trim());
        object.put("price", price.getText().toString().trim());
        object.put("totalseats", seats.getText().toString().trim());
        object.put("ridetype", "" + rideType.getSelectedItemPosition());
        object.put("brand", brand.getText().toString().trim());
        object.put("model", model.getText().toString().trim());
        object.put("description", description.getText().toString().trim());
        return object;
    }

    private class PostRide extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(CreateShareRideActivity.this);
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
            if (dialog != null) {
                dialog.dismiss();
            }
            try {
                JSONObject obj = new JSONObject(result);
                if ("success".equals(obj.getString("result"))) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                    overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
                } else {
                    Utility.showDialog(CreateShareRideActivity.this, obj.getString("reason"));
                }
            } catch (Exception e) {
                Utility.showErrorAlert(CreateShareRideActivity.this);
            }
        }
    }
}
