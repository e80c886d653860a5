/*
 * Shows a summary of one banking product for a chosen bank branch and employee, and sends that
 * employee a request for it. onCreate reads product, bank and employee details from the intent and
 * renders them; the Apply button either opens a login prompt or builds a REQUEST message with
 * makeMessageJsonObject and posts it through SendRequest. On a "success" reply the request is
 * stored once in the local services database, keyed by sub-category and employee phone, and the
 * app restarts at MainActivity with the back stack cleared.
 */
package com.banking;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.LoginSignupActivity;
import com.norvinex.MainActivity;
import com.norvinex.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BankProductSummary extends AppCompatActivity {

    private TextView name,category,subcategory,bank,city;
    private Button apply;
    private SessionManager session;
    /**
     * Local services history; written only after a request succeeds.
     */
    private DBServicesHistory servicesDB;

    /**
     * All come from intent extras and stay null when an extra is absent, which the labels then
     * show as the text "null".
     */
    private String mCategory,mSubCategory,mBankName,mCity,mBankBranchName,mBankEmpPhone,mBankEmpName,mBankEmpImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bankproduct_summary);

        Toolbar mToolbar= (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Bank Product Summary");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        //Creating the instance of SessionManager Class
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        //creating instance of services database
        DBServicesHistory.createInstance(this);
        servicesDB = DBServicesHistory.getInstance();

        Intent intent = getIntent();
        if(intent != null)
        {
            mBankName = intent.getStringExtra("NAME");
            mCity = intent.getStringExtra("CITY");
            mCategory = intent.getStringExtra("CATEGORY");
            mSubCategory = intent.getStringExtra("SUB_CATEGORY");
            mBankEmpPhone = intent.getStringExtra("PHONE");
            mBankBranchName = intent.getStringExtra("BRANCH_NAME");
            mBankEmpName = intent.getStringExtra("EMP_NAME");
            mBankEmpImage = intent.getStringExtra("EMP_IMAGE");
        }

        //getting the views from layout
        name = (TextView) findViewById(R.id.product_name);
        category = (TextView) findViewById(R.id.product_cat);
        subcategory = (TextView) findViewById(R.id.product_sub_cat);
        bank = (TextView) findViewById(R.id.product_bank);
        city = (TextView) findViewById(R.id.product_city);
        apply = (Button) findViewById(R.id.product_apply);

        //Setting the data to views
        name.setText("Name : " +mCategory);
        category.setText("Category : " +mCategory);
        subcategory.setText("Sub Category : " +mSubCategory);
        bank.setText("Bank : " +mBankName+" - "+mBankBranchName);
        city.setText("City : " +mCity);

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked at click time, so a user who logs in from the prompt and comes
                // back can send from this same screen.
                if(session.isLoggedIn())
                {
                    JSONObject finalobject = makeMessageJsonObject();
                    // The first argument is the endpoint and the second the message body;
                    // doInBackground reads them as uri[0] and uri[1].
                    new SendRequest().execute("https://shop.example/app/ConversationMessage",finalobject.toString());
                }else
                {
                    showLoginDialog();
                }
            }
        });
    }

    //Menu handling
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            // The up arrow finishes with the custom exit animation rather than going through
            // onBackPressed.
            finish();
            overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    /**
     * Sender identity and credentials come from the session, the recipient is the employee's
     * phone, and mCategory is sent as ProductName while mSubCategory is sent as ProductId. If a
     * put throws, the trace is printed and the partly filled object is still returned.
     */
    private JSONObject makeMessageJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("to",mBankEmpPhone);
            jsonObject.put("fromphone", session.getUserMobile());
            jsonObject.put("type", "REQUEST");
            jsonObject.put("action", "REQUEST");
            jsonObject.put("msg","");
            jsonObject.put("messageId","");
            jsonObject.put("name",session.getUserName());
            jsonObject.put("password",session.getUserPassword());
            jsonObject.put("serviceType", "BankingProduct");
            jsonObject.put("appName", "BankingProduct");
            jsonObject.put("ownerType", "OWNER");
            jsonObject.put("imageUrl",session.getUserImageUrl());

            jsonObject.put("BankName",mBankName);
            jsonObject.put("BranchName",mBankBranchName);
            jsonObject.put("ProductName",mCategory);
            jsonObject.put("ProductId",mSubCategory);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private class SendRequest extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before making http request
            dialog = new ProgressDialog(BankProductSummary.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... uri) {
            Utility.printLog("doInBackground ="+uri[0]);
            String response;
            // The reply string is passed unchanged to onPostExecute.
            response = Utility.POST(uri[0], uri[1]);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A destroyed activity skips all dialog, toast and database work.
            if (isDestroyed())
                return;

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            Utility.printLog("onPostExecute result="+result);

            try {
                // A reply that is not JSON or lacks a "result" key throws JSONException and ends
                // in the generic error toast.
                JSONObject jsonObject = new JSONObject(result);
                String res = jsonObject.getString("result");

                // The check ignores case, so "SUCCESS" also counts.
                if (res != null && res.equalsIgnoreCase("success")) {
                    Toast.makeText(BankProductSummary.this, "Request sent successfully", Toast.LENGTH_LONG).show();

                    //inserting to banking prodcut table
                    if(!servicesDB.isBankingProductAvailable(mSubCategory,mBankEmpPhone))
                    {
                        servicesDB.InsertBankingRow(mBankEmpName,mBankEmpPhone,mBankEmpImage,
                                mBankName,mBankBranchName,mCategory,"REQUEST","CUSTOMER",mSubCategory,session.getUserMobile());
                    }

                    Intent intent = new Intent(BankProductSummary.this, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the back stack, so pressing back in
                    // MainActivity cannot return to this summary or the screens before it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.anim_three,R.anim.anim_four);
                } else {
                    Toast.makeText(BankProductSummary.this, "error while Requesting, Please try again", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(BankProductSummary.this, "error while Requesting", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * OK opens LoginSignupActivity without finishing this one, so the user lands back on this
     * summary after logging in.
     */
    private void showLoginDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Login/Signup");
        dialogBuilder.setMessage("You almost done,Please Login/Sign Up to proceed");
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(BankProductSummary.this, LoginSignupActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });
        dialogBuilder.show();

    }
}
