/*
 * Lets the user pick a bill operator from a list fetched from a server, and returns the pick to
 * the calling activity. onCreate reads the TYPE extra and wires the item click, then calls
 * getDetails, which wraps that type in a JSON body and starts GetSelectorDetails. That task shows
 * a progress dialog and posts the URL and body through Utility.setUpHttpsConnection off the main
 * thread. It then parses the reply with Gson into PhoneOperatorHelper and installs an
 * OperatorAdapter over its operators. Back and the toolbar home arrow finish without calling
 * setResult, so the caller gets the default cancelled result.
 */
package com.lanbefen;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.Utility;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.PhoneOperatorHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class SelectOperatorActivity extends AppCompatActivity {

    private ListView list_operator;
    private OperatorAdapter phoneOperatorListAdapter;
    /**
     * Value of the TYPE extra, sent as the request's type field; it is null when the caller passed
     * no such extra.
     */
    private String operatorType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar_otp);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Select Operator");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.applyFontForToolbarTitle(this, mToolbar);

        // Must be read before getDetails runs, because getDetails copies it into the request body.
        operatorType = getIntent().getStringExtra("TYPE");
        list_operator = (ListView) findViewById(R.id.list_operator);
        // Rows are TelecomOperatorHelperInfo objects because OperatorAdapter.getItem returns
        // entries of that type. The chosen operator's name, id and abbreviation go back under
        // NAME, ID and ABBR with RESULT_OK.
        list_operator.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PhoneOperatorHelper.TelecomOperatorHelperInfo operator = (PhoneOperatorHelper.TelecomOperatorHelperInfo) list_operator.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("NAME", operator.operatorName);
                intent.putExtra("ID", operator.id);
                intent.putExtra("ABBR", operator.operatorAbbr);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Returns at once; the list stays empty until the background request completes.
        getDetails("https://shop1.app.example/api/getBillOperators");
    }

    /**
     * Builds a body such as {"type": <operatorType>} and hands the URL and body to a new task. A
     * failure while building the JSON is only printed, and no request is sent.
     */
    private void getDetails(String url) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("type", operatorType);
            Utility.printLog("JSONObject = " + object.toString());
            // Order matters: doInBackground reads params[0] as the URL and params[1] as the body.
            String[] params = {url, object.toString()};
            new GetSelectorDetails().execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private class GetSelectorDetails extends AsyncTask<String, Void, String> {

        /**
         * Created when the task object is built in getDetails, on the main thread, so it is tied
         * to this activity.
         */
        ProgressDialog dialog = new ProgressDialog(SelectOperatorActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Loading...");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            String response = Utility.setUpHttpsConnection(params[0], params[1]);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before parsing, so the dialog closes even if parsing throws.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                // A null reply is only logged; the list stays empty and no toast appears.
                if (result != null) {
                    Utility.printLog("getOperators result = " + result);
                    Gson gson = new Gson();
                    PhoneOperatorHelper phoneOperatorHelper = gson.fromJson(result, PhoneOperatorHelper.class);
                    // A reply that parses but has no operators array makes the adapter's addAll
                    // throw, which lands in the catch and shows the toast.
                    phoneOperatorListAdapter = new OperatorAdapter(SelectOperatorActivity.this, phoneOperatorHelper.operators);
                    list_operator.setAdapter(phoneOperatorListAdapter);
                } else {
                    Utility.printLog("response is NULL");
                }
            } catch (Exception e) {
                System.out.println(" Exception " + e.toString());
                Toast.makeText(SelectOperatorActivity.this, "Unable to load operators", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Serves rows from its own copy of the operator list, so later changes to the parsed list do
     * not reach the ListView.
     */
    public class OperatorAdapter extends BaseAdapter {
        Context ctx;
        LayoutInflater lInflater;
        ArrayList<PhoneOperatorHelper.TelecomOperatorHelperInfo> arraylist;

        OperatorAdapter(Context context, ArrayList<PhoneOperatorHelper.TelecomOperatorHelperInfo> contacts) {
            ctx = context;
            arraylist = new ArrayList<PhoneOperatorHelper.TelecomOperatorHelperInfo>();
            arraylist.addAll(contacts);
            lInflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arraylist.size();
        }

        @Override
        public Object getItem(int position) {
            return arraylist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id; the click handler uses getItemAtPosition, not
            // this id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Reuses a recycled row when one is offered and inflates selector_list_row only
            // otherwise.
            if (view == null) {
                view = lInflater.inflate(R.layout.selector_list_row, parent, false);
            }

            PhoneOperatorHelper.TelecomOperatorHelperInfo p = getProduct(position);
            ((TextView) view.findViewById(R.id.selectorListItem)).setText(p.operatorName);
            return view;
        }

        /**
         * Casts getItem's result back to the operator type so getView can read operatorName.
         */
        PhoneOperatorHelper.TelecomOperatorHelperInfo getProduct(int position) {
            return ((PhoneOperatorHelper.TelecomOperatorHelperInfo) getItem(position));
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean showMenu = false;

        // The toolbar's up arrow goes through onBackPressed, so both paths close the screen the
        // same way.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            showMenu = true;
        } else {
            showMenu = super.onOptionsItemSelected(item);
        }
        return showMenu;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
