/*
 * Drives the refund step of a bus ticket cancellation. onCreate reads the ticket details from the
 * launching intent and shows the refundable amount. The user then picks wallet or payment source,
 * and the cancel button builds a JSON request that CancelBusTicket posts in the background. On
 * success the activity returns RESULT_OK to its caller and closes; otherwise it shows the server's
 * reason. The chosen mode is kept only as the selected flag of the two check icons, which onClick
 * sets and later reads.
 */
package com.travel.bus;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.Utility;
import com.norvinex.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefundModeActivity extends AppCompatActivity implements View.OnClickListener{

    private Button mCancelTicket;
    private ImageView mWalletCheckbox,mPaymentSourceCheckbox;
    private TextView mMaxRefundableAmount,mWalletRefundDesc,mPaymentSourceRefundDesc;
    private LinearLayout mWalletLayout,mPaymentSourceLayout;
    /**
     * Both amounts fall back to 0.0 when the intent lacks the "REFUND" or "CHARGES" extra, so the
     * screen then shows 0.0.
     */
    private double refundableAmount,cancellationCharges;
    /**
     * cancellingSeats is a comma-separated seat list, split when the cancel request is built; all
     * three are null when their extras are absent.
     */
    private String tinNumber,cancelType,cancellingSeats;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_mode);

        Toolbar mToolbar = (Toolbar)findViewById(R.id.toolbar_refund_mode);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select Mode of Refund");
        Utility.applyFontForToolbarTitle(this,mToolbar);

        Intent intent = getIntent();
        // With no intent every field keeps its default (null strings, 0.0 amounts).
        if(intent!=null) {
        tinNumber = intent.getStringExtra("TIN");
        cancellingSeats = intent.getStringExtra("SEATS");
        refundableAmount = intent.getDoubleExtra("REFUND", 0.0);
        cancellationCharges = intent.getDoubleExtra("CHARGES",0.0);
        cancelType = intent.getStringExtra("CANCEL_TYPE");
        }

        // Must run before the setText calls below, because the TextView fields stay null until
        // findViewById has filled them.
        initializeViews();

        // The double is appended through Java string conversion, so an amount of 250 is shown as
        // "250.0".
        mMaxRefundableAmount.setText("Maximum Refundable Amount : "+getString(R.string.rs)+" "+refundableAmount);
        mWalletRefundDesc.setText("Get a refund of "+getString(R.string.rs)+" "+refundableAmount+" instantly into your Examplo wallet.");
        mPaymentSourceRefundDesc.setText("Get a refund of "+getString(R.string.rs)+" "+refundableAmount+" back into your payment source.");
    }

    private void initializeViews(){

        mMaxRefundableAmount = (TextView)findViewById(R.id.max_refund);
        mWalletRefundDesc = (TextView)findViewById(R.id.wallet_refund_text);
        mPaymentSourceRefundDesc = (TextView)findViewById(R.id.payment_refund_text);

        mWalletLayout = (LinearLayout)findViewById(R.id.wallet_layout);
        mPaymentSourceLayout = (LinearLayout)findViewById(R.id.payment_source_layout);

        mWalletCheckbox = (ImageView)findViewById(R.id.wallet_check_icon);
        mPaymentSourceCheckbox = (ImageView)findViewById(R.id.payment_check_icon);

        mCancelTicket = (Button) findViewById(R.id.cancel_ticket);

        // Wallet is the default mode, so a refund mode is set even if the user never taps a
        // layout.
        mWalletCheckbox.setSelected(true);
        mPaymentSourceCheckbox.setSelected(false);

        mWalletLayout.setOnClickListener(this);
        mPaymentSourceLayout.setOnClickListener(this);
        mCancelTicket.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The two layouts act as a radio pair: each tap selects one icon and clears the other, so
        // exactly one mode is selected when the cancel button is pressed.
        switch (v.getId()){

            case R.id.wallet_layout:
                mWalletCheckbox.setSelected(true);
                mPaymentSourceCheckbox.setSelected(false);
                break;
            case R.id.payment_source_layout:
                mWalletCheckbox.setSelected(false);
                mPaymentSourceCheckbox.setSelected(true);
                break;
            case R.id.cancel_ticket:
                // Without a network the request is not built and only a toast is shown.
                if (Utility.isNetworkAvailable(RefundModeActivity.this)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("tin", tinNumber);
                        jsonObject.put("charges",cancellationCharges);
                        jsonObject.put("canceltype",cancelType);
                        // The refund mode comes from whichever icon is currently selected:
                        // "wallet" or "source".
                        if (mWalletCheckbox.isSelected()) {
                            jsonObject.put("refundmode", "wallet");
                        } else if (mPaymentSourceCheckbox.isSelected()) {
                            jsonObject.put("refundmode", "source");
                        }
                        jsonObject.put("cancelseats", cancellingSeats);
                        jsonObject.put("refundamount",refundableAmount);

                        // canceldata nests the seats and TIN a second time, alongside the flat
                        // fields above.
                        JSONObject cancelData = new JSONObject();
                        String[] seats = cancellingSeats.split(",");
                        // Several seats go out as a JSON array: "A1,A2" becomes ["A1","A2"]. A
                        // single seat such as "A1" stays a plain string.
                        if(seats.length > 1){
                            JSONArray seataArray = new JSONArray();
                            for(int i=0;i<seats.length;i++){
                                seataArray.put(seats[i]);
                            }
                            cancelData.put("seatsToCancel",seataArray);
                        }
                        else{
                            cancelData.put("seatsToCancel",cancellingSeats);
                        }
                        cancelData.put("tin",tinNumber);

                        jsonObject.put("canceldata",cancelData);

                        Utility.printLog("jsonObject=" + jsonObject.toString());
                        // CancelBusTicket.doInBackground reads index 0 as the URL and index 1 as
                        // the request body.
                        String[] params = {"https://shop.example/store/cancelTicket", jsonObject.toString()};
                        new CancelBusTicket().execute(params);
                    } catch (JSONException e) {
                        //TODO: handle exception
                    }
                } else {
                    Toast.makeText(RefundModeActivity.this,"Please check your network.",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow uses the same exit path as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {

        finish();
        // Called right after finish() so the custom exit animation replaces the default
        // transition.
        overridePendingTransition(R.anim.anim_three,R.anim.anim_four);
    }

    /**
     * An inner class, so its callbacks can call the activity's setResult, finish and getString
     * directly.
     */
    private class CancelBusTicket extends AsyncTask<String, Void, String> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(RefundModeActivity.this);
            dialog.setMessage("Cancelling ticket(s) please wait...");
            dialog.show();
            // A non-cancelable dialog keeps the user from leaving or tapping again while the
            // request runs.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; the raw response string is handed unchanged to
            // onPostExecute.
            return Utility.POST(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The dialog is dismissed before parsing, so a parse failure does not leave it on
            // screen.
            if(dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            Utility.printLog("CancelBusTicket onPostExecute result=" + result);
            try {
                // A body that is not JSON, or that lacks "result", throws JSONException and ends
                // in the generic server error dialog.
                JSONObject jsonObject = new JSONObject(result);

                String response = jsonObject.getString("result");
                // Any casing of "success" counts as success.
                if (response != null && (response.equalsIgnoreCase("success"))) {

                    Intent intent = new Intent();
                    // An empty intent with RESULT_OK tells the calling activity that the
                    // cancellation went through.
                    setResult(RESULT_OK,intent);
                    finish();

                }
                else{
                    // A failed response must carry "reason"; if it is missing, the JSONException
                    // path shows the generic error instead.
                    Utility.showDialog(RefundModeActivity.this,jsonObject.getString("reason"));
                }
            }catch (JSONException e){
                e.printStackTrace();
                Utility.showDialog(RefundModeActivity.this,getString(R.string.server_error_msg));
            }
        }
    }

}
