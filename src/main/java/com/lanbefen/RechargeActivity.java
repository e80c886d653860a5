/*
 * Collects a phone or DTH subscriber number, an operator and an amount for a recharge, then
 * fetches the user's wallet balance before passing everything to a summary screen. The "TYPE"
 * extra sets the mode. Prepaid and postpaid use a phone keyboard, look up the operator and circle
 * once five or more characters are typed, and accept a repeat prefill, while "dth" uses a text
 * field with no lookup. The operator and circle fields are shared state, and whichever arrives
 * last sets them: the background lookup, the prepaid picker result or the postpaid picker result.
 * Proceed runs validateFields and then the wallet request, and only a "success" reply opens
 * RechargeSummaryActivity.
 */
package com.lanbefen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.utilities.PhoneUtils;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText mMobileNumber, mOperator, mAmount;
    private ImageView mPickContact;
    private Button mProceedRecharge;
    private SessionManager session;
    /**
     * operatorId starts empty so validateFields can tell that no operator has been chosen by
     * checking for length zero. The lookup or a picker result replaces it.
     */
    private String rechargeType, operatorId = "", operatorAbbr = "";
    private String operatorName = "", circleId = "", circleName = "";
    /**
     * These codes separate the three results in onActivityResult. The prepaid and postpaid
     * operator pickers return different extra keys, so each needs its own code.
     */
    private final int REQUEST_PICK_CONTACT = 100, REQUEST_PICK_PREPAID_OPERATOR = 200,
            REQUEST_PICK_POSTPAID_OPERATOR = 300;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        Toolbar mToolbar = findViewById(R.id.toolbar_recharge);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Recharge");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        // createInstance runs before getInstance here. The session supplies the mobile and
        // password sent with the wallet request.
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();
        mMobileNumber = findViewById(R.id.mobile_number);
        mOperator = findViewById(R.id.operator);
        mAmount = findViewById(R.id.amount);
        mProceedRecharge = (Button) findViewById(R.id.recharge_btn);
        mPickContact = findViewById(R.id.pick_contact);
        // With focus and input type removed, the operator field cannot be typed into. A tap only
        // reaches onClick, which opens a picker.
        mOperator.setFocusable(false);
        mOperator.setFocusableInTouchMode(false);
        mOperator.setInputType(InputType.TYPE_NULL);
        mPickContact.setOnClickListener(this);
        mOperator.setOnClickListener(this);
        mProceedRecharge.setOnClickListener(this);

        Intent intent = getIntent();
        rechargeType = intent.getStringExtra("TYPE");
        // Any TYPE other than prepaid, postpaid or dth matches no branch, so the title stays
        // "Recharge" and the layout's default hint and input type remain.
        if (rechargeType.equalsIgnoreCase("prepaid") || rechargeType.equalsIgnoreCase("postpaid")) {
            if (rechargeType.equalsIgnoreCase("prepaid"))
                getSupportActionBar().setTitle("Prepaid Recharge");
            else
                getSupportActionBar().setTitle("Postpaid Recharge");

            TextInputLayout mNumberView = findViewById(R.id.numberView);
            mNumberView.setHint("Mobile Number");
            mMobileNumber.setInputType(InputType.TYPE_CLASS_PHONE);
            mMobileNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The lookup starts at five characters and fires again on every later edit.
                    // Each keystroke from then on launches a new GetOperator, and since replies
                    // can finish in any order, the last one to finish sets the operator fields.
                    if (s.length() >= 5) {
                        String number = mMobileNumber.getText().toString().trim();
                        // For example, "98765 43210" becomes "9876543210". The setText call
                        // re-enters this watcher, the nested pass finds no spaces and sends a
                        // lookup, and then this outer pass continues and sends a second lookup.
                        if (number.contains(" ")) {
                            number = number.replace(" ", "");
                            mMobileNumber.setText(number);
                        }
                        // When offline, no lookup is made and nothing is shown, so the user must
                        // pick the operator by hand.
                        if (Utility.isNetworkAvailable(RechargeActivity.this)) {
                            try {
                                JSONObject obj = new JSONObject();
                                obj.put("number", mMobileNumber.getText().toString().trim());
                                Utility.printLog("JSONObject = " + obj.toString());
                                String url = "https://shop1.backend.example/api/GetOperatorCircleNew";
                                String[] params = new String[]{url, obj.toString()};
                                new GetOperator().execute(params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });

            // A repeat keeps the last ten characters of the number, so "919876543210" becomes
            // "9876543210". Setting the number fires the watcher above, so the operator is looked
            // up again instead of being carried over.
            if (intent.getBooleanExtra("REPEAT", false)) {
                String phone = intent.getStringExtra("NUMBER");
                if (phone.length() > 10)
                    phone = phone.substring(phone.length() - 10);
                mMobileNumber.setText(phone);
                mAmount.setText(intent.getStringExtra("AMOUNT"));
            }
        } else if (rechargeType.equalsIgnoreCase("dth")) {
            getSupportActionBar().setTitle("DTH Recharge");
            TextInputLayout mNumberView = findViewById(R.id.numberView);
            mNumberView.setHint("Registered Mobile Number / Subscriber Id");
            // DTH adds no text watcher, so the operator can only come from the picker.
            mMobileNumber.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.recharge_btn) {
            // The fields are validated before any network call. A false result has already shown
            // its own dialog.
            boolean result = validateFields();
            if (!result)
                return;
            if (Utility.isNetworkAvailable(this)) {
                try {
                    JSONObject obj = new JSONObject();
                    // The request carries only the stored credentials. The recharge amount is read
                    // again from the field when the reply arrives.
                    obj.put("phone", session.getUserMobile());
                    obj.put("password", session.getUserPassword());
                    String url = "https://shop1.backend.example/api/GetDiyoMainMoney";
                    String[] params = new String[]{url, obj.toString()};
                    new GetUserWalletBalance().execute(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "Please check your network connection.", Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.pick_contact) {
            Intent intent = new
                    Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, REQUEST_PICK_CONTACT);
        } else if (v.getId() == R.id.operator) {
            // Prepaid opens RechargeSelectActivity. Postpaid and dth both open
            // SelectOperatorActivity with the type passed on and share the postpaid request code,
            // so both read the NAME, ID and ABBR keys.
            if (rechargeType.equalsIgnoreCase("prepaid")) {
                Intent intent = new Intent(this, RechargeSelectActivity.class);
                startActivityForResult(intent, REQUEST_PICK_PREPAID_OPERATOR);
            } else {
                Intent intent = new Intent(this, SelectOperatorActivity.class);
                intent.putExtra("TYPE", rechargeType);
                startActivityForResult(intent, REQUEST_PICK_POSTPAID_OPERATOR);
            }
        }
    }

    /**
     * Checks the number, then the operator, then the amount. Returns false at the first failure
     * after showing its message. Spaces are stripped from the number and written back, so the
     * length check and later reads see the compact form.
     */
    private boolean validateFields() {
        String number = mMobileNumber.getText().toString().trim();
        if (number.contains(" ")) {
            number = number.replace(" ", "");
            mMobileNumber.setText(number);
        }
        if (rechargeType.equalsIgnoreCase("prepaid") || rechargeType.equalsIgnoreCase("postpaid")) {
            // Only a minimum length is enforced, so an 11- or 12-character entry also passes.
            if (mMobileNumber.getText().toString().length() < 10) {
                Utility.showDialog(this, "Please enter 10 digit mobile number");
                return false;
            }
        } else if (rechargeType.equalsIgnoreCase("dth")) {
            if (mMobileNumber.getText().toString().length() == 0) {
                Utility.showDialog(this, "Please enter Registered Mobile Number / Subscriber Id");
                return false;
            }
        }
        // Stays empty until the lookup or a picker result has set an operator.
        if (operatorId.length() == 0) {
            Utility.showDialog(this, "Please select your operator");
            return false;
        }
        if (mAmount.getText().toString().trim().length() == 0) {
            Utility.showDialog(this, "Please enter valid amount");
            return false;
        } else {
            // The amount must be at least 1, so "0.5" is rejected and "1" is accepted.
            Float amount = Float.parseFloat(mAmount.getText().toString().trim());
            if (amount < 1) {
                Utility.showDialog(this, "Please enter valid amount");
                return false;
            }
        }
        return true;
    }

    /**
     * Dispatches on the request code. Only RESULT_OK results are used, so a cancelled picker
     * leaves the fields unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_CONTACT && resultCode == Activity.RESULT_OK) {
            // Get the URI and query the content provider for the phone number
            Uri contactUri = data.getData();
            ContentResolver cr = getContentResolver();
            String[] projection = null;
            String selection = null;
            String[] selectionArgs = null;
            String sortOrder = null;
            // The null projection and selection return every column of the picked contact's row.
            Cursor cursor = managedQuery(contactUri, projection, selection, selectionArgs, sortOrder);
            while (cursor.moveToNext()) {
                String contactId =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                Utility.printLog("onActivityResult pick contact name=" + contactName);
                String hasPhone =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                // Phone rows are queried only when HAS_PHONE_NUMBER is above zero, and they are
                // matched by this contact's ID.
                if (Integer.parseInt(hasPhone) > 0) {
                    Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{contactId}, null);
                    // Each of the contact's numbers is written in turn, so the field ends up with
                    // the last one. In prepaid or postpaid mode, every setText also fires the
                    // operator lookup watcher.
                    while (phones.moveToNext()) {
                        String selectedNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        selectedNumber = selectedNumber.replace(" ", "");
                        Utility.printLog("selectedNumber bef=" + selectedNumber);
                        // For prepaid and postpaid, the number is formatted internationally and
                        // then cut to its last ten characters, so "+919876543210" becomes
                        // "9876543210". DTH trims only when a "+" is present and the number is
                        // longer than ten characters.
                        if (rechargeType.equalsIgnoreCase("prepaid") || rechargeType.equalsIgnoreCase("postpaid")) {
                            selectedNumber = PhoneUtils.formatNumberToInternational(selectedNumber);
                            Utility.printLog("selectedNumber aft intr=" + selectedNumber);
                            if (selectedNumber.length() > 10)
                                selectedNumber = selectedNumber.substring(selectedNumber.length() - 10);
                        } else if (rechargeType.equalsIgnoreCase("dth")) {
                            if (selectedNumber.contains("+") && selectedNumber.length() > 10)
                                selectedNumber = selectedNumber.substring(selectedNumber.length() - 10);
                        }

                        Utility.printLog("selectedNumber act=" + selectedNumber);
                        mMobileNumber.setText(selectedNumber);
                    }
                    phones.close();
                }
            }
        } else if (requestCode == REQUEST_PICK_PREPAID_OPERATOR && resultCode == Activity.RESULT_OK) {
            // The prepaid picker also returns circle values. The field shows "Operator - Circle"
            // when a circle name is present, and just the operator name otherwise.
            if (data != null) {
                operatorName = data.getStringExtra("OPE_NAME");
                operatorId = data.getStringExtra("OPE_ID");
                operatorAbbr = data.getStringExtra("OPE_ABBR");
                circleName = data.getStringExtra("CIRCLE_NAME");
                circleId = data.getStringExtra("CIRCLE_ID");
                if (operatorName != null && operatorName.length() > 0) {
                    if (circleName != null && circleName.length() > 0)
                        mOperator.setText(operatorName + " - " + circleName);
                    else
                        mOperator.setText(operatorName);
                }
            }
        } else if (requestCode == REQUEST_PICK_POSTPAID_OPERATOR && resultCode == Activity.RESULT_OK) {
            // This picker returns no circle, so circleId and circleName keep whatever the lookup
            // last stored.
            if (data != null) {
                operatorName = data.getStringExtra("NAME");
                operatorId = data.getStringExtra("ID");
                operatorAbbr = data.getStringExtra("ABBR");
                mOperator.setText(operatorName);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Replaces the default transition with the app's exit animation. The same pair is also
        // used in RechargeDetailsActivity.
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    /**
     * Shows a non-cancelable progress dialog during the request, which stops the user from
     * pressing proceed again while it runs.
     */
    private class GetUserWalletBalance extends AsyncTask<String, Void, String> {
        ProgressDialog dialog = new ProgressDialog(RechargeActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Loading...");
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String json = params[1];
            // A null response is handled in onPostExecute with the generic error alert.
            String response = Utility.setUpHttpsConnection(url, json);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result != null) {
                Utility.printLog("GetUserWalletBalance result " + result);
                JSONObject obj;
                String message;
                try {
                    obj = new JSONObject(result);
                    message = obj.getString("result");
                    // "success" parses the balance and the amount into floats and sends them, with
                    // the number, operator and type, to the summary screen. "failure" shows the
                    // server's "error" text. Any other value, or any exception caught below, shows
                    // the generic alert.
                    if (message != null && message.equals("success")) {
                        float waletBal = Float.parseFloat(obj.getString("balance"));
                        float rechargeAmount = Float.parseFloat(mAmount.getText().toString().trim());
                        Intent intent = new Intent(RechargeActivity.this, RechargeSummaryActivity.class);
                        intent.putExtra("MOBILE", mMobileNumber.getText().toString().trim());
                        intent.putExtra("AMOUNT", rechargeAmount);
                        intent.putExtra("NAME", operatorName);
                        intent.putExtra("ID", operatorId);
                        intent.putExtra("ABBR", operatorAbbr);
                        intent.putExtra("WALLET", waletBal);
                        intent.putExtra("TYPE", rechargeType);
                        startActivity(intent);
                    } else if (message != null && message.equals("failure")) {
                        String errorMessage = obj.getString("error");
                        Utility.showDialog(RechargeActivity.this, errorMessage);
                    } else {
                        Utility.showErrorAlert(RechargeActivity.this);
                    }
                } catch (Throwable t) {
                    Utility.showErrorAlert(RechargeActivity.this);
                }
            } else {
                Utility.showErrorAlert(RechargeActivity.this);
            }
        }
    }

    /**
     * Runs without a dialog, so the lookup happens in the background while the user keeps typing.
     */
    private class GetOperator extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String json = params[1];
            String response = Utility.setUpHttpsConnection(url, json);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null response shows the generic alert. Malformed JSON or missing keys are only
            // logged, and the operator stays as it was.
            if (result != null) {
                Utility.printLog("GetOperator result = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject operatorObj = jsonObject.getJSONObject("operator");
                    // "circle" is read before the operator fields are assigned. A response without
                    // "circle" leaves these fields and the displayed text as they were.
                    JSONObject circleObj = jsonObject.getJSONObject("circle");
                    operatorId = operatorObj.getString("operatorId");
                    operatorAbbr = operatorObj.getString("operatorAbbr");
                    operatorName = operatorObj.getString("operatorName");

                    circleId = circleObj.getString("circleId");
                    circleName = circleObj.getString("circleName");

                    // Prepaid shows the operator with its circle. Postpaid shows only the operator
                    // name, even though the circle is still stored.
                    if (operatorName != null && operatorName.length() > 0) {
                        if (rechargeType.equalsIgnoreCase("prepaid")) {
                            if (circleName != null && circleName.length() > 0)
                                mOperator.setText(operatorName + " - " + circleName);
                            else
                                mOperator.setText(operatorName);
                        } else {
                            mOperator.setText(operatorName);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Utility.showErrorAlert(RechargeActivity.this);
            }
        }
    }
}
