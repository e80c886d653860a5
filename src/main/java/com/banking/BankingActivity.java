/*
 * Shows a two-pane picker: the left list holds the active categories fetched from a server, and
 * the right list holds the subcategories of the selected category. onCreate wires both lists'
 * click handlers, then either binds data that is already loaded or starts
 * BackGroundGetClassSubjects. That task's onPostExecute fills imagesList and stringsList side by
 * side and binds the adapters. The shared counter field is the selected category index: the image
 * adapter reads it to highlight a row, and the subcategory click handler reads it to name the
 * parent category. Tapping a subcategory opens ListofBanksActivity with both names as extras.
 */
package com.banking;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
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
import com.app.utilities.SessionManager;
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

public class BankingActivity extends AppCompatActivity {

    private CustomListViewAdapterforImages adapterImages;
    private CustomListViewAdapterforStrings adapterStrings;
    private ListView ValueList, imageList;
    private ProgressBar progressBar;
    /**
     * Index of the selected category in both imagesList and stringsList; it starts at 0, so the
     * first category is selected once data is bound.
     */
    private int counter = 0;
    /**
     * Progress dialog created in onPreExecute of the fetch task and dismissed in onPostExecute or
     * onDestroy.
     */
    private ProgressDialog dialog;
    private SessionManager session;
    /**
     * Index-aligned with stringsList: entry i here is a category, and entry i of stringsList is
     * that category's subcategory list, because onPostExecute appends to both in the same step.
     */
    private ArrayList<StoreDepartmentsInfoShelves> imagesList = new ArrayList<StoreDepartmentsInfoShelves>();
    private ArrayList<ArrayList<StoreDepartmentsShelves>> stringsList = new ArrayList<ArrayList<StoreDepartmentsShelves>>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("DiyoBank");
        Utility.applyFontForToolbarTitle(this, mToolbar);


        // The session is read straight after createInstance, and its mobile number and user name
        // are passed to the analytics event below.
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        Utility.sendFirebaseLogEvent(this, "Banking", session.getUserMobile(), session.getUserName(), "Banking", "Banking initial page");
        // The shared layout has a cart button that this screen hides.
        ImageButton button=(ImageButton)findViewById(R.id.cart_button);
        button.setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);
        imageList = (ListView) findViewById(R.id.imageListview);
        ValueList = (ListView) findViewById(R.id.discriptionListview);
        ValueList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked row supplies only the subcategory name; the parent category comes
                // from imagesList at counter, so counter must match the list ValueList is
                // currently showing.
                StoreDepartmentsShelves val = (StoreDepartmentsShelves) ValueList.getItemAtPosition(i);
                Intent intent = new Intent(BankingActivity.this, ListofBanksActivity.class);
                intent.putExtra("CAT_ID",imagesList.get(counter).getInfo().getName());
                intent.putExtra("SUB_CAT_ID", val.getName());
                startActivity(intent);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });
        imageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // counter is set before notifyDataSetChanged so the image adapter redraws with the
                // new row highlighted, then the right pane gets a fresh adapter over that
                // category's subcategories.
                counter = i;
                adapterImages.notifyDataSetChanged();
                adapterStrings = new CustomListViewAdapterforStrings(BankingActivity.this, R.layout.custom_home_page_strings, stringsList.get(counter));
                ValueList.setAdapter(adapterStrings);

                // Scrolls the tapped row near the vertical middle; for example, a list 800 px tall
                // gives a center of 400, so the row's top lands 310 px below the list's top.
                int centerofImageListView = imageList.getHeight() / 2;
                imageList.smoothScrollToPositionFromTop(i, centerofImageListView - 90);

            }
        });

        // Binds at once when the lists already hold data; otherwise it fetches when the network is
        // up, or shows a dialog when it is down.
        if (stringsList != null && stringsList.size() > 0) {
            progressBar.setVisibility(View.GONE);
            counter = 0;
            adapterImages = new CustomListViewAdapterforImages(this, R.layout.custom_home_page_row, imagesList);
            imageList.setAdapter(adapterImages);
            adapterStrings = new CustomListViewAdapterforStrings(this, R.layout.custom_home_page_strings, stringsList.get(counter));
            ValueList.setAdapter(adapterStrings);


        } else if (Utility.isNetworkAvailable(this)) {
            JSONObject object = null;
            try {
                // The request body is an empty JSON object; params[0] is the URL and params[1] the
                // body, both read by doInBackground.
                object = new JSONObject();
                Utility.printLog("JSONObject = " + object.toString());


                String[] params = new String[]{"https://shop1.example/app/getBankCatSubCat", object.toString()};
                new BackGroundGetClassSubjects().execute(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            Utility.showDialog(this, "Please check your internet connection.");
        }


    }
    @Override
    protected void onDestroy() {
        // Dismissing a showing dialog before the activity is destroyed keeps its window from
        // outliving the activity; nulling it lets onPostExecute skip the dismiss.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = null;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_bank, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == R.id.serve_bank) {
            // This menu item opens the history screen and then falls through to the superclass
            // call for its return value.
            Intent mainIntent = new Intent(this, BankEmployeesHistoryActivity.class);
            startActivity(mainIntent);
            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);

        }
        //if you click on the arrow icon on top left corner
        else if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter for the left pane; each row shows a category's image and name, and the row whose
     * position equals counter is highlighted.
     */
    class CustomListViewAdapterforImages extends ArrayAdapter<StoreDepartmentsInfoShelves> {
        Context context;
        List<StoreDepartmentsInfoShelves> rowItem;

        public CustomListViewAdapterforImages(Context context, int resourceId, List<StoreDepartmentsInfoShelves> items) {
            super(context, resourceId, items);
            this.context = context;
            this.rowItem = items;
        }

        /* private view holder class */
        private class ViewHolder {
            ImageView picture, arrow;
            RelativeLayout layout;
            TextView name;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are recycled through convertView; the ViewHolder stored as its tag avoids
            // repeating findViewById for reused rows.
            ViewHolder holder = null;
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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


            // A non-empty image_url is loaded from the image host with a circle transform and with
            // the launcher icon as placeholder and error image; a null or empty one shows the
            // launcher icon directly.
            if (rowItem.get(position).getInfo().getImage_url() != null && rowItem.get(position).getInfo().getImage_url().length() > 0) {
                Picasso.with(context)
                        .load("http://images.example/" + rowItem.get(position).getInfo().getImage_url())
                        .error(R.drawable.ic_launcher)
                        .placeholder(R.drawable.ic_launcher)
                        .transform(new CircleTransform())
                        .into(holder.picture);


            } else {
                Picasso.with(context)
                        .load(R.drawable.ic_launcher)
                        .error(R.drawable.ic_launcher)
                        .placeholder(R.drawable.ic_launcher)
                        .transform(new CircleTransform())
                        .into(holder.picture);


            }
            holder.name.setText(rowItem.get(position).getInfo().getName());
            // Only the selected row shows the arrow, app-color background and white text; every
            // other row is reset, which matters because recycled views keep their old styling.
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
     * Adapter for the right pane; each row shows one subcategory name.
     */
    class CustomListViewAdapterforStrings extends ArrayAdapter<StoreDepartmentsShelves> {
        Context context;
        List<StoreDepartmentsShelves> list;

        public CustomListViewAdapterforStrings(Context context, int resourceId, List<StoreDepartmentsShelves> items) {
            super(context, resourceId, items);
            this.context = context;
            this.list = items;
        }

        /* private view holder class */
        private class ViewHolder {
            TextView text;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

    /**
     * Fetches the category tree off the UI thread and binds it on the UI thread.
     */
    class BackGroundGetClassSubjects extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is made non-cancelable, so the user waits until onPostExecute dismisses
            // it.
            dialog = new ProgressDialog(BankingActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);

        }

        @Override
        protected String doInBackground(String... params) {

            // Utility.setUpHttpsConnection receives the URL and JSON body; a null result leads to
            // the error alert in onPostExecute.
            String result = Utility.setUpHttpsConnection(params[0], params[1]);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (dialog != null)
                dialog.dismiss();
            try {
                if (result != null) {

                    Gson gson = new Gson();
                    StoreDepartments jsonResponse = gson.fromJson(result, StoreDepartments.class);
                    // Only categories whose is_active equals "1", ignoring case, are kept; for
                    // example, flags "1", "0", "1" add two entries to each list at indices 0 and
                    // 1.
                    for (int i = 0; i < jsonResponse.getCategory().size(); i++) {
                        if (jsonResponse.getCategory().get(i).getInfo().getIs_active().equalsIgnoreCase("1")) {
                            imagesList.add(jsonResponse.getCategory().get(i));
                            stringsList.add(jsonResponse.getCategory().get(i).getSubcategory());
                        }
                    }
                    // With no active categories, nothing is bound and a dialog is shown instead.
                    if (imagesList.size() > 0) {

                        adapterImages = new CustomListViewAdapterforImages(BankingActivity.this, R.layout.custom_home_page_row, imagesList);
                        imageList.setAdapter(adapterImages);
                        // The right pane starts with the subcategories at counter, which is 0 on
                        // first load.
                        adapterStrings = new CustomListViewAdapterforStrings(BankingActivity.this, R.layout.custom_home_page_strings, stringsList.get(counter));
                        ValueList.setAdapter(adapterStrings);


                    } else
                        Utility.showDialog(BankingActivity.this, "No store departments found");
                } else
                    Utility.showErrorAlert(BankingActivity.this);


            } catch (Exception e) {
                // Any exception while parsing or binding, such as malformed JSON from Gson or a
                // missing field that gives a NullPointerException, ends in a "Server Error"
                // dialog.
                Utility.printLog("Exception " + e.toString());
                Utility.showDialog(BankingActivity.this, "Server Error");
            }
        }
    }
}
