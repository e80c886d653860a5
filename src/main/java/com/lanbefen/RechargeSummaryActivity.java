/*
 * Shows a summary of a mobile or DTH recharge, splits the amount between the user's wallet balance
 * and a card payment, and then asks a server to carry out the recharge. onCreate reads the
 * recharge details from the launching Intent and computes cardAmount and rechargableWalletAmount.
 * onClick, proceedRecharge and the server request all read these two fields. If a card share
 * remains, the Proceed button opens Razorpay Checkout, and onPaymentSuccess passes the payment ID
 * on to proceedRecharge. Otherwise proceedRecharge runs at once with "0". DoRecharge posts the
 * encrypted request in the background and shows the outcome, and isRechargeSuccess then decides
 * where back navigation goes.
 */
package com.lanbefen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.MCrypt;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.app.utilities.VariableConstants;
import com.norvinex.MainActivity;
import com.norvinex.R;
import com.razorpay.Checkout;

import org.json.JSONObject;

/**
 * Listens for its own button clicks and receives Razorpay payment callbacks through
 * PaymentResultListener.
 */
public class RechargeSummaryActivity extends AppCompatActivity implements View.OnClickListener, com.razorpay.PaymentResultListener
{
    private ImageView mOperatorLogo;
    private TextView mRechargeNumber,mRechargeAmount,mRechargeStatus;
    private Button mProceed;
    private LinearLayout mWalletsLayout;
    private SessionManager session;
    private String mobileNumber, operatorName, operatorId, operatorAbbr, rechargeType;
    /**
     * All amounts are in rupees as floats, and the last two are derived in onCreate from
     * rechargeAmount and totalWalletAmount.
     */
    private float rechargeAmount = 0, totalWalletAmount = 0, cardAmount = 0, rechargableWalletAmount = 0;
    /**
     * Set only when the server reports "success", and read by onBackPressed.
     */
    private boolean isRechargeSuccess = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_summary);


        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_recharge_summary);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Recharge Summary");
        Utility.applyFontForToolbarTitle(RechargeSummaryActivity.this, mToolbar);

        mOperatorLogo = (ImageView) findViewById(R.id.operator_logo);
        mRechargeNumber = (TextView) findViewById(R.id.recharge_number);
        mRechargeAmount = (TextView) findViewById(R.id.recharge_amount);
        mWalletsLayout = (LinearLayout) findViewById(R.id.wallet_layout);
        mRechargeStatus = findViewById(R.id.recharge_status);

        mProceed = (Button) findViewById(R.id.proceed_recharge);
        mProceed.setOnClickListener(this);

        // The session singleton is created with this activity before it is fetched, and it
        // supplies the user's mobile, password and email later.
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();


        Intent intent = getIntent();
        if(intent!=null)
        {
            mobileNumber = intent.getStringExtra("MOBILE");
            // Missing float extras fall back to 0, so an absent wallet extra means the whole
            // amount goes to the card.
            rechargeAmount = intent.getFloatExtra("AMOUNT",0);
            operatorName = intent.getStringExtra("NAME");
            operatorId = intent.getStringExtra("ID");
            operatorAbbr = intent.getStringExtra("ABBR");
            totalWalletAmount = intent.getFloatExtra("WALLET",0);
            rechargeType = intent.getStringExtra("TYPE");

        }

        // The recharge type picks the logo and the description line, and any type other than these
        // three leaves both unchanged.
        if(rechargeType.equalsIgnoreCase("prepaid") || rechargeType.equalsIgnoreCase("postpaid"))
        {
            mOperatorLogo.setBackgroundResource(R.drawable.ic_recharge);
            mRechargeNumber.setText("Recharge of "+ operatorName + " mobile " + mobileNumber);
        }
        else if(rechargeType.equalsIgnoreCase("dth"))
        {
            mOperatorLogo.setBackgroundResource(R.drawable.ic_dth);
            mRechargeNumber.setText(operatorName + " recharge of account " + mobileNumber);
        }

        mRechargeAmount.setText(getString(R.string.rs) + " " + rechargeAmount);

        // The wallet covers as much as it can; the rest is charged to the card
        if(totalWalletAmount >= rechargeAmount)
        {
            cardAmount = 0;
            rechargableWalletAmount = rechargeAmount;
        }
        else
        {
            // For example, recharge 100 with wallet 30 gives cardAmount 70 and wallet share 30,
            // while wallet 150 gives card 0 and wallet share 100.
            cardAmount = rechargeAmount - totalWalletAmount;
            rechargableWalletAmount = totalWalletAmount;
        }

        // onClick repeats this same cardAmount test, so the button label always matches the path a
        // tap will take.
        if(cardAmount > 0)
        {
            mProceed.setText("Proceed to pay " + getString(R.string.rs) + cardAmount);
        }
        else
        {
            mProceed.setText("Confirm Recharge");
        }

        // The three rows show the breakdown with the wallet share as a deduction, and none of them
        // shows the payment-modes label.
        addWalletLayout("Recharge Amount",getString(R.string.rs) + " " + rechargeAmount,false);
        addWalletLayout("Diyo Main Balance", "-" + getString(R.string.rs) + " " + rechargableWalletAmount,false);
        addWalletLayout("Net Payable", getString(R.string.rs) + " " + cardAmount,false);
    }


    /**
     * Inflates one label/amount row into the wallet layout, and the payment-modes text is made
     * visible only when showPaymentMode is true.
     */
    private void addWalletLayout(String name,String amount,boolean showPaymentMode)
    {
        LayoutInflater inflater = getLayoutInflater();
        // Passing the parent with attachToRoot false gives the row the parent's layout params, and
        // addView attaches it below.
        View view = inflater.inflate(R.layout.payment_wallet_row_item, mWalletsLayout,false);

        TextView walletName = (TextView) view.findViewById(R.id.wallet_name);
        TextView walletAount = (TextView) view.findViewById(R.id.wallet_amount);
        TextView payment_modes = view.findViewById(R.id.tv_payment_modes);
        if(showPaymentMode)
        {
            payment_modes.setVisibility(View.VISIBLE);
        }

        walletName.setText(name);
        walletAount.setText(amount);

        mWalletsLayout.addView(view);
    }

    @Override
    public void onClick(View view)
    {
        if(view.getId() == R.id.proceed_recharge)
        {
            if(cardAmount > 0)
            {
                startPayment(cardAmount);
            }
            else
            {
                // With nothing charged to the card, "0" is sent as the payment ID in place of a
                // Razorpay ID.
                proceedRecharge("0");
            }
        }
    }


    /**
     * Builds the request from the session credentials, the target number, the total and the
     * card/wallet split, encrypts it as the "data" field next to the cipher version, and starts
     * DoRecharge against the endpoint for the recharge type.
     */
    private void proceedRecharge(String paymentId)
    {
        if(Utility.isNetworkAvailable(RechargeSummaryActivity.this))
        {
            try
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone", session.getUserMobile());
                jsonObject.put("password", session.getUserPassword());
                jsonObject.put("number", mobileNumber);
                jsonObject.put("amount", rechargeAmount);
                jsonObject.put("operatorAbbr", operatorAbbr);
                jsonObject.put("cardmoney",cardAmount);
                jsonObject.put("walletmoney",rechargableWalletAmount);
                jsonObject.put("paymentid",paymentId);

                // The button is hidden before the request goes out, so one confirmation cannot
                // start a second recharge.
                mProceed.setVisibility(View.GONE);
                String encryptedData = MCrypt.getInstance().encrypt(jsonObject.toString());
                JSONObject requestObject = new JSONObject();
                requestObject.put("data",encryptedData);
                requestObject.put("ver",MCrypt.ver);

                String[] params;

                // Prepaid and postpaid each have their own endpoint, and every other type,
                // including "dth", goes to the DTH endpoint.
                if(rechargeType.equalsIgnoreCase("prepaid"))
                {
                    params = new String[]{"https://shop1.rechargeapp.example/api/DiyoPrepaidPayment",requestObject.toString(),paymentId};
                }
                else if(rechargeType.equalsIgnoreCase("postpaid"))
                {
                    params = new String[]{"https://shop1.rechargeapp.example/api/DiyoPostPaidPayment",requestObject.toString(),paymentId};

                }
                else
                {
                    params = new String[]{"https://shop1.rechargeapp.example/api/DiyoDTHPayment",requestObject.toString(),paymentId};
                }
                // DoRecharge reads these by position: index 0 is the URL and index 1 is the JSON
                // body.
                new DoRecharge().execute(params);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Toast.makeText(RechargeSummaryActivity.this, "Please check your network connection.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a progress dialog, posts the request off the UI thread, then decrypts the reply and
     * maps its "result" value to a status message and a dialog.
     */
    private class DoRecharge extends AsyncTask<String, Void, String>
    {
        ProgressDialog dialog = new ProgressDialog(
                RechargeSummaryActivity.this);
        String paymentid = null;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            dialog.setMessage("Recharging, please wait...");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            paymentid = params[2];
            // A null return is treated in onPostExecute as a failed call.
            return Utility.POST(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
            }


            if (result != null)
            {
                try
                {

                    // The reply is encrypted like the request. A decrypt failure, malformed JSON
                    // or a missing "result" or "reason" key falls into the catch below and shows
                    // the generic message.
                    String decrypted = MCrypt.getInstance().decrypt(result);
                    Utility.printLog("result "+decrypted);
                    JSONObject obj = new JSONObject(decrypted);

                    String message = obj.getString("result");
                    if (message != null && message.equals("success"))
                    {
                        Toast.makeText(RechargeSummaryActivity.this, "Recharge success", Toast.LENGTH_LONG).show();
                        // This flag makes back navigation restart the main screen, so the finished
                        // summary cannot be returned to.
                        isRechargeSuccess = true;
                        mRechargeStatus.setVisibility(View.VISIBLE);
                        mRechargeStatus.setTextColor(Color.GREEN);
                        mRechargeStatus.setText("Your recharge was successful");

                    }
                    else if (message != null && message.equals("pending"))
                    {
                        // A pending or failed result shows the server's "reason" both in the
                        // status line and in a dialog.
                        mRechargeStatus.setVisibility(View.VISIBLE);
                        mRechargeStatus.setTextColor(Color.GRAY);
                        mRechargeStatus.setText("Your recharge was pending.\n"+obj.getString("reason"));

                        Utility.showDialog(RechargeSummaryActivity.this,obj.getString("reason"));
                    }
                    else if (message != null && message.equals("failure"))
                    {
                        mRechargeStatus.setVisibility(View.VISIBLE);
                        mRechargeStatus.setTextColor(Color.RED);
                        mRechargeStatus.setText("Your recharge was failed.\n"+obj.getString("reason"));

                        Utility.showDialog(RechargeSummaryActivity.this,obj.getString("reason"));
                    }
                    else
                    {
                        // Any "result" value other than the three known ones is reported as a
                        // generic error.
                        Utility.showDialog(RechargeSummaryActivity.this, "Something went wrong, please try again after some time.");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();

                    Utility.showDialog(
                            RechargeSummaryActivity.this,
                            "Something went wrong, please try again after some time."
                    );
                }
            }
            else
            {
                Utility.showDialog(RechargeSummaryActivity.this, "Something went wrong, please try again after some time.");
            }
        }
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            // The toolbar up arrow goes through onBackPressed, so it follows the same
            // success-dependent navigation.
            onBackPressed();
            result = true;
        }
        else
        {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed()
    {
        // After a successful recharge, MainActivity is started in a cleared task, which removes
        // this screen and the earlier recharge screens from the back stack. Otherwise the activity
        // simply closes.
        if (isRechargeSuccess)
        {
            Intent intent = new Intent();
            intent.setClass(RechargeSummaryActivity.this,MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
        else
        {
            finish();
        }
    }

    /**
     * Opens Razorpay Checkout for the card share. The outcome arrives later through
     * onPaymentSuccess or onPaymentError, not through a return value.
     */
    public void startPayment(float amount ) {
        final Activity activity = this;

        final Checkout co = new Checkout();
        String public_key = VariableConstants.RAZORPAY_PUBLIC_KEY;
        co.setPublicKey(public_key);

        try {
            // Fixed checkout options are description, logo image and INR currency, and the amount,
            // name and prefill are added below.
            JSONObject options = new JSONObject("{description: 'Recharge',image: 'https://s3-ap-southeast-1.amazonaws.com/rechargeapp.example/logo/diyologo.png',currency: 'INR'}");
            // Checkout takes INR amounts in paise, so the rounded rupee amount is multiplied by
            // 100 and rounded to a whole number. For example, 70.5 becomes 7050.
            options.put("amount",Math.round(com.app.utilities.Utility.round(amount)*100.0));
            options.put("name",getString(com.razorpay.R.string.app_name));
            // Prefills the checkout form with the session user's email and phone.
            options.put("prefill",new JSONObject("{email: '"+session.getUserEmail()+"', contact: '"+session.getUserMobile()+"'}"));

            com.app.utilities.Utility.printLog("startPayment options="+options.toString());
            co.open(activity, options);
        } catch (Exception e) {
            // If building the options or opening checkout fails, the exception message is shown
            // and no payment starts.
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * The payment ID is passed to the server together with the card/wallet split computed in
     * onCreate.
     */
    public void onPaymentSuccess(String razorpayPaymentID) {
        Toast.makeText(this, "Payment Successful", Toast.LENGTH_SHORT).show();
        proceedRecharge(razorpayPaymentID);
    }

    /**
     * A failed or cancelled payment only logs and shows the response. No recharge is requested,
     * and the Proceed button stays visible for another try.
     */
    public void onPaymentError(int code, String response) {
        com.app.utilities.Utility.printLog("onPaymentError response="+response);
        Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
    }
}
