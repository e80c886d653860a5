/*
 * Lets the user pick an airport and returns its IATA code and city to the screen that started it.
 * onCreate first shows ten built-in airports through an adapter backed by tempAirportcities. It
 * then starts JsonCityString, which reads airports_local.json from the assets on a worker thread,
 * behind a progress dialog, and keeps its "airports" array in jsonarray. Each edit of the search
 * field rebuilds tempAirportcities in place from jsonarray, so the adapter and the filter share
 * that one list object. Tapping a row sets the result with the extras "AIrportcode" and
 * "AIportCity" and finishes.
 */
package com.travel.flights;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.Utility;
import com.norvinex.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightsCitySelectorActivity extends AppCompatActivity {
   Toolbar citytoolbar;
    EditText search_edittext;
    ImageView clear_searching;
    ListView flightscitieslv;
    TextView populaTex;
    /**
     * Airportcitieslist holds the built-in defaults, while tempAirportcities is the list the
     * adapter shows and the search filter rewrites.
     */
    ArrayList<FlightsCitiesPojo> Airportcitieslist,tempAirportcities;
    FlightsCitySelectAdapter cityadapter;
    static String requestCode;
    String Airport_name,Airport_city,Airport_iatacode;
    /**
     * Raw JSON text read by the worker task; null when reading the asset failed, which
     * onPostExecute checks to show an error toast. Being static, it is shared by every instance of
     * this screen.
     */
    static  String  flightscitisstring="";
    /**
     * Keys read from each airport object of the "airports" array in the asset file.
     */
    public  static String TAG_AIRPORT_ID="airportid";
    public  static String TAG_AIRPORT_NAME="name";
    public  static String TAG_AIRPORT_CITY="city";
    public  static String TAG_AIRPORT_COUNTRY="country";
    public  static String TAG_AIRPORT_IATA_CODE="iatacode";
    public  static String TAG_AIRPORT_ICO_CODE="icaocode";
    public  static String TAG_AIRPORT_TZTIMEZONE="tztimezone";
    public  static String TAG_AIRPORT_TOTALSTRING="totalString";
    /**
     * Set by the worker task and null until then, or for good when the file has no array under
     * "airports"; the search listener checks it before filtering.
     */
    JSONArray jsonarray;
    /**
     * Created in onPreExecute and dismissed either in onPostExecute or in onDestroy, whichever
     * comes first.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_flight_select_city);
        citytoolbar=(Toolbar) findViewById(R.id.toolbar_search_city);
        setSupportActionBar(citytoolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.applyFontForToolbarTitle(FlightsCitySelectorActivity.this, citytoolbar);
        search_edittext=(EditText) citytoolbar.findViewById(R.id.search_edit_view);
        clear_searching=(ImageView) citytoolbar.findViewById(R.id.clear_search);
        flightscitieslv=(ListView) findViewById(R.id.list_flight_city);
        populaTex=(TextView)findViewById(R.id.txtPopularCity);
        Airportcitieslist=new ArrayList<FlightsCitiesPojo>();
        // Default entries shown until the user types a search.
        Airportcitieslist.add(new FlightsCitiesPojo("BLR", "Bangalore", "Bangalore ", " India"));
        Airportcitieslist.add(new FlightsCitiesPojo("HYD", "Hyderabad", "Hyderabad ", " India "));
        Airportcitieslist.add(new FlightsCitiesPojo("BOM", "Chhatrapati Shivaji Intl", "Mumbai", "India"));
        Airportcitieslist.add(new FlightsCitiesPojo("DEL", "Indira Gandhi Intl", "Delhi", "India"));
        Airportcitieslist.add(new FlightsCitiesPojo("MAA", "Chennai Intl", "Madras", "India"));
        Airportcitieslist.add(new FlightsCitiesPojo("PNQ", "Pune", "Pune", "India"));
        Airportcitieslist.add(new FlightsCitiesPojo("CCU", "Netaji Subhash Chandra Bose Intl", "Kolkata", "India"));
        Airportcitieslist.add(new FlightsCitiesPojo("GOI", "Goa", "Goa", "India"));
        Airportcitieslist.add(new FlightsCitiesPojo("JAI", "Jaipur", "Jaipur", "India"));
        Airportcitieslist.add(new FlightsCitiesPojo("AMD", "Ahmedabad", "Ahmedabad", "India"));

        // A separate copy, so the filter can clear the shown list without losing the defaults in
        // Airportcitieslist.
        tempAirportcities=new ArrayList<>(Airportcitieslist);
        // This local adapter, not the field of the same name, is what the listeners below capture
        // and refresh.
        final FlightsCitySelectAdapter cityadapter=new FlightsCitySelectAdapter(FlightsCitySelectorActivity.this, tempAirportcities);
        flightscitieslv.setAdapter(cityadapter);
        flightscitieslv.setTextFilterEnabled(true);
        // Reads the airports off the main thread; until it has set jsonarray, typing leaves the
        // list unchanged.
        new JsonCityString().execute();

        clear_searching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear_searching.setVisibility(View.GONE);
                search_edittext.setHint("Search...");
            }
        });

search_edittext.addTextChangedListener(new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Utility.printLog("", "edit text before changing is::" + search_edittext.getText().toString());

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Utility.printLog("", "edit text changing is::" + search_edittext.getText().toString());
        // rebuild the shown list from all airports whose description contains the typed text
        if (jsonarray == null) {
            return;     // the airports are not read yet (a turned screen restores its text first) or could not be
        }
        tempAirportcities.clear();
        // For each airport a description is built and matched case-insensitively. For example,
        // city Delhi, country India, name X and code DEL give "Delhi, India - X(DEL)", which
        // matches a typed "del". An empty query matches every airport.
        for (int j = 0; j < jsonarray.length(); j++) {
            JSONObject jarrayobj = null;
            try {
                jarrayobj = jsonarray.getJSONObject(j);
                String airportid = jarrayobj.getString(TAG_AIRPORT_ID);
                String airportname = jarrayobj.getString(TAG_AIRPORT_NAME);
                String airportcity = jarrayobj.getString(TAG_AIRPORT_CITY);
                String airrtcountry = jarrayobj.getString(TAG_AIRPORT_COUNTRY);
                String iatacode = jarrayobj.getString(TAG_AIRPORT_IATA_CODE);
                String icao_code = jarrayobj.getString(TAG_AIRPORT_ICO_CODE);
                String time_zone = jarrayobj.getString(TAG_AIRPORT_TZTIMEZONE);
                String totalString = airportcity + ", " + airrtcountry + " - " + airportname + "(" + iatacode + ")";
                if (totalString.toString().toLowerCase().contains(s.toString().toLowerCase())) {
                    FlightsCitiesPojo pojo = new FlightsCitiesPojo();
                    pojo.setAirportid(airportid);
                    pojo.setAirportname(airportname);
                    pojo.setAirportcity(airportcity);
                    pojo.setAirrtcountry(airrtcountry);
                    pojo.setIatacode(iatacode);
                    pojo.setIcao_code(icao_code);
                    pojo.setTime_zone(time_zone);
                    pojo.setTotalString(totalString);
                    tempAirportcities.add(pojo);
                }
                cityadapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        Utility.printLog("", "edit text after changing is::" + search_edittext.getText().toString());

    }

});

        flightscitieslv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            //list item click
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes whichever list is currently shown, the defaults or the
                // search results.
                Airport_iatacode = cityadapter.getItem(position).getIatacode();
                Airport_city = cityadapter.getItem(position).getAirportcity();
                Utility.printLog("", "listview item clicked " + Airport_iatacode);

                Intent ii = new Intent();
                // The caller reads these extras by exactly these keys, so the spelling must stay
                // as it is.
                ii.putExtra("AIrportcode", Airport_iatacode);
                ii.putExtra("AIportCity", Airport_city);
                setResult(RESULT_OK, ii);
                finish();
            }
        });
    }

    /**
     * Reads the whole asset into one buffer sized from available() and decodes it as UTF-8;
     * returns null on an IOException so the caller can report the failure.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("airports_local.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Holds the list by reference, so changes made to it elsewhere show only after
     * notifyDataSetChanged.
     */
    class FlightsCitySelectAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<FlightsCitiesPojo> flightscities;

        public FlightsCitySelectAdapter(Context context, ArrayList<FlightsCitiesPojo> flightscities) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.flightscities = flightscities;
        }

        @Override
        public int getCount() {
            return this.flightscities.size();
        }

        @Override
        public FlightsCitiesPojo getItem(int position) {
            return flightscities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler works from the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HoldingClass holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.flights_city_select_list_item,parent,false);
                holder = new HoldingClass(convertView);
                convertView.setTag(holder);

            } else {
                holder = (HoldingClass) convertView.getTag();
            }


            holder.code.setText(flightscities.get(position).getIatacode());
            holder.totalStringTv.setText(flightscities.get(position).getTotalString());
            return convertView;
        }

        /**
         * Caches the code and description views of one row.
         */
        class HoldingClass {
            TextView code;
            TextView totalStringTv;

            public HoldingClass(View Item) {
                this.code = (TextView) Item.findViewById(R.id.tv_city_code);
                this.totalStringTv = (TextView) Item.findViewById(R.id.tv_airport_city_total);
            }
        }
    }

    /**
     * The task shows a blocking dialog, parses the asset in the background, then dismisses the
     * dialog and reports a read failure on the main thread.
     */
    private class JsonCityString extends AsyncTask<Void, Void, Void> {

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pd = new ProgressDialog(FlightsCitySelectorActivity.this);
        pd.setMessage("wait Airports loading");
        pd.setCancelable(false);
        pd.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        flightscitisstring = loadJSONFromAsset();
        Utility.printLog("", "json string" + flightscitisstring);
        if (flightscitisstring != null) {
            JSONObject jobj = null;
            try {
                jobj = new JSONObject(flightscitisstring);
                // get throws a JSONException, caught below, when the key is missing; a value that
                // is not an array leaves jsonarray null.
                if (jobj.get("airports") instanceof JSONArray) {
                    jsonarray = jobj.getJSONArray("airports");
                } else {
                    Utility.printLog("", "error in reading the json empty json");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (pd.isShowing()) {
            pd.dismiss();
        }
        // Shown here, on the main thread: a worker thread cannot show a toast.
        if (flightscitisstring == null) {
            Toast.makeText(FlightsCitySelectorActivity.this, "error in airports reading", Toast.LENGTH_SHORT).show();
        }
    }
}

    /**
     * The up arrow finishes without setting a result, so the caller receives RESULT_CANCELED; any
     * other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                result=true;
                break;
                default:result=super.onOptionsItemSelected(item);


        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog of a screen destroyed (e.g. turned) while the airports load.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroy();
    }

}
