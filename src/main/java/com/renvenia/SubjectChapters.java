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

import com.app.utilities.ServiceUrls;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.BrandItems;
import com.ralvivik.ChaptersListHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Lists the chapters of one CBSE subject (extras "ID" and "NAME" from ClassSubjectsActivity).
 * Tapping a chapter opens its lessons in ChapterLessonsActivity.
 */
public class SubjectChapters extends AppCompatActivity {
    private ListView mlistView;
    private ArrayList<BrandItems> mChapters = new ArrayList<BrandItems>();
    private CustomListViewAdapterforChapters adapter;
    private ProgressDialog dialog;
    private String subjectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_chapters);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_chapters);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.applyFontForToolbarTitle(this, mToolbar);
        mlistView = (ListView) findViewById(R.id.chapters_list);

        Intent in = getIntent();
        subjectId = in.getStringExtra("ID");
        getSupportActionBar().setTitle(in.getStringExtra("NAME"));
        if (Utility.isNetworkAvailable(this)) {
            try {
                JSONObject object = new JSONObject();
                object.put("id", subjectId);
                Utility.printLog("JSONObject = " + object.toString());
                String[] params = new String[]{ServiceUrls.GET_SUBJECT_CHAPTERS, object.toString()};
                new BackGroundGetSubjectChapters().execute(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Utility.showDialog(this, "Please check your internet connection.");
        }
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SubjectChapters.this, ChapterLessonsActivity.class);
                intent.putExtra("ID", mChapters.get(position).getId());
                intent.putExtra("NAME", mChapters.get(position).getName());
                startActivity(intent);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.services_search, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(queryListener);
        return true;
    }

    // The adapter only exists once the list has been loaded
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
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
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        super.onDestroy();
    }

    /**
     * Reads the outer mChapters field, so a filter works by reassigning it.
     */
    class CustomListViewAdapterforChapters extends ArrayAdapter<BrandItems> {
        Context context;
        private List<BrandItems> originalData;
        private ItemFilter mFilter = new ItemFilter();

        public CustomListViewAdapterforChapters(Context context, int resourceId, List<BrandItems> items) {
            super(context, resourceId, items);
            this.context = context;
            this.originalData = items;
        }

        private class ViewHolder {
            TextView name;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.selector_list_row, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.selectorListItem);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(mChapters.get(position).getName());
            return convertView;
        }

        @Override
        public int getCount() {
            return mChapters.size();
        }

        @Override
        public BrandItems getItem(int position) {
            return mChapters.get(position);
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
            protected FilterResults performFiltering(CharSequence constraint) {
                String filterString = constraint.toString().toLowerCase();
                FilterResults results = new FilterResults();
                ArrayList<BrandItems> nlist = new ArrayList<BrandItems>(originalData.size());
                if (constraint.length() > 0) {
                    for (int i = 0; i < originalData.size(); i++) {
                        if (originalData.get(i).getName().toLowerCase().contains(filterString)) {
                            nlist.add(originalData.get(i));
                        }
                    }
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
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mChapters = (ArrayList<BrandItems>) results.values;
                notifyDataSetChanged();
            }
        }
    }

    class BackGroundGetSubjectChapters extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(SubjectChapters.this);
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
                if (result != null) {
                    ChaptersListHelper response = new Gson().fromJson(result, ChaptersListHelper.class);
                    if (response != null && response.getChapters() != null) {
                        for (int i = 0; i < response.getChapters().size(); i++) {
                            mChapters.add(response.getChapters().get(i));
                        }
                        adapter = new CustomListViewAdapterforChapters(SubjectChapters.this, R.layout.chapter_row_item, mChapters);
                        mlistView.setAdapter(adapter);
                    }
                } else {
                    Utility.showErrorAlert(SubjectChapters.this);
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showDialog(SubjectChapters.this, "Server Error");
            }
        }
    }
}
