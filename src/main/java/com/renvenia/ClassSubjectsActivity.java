/*
 * Shows a two-pane picker: the left list holds the active classes fetched from the server, the
 * right list the subjects of the class selected on the left, and tapping a subject opens
 * SubjectChapters for it. The background task appends each active class to imagesList and its
 * subjects to stringsList at the same index, so counter, the selected left row, also picks the
 * list shown on the right. Tapping a left row moves counter, redraws the highlight and swaps the
 * right adapter. onDestroy cancels the task and dismisses its progress dialog.
 */
package com.renvenia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.utilities.CircleTransform;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.StoreDepartments;
import com.ralvivik.StoreDepartmentsInfoShelves;
import com.ralvivik.StoreDepartmentsShelves;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClassSubjectsActivity extends AppCompatActivity {
    private CustomListViewAdapterforImages adapterImages;
    private CustomListViewAdapterforStrings adapterStrings;
    private ArrayList<StoreDepartmentsInfoShelves> imagesList = new ArrayList<>();
    /**
     * Parallel to imagesList: entry i holds the subjects of class i, and the two lists are only
     * ever appended together.
     */
    private ArrayList<ArrayList<StoreDepartmentsShelves>> stringsList = new ArrayList<>();
    private ListView imageList, ValueList;
    private ProgressBar progressBar;
    /**
     * Index of the selected class; it picks the entry of stringsList shown on the right and
     * decides which left row getView highlights.
     */
    private int counter = 0;
    private String subserviceid;
    private ProgressDialog dialog;
    private BackGroundGetClassSubjects getClassSubjectsTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage);

        final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.applyFontForToolbarTitle(this, mToolbar);

        // This screen hides the layout's cart button and progress bar; the task shows a progress
        // dialog instead.
        ImageButton cartbutton = (ImageButton) findViewById(R.id.cart_button);
        cartbutton.setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);
        imageList = (ListView) findViewById(R.id.imageListview);
        ValueList = (ListView) findViewById(R.id.discriptionListview);

        Intent bundleExtras = getIntent();
        getSupportActionBar().setTitle(bundleExtras.getStringExtra("NAME"));
        subserviceid = bundleExtras.getStringExtra("ID");

        ValueList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The item comes from the adapter currently set, so it is a subject of the
                // selected class.
                StoreDepartmentsShelves selectedFromList = (StoreDepartmentsShelves)
                        (ValueList.getItemAtPosition(position));
                Intent intent = new Intent(ClassSubjectsActivity.this, SubjectChapters.class);
                intent.putExtra("ID", selectedFromList.getId());
                intent.putExtra("NAME", selectedFromList.getName());
                startActivity(intent);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });

        imageList.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Rebinding the left rows moves the highlight, since getView compares each
                // position with counter.
                counter = position;
                adapterImages.notifyDataSetChanged();
                adapterStrings = new CustomListViewAdapterforStrings(ClassSubjectsActivity.this,
                        R.layout.custom_home_page_strings, stringsList.get(counter));
                ValueList.setAdapter(adapterStrings);

                // Scrolls the tapped row near the middle: with a list 1000 px high, ht is 500 and
                // the row's top lands 410 px below the list's top.
                int ht = imageList.getHeight() / 2;
                imageList.smoothScrollToPositionFromTop(position, ht - 90);

            }
        });

        // Lists that already hold data go straight into adapters starting at the first class; only
        // empty lists lead to a request.
        if (stringsList != null && stringsList.size() > 0) {
            progressBar.setVisibility(View.GONE);
            counter = 0;
            adapterImages = new CustomListViewAdapterforImages(ClassSubjectsActivity.this,
                    R.layout.custom_home_page_row, imagesList);
            imageList.setAdapter(adapterImages);

            adapterStrings = new CustomListViewAdapterforStrings(ClassSubjectsActivity.this,
                    R.layout.custom_home_page_strings, stringsList.get(counter));
            ValueList.setAdapter(adapterStrings);
        } else {
            if (Utility.isNetworkAvailable(ClassSubjectsActivity.this)) {
                try {
                    JSONObject globalJson = new JSONObject();
                    Utility.printLog("JSONObject = " + globalJson.toString());
                    // The body sent is an empty JSON object.
                    String[] jsonArray = {"https://shop.example/app/getClassSubjects",
                            globalJson.toString()};
                    getClassSubjectsTask = new BackGroundGetClassSubjects();
                    getClassSubjectsTask.execute(jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Utility.showDialog(ClassSubjectsActivity.this, "Please check your internet connection.");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // Up closes the screen; every other item goes to the default handling.
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        if (getClassSubjectsTask != null) {
            // cancel(true) also interrupts the worker thread, and a cancelled AsyncTask skips
            // onPostExecute, so no adapter is bound to views of a destroyed activity.
            getClassSubjectsTask.cancel(true);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Fetches on a worker thread and fills both lists on the UI thread; the progress dialog lives
     * in the activity field so onDestroy can dismiss it.
     */
    class BackGroundGetClassSubjects extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progress dialog
            dialog = new ProgressDialog(ClassSubjectsActivity.this);
            // Set progress dialog message
            dialog.setMessage(getString(R.string.please_wait));
            // Display the progress dialog
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String string_response) {
            super.onPostExecute(string_response);
            // Close progress dialog
            if (dialog != null) {
                dialog.dismiss();
            }
            try {
                if (string_response != null) {
                    Gson gson = new Gson();
                    StoreDepartments list_response = gson.fromJson(string_response, StoreDepartments.class);
                    // Only classes whose is_active equals 1, ignoring case, are kept, and each
                    // class and its subjects are added in the same step to keep the lists
                    // index-aligned. A null class list, info or flag throws and ends in the Server
                    // Error dialog.
                    for (int i = 0; i < list_response.getClasssubjects().size(); i++) {
                        if (list_response.getClasssubjects().get(i).getInfo().getIs_active().
                                equalsIgnoreCase("1")) {
                            imagesList.add(list_response.getClasssubjects().get(i));
                            stringsList.add(list_response.getClasssubjects().get(i).getSubjects());
                        }
                    }
                    // counter is still 0 here, since the left list had no rows to tap before data
                    // arrived, so the first class's subjects show.
                    if (imagesList.size() > 0) {
                        adapterImages = new CustomListViewAdapterforImages(ClassSubjectsActivity.this,
                                R.layout.custom_home_page_row, imagesList);
                        imageList.setAdapter(adapterImages);

                        adapterStrings = new CustomListViewAdapterforStrings(ClassSubjectsActivity.this,
                                R.layout.custom_home_page_strings, stringsList.get(counter));
                        ValueList.setAdapter(adapterStrings);
                    } else {
                        Utility.showDialog(ClassSubjectsActivity.this, "No store departments found");
                    }
                } else {
                    Utility.showErrorAlert(ClassSubjectsActivity.this);
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showDialog(ClassSubjectsActivity.this, "Server Error");
            }
        }
    }

    /**
     * Left pane adapter: one row per class with a round image, the class name and, on the selected
     * row, an arrow and the app colour.
     */
    class CustomListViewAdapterforImages extends ArrayAdapter<StoreDepartmentsInfoShelves> {
        Context context;
        List<StoreDepartmentsInfoShelves> rowItem;

        public CustomListViewAdapterforImages(Context context, int resourceId,
                                              List<StoreDepartmentsInfoShelves> items) {
            super(context, resourceId, items);
            this.context = context;
            this.rowItem = items;
        }

        /*private view holder class*/
        private class ViewHolder {
            ImageView picture;
            ImageView arrow;
            TextView name;
            RelativeLayout layout;
        }

        @SuppressWarnings("deprecation")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.custom_home_page_row, null);
                holder = new ViewHolder();
                holder.picture = (ImageView) convertView.findViewById(R.id.imageView);
                holder.arrow = (ImageView) convertView.findViewById(R.id.imageView_arrow);
                holder.name = (TextView) convertView.findViewById(R.id.department_name);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // Every row loads the same image URL; the launcher icon shows while loading and on
            // failure, and CircleTransform crops the image round.
            Picasso.with(context).load("http://media.example/services/education.png")
                    .error(R.drawable.ic_launcher).placeholder(R.drawable.ic_launcher)
                    .transform(new CircleTransform()).into(holder.picture);

            holder.name.setText(rowItem.get(position).getInfo().getName());

            // Both branches set arrow, background and text colour, because a recycled row keeps
            // whatever its previous position set. INVISIBLE rather than GONE keeps the arrow's
            // space in the layout.
            if (counter == position) {
                holder.arrow.setVisibility(View.VISIBLE);
                holder.layout.setBackgroundColor(getResources().getColor(R.color.app_color));
                holder.name.setTextColor(getResources().getColor(R.color.white));
            } else {
                holder.arrow.setVisibility(View.INVISIBLE);
                holder.layout.setBackgroundColor(Color.parseColor("#F0F0F0"));
                holder.name.setTextColor(getResources().getColor(R.color.black));
            }
            return convertView;
        }
    }

    /**
     * Right pane adapter: one text row per subject, drawn from the list given at construction; a
     * new instance is made each time the selected class changes.
     */
    class CustomListViewAdapterforStrings extends ArrayAdapter<StoreDepartmentsShelves> {
        Context context;
        List<StoreDepartmentsShelves> list;

        public CustomListViewAdapterforStrings(Context context, int resourceId,
                                               List<StoreDepartmentsShelves> items) {
            super(context, resourceId, items);
            this.context = context;
            this.list = items;
        }

        /*private view holder class*/
        private class ViewHolder {
            TextView text;
        }

        @SuppressWarnings("deprecation")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflation and the findViewById lookup happen only for new rows; recycled rows take
            // the TextView from the holder in their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.custom_home_page_strings, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            holder.text.setText(list.get(position).getName());
            return convertView;
        }
    }
}
