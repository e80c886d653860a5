/*
 * Shows the subjects under one id as a searchable list and opens the chapter screen for the
 * subject that is tapped. onCreate reads the id and the title from the launching intent and, when
 * a network is available, posts that id as JSON on a background task. onPostExecute parses the
 * reply with Gson into mChapters and only then creates the adapter, so search does nothing until
 * data has arrived. The search box feeds the adapter's filter, which replaces mChapters with the
 * matching subset. The drawn rows and the item-click lookup both read mChapters, so a tap maps to
 * the filtered position.
 */
package com.renvenia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.BrandItems;
import com.ralvivik.CoursesListHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EngineeringSubjectsActivity extends AppCompatActivity {
    private ListView mlistView;
    /**
     * Rows currently shown. It starts as the full server list and is swapped by the filter for a
     * filtered copy, so every index-based lookup uses whichever list is current.
     */
    private ArrayList<BrandItems> mChapters = new ArrayList<BrandItems>();
    /**
     * Stays null until a server reply has been parsed, which is why the query listener checks it
     * first.
     */
    private CustomListViewAdapterforChapters adapter;
    /**
     * Shared between the task, which creates and dismisses it, and onDestroy, which dismisses it
     * if the activity is destroyed while it is still showing.
     */
    private ProgressDialog dialog;
    /**
     * Id received under the "ID" extra and sent as the request's "id" field.
     */
    private String chapterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_chapters);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_chapters);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.applyFontForToolbarTitle(this, mToolbar); // Applying font to the action bar
        mlistView = (ListView) findViewById(R.id.chapters_list);

        Intent in = getIntent();
        // A missing "ID" extra leaves this null, and JSONObject.put with a null value removes the
        // key, so the request is then sent without an id.
        chapterId = in.getStringExtra("ID");
        getSupportActionBar().setTitle(in.getStringExtra("NAME"));
        if (Utility.isNetworkAvailable(this)) {
            try {
                JSONObject object = new JSONObject();
                object.put("id", chapterId);
                Utility.printLog("JSONObject = " + object.toString());
                // The task takes the endpoint as the first parameter and the JSON body as the
                // second, matching params[0] and params[1] in doInBackground.
                String[] par = new String[2];
                par[0] = "https://shop.example/app/disciplinesubject";


                par[1] = object.toString();
                new BackGroundGetSubjectChapters().execute(par);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without a network no request is made, so the list stays empty and no adapter is ever
            // attached.
            Utility.showDialog(this, "Please check your internet connection.");
        }
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent in = new Intent(EngineeringSubjectsActivity.this, EngineeringChaptersActivity.class);
                // position indexes mChapters, which after a search holds only the matching items,
                // so the tap resolves against what is on screen.
                in.putExtra("ID", mChapters.get(position).getId());
                in.putExtra("NAME", mChapters.get(position).getName());
                startActivity(in);
            }
        });
    }

    // Searching goes here..........
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.services_search, menu);

        SearchView searchView = (SearchView) menu.findItem(R.id.search)
                .getActionView();
        searchView.setOnQueryTextListener(queryListener);
        return true;
    }

    // Query listener for listview filter.
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String newText) {
            // The adapter exists only after a successful load, so typing before then is ignored.
            if (adapter != null) {
                adapter.getFilter().filter(newText);
            }
            // Returning false leaves the default SearchView handling in place.
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            if (adapter != null) {
                // Submitting runs the same filtering as typing, so pressing search after typing
                // changes nothing visible.
                adapter.getFilter().filter(query);
            }
            return false;
        }
    };

    // End of query listener.

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // The up arrow closes this screen and returns to the one that launched it.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // ----------->Adapter for list view items

    class CustomListViewAdapterforChapters extends ArrayAdapter<BrandItems> {
        Context context;
        private List<BrandItems> originalData;

        public CustomListViewAdapterforChapters(Context context, int resourceId, List<BrandItems> items) {
            super(context, resourceId, items);
            this.context = context;
            // Keeps the list passed in at construction as the unfiltered source. The caller passes
            // mChapters itself, so this still refers to the full list after mChapters is
            // reassigned by the filter.
            this.originalData = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Here we're loading the view
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.selector_list_row, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.selectorListItem);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Reads from mChapters rather than the superclass's list, so rows follow whatever the
            // filter last published.
            holder.name.setText(mChapters.get(position).getName());

            return convertView;
        }

        public int getCount() {
            // The count follows mChapters for the same reason, which keeps the indexes that
            // getView receives in range.
            return mChapters.size();
        }

        public BrandItems getItem(int position) {
            return mChapters.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            TextView name;

        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }

        private ItemFilter mFilter = new ItemFilter();

        private class ItemFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Both the query and each name are lowercased, which makes the match
                // case-insensitive; for example "MEC" matches "Mechanics".
                String filterString = constraint.toString().toLowerCase();
                Utility.printLog("Filter filterString=" + filterString);
                FilterResults results = new FilterResults();

                final List<BrandItems> list = originalData;
                final int count = list.size();
                final ArrayList<BrandItems> nlist = new ArrayList<BrandItems>(count);

                // An empty query restores the full original list instead of returning an empty
                // result.
                if (constraint != null && constraint.length() > 0) {
                    for (int i = 0; i < count; i++) {

                        if (list.get(i).getName().toLowerCase().contains(filterString)) {
                            nlist.add(list.get(i));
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

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread, swaps the activity's list and redraws. The unfiltered
                // list stays in originalData and is not modified.
                mChapters = (ArrayList<BrandItems>) results.values;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from staying attached to a window that is going away.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    //  -----------> ......Get Chapters according to subjects......
    class BackGroundGetSubjectChapters extends AsyncTask<String, Void, String> {
        @Override

        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(EngineeringSubjectsActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            // The dialog is not cancelable, so the user waits until onPostExecute dismisses it.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread. params[0] is the endpoint and params[1] is the JSON body
            // built in onCreate.
            String output = Utility.setUpHttpsConnection(params[0], params[1]);
            return output;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null) {
                dialog.dismiss();
            }
            try {
                // A null reply means the request failed and is shown with the generic error alert.
                // A reply that Gson cannot parse throws and ends in the "Server Error" dialog.
                if (result != null) {
                    Gson gson = new Gson();
                    CoursesListHelper SubjectsResponse = gson.fromJson(result, CoursesListHelper.class);
                    if (SubjectsResponse != null && SubjectsResponse.getCourses() != null) {
                        // Items are appended to mChapters. The adapter is built only after that,
                        // so it starts with the full list as its unfiltered source.
                        for (int i = 0; i < SubjectsResponse.getCourses().size(); i++) {
                            mChapters.add(SubjectsResponse.getCourses().get(i));
                        }
                        // getView inflates its own row layout, so the resource id passed here does
                        // not decide how rows look.
                        adapter = new CustomListViewAdapterforChapters(EngineeringSubjectsActivity.this, R.layout.chapter_row_item, mChapters);
                        mlistView.setAdapter(adapter);
                    }
                } else {
                    Utility.showErrorAlert(EngineeringSubjectsActivity.this);
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showDialog(EngineeringSubjectsActivity.this, "Server Error");
            }
        }
    }

}
