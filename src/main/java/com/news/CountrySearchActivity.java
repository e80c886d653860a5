/*
 * Lets the user pick a country and hands the choice back to the calling screen as a result. The
 * TYPE extra selects a country list already held statically by another screen, which is sorted by
 * name and shown. When that yields no countries, the list is fetched from the URL extra or a
 * default endpoint and parsed with Gson. Typing in the search box filters rows by name, and the
 * clear button empties the box. Tapping a row returns POSITION, NAME and ID with RESULT_OK. The
 * adapter and filter both read the activity's mCountriesList field, which the filter reassigns to
 * each result.
 */
package com.news;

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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.norvinex.R;
import com.google.gson.Gson;
import com.sollano.MoviesLanguageListActivity;
import com.music.AllMusicFragment;
import com.ralvivik.CountriesHelper;
import com.ralvivik.CountryDetailsHelper;
import com.calteto.AllRadiosFragment;
import com.velmeria.AllTvsFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

public class CountrySearchActivity extends AppCompatActivity {

    private EditText editText;
    private ImageView clearText;
    private ListView listView;
    private AdapterforCountries adapter;

    /**
     * A case-insensitive key choosing which screen's country list to reuse; any other value leaves
     * the list empty, which leads to a fetch.
     */
    private String type;
    /**
     * Endpoint for the fetch; null or empty falls back to a default below.
     */
    private String url;

    /**
     * Starts empty; it may be replaced by another screen's list object, and later by the filter's
     * result list.
     */
    private ArrayList<CountryDetailsHelper> mCountriesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.country_search);


        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select Country");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("URL");
            type = intent.getStringExtra("TYPE");
            if (type != null) {
                // Reuse the country list already loaded by the calling screen
                if (type.equalsIgnoreCase("MAGAZINES")) {
                    // Assigned by reference, so the sort below reorders the calling screen's own
                    // list in place.
                    mCountriesList = AllMagazinesFragment.mCountriesList;
                } else if (type.equalsIgnoreCase("NEWS PAPERS")) {
                    mCountriesList = AllNewsPaperFragment.mCountriesList;
                } else if (type.equalsIgnoreCase("TV")) {
                    mCountriesList = AllTvsFragment.mCountriesList;
                } else if (type.equalsIgnoreCase("RADIO")) {
                    mCountriesList = AllRadiosFragment.mCountriesList;
                } else if (type.equalsIgnoreCase("MUSIC")) {
                    mCountriesList = AllMusicFragment.mCountriesList;
                } else if (type.equalsIgnoreCase("MOVIE")) {
                    mCountriesList = MoviesLanguageListActivity.mCountriesList;
                }

                if (mCountriesList != null && mCountriesList.size() > 0) {
                    // String.compareTo orders by character code, so the sort is case-sensitive:
                    // "Zambia" sorts before "albania".
                    Collections.sort(mCountriesList, new Comparator<CountryDetailsHelper>() {
                        @Override
                        public int compare(CountryDetailsHelper conuntry1, CountryDetailsHelper conuntry2) {
                            return conuntry1.getName().compareTo(conuntry2.getName());
                        }
                    });
                }
            }
        }

        editText = (EditText) findViewById(R.id.atv_places);
        clearText = (ImageView) findViewById(R.id.clear_txt);
        listView = (ListView) findViewById(R.id.listview);

        // Each change to the text re-filters, starting from the full list.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // adapter is assigned further down; this callback runs only on later text changes,
                // after onCreate has set it.
                adapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, whose empty query restores the full
                // list.
                editText.setText("");
            }
        });

        // The adapter keeps this list as originalData, the base that every filter searches.
        adapter = new AdapterforCountries(this, R.layout.country_row_item, mCountriesList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No component is set: the intent only carries the result back to the screen that
                // started this one for a result.
                Intent intent = new Intent();
                // POSITION is the row's index in the whole list (callers index their list with it).
                // NAME and ID come from that same row.
                intent.putExtra("POSITION", adapter.originalData.indexOf(mCountriesList.get(position)));
                intent.putExtra("NAME", mCountriesList.get(position).getName());
                intent.putExtra("ID", mCountriesList.get(position).getId());
                // RESULT_OK is set only here; leaving by back or the up arrow sets no result, so
                // the caller sees RESULT_CANCELED.
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
            }
        });

        // Fetches only when no screen supplied countries, e.g. for an unknown TYPE or an empty
        // cached list.
        if (mCountriesList.size() == 0) {
            if (url == null || url.length() == 0)
                url = "https://api.example/service/countrynews";

            // Without a network nothing is requested and the list stays empty.
            if (Utility.isNetworkAvailable(CountrySearchActivity.this)) {
                try {
                    JSONObject object = new JSONObject();
                    // The request body is an empty JSON object, "{}".
                    Utility.printLog("JSONObject = " + object.toString());
                    String[] params = {url, object.toString()};
                    new GetCountries().execute(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {

            case android.R.id.home:
                // The toolbar's up arrow takes the same exit as the back key, with no result set.
                onBackPressed();
                retVal = true;
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    /**
     * Like the music adapter, it reads mCountriesList rather than ArrayAdapter's storage, so it
     * always shows the field's current list.
     */
    private class AdapterforCountries extends ArrayAdapter<CountryDetailsHelper> {
        private ItemFilter mFilter = new ItemFilter();
        Context context;
        private ArrayList<CountryDetailsHelper> originalData;

        /**
         * Caches the name view in the row's tag, so recycled rows skip findViewById.
         */
        private class ViewHolder {
            TextView name;
        }

        public AdapterforCountries(Context context, int resourceId, ArrayList<CountryDetailsHelper> items) {
            super(context, resourceId, items);
            this.context = context;
            originalData = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.country_row_item, null);
                holder = new ViewHolder();

                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(mCountriesList.get(position).getName());
            return convertView;
        }

        @Override
        public int getCount() {
            return mCountriesList.size();
        }

        @Override
        public CountryDetailsHelper getItem(int position) {
            return mCountriesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id.
            return position;
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }

        private class ItemFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Case-insensitive substring test on the name: "ind" keeps "India" and
                // "Indonesia".
                String filterString = constraint.toString().toLowerCase();
                Utility.printLog("Filter filterString=" + filterString);
                FilterResults results = new FilterResults();

                final ArrayList<CountryDetailsHelper> list = originalData;

                int count = list.size();
                final ArrayList<CountryDetailsHelper> nlist = new ArrayList<>(count);

                String filterableString;

                if (constraint != null && constraint.length() > 0) {
                    for (int i = 0; i < count; i++) {
                        filterableString = list.get(i).getName();
                        if (filterableString.toLowerCase().contains(filterString)) {
                            nlist.add(originalData.get(i));
                        }
                    }
                    Utility.printLog("Filter size=" + nlist.size());
                    results.values = nlist;
                    results.count = nlist.size();
                } else {
                    // An empty query hands back originalData itself, restoring the full list.
                    results.values = originalData;
                    results.count = originalData.size();
                }

                return results;
            }


            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Reassigns the field, so the click handler and getView index the filtered rows
                // while originalData keeps the full list.
                mCountriesList = (ArrayList<CountryDetailsHelper>) results.values;
                notifyDataSetChanged();

            }

        }
    }

    /**
     * Downloads the country list when no screen supplied one, blocking input with a progress
     * dialog.
     */
    private class GetCountries extends AsyncTask<String, Void, String> {
        ProgressDialog dialog = new ProgressDialog(CountrySearchActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(final String... args) {
            // Runs on a background thread; the response text, or null, goes to onPostExecute.
            return Utility.setUpHttpsConnection(args[0], args[1]);
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            try {
                if (result != null) {
                    Gson gson = new Gson();
                    // Gson maps the whole response onto CountriesHelper; any parsing failure is
                    // caught below, logged and shown as an error alert.
                    CountriesHelper response = gson.fromJson(result, CountriesHelper.class);

                    // The list is cleared before countries are added, so overlapping requests
                    // leave each country in it once.
                    mCountriesList.clear();
                    // Copied into the existing list object rather than replacing it, so the
                    // adapter's originalData sees the new countries while it is still this same
                    // object (until a filter reassigns the field).
                    for (int i = 0; i < response.getCountries().size(); i++) {
                        mCountriesList.add(response.getCountries().get(i));
                    }

                    // Sorted ascending by name, so "Albania" sorts before "Zambia".
                    Collections.sort(mCountriesList, new Comparator<CountryDetailsHelper>() {
                        @Override
                        public int compare(CountryDetailsHelper conuntry1, CountryDetailsHelper conuntry2) {
                            return conuntry1.getName().compareTo(conuntry2.getName());
                        }
                    });

                    // A refresh is enough, since getView and getCount read the field directly.
                    adapter.notifyDataSetChanged();
                } else
                    Utility.showErrorAlert(CountrySearchActivity.this);
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showErrorAlert(CountrySearchActivity.this);
            }
        }
    }
}
