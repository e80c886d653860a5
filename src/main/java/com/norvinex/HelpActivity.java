/*
 * Shows a list of help topics fetched from a web service and opens the chosen one either as a
 * YouTube video or in WebActivity. The list lives in a static field that the activity, its adapter
 * and the adapter's filter all read. onCreate fetches only when that list is empty and a network
 * is available, and onDestroy clears it and cancels any running fetch. GetHelpLists posts a JSON
 * body, parses the "faqs" array into MusicHelper items and notifies the adapter. The filter
 * narrows the shown items by title substring by pointing the static list at a filtered copy.
 */
package com.norvinex;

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
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.Utility;
import com.news.WebActivity;
import com.ralvivik.MusicHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpActivity extends AppCompatActivity {

    /**
     * Static, so it outlives a single activity instance until onDestroy clears it. Rows, counts
     * and clicks all read this field rather than ArrayAdapter's own storage.
     */
    private static ArrayList<MusicHelper> mHelpList = new ArrayList<>();
    private ListView listView;
    private AdapterforHelpLists adapter;
    private GetHelpLists getHelpTask;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_help);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Help");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        listView = (ListView) findViewById(R.id.listView_help);

        // The adapter gets this same list object as its starting data and keeps it as originalData
        // for filtering.
        adapter=new AdapterforHelpLists(this,R.layout.help_row_item,mHelpList);
        listView.setAdapter(adapter);

        // Fetches only when nothing is cached and a network is available. With no network the list
        // stays empty and no message is shown.
        if (mHelpList.size() == 0) {
            if (Utility.isNetworkAvailable(HelpActivity.this)) {
                getHelp();
            }
        } else if (mHelpList.size() > 0) {
            // A cached list is rebound. getView always inflates help_row_item, whatever layout id
            // is passed here.
            adapter = new AdapterforHelpLists(this, R.layout.newspaper_row_item, mHelpList);
            listView.setAdapter(adapter);
        } else if (Utility.isNetworkAvailable(HelpActivity.this)) {
            getHelp();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A null url shows a toast. Type "1", compared ignoring case, opens the url as a
                // YouTube video. Any other type opens WebActivity with the url as "Link" and the
                // title as "Title". The position indexes mHelpList, which after filtering holds
                // exactly the shown rows.
                if (mHelpList.get(position).getVideoId() != null) {
                    if (mHelpList.get(position).getType().equalsIgnoreCase("1")) {
                        Utility.openYoutubeVideo(HelpActivity.this, Utility.extractVideoId(mHelpList.get(position).getVideoId()));
                    } else {
                        Intent intent = new Intent(HelpActivity.this, WebActivity.class);
                        intent.putExtra("Link", mHelpList.get(position).getVideoId());
                        intent.putExtra("Title", mHelpList.get(position).getTitle());
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                    }
                } else {
                    Toast.makeText(HelpActivity.this, "Sorry, video not available for this module", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private void getHelp() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The body is a JSON object with type "2". The URL and the body are passed to the task
            // as its two string parameters.
            jsonObject.put("type", "2");
            Utility.printLog("JSONObject = " + jsonObject.toString());
            getHelpTask = new GetHelpLists();
            getHelpTask.execute("https://shop.example/api/helpDiyo", jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        Utility.printLog("onDestroy called");
        mHelpList.clear();
        // A fetch still running is dropped with its dialog; a new screen fetches again.
        if (getHelpTask != null) {
            getHelpTask.cancel(true);
            getHelpTask.dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Posts the request off the main thread behind a blocking dialog and fills mHelpList from the
     * reply.
     */
    private class GetHelpLists extends AsyncTask<String, Void, String> {

        ProgressDialog dialog = new ProgressDialog(HelpActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            // strings[0] is the URL and strings[1] the JSON body. A null reply is skipped in
            // onPostExecute, leaving the list unchanged.
            return Utility.setUpHttpsConnection(strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(String buf) {
            super.onPostExecute(buf);
            if (dialog != null)
                dialog.dismiss();
            if (buf != null) {
                try {
                    JSONObject response = new JSONObject(buf);
                    JSONArray jsonArray = response.getJSONArray("faqs");
                    // An empty array keeps the current list. A missing key throws, and the
                    // exception is only logged. Any entries added before it stay, and
                    // notifyDataSetChanged is skipped.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        mHelpList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String title = jsonObject.getString("title");
                            String videoId = jsonObject.getString("url");
                            String type = jsonObject.getString("type");
                            // Each entry is built from its title, an empty string, its url and its
                            // type, in that order.
                            mHelpList.add(new MusicHelper(title, "", videoId, type));
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Utility.printLog("Exception " + e.toString());
                }
            }
        }
    }


    /**
     * getCount, getItem and getView read the static mHelpList. Replacing or clearing that list
     * changes what is shown once notifyDataSetChanged runs.
     */
    private class AdapterforHelpLists extends ArrayAdapter<MusicHelper> {
        Context context;
        private ItemFilter mFilter = new ItemFilter();
        private ArrayList<MusicHelper> originalData;

        public AdapterforHelpLists(Context context, int resourceId, ArrayList<MusicHelper> items) {
            super(context, resourceId, items);
            this.context = context;
            // Keeps the unfiltered source for ItemFilter. It starts as the same object as
            // mHelpList, so clearing mHelpList before a filter empties it too.
            originalData = items;
        }

        LayoutInflater mInflater;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null)
                convertView = mInflater.inflate(R.layout.help_row_item, parent, false);
            // Each row shows only the item's title.
            TextView tv_create=(TextView)convertView.findViewById(R.id.help_item);
            tv_create.setText(mHelpList.get(position).getTitle());

            return convertView;
        }

        @Override
        public int getCount() {
            return mHelpList.size();
        }

        @Override
        public MusicHelper getItem(int position) {
            return mHelpList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public Filter getFilter() {
            return mFilter;
        }

        private class ItemFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The test is a case-insensitive substring match on the title. Example: "habit"
                // matches "My Habits". An empty constraint returns originalData unchanged.
                String filterString = charSequence.toString().toLowerCase();
                Utility.printLog("Filter filterString=" + filterString);
                FilterResults results = new FilterResults();
                int count = originalData.size();
                final ArrayList<MusicHelper> nlist = new ArrayList<MusicHelper>(count);
                if (charSequence != null && charSequence.length() > 0) {
                    for (int i = 0; i < count; i++) {
                        if (originalData.get(i).getTitle().toLowerCase().contains(filterString)) {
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
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // mHelpList now points at the result, so counts, rows and item clicks all use the
                // filtered list until the next filter or fetch.
                mHelpList = (ArrayList) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
