/*
 * Shows the user's call balance and lets them top it up. On creation it posts the session's phone,
 * password and wallet id to the balance endpoint and displays the returned balance. Pressing the
 * add button validates the entered amount, then fetches the wallet balance with a second request.
 * If that balance covers the amount, the user chooses wallet or card; otherwise the Razorpay card
 * checkout opens directly. Both paths end in updateBalance, which encrypts the top-up details,
 * posts them and shows the new balance. The amount field is shared state read at every step, so it
 * must keep the entered value until updateBalance has been called.
 */
package com.lordator;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.MCrypt;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.app.utilities.VariableConstants;
import com.norvinex.R;
import com.razorpay.Checkout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Razorpay reports checkout results to this activity through onPaymentSuccess and onPaymentError,
 * because it implements PaymentResultListener.
 */
public class CreditsActivity extends AppCompatActivity implements com.razorpay.PaymentResultListener {

    private SessionManager session;
    private TextView balance;
    private Button add_credits;
    /**
     * Holds the typed top-up amount in rupees. It is read again by startPayment, onPaymentSuccess
     * and the wallet dialog, so clearing it any earlier would send an empty amount.
     */
    private EditText amount;
    /**
     * Opened in onCreate and written only when a top-up succeeds.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credits_activity);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar_credits);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Call Balance");

        Utility.applyFontForToolbarTitle(CreditsActivity.this, mToolbar);
        // createInstance has to run before getInstance, because every request below reads the
        // phone, password and email from this session.
        SessionManager.createInstance(CreditsActivity.this);
        session = SessionManager.getInstance();
        // MODE_MULTI_PROCESS makes Android recheck the file on disk when it is fetched, so other
        // processes using the same preferences name can see the flag written after a top-up.
        prefs = getSharedPreferences("it.feio.android.omninotes_preferences", MODE_MULTI_PROCESS);

        balance = (TextView)findViewById(R.id.credits_balance);
        add_credits = (Button)findViewById(R.id.btn_add_credits);
        amount = (EditText)findViewById(R.id.et_add_credits);

        // The first balance request is sent only when a network is available; otherwise only the
        // dialog is shown and the balance text keeps its layout value.
        if(Utility.isNetworkAvailable(CreditsActivity.this)) {
            try {
                org.json.JSONObject object = new org.json.JSONObject();
                object.put("phone",session.getUserMobile());
                object.put("password",session.getUserPassword());
                object.put("walletid",VariableConstants.CALL_WALLET_ID);

                // Both task classes read params[0] as the URL and params[1] as the JSON body, in
                // that order.
                String[] params = {"https://shop.example/api/GetMainMoney",object.toString()};
                new CreditsActivity.GetUserCreditBalance().execute(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Utility.showDialog(CreditsActivity.this, "Please check your internet connection.");
        }

        add_credits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utility.isNetworkAvailable(CreditsActivity.this)) {

                    // Blank input shows a toast. Non-numeric input such as "abc" makes parseDouble
                    // throw, the exception is caught below, and the click has no visible effect.
                    if(amount.getText().toString().trim().length() > 0) {
                        String cAmount = amount.getText().toString().trim();
                        try {
                            double d = Double.parseDouble(cAmount);
                            // Zero or negative input such as "0" or "-5" is rejected with a toast.
                            // A positive value such as "150" starts the wallet check.
                            if(d>0){
                                try {
                                    org.json.JSONObject object = new org.json.JSONObject();
                                    object.put("phone",session.getUserMobile());
                                    object.put("password",session.getUserPassword());
                                    object.put("walletid","1");

                                    String[] params = {"https://shop.example/api/GetMainMoney",object.toString()};

                                    // The rest of the flow continues in GetUserWalletBalance once
                                    // the response arrives; nothing waits for it here.
                                    new CreditsActivity.GetUserWalletBalance().execute(params);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(CreditsActivity.this, "Entered amount should be > 0 ", Toast.LENGTH_LONG).show();
                            }

                        } catch (NumberFormatException nfe) {
                            // Not a number.
                        }
                    } else {
                        Toast.makeText(CreditsActivity.this, "Please entered amount", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Utility.showDialog(CreditsActivity.this, "Please check your internet connection.");
                }
            }
        });
    }

    /**
     * The up arrow closes the screen with a custom exit animation. Any other item goes to the
     * default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Builds checkout options from the amount field and the session, then opens Razorpay over this
     * activity. The result arrives later through onPaymentSuccess or onPaymentError.
     */
    public void startPayment() {
        /**
         * Razorpay checkout is opened from the current activity
         */
        final Activity activity = this;
        Checkout co = new Checkout();
        co.setPublicKey("YOUR_RAZORPAY_KEY_ID");

        try {
            JSONObject options = new JSONObject("{" +
                    "description: " + "'Recharge'," +
                    "image: " + "'https://cdn.example/logo/logo.png'," +
                    "currency: " + "'INR'" +
                    "}");

            // Razorpay takes amounts in the smallest currency unit, so rupees are multiplied by
            // 100 and rounded. For example, "150.5" becomes 15050. Rounding matters because
            // 19.99*100 is 1998.9999999999998, which would be 1998 if truncated.
            options.put("amount", Math.round(Double.valueOf(amount.getText().toString().trim())*100.0));
            options.put("name", getString(com.razorpay.R.string.app_name));

            JSONObject preFill = new JSONObject();
            preFill.put("email", session.getUserEmail());
            preFill.put("contact", session.getUserMobile());

            options.put("prefill", preFill);
            Utility.printLog("startPayment options=" + options.toString());
            co.open(activity, options);
        } catch (Exception e) {
            // Any JSON or checkout error above ends here, and its message is shown as a short
            // toast.
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        }
    }

    /**
     * Called by Razorpay after a successful payment
     */
    public void onPaymentSuccess(String razorpayPaymentID) {
        Toast.makeText(this, "Payment Successful", Toast.LENGTH_SHORT).show();
        Utility.printLog("onPaymentSuccess razorpayPaymentID=" + razorpayPaymentID);
        // The amount is read before the field is cleared on the next line, so these two lines must
        // stay in this order. The Razorpay id is sent as paymentid.
        updateBalance(amount.getText().toString().trim(), "card", razorpayPaymentID);
        amount.setText("");
    }

    /**
     * Called by Razorpay when a payment fails
     */
    public void onPaymentError(int code, String response) {
        Utility.printLog("onPaymentError response="+response);
        Utility.printLog("onPaymentError code=" + code);
        // Shows Razorpay's response text. The amount field is left filled so the user can try
        // again.
        Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
    }

    /**
     * paymentType is "card" with the Razorpay id after checkout, or "balance" with an empty id
     * when paying from the wallet. The JSON is encrypted with MCrypt and wrapped as data plus ver,
     * and UpdateUserCreditBalance decrypts the reply with MCrypt as well.
     */
    private void updateBalance(String amount, String paymentType, String paymentId) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("phone", session.getUserMobile());
            jsonObject.put("password", session.getUserPassword());
            jsonObject.put("email",session.getUserEmail());
            jsonObject.put("walletid",VariableConstants.CALL_WALLET_ID);
            jsonObject.put("amount",amount);
            jsonObject.put("paymentmode",paymentType);
            jsonObject.put("paymentid",paymentId);

            String encriptedData = MCrypt.getInstance().encrypt(jsonObject.toString());
            JSONObject requestObject = new JSONObject();
            requestObject.put("data", encriptedData);
            requestObject.put("ver", MCrypt.ver);

            // This task posts through Utility.POST, while the two balance lookups use
            // setUpHttpsConnection.
            String[] apikeys = new String[] {"https://shop.example/api/AddMoney", requestObject.toString()};
            new CreditsActivity.UpdateUserCreditBalance().execute(apikeys);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the encrypted top-up while a non-cancelable progress dialog is shown. On "success" it
     * stores wallet_modi as true and shows the new balance. On "failure" it shows the server's
     * error text. A null, undecryptable or unexpected reply shows the generic error alert.
     */
    private class UpdateUserCreditBalance extends AsyncTask<String, Void, String> {
        /**
         * Each task instance creates its own dialog when constructed, which happens on the UI
         * thread inside updateBalance.
         */
        ProgressDialog dialog = new ProgressDialog(CreditsActivity.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Loading...");
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread, with the URL and body passed from updateBalance.
            return Utility.POST(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result!=null){
                try {
                    // The reply is decrypted before parsing, unlike the two balance lookups, which
                    // parse the reply as plain JSON.
                    result=MCrypt.getInstance().decrypt(result);
                    Utility.printLog("result "+result);
                    org.json.JSONObject obj=new org.json.JSONObject(result);

                    String message = obj.getString("result");
                    if(message!=null && message.equals("success")){
                        // commit writes synchronously, so the flag is on disk before the toast and
                        // balance update.
                        prefs.edit().putBoolean("wallet_modi",true).commit();
                        Toast.makeText(CreditsActivity.this, "Balance added successfully", Toast.LENGTH_SHORT).show();
                        balance.setText("Balance : Rs." + obj.getString("balance"));
                    } else if(message!=null && message.equals("failure")) {
                        String message1 = obj.getString("error");
                        Utility.showDialog(CreditsActivity.this, message1);
                    } else {
                        Utility.showErrorAlert(CreditsActivity.this);
                    }
                } catch (Throwable e) {
                    Utility.showErrorAlert(CreditsActivity.this);
                }
            }else{
                Utility.showErrorAlert(CreditsActivity.this);
            }
            // The progress dialog is dismissed after every branch, including the error alerts,
            // because exceptions are all caught above.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Uses the wallet balance to decide how the top-up is paid. The progress dialog is closed
     * first so that the payment dialog or checkout is not hidden behind it.
     */
    private class GetUserWalletBalance extends AsyncTask<String, Void, String> {
        ProgressDialog dialog = new ProgressDialog(CreditsActivity.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Loading...");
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
                System.out.println("result " + result);
                try {
                    org.json.JSONObject obj = new org.json.JSONObject(result);
                    String message = obj.getString("result");
                    if (message != null && message.equals("success")) {

                        // Both values are parsed as floats. A wallet of 200.0 with an amount of
                        // 150 gives the choice dialog; a wallet of 100.0 with 150 goes straight to
                        // card. A non-numeric balance throws and ends in the generic error alert.
                        float waletBal = Float.parseFloat(obj.getString("balance"));
                        float rechargeAmount = Float.parseFloat(amount.getText().toString().trim());

                        // The radio layout is inflated fresh for each reply, and its wallet option
                        // is made visible only in the branch where the balance covers the amount.
                        View rootView = getLayoutInflater().inflate(R.layout.fragment_select_class, null);
                        final RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.select_payment_type);
                        final RadioButton walletButton = (RadioButton) rootView.findViewById(R.id.wallet_acc);
                        if(waletBal>=rechargeAmount) {
                            walletButton.setVisibility(View.VISIBLE);
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CreditsActivity.this);
                            dialogBuilder.setTitle("Select Payment");
                            dialogBuilder.setMessage("Credit with your wallet account. Your wallet balance is Rs."+waletBal);
                            dialogBuilder.setView(rootView);
                            dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    int selectedId = radioGroup.getCheckedRadioButtonId();
                                    // If no option is checked, getCheckedRadioButtonId returns -1,
                                    // neither branch runs, and the dialog simply closes.
                                    if(selectedId == R.id.wallet_acc) {
                                        // The wallet path posts at once with mode "balance" and no
                                        // payment id, then clears the amount. The card path leaves
                                        // the amount filled for startPayment and onPaymentSuccess
                                        // to read.
                                        updateBalance(amount.getText().toString().trim(), "balance","");
                                        amount.setText("");
                                    } else if(selectedId == R.id.credit_card){
                                        startPayment();
                                    }
                                    dialog.dismiss();
                                }
                            });
                            // Cancel only closes the dialog, and the entered amount stays in the
                            // field.
                            dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });
                            dialogBuilder.show();
                        } else {
                            startPayment();
                        }

                    } else if (message != null && message.equals("failure")) {
                        String message1 = obj.getString("error");
                        Utility.showDialog(CreditsActivity.this, message1);
                    } else {
                        Utility.showErrorAlert(CreditsActivity.this);
                    }
                } catch (Throwable e) {
                    Utility.showErrorAlert(CreditsActivity.this);
                }
            } else {
                Utility.showErrorAlert(CreditsActivity.this);
            }
        }
    }


    /**
     * Loads the balance shown when the screen opens. It handles replies like the other tasks but
     * formats the balance with the rs string resource.
     */
    private class GetUserCreditBalance extends AsyncTask<String, Void, String> {
        ProgressDialog dialog = new ProgressDialog(CreditsActivity.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Loading...");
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
            if(result!=null){
                System.out.println("result = " + result);
                try{
                    org.json.JSONObject obj = new org.json.JSONObject(result);
                    String message=obj.getString("result");
                    if(message!=null && message.equals("success")){
                        balance.setText("Balance : "+getString(R.string.rs)+" "+obj.getString("balance"));
                    }else if(message!=null && message.equals("failure")){
                        String message1=obj.getString("error");
                        Utility.showDialog(CreditsActivity.this,message1);
                    }else{
                        Utility.showErrorAlert(CreditsActivity.this);
                    }
                }catch (Throwable e){
                    Utility.showErrorAlert(CreditsActivity.this);
                }
            } else {
                Utility.showErrorAlert(CreditsActivity.this);
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

}
