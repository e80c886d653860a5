/*
 * Lists, adds and deletes the delivery executives of one store, talking to the server through two
 * background tasks. onCreate takes the store from the "STORE" intent extra, binds executivesList
 * to the adapter and calls getDeliveryExecutives. That call either opens login with request code
 * 100 or posts the store id in GetDeliveryExecutivesTask. Both the add dialog and the
 * tap-to-delete dialog go through updateDeliveryExecutive. After a successful update,
 * UpdateDeliveryExecutiveTask calls getDeliveryExecutives again, so the screen always shows the
 * server's list. The activity and its adapter share one ArrayList, which the fetch task refills in
 * place before notifying the adapter.
 */
package com.calvano;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.CircleTransform;
import com.app.utilities.PhoneUtils;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.LoginSignupActivity;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.CategoriesInfoTypesHelper;
import com.ralvivik.DeliveryExecutiveItemHelper;
import com.ralvivik.DeliveryExecutivesHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Registered as click listener only on the add button; list taps and row call buttons use their
 * own anonymous listeners.
 */
public class DeliveryExecutivesListActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageButton addItem;
    private ListView listView;
    private TextView noItems;
    private SessionManager session;
    /**
     * Store whose executives are managed; both request builders read getInfo().getId() from it, so
     * without the extra they throw inside their try blocks and send nothing.
     */
    private CategoriesInfoTypesHelper shopInfoObject;
    /**
     * This same instance becomes the adapter's rowItems, so it must be cleared and refilled rather
     * than reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<DeliveryExecutiveItemHelper> executivesList= new ArrayList<>();
    private DeliveryExecutivesAdapter listAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.items_history);

        Toolbar mToolbar= (Toolbar) findViewById(R.id.toolbar_actionbar_items);
        setSupportActionBar(mToolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle("Delivery Executives");
        Utility.applyFontForToolbarTitle(this,mToolbar);
        Utility.applyFontForToolbarTitle(this, mToolbar);

        Intent intent = getIntent();
        if(intent!=null){
            shopInfoObject= (CategoriesInfoTypesHelper) intent.getSerializableExtra("STORE");
        }
        // initializeVar must run first because it looks up listView, which the adapter is then set
        // on; the fetch comes last so its result lands in an attached adapter.
        initializeVar();
        listAdapter=new DeliveryExecutivesAdapter(this,executivesList);
        listView.setAdapter(listAdapter);
        getDeliveryExecutives();
    }

    private void initializeVar() {
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();
        addItem = (ImageButton) findViewById(R.id.add_item_button);
        listView= (ListView) findViewById(R.id.list_items);
        noItems= (TextView) findViewById(R.id.no_items_found);
        // Shown only when a fetch returns zero executives; GetDeliveryExecutivesTask toggles its
        // visibility.
        noItems.setText("Tap on + to add your shop delivery executives.");
        addItem.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DeliveryExecutivesListActivity.this);
                dialogBuilder.setTitle(Utility.typeface(DeliveryExecutivesListActivity.this, "Delete delivery executive ?"));
                dialogBuilder.setMessage(Utility.typeface(DeliveryExecutivesListActivity.this, "Would you like to delete " + executivesList.get(position).getName() + " as delivery executive."));
                dialogBuilder.setPositiveButton(Utility.typeface(DeliveryExecutivesListActivity.this, "yes"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // The executive's userid is sent in the phone field; rows also display and
                        // dial userid, so it holds the phone number.
                        updateDeliveryExecutive("delete",executivesList.get(position).getUserid());
                    }
                });
                // An empty handler still gives the dialog a "no" button, which just closes it.
                dialogBuilder.setNegativeButton("no", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                dialogBuilder.show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add_item_button:
                showDialog();
                break;
        }
    }

    private void showDialog(){
        // Reuses the generic category dialog layout: relabels it, turns its text field into a
        // phone input and hides its delete button.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.category_dialog, null);
        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this).create();
        alertDialog.setView(dialogView);
        TextView lable = (TextView) dialogView.findViewById(R.id.txtLabel);
        lable.setText("Add Delivery Executive");
        final EditText phoneNumber = (EditText) dialogView.findViewById(R.id.txtCategory);
        phoneNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneNumber.setHint("Enter Phone Number");
        phoneNumber.setFocusable(true);
        phoneNumber.requestFocus();
        Button add = (Button) dialogView.findViewById(R.id.btnAdd);
        Button cancel = (Button) dialogView.findViewById(R.id.btnCancel);
        Button delete = (Button) dialogView.findViewById(R.id.btnDelete);
        delete.setVisibility(View.GONE);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepts any trimmed input of at least ten characters, e.g. " 9876543210 " trims
                // to ten and passes, while "12345" shows the toast and leaves the dialog open. The
                // length test is all the check there is.
                if (phoneNumber.getText().toString().trim().length() > 0 && phoneNumber.getText().toString().trim().length() >= 10) {
                    // The dialog closes before the network check, so when offline the typed number
                    // is discarded along with it.
                    alertDialog.dismiss();
                    if (Utility.isNetworkAvailable(DeliveryExecutivesListActivity.this)) {
                        // The number is converted to international form before it is sent.
                        updateDeliveryExecutive("add",PhoneUtils.formatNumberToInternational(phoneNumber.getText().toString().trim()));
                    } else {
                        Utility.showDialog(DeliveryExecutivesListActivity.this, "Please check your internet connection.");
                    }
                } else {
                    Toast.makeText(DeliveryExecutivesListActivity.this, "Enter valid phone number.", Toast.LENGTH_LONG).show();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Builds a JSON body of storeid, type ("add" or "delete") and phone and posts it on a
     * background task. Any exception while building, such as a missing store, is only printed and
     * no request starts.
     */
    private void updateDeliveryExecutive(String type,String phone) {
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("storeid",shopInfoObject.getInfo().getId());
            jsonObject.put("type",type);
            jsonObject.put("phone",phone);
            Utility.printLog("JSONObject = " + jsonObject.toString());
            // Element 0 is the endpoint and element 1 the JSON body; both tasks' doInBackground
            // read them in that order.
            String params[] = {"https://shop1.store.example/store/updatedeliveryexecutives"
                    ,jsonObject.toString()};
            new UpdateDeliveryExecutiveTask().execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getDeliveryExecutives() {
        if (Utility.isNetworkAvailable(this)) {

            // Without a session the user is sent to login with request code 100; onActivityResult
            // repeats this fetch once they return logged in.
            if (!session.isLoggedIn()) {
                Intent intent = new Intent(this, LoginSignupActivity.class);
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            } else {
                try {
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("storeid",shopInfoObject.getInfo().getId());
                    Utility.printLog("JSONObject = " + jsonObject.toString());
                    String params[] = {"https://shop1.store.example/store/getdeliveryexecutives"
                            ,jsonObject.toString()};
                    new GetDeliveryExecutivesTask().execute(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // When offline only a notice is shown and the list keeps whatever it held before.
            Utility.showDialog(this,"Please check your internet connection.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches only for the login request and only if login succeeded; backing out of login
        // leaves the list empty.
        if (requestCode == 100 && session.isLoggedIn()) {
            getDeliveryExecutives();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow goes through onBackPressed so it gets the same exit
                // animation as the back key.
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        finish();
        // Must follow finish() so the closing transition uses these animations.
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    /**
     * Binds each DeliveryExecutiveItemHelper to a row with name, number, round photo and a call
     * button; it reads the activity's list directly and keeps no copy.
     */
    private class DeliveryExecutivesAdapter extends BaseAdapter {
        Context ctx;
        LayoutInflater lInflater;
        ArrayList<DeliveryExecutiveItemHelper> rowItems;

        private DeliveryExecutivesAdapter(Context context, ArrayList<DeliveryExecutiveItemHelper> products) {
            ctx = context;
            rowItems = products;
            lInflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return rowItems.size();
        }

        @Override
        public Object getItem(int position) {
            return rowItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id; no stable ids are reported.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; name, number and the call listener are reset on every
            // bind.
            View view = convertView;
            if (view == null) {
                view = lInflater.inflate(R.layout.delivery_executives_row_item, parent, false);
            }
            ((TextView)view.findViewById(R.id.name)).setText(rowItems.get(position).getName());
            ((TextView)view.findViewById(R.id.number)).setText(rowItems.get(position).getUserid());
            ImageView call= (ImageView) view.findViewById(R.id.call);
            ImageView image= (ImageView) view.findViewById(R.id.photo);
            // A null image leaves the photo view untouched. A value containing "http" is loaded
            // as-is; any other value, e.g. "abc.jpg", is appended to the image host's base
            // address. Both paths use the default profile placeholder and a circular crop.
            if(rowItems.get(position).getUserimage()!=null) {
                if(rowItems.get(position).getUserimage().contains("http")) {
                    Picasso.with(ctx)
                            .load(rowItems.get(position).getUserimage())
                            .placeholder(R.drawable.default_profile)
                            .transform(new CircleTransform()).into(image);
                }else{
                    // relative image paths are served from the image host
                    Picasso.with(ctx)
                            .load("http://images.store.example/" + rowItems.get(position).getUserimage())
                            .placeholder(R.drawable.default_profile)
                            .transform(new CircleTransform()).into(image);
                }
            }
            // A new listener is attached on each bind, so a recycled row dials its current
            // executive, not the one it showed before.
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + rowItems.get(position).getUserid())));
                }
            });
            return view;
        }
    }

    /**
     * Fetches the store's executives and, on success, replaces the shared list contents and
     * refreshes the adapter.
     */
    private class GetDeliveryExecutivesTask extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable progress dialog covers the screen while the request runs.
            dialog = new ProgressDialog(DeliveryExecutivesListActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; returns the response body as a string, and onPostExecute
            // treats a null result as nothing to show.
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before parsing so any error dialog below is not left behind the spinner.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null result ends here with no message and the list unchanged.
            if (result != null) {
                try {
                    Utility.printLog("GetDeliveryExecutivesTask result=" + result);
                    Gson gson = new Gson();
                    DeliveryExecutivesHelper response = gson.fromJson(result,DeliveryExecutivesHelper.class);
                    // Compared case-insensitively: "success" updates the list, "failure" shows the
                    // server's reason, and any other or missing value shows the generic error.
                    if (response.getResult() != null && response.getResult().equalsIgnoreCase("success")) {
                        // A non-empty list replaces the contents and hides the empty text; an
                        // empty list clears the rows and shows it. A missing list throws and ends
                        // in the catch below.
                        if (response.getDeliveryexecutives().size() > 0) {
                            executivesList.clear();
                            executivesList.addAll(response.getDeliveryexecutives());
                            noItems.setVisibility(View.GONE);
                            listAdapter.notifyDataSetChanged();
                        } else {
                            executivesList.clear();
                            listAdapter.notifyDataSetChanged();
                            noItems.setVisibility(View.VISIBLE);
                        }
                    } else if (response.getResult() != null && response.getResult().equalsIgnoreCase("failure")) {
                        Utility.showDialog(DeliveryExecutivesListActivity.this, response.getReason());
                    } else {
                        Utility.showErrorAlert(DeliveryExecutivesListActivity.this);
                    }
                } catch (Exception e) {
                    Utility.printLog("Exception " + e.toString());
                    Utility.showErrorAlert(DeliveryExecutivesListActivity.this);
                }
            }
        }
    }

    /**
     * Sends an add or delete request; unlike the fetch task it never touches the list itself.
     */
    private class UpdateDeliveryExecutiveTask extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(DeliveryExecutivesListActivity.this);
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
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result != null) {
                try {
                    Utility.printLog("UpdateDeliveryExecutiveTask result=" + result);
                    Gson gson = new Gson();
                    DeliveryExecutivesHelper response = gson.fromJson(result,DeliveryExecutivesHelper.class);
                    if (response.getResult() != null && response.getResult().equalsIgnoreCase("success")) {
                        // On success the list is fetched again, which shows a second progress
                        // dialog and redraws the rows from the server's copy.
                        getDeliveryExecutives();
                    } else if (response.getResult() != null && response.getResult().equalsIgnoreCase("failure")) {
                        Utility.showDialog(DeliveryExecutivesListActivity.this, response.getReason());
                    } else {
                        Utility.showErrorAlert(DeliveryExecutivesListActivity.this);
                    }
                } catch (Exception e) {
                    Utility.printLog("Exception " + e.toString());
                    Utility.showErrorAlert(DeliveryExecutivesListActivity.this);
                }
            }
        }
    }
}
