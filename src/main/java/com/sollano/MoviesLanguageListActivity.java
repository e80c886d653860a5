/*
 * Shows the movie languages available for a chosen country and opens a movie list for the language
 * the user taps. On first use it downloads the countries into a static list. It picks the country
 * at selectedItem, then downloads that country's languages into mMovieLangList, which the adapter
 * reads directly. Tapping the country field opens a search screen, and its result clears the
 * languages and fetches them again for the new country id. Both background tasks share one
 * progress dialog: the country task shows it, the language task keeps it open, and only the
 * language task's completion or onDestroy dismisses it.
 */
package com.sollano;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import android.widget.Toast;

import com.app.utilities.Utility;
import com.norvinex.R;
import com.google.gson.Gson;
import com.news.CountrySearchActivity;
import com.ralvivik.CountriesHelper;
import com.ralvivik.CountryDetailsHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class MoviesLanguageListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so it outlives this activity instance and countries are downloaded only while it is
     * still empty in this process.
     */
    public static ArrayList<CountryDetailsHelper> mCountriesList = new ArrayList<CountryDetailsHelper>();
    private String mCountryId;
    private EditText selectCountry;
    private ListView listView;
    private ProgressDialog dialog;
    private GetCountries mGetCountriesTask;
    private BackGroundGetLanguages mGetLanguagesTask;
    private AdapterforMovieLanguages adapter;
    /**
     * Index into mCountriesList of the current country; onActivityResult replaces it with the
     * POSITION the search screen returns.
     */
    private int selectedItem = 0;
    /**
     * Backing list for the list view; the adapter reads this field directly and the filter can
     * replace it.
     */
    private ArrayList<CountryDetailsHelper> mMovieLangList = new ArrayList<CountryDetailsHelper>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies_lang_list);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_movies_lang);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select language");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        dialog = new ProgressDialog(this);
        listView = (ListView) findViewById(R.id.movies_lang);
        selectCountry = (EditText) findViewById(R.id.country);
        selectCountry.setOnClickListener(this);

        // getView always inflates movies_lang_row_item, so the layout id passed here does not
        // decide how rows look.
        adapter = new AdapterforMovieLanguages(this, R.layout.newspaper_row_item, mMovieLangList);
        listView.setAdapter(adapter);

        // An empty static list means no country download has succeeded yet. Otherwise the cached
        // countries are reused and only the languages are fetched.
        if (mCountriesList.size() == 0) {
            if (Utility.isNetworkAvailable(this)) {
                try {
                    JSONObject object = new JSONObject();
                    Utility.printLog("JSONObject = " + object.toString());
                    // Sends an empty JSON object "{}" as the body because the country list needs
                    // no parameters.
                    String[] params = {"https://shop1.api.example/app/countrymovie", object.toString()};
                    mGetCountriesTask = new GetCountries();
                    mGetCountriesTask.execute(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // selectedItem still holds its initial 0 here, so a cached list starts on its first
            // country.
            mCountryId = mCountriesList.get(selectedItem).getId();
            selectCountry.setText(mCountriesList.get(selectedItem).getName());
            if (mMovieLangList.size() > 0) {
                adapter = new AdapterforMovieLanguages(this, R.layout.newspaper_row_item, mMovieLangList);
                listView.setAdapter(adapter);
            } else {
                if (Utility.isNetworkAvailable(this)) {
                    getLanguages();
                }
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with a null or empty name show a toast instead of opening the movie list.
                if (mMovieLangList.get(position).getName() != null && mMovieLangList.get(position).getName().length() > 0) {
                    Intent intent = new Intent(MoviesLanguageListActivity.this, MoviesListActivity.class);
                    // For a language named "Tamil" the next screen gets TITLE "Tamil Movies" and
                    // NAME "Tamil".
                    intent.putExtra("TITLE", mMovieLangList.get(position).getName() + " Movies");
                    intent.putExtra("NAME", mMovieLangList.get(position).getName());
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                } else {
                    Toast.makeText(MoviesLanguageListActivity.this, "Sorry, videos not available for this module", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // Get Languages based on country
    private void getLanguages() {
        // Builds the body {"id": mCountryId} and starts the language task. params[0] is the URL
        // and params[1] the body, matching doInBackground.
        try {
            JSONObject object = new JSONObject();
            object.put("id", mCountryId);
            Utility.printLog("JSONObject = " + object.toString());
            String[] params = {"https://shop1.api.example/app/countrycategorymovie", object.toString()};
            mGetLanguagesTask = new BackGroundGetLanguages();
            mGetLanguagesTask.execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the country field is registered with this listener, so it is the only case handled.
        switch (view.getId()) {
            case R.id.country:
                Intent intent = new Intent(MoviesLanguageListActivity.this, CountrySearchActivity.class);
                // Gives the search screen the same country endpoint used in onCreate. Its choice
                // comes back through onActivityResult with request code 100.
                intent.putExtra("URL", "https://shop1.api.example/app/countrymovie");
                intent.putExtra("TYPE", "MOVIE");
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Utility.printLog("onActivityResult fragment requestCode=" + requestCode);
        // Only a successful result for request code 100 that carries data is handled; a cancelled
        // search leaves the current country and list unchanged.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String name = data.getStringExtra("NAME");
                    mCountryId = data.getStringExtra("ID");
                    // Falls back to position 0 when the search screen sends no POSITION.
                    selectedItem = data.getIntExtra("POSITION", 0);
                    // Clears the old country's languages and refreshes the list before the new
                    // request, so stale rows are not shown while it loads.
                    mMovieLangList.clear();
                    adapter.notifyDataSetChanged();
                    Utility.printLog("mCountryname=" + name);
                    Utility.printLog("mCountryId=" + mCountryId);
                    selectCountry.setText(name);
                    //// refresh the list
                    getLanguages();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed so it uses the same exit animation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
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
        // Cancelling the tasks here keeps their completion code from touching the views of this
        // destroyed activity.
        if (mGetCountriesTask != null) {
            mGetCountriesTask.cancel(true);
        }
        if (mGetLanguagesTask != null) {
            mGetLanguagesTask.cancel(true);
        }
        // Dismisses the progress dialog so its window is not left attached to the finished
        // activity.
        cancelDialog();
        super.onDestroy();
    }

    /**
     * Wraps mMovieLangList: getCount, getItem and getView read the outer field, and originalData
     * keeps the list passed to the constructor for filtering.
     */
    private class AdapterforMovieLanguages extends ArrayAdapter<CountryDetailsHelper> {
        private ItemFilter mFilter = new ItemFilter();
        Context context;
        LayoutInflater mInflater;
        private ArrayList<CountryDetailsHelper> originalData;

        public AdapterforMovieLanguages(Context context, int resource, ArrayList<CountryDetailsHelper> items) {
            super(context, resource, items);
            this.context = context;
            this.originalData = items;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses the recycled row view when there is one and only inflates a new row when
            // convertView is null.
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = view;
            if (v == null) {
                v = mInflater.inflate(R.layout.movies_lang_row_item, parent, false);
            }

            TextView name = (TextView) v.findViewById(R.id.lang_name);
            ImageView image = (ImageView) v.findViewById(R.id.lang_logo);

            name.setText(mMovieLangList.get(position).getName());
            // image_url is a relative path appended to the image host. Rows with no path get the
            // default movie icon, which is also the placeholder and the error image for remote
            // loads.
            if (mMovieLangList.get(position).getImage_url() != null && mMovieLangList.get(position).getImage_url().length() > 0) {
                Picasso.with(context).load("http://images.example/" + mMovieLangList.get(position).getImage_url()).error(R.drawable.ic_movies).placeholder(R.drawable.ic_movies).into(image);
            } else {
                Picasso.with(context).load(R.drawable.ic_movies).placeholder(R.drawable.ic_movies).into(image);
            }
            return v;
        }

        @Override
        public int getCount() {
            return mMovieLangList.size();
        }

        @Override
        public CountryDetailsHelper getItem(int i) {
            return mMovieLangList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position is used as the id.
            return i;
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }

        private class ItemFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Filtering runs off the UI thread and ignores case. For example, "TAM" becomes
                // "tam" and matches a name such as "Tamil".
                String filterString = constraint != null ? constraint.toString().toLowerCase() : "";
                Utility.printLog("Filter filterString=" + filterString);
                FilterResults results = new FilterResults();

                final int count = originalData.size();
                final ArrayList<CountryDetailsHelper> nlist = new ArrayList<>(count);

                // A null or empty constraint returns originalData itself, so clearing the search
                // restores the full list.
                if (constraint != null && constraint.length() > 0) {
                    for (int i = 0; i < count; i++) {
                        if (originalData.get(i).getName().toLowerCase().contains(filterString)) {
                            nlist.add(originalData.get(i));
                        }
                    }
                    Utility.printLog("Filter size=" + nlist.size());
                    results.values = nlist;
                    results.count = nlist.size();
                } else {
                    results.values = originalData;
                    results.count = originalData.size();
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread. It swaps the outer mMovieLangList for the filtered
                // result, which getCount and getView then read.
                mMovieLangList = (ArrayList<CountryDetailsHelper>) results.values;
                notifyDataSetChanged();
            }
        }
    }

    // Background Async task to get countries from server
    private class GetCountries extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown and stays non-cancelable until the language task finishes or an
            // error path dismisses it.
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // A null return is treated as a failed request in onPostExecute.
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    Gson gson = new Gson();
                    CountriesHelper response = gson.fromJson(result, CountriesHelper.class);
                    // Replaces the cached countries with the downloaded ones instead of appending
                    // to them.
                    mCountriesList.clear();
                    for (int i = 0; i < response.getCountries().size(); i++) {
                        mCountriesList.add(response.getCountries().get(i));
                    }
                    // On success the dialog stays open while getLanguages runs. The language task
                    // reuses the showing dialog and dismisses it itself.
                    if (mCountriesList.size() > 0) {
                        mCountryId = mCountriesList.get(selectedItem).getId();
                        selectCountry.setText(mCountriesList.get(selectedItem).getName());
                        getLanguages();
                    } else {
                        cancelDialog();
                    }
                } else {
                    cancelDialog();
                    Utility.showErrorAlert(MoviesLanguageListActivity.this);
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showErrorAlert(MoviesLanguageListActivity.this);
                cancelDialog();
            }
        }
    }

    // Background Async task to get movies language category from server
    private class BackGroundGetLanguages extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Creates and shows a dialog only when none is showing, so a chained call from
            // GetCountries keeps the dialog already on screen.
            if (dialog == null || !dialog.isShowing()) {
                dialog = new ProgressDialog(MoviesLanguageListActivity.this);
                dialog.setMessage(getString(R.string.please_wait));
                dialog.show();
                dialog.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismisses the dialog first so it closes on success, on an empty result and on error.
            cancelDialog();
            try {
                if (result != null) {
                    Gson gson = new Gson();
                    CountriesHelper response = gson.fromJson(result, CountriesHelper.class);
                    // Clears the list before adding categories so a repeated fetch does not add
                    // duplicates.
                    mMovieLangList.clear();
                    if (response != null && response.getCategory() != null) {
                        if (response.getCategory().size() > 0) {
                            for (int i = 0; i < response.getCategory().size(); i++) {
                                mMovieLangList.add(response.getCategory().get(i));
                            }
                            Utility.printLog("mMovieLangList size=" + mMovieLangList.size());
                            // Binds a new adapter over the filled list, which also resets the
                            // filter's originalData to this list.
                            adapter = new AdapterforMovieLanguages(MoviesLanguageListActivity.this, R.layout.movies_lang_row_item, mMovieLangList);
                            listView.setAdapter(adapter);
                        } else {
                            // An empty or missing category list leaves the cleared list, and this
                            // refresh shows no rows.
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A null response means the request failed, so only the error alert is shown
                    // and the list stays empty.
                    Utility.showErrorAlert(MoviesLanguageListActivity.this);
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showErrorAlert(MoviesLanguageListActivity.this);
            }
        }
    }
}
