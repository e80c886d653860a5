/*
 * Lists the disciplines under one course, fetched from the server each time the activity is
 * created, with a search filter over their names. A background task posts the course id and parses
 * the reply into mCources. Only then does it create and bind the adapter, so the list and search
 * do nothing until the load finishes. Tapping a row opens the subjects screen for that discipline.
 * Each row's follow and followers labels open their own screens with the discipline id and this
 * course's id. onDestroy cancels the task and closes its dialog.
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
import com.ralvivik.DisciplineListHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EngineeringCourcesActivity extends AppCompatActivity {


    /**
     * Per-instance list, unlike the chapters screen. The filter replaces this reference with a
     * filtered list, and every adapter method and click handler reads it, so positions match the
     * rows on screen.
     */
    private ArrayList<BrandItems> mCources = new ArrayList<BrandItems>();
    private ListView mlistView;
    private ProgressDialog dialog;
    private CustomListViewAdapterforCources adapter;

    private String courseId;
    /**
     * Kept so onDestroy can cancel the request.
     */
    private BackGroundGetSubjectChapters task;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_chapters);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_chapters);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.applyFontForToolbarTitle(this, mToolbar);

        mlistView = (ListView) findViewById(R.id.chapters_list);
        getSupportActionBar().setTitle(getIntent().getStringExtra("NAME"));
        // Sent as the request's id, and later passed as SubServiceid by both row buttons.
        courseId = getIntent().getStringExtra("ID");
        if (Utility.isNetworkAvailable(EngineeringCourcesActivity.this)) {
            try {
                JSONObject object = new JSONObject();
                object.put("id", courseId);
                Utility.printLog("JSONObject = " + object.toString());
                // The endpoint URL and a JSON body such as {"id":"12"} become params[0] and
                // params[1] of the task.
                String[] params = new String[]{"https://shop.example/service/subservicedescipline", object.toString()};
                task = new BackGroundGetSubjectChapters();
                task.execute(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Utility.showDialog(EngineeringCourcesActivity.this, "Please check your internet connection.");
        }

        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EngineeringCourcesActivity.this, EngineeringSubjectsActivity.class);
                // position indexes mCources, which is the filtered list while a search is active,
                // so the tapped row's discipline is the one sent.
                intent.putExtra("ID", mCources.get(position).getId());
                intent.putExtra("NAME", mCources.get(position).getName());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (task != null)
            task.cancel(false);
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Same filtering scheme as the chapters adapter, but over this activity's mCources, and each
     * row carries follow and followers actions.
     */
    class CustomListViewAdapterforCources extends ArrayAdapter<BrandItems> {
        Context context;
        private List<BrandItems> originalData;
        private ItemFilter mFilter = new ItemFilter();

        public CustomListViewAdapterforCources(Context context, int resourceId, List<BrandItems> items) {
            super(context, resourceId, items);
            this.context = context;
            originalData = items;
        }

        private class ViewHolder {
            TextView name, follow, followers;
        }

        /**
         * Inflates follow_row_item whatever layout id the constructor was given, and caches its
         * three TextViews in the ViewHolder tag.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.follow_row_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.selectorListItem);
                holder.follow = (TextView) convertView.findViewById(R.id.follow);
                holder.followers = (TextView) convertView.findViewById(R.id.followers);

                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            holder.name.setText(mCources.get(position).getName());

            // Listeners are reattached on every bind because rows are recycled. Each captures the
            // current position, so a reused row acts for the discipline it now shows.
            holder.follow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(EngineeringCourcesActivity.this, SelectCollegeActivity.class);
                    intent.putExtra("Disciplineid", mCources.get(position).getId());
                    intent.putExtra("SubServiceid", courseId);
                    startActivity(intent);
                }
            });

            holder.followers.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(EngineeringCourcesActivity.this, FollowersActivity.class);
                    intent.putExtra("Disciplineid", mCources.get(position).getId());
                    intent.putExtra("SubServiceid", courseId);
                    startActivity(intent);
                }
            });


            return convertView;
        }

        @Override
        public int getCount() {
            return mCources.size();
        }

        @Override
        public BrandItems getItem(int position) {
            return mCources.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids and shift whenever the filter changes the list.
            return position;
        }


        public Filter getFilter() {
            return mFilter;
        }


        private class ItemFilter extends Filter {

            /**
             * Case-insensitive substring match on names against originalData, e.g. "mech" keeps
             * "Mechanical". An empty query returns originalData itself, so the full list comes
             * back.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String filterString = constraint.toString().toLowerCase();
                Utility.printLog("Filter filterString=" + filterString);
                FilterResults results = new FilterResults();
                int count = originalData.size();
                ArrayList<BrandItems> nlist = new ArrayList<BrandItems>(count);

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

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Replaces mCources, so row clicks and the follow buttons index the filtered rows
                // until the query changes.
                mCources = (ArrayList<BrandItems>) results.values;


                notifyDataSetChanged();
            }

        }

    }

    /**
     * Fetches the disciplines for courseId off the main thread behind a progress dialog, then
     * fills mCources and creates the adapter.
     */
    class BackGroundGetSubjectChapters extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(EngineeringCourcesActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            // The user cannot dismiss the dialog; onPostExecute or onDestroy closes it.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // A null reply is handled in onPostExecute with the error alert.
            String responce = Utility.setUpHttpsConnection(params[0], params[1]);

            return responce;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null)
                dialog.dismiss();
            try {
                if (result != null) {
                    Gson gson = new Gson();
                    DisciplineListHelper response = gson.fromJson(result, DisciplineListHelper.class);
                    if (response != null && response.getDiscipline() != null) {


                        // Appends without clearing: mCources starts empty for each instance, and
                        // onCreate starts the task once.
                        for (int i = 0; i < response.getDiscipline().size(); i++)
                            mCources.add(response.getDiscipline().get(i));

                        // Built after the list is filled, so originalData holds the full set for
                        // later searches.
                        adapter = new CustomListViewAdapterforCources(EngineeringCourcesActivity.this, R.layout.chapter_row_item, mCources);
                        mlistView.setAdapter(adapter);


                    }
                } else {
                    // A null body shows the generic error alert. A parse failure falls to the
                    // catch and shows "Server Error".
                    Utility.showErrorAlert(EngineeringCourcesActivity.this);
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showDialog(EngineeringCourcesActivity.this, "Server Error");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.services_search, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(queryListener);
        return true;
    }

    // The adapter only exists once the list has been loaded
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false leaves the SearchView's default handling in place.
            if (adapter != null)
                adapter.getFilter().filter(newText);
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            if (adapter != null)
                adapter.getFilter().filter(query);
            return false;
        }
    };

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            // Plays anim_three and anim_four as the exit transition after finishing.
            overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
