/*
 * Lets the user pick a bus city and returns its id and name to the calling activity as an activity
 * result. The list first shows thirteen hard-coded popular cities. A background task meanwhile
 * reads the full city list from the buscities.json asset into jcitiesarray. As the user types, the
 * search watcher filters that array by name into the list the adapter shows. Before the task
 * finishes, or if the asset fails to load, typing yields an empty list, because the watcher
 * catches the NullPointerException from the missing array. Text that is empty or blank empties the
 * list, while the cross button appends the popular cities.
 */
package com.travel.bus;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.norvinex.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusCitySelector extends AppCompatActivity {
    Toolbar tlbar;
    ListView lvcities;
    EditText et_search;
    Intent cityintent;
    RelativeLayout ll_search;
    /**
     * Filled by Loopingclass on a background thread. It stays null until then, and for good if the
     * asset can't be read or its cities value isn't an array.
     */
    JSONArray jcitiesarray;
    /**
     * List the adapter shows. The watcher clears and refills this same object, so reassigning it
     * would leave the adapter showing the old list.
     */
    ArrayList<CitiesPoJo> CitiesArraylist;
    /**
     * Hard-coded popular cities, left unchanged as the source for the cross-button restore.
     */
    ArrayList<CitiesPoJo> temp_CitiesArraylist;
    BusCityAdapter adapter;
    ImageView cross_img;
    LinearLayout rl_no_cities;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_bus_select_city);
        //setting up toolbar
        tlbar = (Toolbar) findViewById(R.id.toolbar_search_city_layout);
        setSupportActionBar(tlbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.applyFontForToolbarTitle(this,tlbar);

        cityintent=getIntent();
        //findviewbyid

        lvcities=(ListView)findViewById(R.id.list_bus_city);
        et_search=(EditText)findViewById(R.id.search_view_edit);
        cross_img=(ImageView)findViewById(R.id.search_clear);
        ll_search=(RelativeLayout)findViewById(R.id.dynamic_TextPopularCities);
        rl_no_cities = (LinearLayout)findViewById(R.id.no_city);

        temp_CitiesArraylist=new ArrayList<>();
        temp_CitiesArraylist.add(new CitiesPoJo("1160","Ahmedabad"));
        temp_CitiesArraylist.add(new CitiesPoJo("3","Bangalore"));
        temp_CitiesArraylist.add(new CitiesPoJo("102","Chennai"));
        temp_CitiesArraylist.add(new CitiesPoJo("109","Coimbatore"));
        temp_CitiesArraylist.add(new CitiesPoJo("1492","Delhi"));
        temp_CitiesArraylist.add(new CitiesPoJo("615","Goa"));
        temp_CitiesArraylist.add(new CitiesPoJo("6","Hyderabad"));
        temp_CitiesArraylist.add(new CitiesPoJo("1210","Indore"));
        temp_CitiesArraylist.add(new CitiesPoJo("1308","Kolkata"));
        temp_CitiesArraylist.add(new CitiesPoJo("104","Madurai"));
        temp_CitiesArraylist.add(new CitiesPoJo("489","Mangalore"));
        temp_CitiesArraylist.add(new CitiesPoJo("626","Pune"));
        temp_CitiesArraylist.add(new CitiesPoJo("635","Shirdi"));

        //copying list
        CitiesArraylist=new ArrayList<>(temp_CitiesArraylist);

        // The adapter gets the copy made above, not temp_CitiesArraylist, because the watcher
        // clears the shown list and the popular cities have to outlive that.
        adapter=new BusCityAdapter(CitiesArraylist);
        lvcities.setAdapter(adapter);

//==================Setting cross button==========================
        cross_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting empty text runs onTextChanged, which shows the cross again, so hiding it
                // after that call is what leaves it hidden.
                et_search.setText("");
                cross_img.setVisibility(View.GONE);

            }
        });
//==================implementing text watcher===================
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each change rebuilds the list from the whole asset array, not from the previous
                // results.
                CitiesArraylist.clear();
                cross_img.setVisibility(View.VISIBLE);
                try {
                    // While jcitiesarray is null, length() throws the NullPointerException caught
                    // below and the list stays empty. A city without an id or name makes getString
                    // throw JSONException, which ends the loop and keeps only the matches found so
                    // far.
                    for (int i = 0; i < jcitiesarray.length(); i++) {

                        JSONObject citisobj = jcitiesarray.getJSONObject(i);
                        String id=citisobj.getString("id");
                        String city=citisobj.getString("name");
                        // Case-insensitive substring match: "ban" and "BAN" both keep "Bangalore".
                        // An empty query matches every entry.
                        if (city.toLowerCase().toString().contains(s.toString().toLowerCase())) {
                            CitiesPoJo pojo=new CitiesPoJo(id, city);
                            CitiesArraylist.add(pojo);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }

                if (CitiesArraylist.size() == 0) {
                    rl_no_cities.setVisibility(View.VISIBLE);

                } else {
                    rl_no_cities.setVisibility(View.GONE);
                }
                // The cross sets the text to empty, so the loop has already added every loaded
                // city and the popular cities are appended after them. If the array never loaded,
                // the popular cities are the only rows.
                if (cross_img.isPressed()){

                    rl_no_cities.setVisibility(View.GONE);
                    CitiesArraylist.addAll(temp_CitiesArraylist);
                    adapter.notifyDataSetChanged();

                }
                // Text that is empty or only whitespace clears the list and shows the ll_search
                // block. This check is skipped after a cross-button restore, so the popular cities
                // stay listed.
                else if (et_search.getText().toString().trim().isEmpty()) {
                    CitiesArraylist.clear();
                    adapter.notifyDataSetChanged();
                    ll_search.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        lvcities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem reads the adapter's current, possibly filtered list, so position maps to
                // the row as shown.
                String city_id=adapter.getItem(position).getId();
                String city_name=adapter.getItem(position).getName();
                Utility.printLog("", "listview item clicked " + city_name);
                Intent ii=new Intent();
                ii.putExtra("CITY_ID",city_id);
                ii.putExtra("CITY_NAME",city_name);
                // -1 equals Activity.RESULT_OK. The caller reads CITY_ID and CITY_NAME from the
                // returned intent.
                setResult(-1,ii);
                finish();

            }
        });
        //==========reading json from assets
         new Loopingclass().execute();


    }
//=======loading json from assets===
    public String loadJSONFromAsset() {
        // Reads the whole asset as UTF-8 text, sizing the buffer from available() and filling it
        // with one read call. It returns null on IOException, which doInBackground logs instead of
        // parsing.
        String data;
        try {
            InputStream is=getAssets().open("buscities.json");
            int size=is.available();
            byte[] buffer=new byte[size];
            is.read(buffer);
            is.close();
            data=new String(buffer,"UTF-8");

        }catch (IOException ex){
            ex.printStackTrace();
            return null;
        }
        return data;
    }
    //-=================on toolbar item selected=====================
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without setting a result.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Holds the same list object as CitiesArraylist and shows each city's name in a
     * single-text-view row.
     */
    public class BusCityAdapter extends BaseAdapter {
        ArrayList<CitiesPoJo> rowItem;

        BusCityAdapter(ArrayList<CitiesPoJo> rowItem) {
            this.rowItem = rowItem;

        }

        @Override
        public int getCount() {
            return rowItem.size();
        }

        @Override
        public CitiesPoJo getItem(int position) {
            return rowItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, and the click handler goes by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            CompleteListViewHolder viewHolder;
            // A row is inflated only when no recycled view is offered. Otherwise the holder cached
            // in its tag is reused.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getBaseContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(
                        R.layout.single_textview_white_back, null);
                viewHolder = new CompleteListViewHolder(v);
                v.setTag(viewHolder);
            } else {
                viewHolder = (CompleteListViewHolder) v.getTag();
            }
            String items=rowItem.get(position).getName();
            viewHolder.mTVItem.setText(items);

            return v;

        }
        /**
         * Caches the row's one text view so each inflated view is searched only once.
         */
        class CompleteListViewHolder {

            public TextView mTVItem;
                         public CompleteListViewHolder(View base) {
                mTVItem=(TextView)base.findViewById(R.id.single_tv);
            }
        }
}

    /**
     * Runs the asset read and JSON parse off the UI thread and stores the result in the activity's
     * jcitiesarray field. The task returns nothing, so the watcher reads that field whenever the
     * text changes.
     */
    class Loopingclass extends AsyncTask<Void, Void, Void>{
        String data;
        ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd=new ProgressDialog(BusCitySelector.this);
            pd.setMessage("wait calling...");
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Kept in a field so onPostExecute can log it after the background work.
            data=loadJSONFromAsset();
            if (data != null) {
                try {
                    JSONObject jmainobj = new JSONObject(data);
                    // get throws JSONException, caught below, when the top-level object has no
                    // cities key. A value that isn't an array is only logged and leaves
                    // jcitiesarray null.
                    if (jmainobj.get("cities") instanceof JSONArray) {
                        jcitiesarray = jmainobj.getJSONArray("cities");

                    } else {
                        Utility.printLog("json in cities", "Json in cities array is not array");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Utility.printLog("Json string", "error in string is null");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (pd.isShowing()) {
                pd.dismiss();
            }
            Utility.printLog("response","response url :"+data.toString());

        }
    }
}
