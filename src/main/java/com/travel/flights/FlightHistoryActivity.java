package com.travel.flights;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import com.norvinex.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's flight bookings. A row opens the ticket; the list is fetched again when the ticket
 * screen returns RESULT_OK (after a cancellation). Mirrors BusHistoryActivity.
 */
public class FlightHistoryActivity extends AppCompatActivity {

    private static final int TICKET_DETAILS = 119;

    private ListView mTicketsList;
    private TextView mNoTickets;
    private SessionManager session;
    private final ArrayList<JSONObject> tickets = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_history);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_flight_history);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Flight trips");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        mTicketsList = (ListView) findViewById(R.id.flight_history_list);
        mNoTickets = (TextView) findViewById(R.id.no_flight_history);
        mTicketsList.setAdapter(new TicketsAdapter());
        mTicketsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject ticket = tickets.get(position);
                Intent intent = new Intent(FlightHistoryActivity.this, FlightTicketDetailsActivity.class);
                intent.putExtra("BLOCK_ID", ticket.optString("blockid"));
                intent.putExtra("DOJ", ticket.optString("doj") + " " + ticket.optString("deptime"));
                startActivityForResult(intent, TICKET_DETAILS);
            }
        });

        getHistory();
    }

    private void getHistory() {
        if (Utility.isNetworkAvailable(this)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("phone", session.getUserMobile());
                new GetFlightHistory().execute("https://shop.example/app/getFlightHistory", jsonObject.toString());
            } catch (JSONException e) {
            }
        } else {
            Toast.makeText(this, "Please check your network.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TICKET_DETAILS && resultCode == RESULT_OK) {
            getHistory();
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

    private class TicketsAdapter extends ArrayAdapter<JSONObject> {

        TicketsAdapter() {
            super(FlightHistoryActivity.this, 0, tickets);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.flight_history_item, parent, false);
            JSONObject ticket = getItem(position);
            ((TextView) v.findViewById(R.id.flight_route)).setText(ticket.optString("sourcecity") + " to " + ticket.optString("destcity")
                    + (ticket.optString("type").equalsIgnoreCase("R") ? " (round trip)" : ""));
            ((TextView) v.findViewById(R.id.flight_journey_time)).setText(ticket.optString("doj") + " " + ticket.optString("deptime"));
            ((TextView) v.findViewById(R.id.flight_fare)).setText(getString(R.string.rs) + " " + ticket.optString("totalfare"));
            TextView status = (TextView) v.findViewById(R.id.flight_status);
            status.setText(ticket.optString("status"));
            status.setTextColor(getResources().getColor(ticket.optString("status").equalsIgnoreCase("BOOKED") ? R.color.green : R.color.red));
            return v;
        }
    }

    private class GetFlightHistory extends AsyncTask<String, Void, String> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(FlightHistoryActivity.this);
            dialog.setMessage("Loading history please wait...");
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
            tickets.clear();
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("result").equalsIgnoreCase("success")) {
                    JSONArray array = jsonObject.getJSONArray("tickets");
                    for (int i = 0; i < array.length(); i++) {
                        tickets.add(array.getJSONObject(i));
                    }
                } else {
                    Utility.showDialog(FlightHistoryActivity.this, jsonObject.getString("reason"));
                }
            } catch (Exception e) {
                Utility.showDialog(FlightHistoryActivity.this, getString(R.string.server_error_msg));
            }
            mNoTickets.setVisibility(tickets.isEmpty() ? View.VISIBLE : View.GONE);
            ((ArrayAdapter) mTicketsList.getAdapter()).notifyDataSetChanged();
        }
    }
}
