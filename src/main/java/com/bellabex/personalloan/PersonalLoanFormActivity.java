/*
 * Collects a personal loan application, checks it and posts it to the server as JSON. onCreate
 * fills the mobile field from the session and locks it, fills the email from the session, and
 * loads the purpose spinner. The submit click runs validateFields, then builds the request body
 * from the form and starts SendOrder, which sets RESULT_OK and finishes on a success answer.
 * Choosing Other in the spinner shows a card for a free-text reason, and that text is sent in
 * place of the category name.
 */
package com.bellabex.personalloan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PersonalLoanFormActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    private Spinner mSpinner;
    private EditText mLoanAmount;
    private EditText mEarningAmount;
    private EditText mFirstName;
    private EditText mLastName;
    private EditText mEmail;
    private EditText mMobileNumber;
    private EditText mOtherCategory;
    private CardView mOtherCardView;
    private Button mSubmit;
    private SessionManager session;
    private RadioGroup mMaritalStatus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_loan_form);

        Toolbar mToolbarPersonalLoanForm = (Toolbar) findViewById(R.id.toolbar_personal_loan_form);
        setSupportActionBar(mToolbarPersonalLoanForm);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Personal Loan Form");
        Utility.applyFontForToolbarTitle(this, mToolbarPersonalLoanForm);

        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        mSpinner = (Spinner) findViewById(R.id.select_category);
        mLoanAmount = (EditText) findViewById(R.id.loan_amount);
        mEarningAmount = (EditText) findViewById(R.id.earning_amount);
        mOtherCategory = (EditText) findViewById(R.id.other_category);
        mFirstName = (EditText) findViewById(R.id.first_name);
        mLastName = (EditText) findViewById(R.id.last_name);
        mEmail = (EditText) findViewById(R.id.email);
        mMobileNumber = (EditText) findViewById(R.id.mobile);
        mOtherCardView = (CardView) findViewById(R.id.other_category_card_view);
        mSubmit = (Button) findViewById(R.id.submit_loan);
        mMaritalStatus = (RadioGroup) findViewById(R.id.marital_status);

        mSubmit.setOnClickListener(this);
        mSpinner.setOnItemSelectedListener(this);

        // The mobile number comes from the session and cannot be edited, so the length check in
        // validateFields tests the stored value.
        mMobileNumber.setEnabled(false);
        mMobileNumber.setText(session.getUserMobile());
        mEmail.setText(session.getUserEmail());

        // Spinner Drop down elements
        List<String> categories = new ArrayList<String>();
        // Travel, first in the list, is what the spinner selects by default. Other must keep the
        // same spelling, ignoring case, because onItemSelected, validateFields and onClick all
        // match it by text.
        categories.add("Travel");
        categories.add("Vehicle Purchase");
        categories.add("Medical");
        categories.add("Loan Refinancing");
        categories.add("Wedding");
        categories.add("Home Improvement");
        categories.add("Business");
        categories.add("Education");
        categories.add("Asset Acquisition");
        categories.add("Agriculture");
        categories.add("Other");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        mSpinner.setAdapter(dataAdapter);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.submit_loan:
                // Nothing is sent unless validateFields returns true. It shows its own errors, so
                // a false return needs no further message here.
                if (validateFields()) {
                    if (Utility.isNetworkAvailable(this)) {
                        final JSONObject jsonObject = new JSONObject();
                        try {
                            // Field values are trimmed before being sent. The keys go out exactly
                            // as written here, with FirstName and LastName capitalised and the
                            // rest lowercase.
                            jsonObject.put("email", mEmail.getText().toString().trim());
                            jsonObject.put("phone", mMobileNumber.getText().toString().trim());
                            jsonObject.put("loanamount", mLoanAmount.getText().toString().trim());
                            jsonObject.put("FirstName", mFirstName.getText().toString().trim());
                            jsonObject.put("LastName", mLastName.getText().toString().trim());
                            // validateFields has already rejected a form with no radio button
                            // checked, so any choice other than single is sent as Married.
                            if (mMaritalStatus.getCheckedRadioButtonId() == R.id.single)
                                jsonObject.put("maritalstatus", "Single");
                            else
                                jsonObject.put("maritalstatus", "Married");
                            String item = mSpinner.getSelectedItem().toString();
                            // With Other chosen, the typed reason is sent as loandetails;
                            // otherwise the category name itself is sent, for example Medical.
                            if (item != null && item.equalsIgnoreCase("Other"))
                                jsonObject.put("loandetails", mOtherCategory.getText().toString().trim());
                            else
                                jsonObject.put("loandetails", item);
                            jsonObject.put("salary", mEarningAmount.getText().toString().trim());
                            Utility.printLog("JSONObject= " + jsonObject.toString());
                            String[] params = new String[]{"https://shop.example/service/sendloanorder", jsonObject.toString()};
                            // params holds the URL first and the JSON body second, the order
                            // doInBackground reads them in.
                            new SendOrder().execute(params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(this, "Please check your network connection.", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Shows the reason card only while Other is selected. Picking any other category hides it
        // again, though text already typed there stays in the field.
        if (parent.getItemAtPosition(position).toString().equalsIgnoreCase("Other"))
            mOtherCardView.setVisibility(View.VISIBLE);
        else
            mOtherCardView.setVisibility(View.GONE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, marking that field and
     * returning false; it returns true only when every check passes. The loan amount, earning
     * amount and Other-reason checks return early. The final chain of checks marks only the first
     * field that fails.
     */
    private boolean validateFields() {
        boolean flag = false;
        if (mLoanAmount.getText().toString().trim().length() > 0) {
            try {
                Float amount = Float.parseFloat(mLoanAmount.getText().toString().trim());
                // The bounds are inclusive: 50000 and 1000000 pass, while 49999.5 fails with the
                // range dialog. Float parsing also accepts forms such as 1e5, which reads as
                // 100000 and passes.
                if (amount >= 50000 && amount <= 1000000) {

                } else {
                    mLoanAmount.setError("Enter valid loan amount.");
                    Utility.showDialog(this, "Loan amount range is from 50,000 to 10,00,000");
                    return flag;
                }
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                mLoanAmount.setError("Enter valid loan amount.");
                Utility.showDialog(this, "Enter valid loan amount.");
                return flag;
            }
        } else {
            mLoanAmount.setError("Enter valid loan amount.");
            Utility.showDialog(this, "Enter valid loan amount.");
            return flag;
        }

        if (mEarningAmount.getText().toString().trim().length() > 0) {
            Float earningAmount;
            try {
                earningAmount = Float.parseFloat(mEarningAmount.getText().toString().trim());
                // A zero or negative earning fails by marking the field only, with no dialog,
                // unlike the other earning failures.
                if (earningAmount > 0) {

                } else {
                    mEarningAmount.setError("Enter valid earning amount.");
                    return flag;
                }
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                mEarningAmount.setError("Enter valid earning amount.");
                Utility.showDialog(this, "Enter valid earning amount.");
                return flag;
            }
        } else {
            mEarningAmount.setError("Enter valid earning amount.");
            Utility.showDialog(this, "Enter valid earning amount.");
            return flag;
        }

        // The reason field is required only when Other is selected; for any other category its
        // contents are ignored.
        String item = mSpinner.getSelectedItem().toString();
        if (item != null && item.equalsIgnoreCase("Other")) {
            if (mOtherCategory.getText().toString().trim().length() > 0) {

            } else {
                mOtherCategory.setError("Enter valid reason");
                Utility.showDialog(this, "Enter valid reason for what do you need loan.");
                return flag;
            }
        }

        // getCheckedRadioButtonId returns -1 when no button is checked. Each branch of this chain
        // marks only its own field, so the user sees one error per submit.
        if (mMaritalStatus.getCheckedRadioButtonId() == -1) {
            Utility.showDialog(this, "Please select marital status.");
        } else if (mFirstName.getText().toString().trim().length() == 0) {
            mFirstName.setError("Enter First Name");
        } else if (mLastName.getText().toString().trim().length() == 0) {
            mLastName.setError("Enter Last Name");
        } else if (mEmail.getText().toString().trim().length() == 0 || !isValidEmail(mEmail.getText().toString().trim())) {
            mEmail.setError("Enter Email");
        } else if (mMobileNumber.getText().toString().trim().length() == 0 || mMobileNumber.getText().toString().trim().length() < 10) {
            mMobileNumber.setError("Enter Mobile Number");
        } else {
            flag = true;
        }

        return flag;
    }

    private boolean isValidEmail(CharSequence target) {
        // Patterns.EMAIL_ADDRESS must match the whole string, not just part of it.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    private class SendOrder extends AsyncTask<String, Void, String> {

        /**
         * Created when the task is constructed, which happens in onClick on the UI thread.
         */
        ProgressDialog dialog = new ProgressDialog(PersonalLoanFormActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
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
            // Skips all work, including dismissing the dialog, if the activity was destroyed
            // during the request.
            if (isDestroyed())
                return;
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            try {
                Utility.printLog("SendOrder result = " + result);

                // A null result shows the generic error alert. A body without an orderresult key,
                // or without a reason key on failure, throws JSONException, and the catch turns
                // that into the same alert.
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    String response = jsonObject.getString("orderresult");
                    if (response != null && response.equalsIgnoreCase("success")) {
                        Intent intent = new Intent();
                        // Success returns RESULT_OK with an empty intent to a caller that started
                        // the form for a result, then closes the form. On failure the form stays
                        // open with its input.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else
                        Utility.showDialog(PersonalLoanFormActivity.this, jsonObject.getString("reason"));
                } else {
                    Utility.showErrorAlert(PersonalLoanFormActivity.this);
                }
            } catch (Exception ex) {
                Utility.printLog("Exception " + ex.toString());
                Utility.showErrorAlert(PersonalLoanFormActivity.this);
            }
        }

    }
}
