/*
 * Fetches the bank employees registered for one bank branch and shows them in a list. onCreate
 * reads the city, bank, branch and IFSC code from the launching intent, packs them into a JSON
 * body and starts GetBankEmployees, which posts it off the main thread behind a progress dialog
 * the user cannot dismiss. onPostExecute parses the reply with Gson into employee rows, then
 * either binds a new ListAdapter over them or reveals the empty-state text. ListAdapter reuses row
 * views through a ViewHolder tag and loads each profile picture through Picasso with a circular
 * transform.
 */
package com.banking;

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
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.CircleTransform;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.BankemployeeHelper;
import com.ralvivik.UsedItemHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class BankEmployeesListActivity extends AppCompatActivity implements View.OnClickListener {

    private SessionManager session;
    /**
     * Replaced by the parsed list in onPostExecute; the adapter is built over that same list
     * reference, not a copy.
     */
    private ArrayList<BankemployeeHelper> productsList = new ArrayList<BankemployeeHelper>();
    private ListAdapter listAdapter;
    private ListView listView;
    private ImageButton addItem;
    private TextView noEmployees;
    /**
     * Filled from intent extras; an absent extra leaves the field null, and JSONObject.put with a
     * null value drops that key from the request.
     */
    private String mCity,mBankName,mBranchName,mIfscCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.items_history);
        // Must run before the request starts, since onPostExecute writes to listView and
        // noEmployees.
        initializeVar(); //Method to initialize the variables

        //getting intents
        Intent i = getIntent();
        if(i != null) {
            mCity = i.getStringExtra("CITY");
            mBankName = i.getStringExtra("NAME");
            mBranchName = i.getStringExtra("BRANCH_NAME");
            mIfscCode = i.getStringExtra("IFSC");
            Utility.printLog("Employees mCity="+mCity);
            Utility.printLog("Employees mBankName="+mBankName);
            Utility.printLog("Employees mIfscCode="+mIfscCode);
        }

        // Without a network only a dialog is shown; no request is sent and the list stays empty.
        if (Utility.isNetworkAvailable(this)) {
            try {
                JSONObject object =new JSONObject();
                object.put("city",mCity);
                // Bank and branch go to the server as one space-joined string, e.g. "Alpha Bank"
                // and "Central" become "Alpha Bank Central".
                object.put("bankname",mBankName+" "+mBranchName);
                object.put("ifsccode",mIfscCode);
                Utility.printLog("JSONObject = "+object.toString());
                // The first argument is the endpoint and the second the JSON body; doInBackground
                // reads them as url[0] and url[1].
                new GetBankEmployees().execute("https://shop.example/app/getRegisteredBankEmployees", object.toString());
            } catch (Exception ex) {
                // A failure while building the body is only logged, leaving the screen blank.
                ex.printStackTrace();
            }
        } else {
            Utility.showDialog(this, "Please check your internet connection.");
        }
    }

    //this method is used to initialize the variables
    private void initializeVar() {
        //Initializing the session
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        Toolbar mToolbar= (Toolbar) findViewById(R.id.toolbar_actionbar_items);
        // The toolbar becomes the action bar here, so the getSupportActionBar calls below act on
        // it.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Employees list");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        addItem = (ImageButton) findViewById(R.id.add_item_button);
        listView = (ListView) findViewById(R.id.list_items);
        noEmployees = (TextView) findViewById(R.id.no_items_found);

        // The layout is the shared items-history screen, so its empty-state label is reworded and
        // its add button hidden.
        noEmployees.setText("No employess");

        addItem.setOnClickListener(this);
        addItem.setVisibility(View.GONE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    //Menu handling
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The up arrow enabled in initializeVar behaves like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    public class ListAdapter extends BaseAdapter {
        Context context;
        ArrayList<BankemployeeHelper> rowItems;
        LayoutInflater layoutInflater;

        public ListAdapter(Context cxt, ArrayList<BankemployeeHelper> products) {
            this.context = cxt;
            this.rowItems = products;
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Counts the list handed to the constructor, so rows change only when a new adapter is
            // set.
            return rowItems.size();
        }

        @Override
        public Object getItem(int position) {
            return rowItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids hold only while the list order is
            // unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // A row is inflated only when no recycled view is offered; the holder stored as its
            // tag lets recycled rows skip the findViewById lookups.
            if (row == null) {
                row = layoutInflater.inflate(R.layout.bank_employee_row_item, null);
                ViewHolder holder = new ViewHolder();
                holder.name = (TextView) row.findViewById(R.id.name);
                holder.about = (TextView) row.findViewById(R.id.about);
                holder.ifsc = (TextView) row.findViewById(R.id.ifsc);
                holder.profilPic = (ImageView) row.findViewById(R.id.profile_pic);
                row.setTag(holder);
            }

            final ViewHolder holder = (ViewHolder) row.getTag();

            holder.name.setText(rowItems.get(position).getName());
            holder.about.setText(rowItems.get(position).getDescription());
            holder.ifsc.setText(rowItems.get(position).getIfsccode());

            // A null or empty image string falls back to the launcher icon; otherwise the URL is
            // loaded with that icon as placeholder and error image. Setting the picture in both
            // branches keeps a recycled row from showing the previous employee's photo.
            if (rowItems.get(position).getImages() != null && (rowItems.get(position).getImages().length() > 0)) {
                Picasso.with(context).load(rowItems.get(position).getImages()).
                        transform(new CircleTransform()).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(holder.profilPic);
            } else {
                Picasso.with(context).load(R.drawable.ic_launcher).transform(new CircleTransform()).into(holder.profilPic);
            }

            return row;
        }

        private class ViewHolder {
            TextView name;
            TextView about;
            TextView ifsc;
            ImageView profilPic;
        }
    }

    /**
     * Takes the endpoint and JSON body as its two string parameters and hands the raw reply,
     * possibly null, to onPostExecute.
     */
    private class GetBankEmployees extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before making http request
            dialog = new ProgressDialog(BankEmployeesListActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            // Non-cancelable so the user waits on this screen until the reply arrives.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... url) {
            String response = null;
            response = Utility.setUpHttpsConnection(url[0], url[1]);
            return response;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // If the activity was destroyed while the request ran, the result is dropped before
            // its views or dialog are touched.
            if (isDestroyed())
                return;
            if (dialog != null) {
                dialog.dismiss();
            }
            try {
                if (result != null) {
                    Gson gson = new Gson();
                    // A malformed reply makes Gson throw, and an empty one or a null employee list
                    // ends in a NullPointerException at size(); both land in the catch and show
                    // "Server Error".
                    UsedItemHelper productsResponse = gson.fromJson(result, UsedItemHelper.class);
                    BankEmployeesListActivity.this.productsList.clear();
                    BankEmployeesListActivity.this.productsList = productsResponse.getEmployees();
                    BankEmployeesListActivity.this.invalidateOptionsMenu();
                    if (BankEmployeesListActivity.this.productsList.size() > 0) {
                        noEmployees.setVisibility(View.GONE);
                        listAdapter = new ListAdapter(BankEmployeesListActivity.this, BankEmployeesListActivity.this.productsList);
                        listView.setAdapter(listAdapter);
                    } else {
                        // With zero employees no adapter is set and only the empty-state label
                        // shows.
                        noEmployees.setVisibility(View.VISIBLE);
                    }
                } else {
                    Utility.showErrorAlert(BankEmployeesListActivity.this);
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showDialog(BankEmployeesListActivity.this, "Server Error");
            }
        }
    }
}
