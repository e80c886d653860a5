package com.renvenia;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.norvinex.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Place search: typing in the box POSTs {"query": text} to searchplaces and lists the "places" of
 * the reply. Extra in: "chooser" (optional title). A tapped place returns RESULT_OK with the
 * String extras "place_name", "address", "city", "areaName", "pincode", "place_id", "lat" and
 * "lan". Back returns RESULT_CANCELED with no data.
 */
public class SearchAddressGooglePlacesActivity extends AppCompatActivity {

    private static final String SEARCH_URL = "https://maps.example/app/searchplaces";
    /** Wait this long after the last keystroke before searching. */
    private static final long SEARCH_DELAY_MS = 400;
    private static final Pattern PINCODE = Pattern.compile("\\b(\\d{6})\\b");

    private EditText mSearchBox;
    private ListView mListView;
    private TextView mNoPlaces;
    private ProgressBar mProgress;
    private final ArrayList<Place> mPlaces = new ArrayList<Place>();
    private PlacesAdapter mAdapter;
    private final Handler mHandler = new Handler();
    private BackGroundSearchPlaces mTask;

    private final Runnable mSearchRunnable = new Runnable() {
        @Override
        public void run() {
            search(mSearchBox.getText().toString().trim());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_address);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String chooser = getIntent().getStringExtra("chooser");
        getSupportActionBar().setTitle(chooser != null && chooser.length() > 0
                ? chooser : getString(R.string.shared_search_location));
        Utility.applyFontForToolbarTitle(this, mToolbar);

        mSearchBox = (EditText) findViewById(R.id.search_place);
        mListView = (ListView) findViewById(R.id.places_list);
        mNoPlaces = (TextView) findViewById(R.id.no_places);
        mProgress = (ProgressBar) findViewById(R.id.search_progress);

        mAdapter = new PlacesAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnPlace(mPlaces.get(position));
            }
        });

        mSearchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mHandler.removeCallbacks(mSearchRunnable);
                mHandler.postDelayed(mSearchRunnable, SEARCH_DELAY_MS);
            }
        });
        mSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mHandler.removeCallbacks(mSearchRunnable);
                    mSearchRunnable.run();
                    return true;
                }
                return false;
            }
        });
    }

    /** Starts a search for the text; an empty text clears the list. A running search is dropped. */
    private void search(String query) {
        if (mTask != null) {
            mTask.cancel(false);
            mTask = null;
        }
        if (query.length() == 0) {
            mPlaces.clear();
            mAdapter.notifyDataSetChanged();
            mNoPlaces.setVisibility(View.GONE);
            mProgress.setVisibility(View.GONE);
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("query", query);
            mTask = new BackGroundSearchPlaces();
            // Not the serial executor: a dropped search still waiting on the network must not hold
            // up the new one.
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SEARCH_URL, json.toString());
        } catch (JSONException e) {
            Utility.printLog("SearchPlaces", "Exception " + e);
        }
    }

    private void returnPlace(Place place) {
        Intent result = new Intent();
        result.putExtra("place_name", place.name);
        result.putExtra("address", place.address);
        result.putExtra("city", place.city);
        result.putExtra("areaName", place.area);
        result.putExtra("pincode", place.pincode);
        result.putExtra("place_id", place.id);
        result.putExtra("lat", place.lat);
        result.putExtra("lan", place.lan);
        setResult(RESULT_OK, result);
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mSearchRunnable);
        if (mTask != null) {
            mTask.cancel(false);
        }
        super.onDestroy();
    }

    private class BackGroundSearchPlaces extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mTask = null;
            mProgress.setVisibility(View.GONE);
            mPlaces.clear();
            boolean failed = result == null || result.length() == 0;
            if (!failed) {
                try {
                    JSONArray places = new JSONObject(result).optJSONArray("places");
                    for (int i = 0; places != null && i < places.length(); i++) {
                        Place place = Place.fromJson(places.getJSONObject(i));
                        if (place != null) {
                            mPlaces.add(place);
                        }
                    }
                } catch (JSONException e) {
                    Utility.printLog("SearchPlaces", "Exception " + e);
                    failed = true;
                }
            }
            mAdapter.notifyDataSetChanged();
            if (mPlaces.isEmpty()) {
                mNoPlaces.setText(failed ? R.string.shared_places_search_failed : R.string.shared_no_places_found);
                mNoPlaces.setVisibility(View.VISIBLE);
            } else {
                mNoPlaces.setVisibility(View.GONE);
            }
        }
    }

    /** One place of the reply. lat and lan stay text, as the callers parse them. */
    static class Place {
        String id;
        String name;
        String address;
        String area;
        String city;
        String pincode;
        String lat;
        String lan;

        /**
         * Reads {name, address, lat, lan} and, when given, id, area, city and pincode. Missing
         * ones come from an address written "..., area, city, state pincode[, India]". Null
         * when there is no name or no coordinates.
         */
        static Place fromJson(JSONObject o) {
            Place p = new Place();
            p.name = text(o, "name", "");
            p.address = text(o, "address", "");
            p.lat = text(o, "lat", "");
            p.lan = text(o, "lan", "");
            try {
                Double.parseDouble(p.lat);
                Double.parseDouble(p.lan);
            } catch (NumberFormatException e) {
                return null;
            }
            if (p.name.length() == 0) {
                return null;
            }
            p.id = text(o, "id", p.lat + "," + p.lan);

            ArrayList<String> parts = new ArrayList<String>();
            for (String part : p.address.split(",")) {
                if (part.trim().length() > 0) {
                    parts.add(part.trim());
                }
            }
            if (!parts.isEmpty() && parts.get(parts.size() - 1).equalsIgnoreCase("India")) {
                parts.remove(parts.size() - 1);
            }
            Matcher pin = PINCODE.matcher(p.address);
            p.pincode = text(o, "pincode", pin.find() ? pin.group(1) : "");
            // parts: [..., area, city, "state pincode"]
            p.city = text(o, "city", parts.size() >= 2 ? parts.get(parts.size() - 2) : "");
            p.area = text(o, "area", parts.size() >= 3 ? parts.get(parts.size() - 3) : "");
            return p;
        }

        /** The trimmed value of key, or fallback when it is missing or empty. */
        private static String text(JSONObject o, String key, String fallback) {
            String value = o.isNull(key) ? "" : o.optString(key, "").trim();
            return value.length() > 0 ? value : fallback;
        }
    }

    private class PlacesAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        PlacesAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mPlaces.size();
        }

        @Override
        public Object getItem(int position) {
            return mPlaces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            Place place = mPlaces.get(position);
            ((TextView) row.findViewById(android.R.id.text1)).setText(place.name);
            ((TextView) row.findViewById(android.R.id.text2)).setText(place.address);
            return row;
        }
    }
}
