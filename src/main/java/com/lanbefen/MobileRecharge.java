/*
 * Runs a prepaid mobile recharge screen: a typed, passed-in or contact-picked number starts a
 * server lookup of operator and circle, and that result in turn fetches the plan amounts used to
 * check the entered amount. The recharge button validates the form, asks for confirmation, then
 * fetches the user's wallet balance to pick between paying from the wallet and opening
 * PaymentActivity. Operator, circle and plan state live in activity fields shared by the click
 * handlers, activity results and the AsyncTask inner classes, so each step relies on the one
 * before it having filled them. A wallet recharge is posted encrypted, its outcome is stored
 * through DBServicesHistory, and the form is then cleared.
 */
package com.lanbefen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.MCrypt;
import com.app.utilities.PhoneUtils;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.banking.DBServicesHistory;
import com.norvinex.HistoryItemsActivity;
import com.norvinex.LoginSignupActivity;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.BrowsePlansHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every tappable view, and its inner AsyncTask classes read and
 * write the outer fields directly on the UI thread in their pre and post steps.
 */
public class MobileRecharge extends AppCompatActivity implements View.OnClickListener {
    public TextView select_operator, browser_plan, browser_plan_operator;
    public EditText mobile_num, amount_et;
    private Button recharge_btn;
    private RadioButton prepaid_rd_btn, postpaid_rd_btn;
    private ProgressBar operatorProgress;
    private ImageView pick_contacts;
    /**
     * Filled by the automatic lookup in GetOperator or by the RechargeSelectActivity result; an
     * empty value blocks both browsing plans and recharging.
     */
    private String operatorId = "";
    /**
     * Sent with the wallet recharge request and the payment bundle, and stored in the history row.
     */
    private String operatorAbbr = "";
    /**
     * Must be non-empty, together with operatorId, before plans can be browsed or a recharge can
     * pass validation.
     */
    private String circleId = "";
    private String operatorName = "";
    private String circleName = "";
    private SessionManager session;
    private DBServicesHistory rechargeDB;
    /**
     * Plan amounts as returned by the server, for example "199.00"; an empty list makes the
     * recharge button skip the tariff check.
     */
    private ArrayList<String> browsePlans = new ArrayList<String>();
    /**
     * Static, so it outlives this activity instance and is shared across instances; whenever it is
     * non-empty, onResume copies it into the amount field.
     */
    public static String rechargeAmount = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initializeViews must run before the intent handling below, because it registers the text
        // watcher and sets the session that the analytics call at the end reads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_recharge);
        initializeViews();
        Intent intent = getIntent();
        if (intent != null) {
            boolean fromServices = intent.getBooleanExtra("fromservices", false);
            // Opened with a fixed number: the contact picker is hidden and the field is locked so
            // the number cannot be changed here.
            if (fromServices) {
                pick_contacts.setVisibility(View.INVISIBLE);
                String phone = intent.getStringExtra("NUMBER");
                // Keeps only the last ten characters, so "+910123456789" (13 characters) becomes
                // substring(3), "0123456789".
                if (phone.length() > 10) {
                    phone = phone.substring(phone.length() - 10);
                }
                // Setting the text fires the watcher registered in initializeViews, which starts
                // the operator lookup for this number.
                mobile_num.setText(phone);
                mobile_num.setEnabled(false);
            } else {
                boolean repeat = intent.getBooleanExtra("REPEAT", false);
                // A repeated recharge prefills both number and amount but leaves the number
                // editable.
                if (repeat) {
                    String phone = intent.getStringExtra("NUMBER");
                    if (phone.length() > 10) {
                        phone = phone.substring(phone.length() - 10);
                    }
                    mobile_num.setText(phone);
                    amount_et.setText(intent.getStringExtra("AMOUNT"));
                }
            }
        }
        Utility.sendFirebaseLogEvent(this, "Recharge", session.getUserMobile(), session.getUserName(), "Recharge", "Prepaid recharge");
    }

    public void initializeViews() {
        Utility.printLog("MobileRecharge onViewCreated");
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Prepaid Recharge");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        // createInstance is called before getInstance for both singletons so that getInstance
        // returns an instance built with this context.
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();
        DBServicesHistory.createInstance(this);
        rechargeDB = DBServicesHistory.getInstance();

        select_operator = (TextView) findViewById(R.id.select_operator);
        mobile_num = (EditText) findViewById(R.id.mob_no_et);
        amount_et = (EditText) findViewById(R.id.amount_et);
        operatorProgress = (ProgressBar) findViewById(R.id.operator_progress);
        pick_contacts = (ImageView) findViewById(R.id.pick_contacts);
        browser_plan = (TextView) findViewById(R.id.browser_plan);
        browser_plan_operator = (TextView) findViewById(R.id.browser_plan_operator);
        prepaid_rd_btn = (RadioButton) findViewById(R.id.prepaid_rd_btn);
        postpaid_rd_btn = (RadioButton) findViewById(R.id.postpaid_rd_btn);
        recharge_btn = (Button) findViewById(R.id.recharge_btn);

        select_operator.setOnClickListener(MobileRecharge.this);
        pick_contacts.setOnClickListener(MobileRecharge.this);
        browser_plan.setOnClickListener(MobileRecharge.this);
        prepaid_rd_btn.setOnClickListener(MobileRecharge.this);
        postpaid_rd_btn.setOnClickListener(MobileRecharge.this);
        recharge_btn.setOnClickListener(MobileRecharge.this);

        // Adds the underline flag on top of the existing paint flags rather than replacing them.
        browser_plan.setPaintFlags(browser_plan.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        mobile_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit that leaves five or more characters starts a new operator lookup, so
                // typing a ten digit number fires up to six requests, and whichever finishes last
                // sets the operator fields.
                if (s.length() >= 5) {
                    String number = mobile_num.getText().toString().trim();
                    // Rewriting the text here re-enters this watcher; the second pass finds no
                    // spaces, so it does not rewrite again and only issues the lookup.
                    if (number.contains(" ")) {
                        number = number.replace(" ", "");
                        mobile_num.setText(number);
                    }

                    // With no network, no lookup is made and the operator fields keep their
                    // previous values.
                    if (Utility.isNetworkAvailable(MobileRecharge.this)) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("number", mobile_num.getText().toString().trim());
                            Utility.printLog("JSONObject = " + jsonObject.toString());

                            // Passing url and JSONObject in Async task
                            String[] params = new String[]{"https://shop.recharge-app.example/app/GetOperatorCircleNew", jsonObject.toString()};
                            // The request body is a JSON object holding only the trimmed number;
                            // GetOperator shows the progress bar and parses the reply.
                            new GetOperator().execute(params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (s.length() < 5) {
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int id = item.getItemId();
        // The toolbar's up arrow closes the screen with the same exit animation used elsewhere in
        // the app.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
        Utility.printLog("MobileRecharge onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Utility.printLog("MobileRecharge onResume");
        // Picks up an amount left in the static rechargeAmount field, for example after returning
        // from another screen that set it; an empty value leaves the field as typed.
        if (!rechargeAmount.isEmpty()) {
            amount_et.setText(rechargeAmount);
        }
    }

    @Override
    public void onClick(View view) {
        Utility.printLog("MobileRecharge onClick");
        // Request codes used here: 200 for operator and circle selection, 100 for the contact
        // picker, 400 for plan browsing; onActivityResult branches on the first two.
        if (view.getId() == R.id.select_operator) {
            Intent intent = new Intent(MobileRecharge.this, RechargeSelectActivity.class);
            startActivityForResult(intent, 200);
        } else if (view.getId() == R.id.pick_contacts) {
            Intent pickContact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(pickContact, 100);
        } else if (view.getId() == R.id.browser_plan) {
            // Operator is checked before circle, so with both empty only the operator message is
            // shown.
            if (operatorId.isEmpty()) {
                showDialog("Browse plans", "Please select your operator");
            } else if (circleId.isEmpty()) {
                showDialog("Browse plans", "Please select your circle");
            } else {
                Intent intent = new Intent(MobileRecharge.this, BrowsePlanActivity.class);
                intent.putExtra("operatorId", operatorId);
                intent.putExtra("circleId", circleId);
                intent.putExtra("operatorName", operatorName);
                intent.putExtra("circleName", circleName);
                startActivityForResult(intent, 400);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        } else if (view.getId() == R.id.prepaid_rd_btn) {
            // Each radio button is explicitly set checked when clicked; neither click changes any
            // other state.
            prepaid_rd_btn.setChecked(true);
        } else if (view.getId() == R.id.postpaid_rd_btn) {
            postpaid_rd_btn.setChecked(true);
        } else if (view.getId() == R.id.recharge_btn) {
            // Logged-out users get a dialog that leads to LoginSignupActivity instead of
            // validation.
            if (session.isLoggedIn()) {
                String number = mobile_num.getText().toString().trim();
                if (number.contains(" ")) {
                    number = number.replace(" ", "");
                    mobile_num.setText(number);
                }
                // Validation stops at the first failure in this order: number length, operator,
                // circle, amount; each failure shows a single dialog.
                if (mobile_num.getText().toString().length() < 10) {
                    showDialog("Validation", "Please enter 10 digit mobile number");
                } else if (operatorId.length() == 0) {
                    showDialog("Validation", "Please select your operator");
                } else if (circleId.length() == 0) {
                    showDialog("Validation", "Please select your state");
                } else if (amount_et.getText().toString().trim().length() == 0) {
                    showDialog("Validation", "Please enter valid amount");
                } else if (browsePlans.size() > 0) {
                    if (browsePlans.contains(amount_et.getText().toString().trim() + ".00")) {
                        showConfirmDialog("Confirmation!", "Please ensure that amount entered is valid tariff. For latest tariff plans please check with operator website.");
                    } else {
                        showConfirmDialog("Warning!", "Rs." + amount_et.getText().toString().trim() + " seems unavailable tarrif plan, please confirm with your operator before proceeding.");
                    }
                } else {
                    // Without fetched plans the same confirmation is shown as for a matching
                    // amount.
                    showConfirmDialog("Confirmation!", "Please ensure that amount entered is valid tariff. For latest tariff plans please check with operator website.");
                }
            } else {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle("Login/SignUp");
                dialogBuilder.setMessage("Please Login/Sign Up, inorder to recharge");
                dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        Intent intent = new Intent(MobileRecharge.this, LoginSignupActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                    }
                });
                dialogBuilder.show();
            }
        }
    }

    /**
     * Continue starts the wallet balance request with the session's phone and password; Cancel
     * only closes the dialog, leaving the form as is.
     */
    private void showConfirmDialog(String title, String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("phone", session.getUserMobile());
                    jsonObject.put("password", session.getUserPassword());

                    // Passing url and JSONObject in Async task
                    String[] params = new String[]{"https://shop.recharge-app.example/app/GetDiyoMainMoney", jsonObject.toString()};
                    new GetUserWalletBalance().execute(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        dialogBuilder.show();
    }

    /**
     * Handles the contact picker (100) and operator selection (200); any other request code falls
     * through the switch with no effect.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        Utility.printLog("onActivityResult pick contact requestCode=" + reqCode);

        switch (reqCode) {
            case (100):
                // Contact results are used only on RESULT_OK; a cancelled pick leaves the number
                // field unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    ContentResolver cr = getContentResolver();
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    while (c.moveToNext()) {
                        // If the contact has a phone number
                        String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        Utility.printLog("onActivityResult pick contact name=" + name);
                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // HAS_PHONE_NUMBER comes back as a string count, so it is parsed before
                        // the check; contacts without a number are skipped.
                        if (Integer.parseInt(hasPhone) > 0) {
                            Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                            // Every phone number of the contact is written to the field in turn,
                            // so the last one in the cursor is what remains, and each write fires
                            // the operator lookup through the text watcher.
                            while (pCur.moveToNext()) {
                                String selectedNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                selectedNumber = selectedNumber.replace(" ", "");
                                Utility.printLog("selectedNumber bef=" + selectedNumber);

                                // Spaces are stripped first, then the number is passed through
                                // PhoneUtils before being cut to its last ten characters.
                                selectedNumber = PhoneUtils.formatNumberToInternational(selectedNumber);
                                Utility.printLog("selectedNumber aft intr=" + selectedNumber);

                                if (selectedNumber.length() > 10) {
                                    selectedNumber = selectedNumber.substring(selectedNumber.length() - 10);
                                }
                                Utility.printLog("selectedNumber act=" + selectedNumber);
                                mobile_num.setText(selectedNumber);
                            }
                            pCur.close();
                        }
                    }
                }
                break;
            case (200):
                // Only the presence of data is checked, not the result code; each field is
                // overwritten with whatever extra is present, which may be null.
                if (data != null) {
                    operatorName = data.getStringExtra("OPE_NAME");
                    operatorId = data.getStringExtra("OPE_ID");
                    operatorAbbr = data.getStringExtra("OPE_ABBR");
                    circleName = data.getStringExtra("CIRCLE_NAME");
                    circleId = data.getStringExtra("CIRCLE_ID");

                    // The label reads "operator - circle" when both names are present and just the
                    // operator otherwise; with no operator name the labels keep their old text.
                    if (operatorName != null && operatorName.length() > 0) {
                        if (circleName != null && circleName.length() > 0) {
                            select_operator.setText(operatorName + " - " + circleName);
                        } else {
                            select_operator.setText(operatorName);
                        }
                        browser_plan_operator.setText(operatorName);
                    }
                }
                break;
        }
    }

    /**
     * Reads the number and amount from the input fields, so it must run before clearData empties
     * them; the literals "1" and "balance" and the current time in milliseconds as a string are
     * passed as fixed arguments.
     */
    private void updateDatabase(String trackId, String reqStatus, String message, String txId) {
        rechargeDB.InsertRechargeRow(operatorAbbr, operatorName, circleName, mobile_num.getText().toString().trim(), amount_et.getText().toString().trim(), trackId, txId, "1", reqStatus, message, "balance", "" + System.currentTimeMillis(), session.getUserMobile());
    }

    private void showDialog(String title, String msg) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(msg);
        dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        dialogBuilder.show();
    }

    /**
     * Resets the inputs and operator and circle state after a wallet recharge completes or before
     * leaving for card payment; the fetched plan list and the static rechargeAmount are left
     * untouched.
     */
    private void clearData() {
        mobile_num.setText("");
        select_operator.setText("");
        browser_plan_operator.setText("select operator");
        amount_et.setText("");
        circleName = "";
        operatorName = "";
        operatorId = "";
        circleId = "";
        operatorAbbr = "";
    }

    /**
     * Runs the operator and circle lookup started by the number watcher and chains into
     * GetBrowsePlans on success.
     */
    class GetOperator extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The small inline progress bar is used, so the screen stays usable while the lookup
            // runs.
            operatorProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... data) {
            // Takes the URL as the first parameter and the JSON body as the second, and returns
            // the reply text or null.
            return Utility.setUpHttpsConnection(data[0], data[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            operatorProgress.setVisibility(View.GONE);
            // A null reply shows the shared error alert and leaves the operator fields as they
            // were.
            if (result != null) {
                Utility.printLog("result " + result);
                try {
                    // Expects an "operator" object with operatorId, operatorAbbr and operatorName
                    // and a "circle" object with circleId and circleName; if a key is missing,
                    // fields assigned before it keep their new values, the rest keep their old
                    // ones, and the plan fetch is skipped.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject operator = jsonObject.getJSONObject("operator");
                    operatorId = operator.getString("operatorId");
                    operatorAbbr = operator.getString("operatorAbbr");
                    operatorName = operator.getString("operatorName");
                    JSONObject circle = jsonObject.getJSONObject("circle");
                    circleId = circle.getString("circleId");
                    circleName = circle.getString("circleName");

                    if (operatorName != null && operatorName.length() > 0) {
                        if (circleName != null && circleName.length() > 0) {
                            select_operator.setText(operatorName + " - " + circleName);
                        } else {
                            select_operator.setText(operatorName);
                        }
                        browser_plan_operator.setText(operatorName);
                    }

                    // Plans are fetched for the operator and circle just parsed, so the tariff
                    // check always follows the latest lookup that parsed completely.
                    try {
                        JSONObject jObj = new JSONObject();
                        jObj.put("operatorId", operatorId);
                        jObj.put("circleId", circleId);
                        Utility.printLog("JSONObject = " + jObj.toString());

                        // Passing url and JSONObject in Async task
                        String[] params = new String[]{"https://shop.recharge-app.example/app/getRechargePlans", jObj.toString()};
                        new GetBrowsePlans().execute(params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Utility.showErrorAlert(MobileRecharge.this);
            }
        }
    }

    /**
     * Loads the plan amounts for the current operator and circle into browsePlans without any
     * progress indicator.
     */
    class GetBrowsePlans extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... data) {
            return Utility.setUpHttpsConnection(data[0], data[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null reply leaves the previous plan list in place.
            if (result != null) {
                try {
                    Gson gson = new Gson();
                    BrowsePlansHelper browsePlansHelper = gson.fromJson(result, BrowsePlansHelper.class);

                    // The list is cleared only after Gson parsing succeeds, so a reply that fails
                    // to parse keeps the old amounts, while a failure later in the loop leaves an
                    // empty or partial list; every exception is swallowed.
                    browsePlans.clear();
                    if (browsePlansHelper.getPlans().size() > 0) {
                        for (int i = 0; i < browsePlansHelper.getPlans().size(); i++) {
                            Utility.printLog("snackbar browsePlans add Amount=" + browsePlansHelper.getPlans().get(i).getAmount());
                            browsePlans.add(browsePlansHelper.getPlans().get(i).getAmount());
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Performs the wallet recharge with an encrypted request, records the outcome in the history
     * database, and clears the form whatever the result.
     */
    class DoRechargeWithWallentBalance extends AsyncTask<String, Void, String> {
        ProgressDialog dialog = new ProgressDialog(MobileRecharge.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Loading...");
            dialog.show();
            // Set non-cancelable so the user cannot dismiss the dialog while the recharge request
            // is in flight.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... data) {
            // Uses Utility.POST rather than the HTTPS helper the other tasks use, with the same
            // URL and body parameter order.
            return Utility.POST(data[0], data[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    // The reply is encrypted and is decrypted with the same MCrypt instance used
                    // to encrypt the request before being parsed as JSON.
                    String res = MCrypt.getInstance().decrypt(result);
                    Utility.printLog("result " + res);

                    JSONObject jsonObject = new JSONObject(res);
                    String status = jsonObject.getString("result");
                    // On "success" the tracking id is stored with empty transaction id, a toast is
                    // shown and the history screen opens with the "Recharge" flag.
                    if (status != null && status.equals("success")) {
                        String trackId = jsonObject.getString("usertrackid");
                        Toast.makeText(MobileRecharge.this, "Recharge success", Toast.LENGTH_LONG).show();
                        updateDatabase(trackId, "success", "success", "");
                        Intent intent = new Intent(MobileRecharge.this, HistoryItemsActivity.class);
                        intent.putExtra("Recharge", true);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                    } else if (status != null && status.equals("pending")) {
                        String reason = jsonObject.getString("reason");
                        String trackId = jsonObject.getString("usertrackid");
                        Toast.makeText(MobileRecharge.this, "Recharge is pending. " + reason, Toast.LENGTH_LONG).show();
                        updateDatabase(trackId, "pending", reason, "");
                        Intent intent = new Intent(MobileRecharge.this, HistoryItemsActivity.class);
                        intent.putExtra("Recharge", true);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                    } else if (status != null && status.equals("failure")) {
                        String reason = jsonObject.getString("reason");
                        String trackId = jsonObject.getString("usertrackid");
                        updateDatabase(trackId, "failure", reason, "");
                        String failureReason = jsonObject.getString("reason");
                        showDialog("Recharge Status", failureReason);
                    } else {
                        updateDatabase("", "failure", "Unknown", "");
                        showDialog("Recharge Status", "Something went wrong, please try again after some time.");
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    updateDatabase("", "failure", "Unknown", "");
                    showDialog("Recharge Status", "Something went wrong, please try again after some time.");
                }
            } else {
                updateDatabase("", "failure", "Unknown", "");
                showDialog("Recharge Status", "Something went wrong, please try again after some time.");
            }
            // The progress dialog is closed only after the outcome has been handled, and clearData
            // runs last because updateDatabase above still reads the number and amount fields.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            clearData();
        }
    }

    /**
     * Fetches the wallet balance after confirmation and routes the payment either through a wallet
     * or card choice or straight to PaymentActivity.
     */
    class GetUserWalletBalance extends AsyncTask<String, Void, String> {
        ProgressDialog dialog = new ProgressDialog(MobileRecharge.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Loading...");
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... data) {
            return Utility.setUpHttpsConnection(data[0], data[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                System.out.println("result " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // This reply is parsed as plain JSON, without the decryption used for the
                    // recharge reply.
                    String status = jsonObject.getString("result");
                    if (status != null && status.equals("success")) {
                        // The local float rechargeAmount shadows the static String field of the
                        // same name inside this block.
                        float waletBal = Float.parseFloat(jsonObject.getString("balance"));
                        // A non-numeric amount throws NumberFormatException here, which the catch
                        // below turns into the shared error alert.
                        float rechargeAmount = Float.parseFloat(amount_et.getText().toString().trim());
                        View rootView = getLayoutInflater().inflate(R.layout.fragment_select_class, null);
                        final RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.select_payment_type);
                        final RadioButton walletButton = (RadioButton) rootView.findViewById(R.id.wallet_acc);
                        // Wallet payment is offered only when the balance covers the amount, for
                        // example balance 250.5 against amount 199; with balance 150 the code goes
                        // straight to PaymentActivity.
                        if (waletBal >= rechargeAmount) {
                            walletButton.setVisibility(View.VISIBLE);
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MobileRecharge.this);
                            dialogBuilder.setTitle("Select Payment");
                            dialogBuilder.setMessage("Pay with your wallet account. Your wallet balance is Rs." + waletBal);
                            dialogBuilder.setView(rootView);
                            dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Ok acts on the checked radio button: wallet starts the
                                    // encrypted recharge, card opens PaymentActivity, and no
                                    // selection just closes the dialog.
                                    int selectedId = radioGroup.getCheckedRadioButtonId();
                                    if (selectedId == R.id.wallet_acc) {
                                        try {
                                            try {
                                                JSONObject jObj = new JSONObject();
                                                jObj.put("phone", session.getUserMobile());
                                                jObj.put("password", session.getUserPassword());
                                                jObj.put("number", mobile_num.getText().toString().trim());
                                                jObj.put("amount", amount_et.getText().toString().trim());
                                                jObj.put("operatorAbbr", operatorAbbr);
                                                // The whole request, including number, amount and
                                                // operator abbreviation, is encrypted into one
                                                // string, then wrapped with the MCrypt version in an
                                                // outer JSON object under "data" and "ver".
                                                String encry = MCrypt.getInstance().encrypt(jObj.toString());

                                                JSONObject postJsonObj = new JSONObject();
                                                postJsonObj.put("data", encry);
                                                postJsonObj.put("ver", MCrypt.getInstance().ver);

                                                String[] params = new String[]{"https://shop.recharge-app.example/app/DiyoMobilePrepaidfromBalance", postJsonObj.toString()};
                                                new DoRechargeWithWallentBalance().execute(params);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (selectedId == R.id.credit_card) {
                                        Bundle mBundle = new Bundle();
                                        mBundle.putString("phone", session.getUserMobile());
                                        mBundle.putString("email", session.getUserEmail());
                                        mBundle.putString("password", session.getUserPassword());
                                        mBundle.putString("amount", amount_et.getText().toString().trim());
                                        mBundle.putString("number", mobile_num.getText().toString().trim());
                                        mBundle.putString("operatorAbbr", operatorAbbr);
                                        mBundle.putString("operator", operatorName);
                                        mBundle.putString("circle", circleName);

                                        clearData();

                                        Intent intent = new Intent(MobileRecharge.this, PaymentActivity.class);
                                        intent.putExtras(mBundle);
                                        startActivity(intent);
                                    }
                                    dialog.dismiss();
                                }
                            });

                            // Cancel closes the payment dialog without clearing the form, so the
                            // user can change the amount and try again.
                            dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });
                            dialogBuilder.show();
                        } else {
                            Bundle mBundle = new Bundle();
                            mBundle.putString("phone", session.getUserMobile());
                            mBundle.putString("email", session.getUserEmail());
                            mBundle.putString("password", session.getUserPassword());
                            mBundle.putString("amount", amount_et.getText().toString().trim());
                            mBundle.putString("number", mobile_num.getText().toString().trim());
                            mBundle.putString("operatorAbbr", operatorAbbr);
                            mBundle.putString("operator", operatorName);
                            mBundle.putString("circle", circleName);

                            Intent intent = new Intent(MobileRecharge.this, PaymentActivity.class);
                            intent.putExtras(mBundle);
                            startActivity(intent);
                        }
                    } else if (status != null && status.equals("failure")) {
                        String message = jsonObject.getString("error");
                        Utility.showDialog(MobileRecharge.this, message);
                    } else {
                        Utility.showErrorAlert(MobileRecharge.this);
                    }
                } catch (Throwable ee) {
                    Utility.showErrorAlert(MobileRecharge.this);
                }
            } else {
                Utility.showErrorAlert(MobileRecharge.this);
            }
            // The loading dialog is dismissed on every path, after any follow-up dialog or screen
            // has been started.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

}
