/*
 * Runs a three-step password reset: the user requests a one-time code for a country code and
 * mobile number, verifies that code, then enters a new password twice. Each step builds a JSON
 * payload with the full phone number, encrypts it with MCrypt, wraps it with the cipher version,
 * and hands it to AsyncTaskGetResult, which posts it and decrypts the reply. The task carries a
 * request-type tag, so onPostExecute knows which layout to hide and which to show next. A receiver
 * registered in onCreate and unregistered in onDestroy reads incoming SMS, fills the code field
 * and can start verification by itself. The country code field is prefilled from the SIM's country
 * through an XML lookup table.
 */
package com.norvinex;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.MCrypt;
import com.app.utilities.Utility;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * These layouts are the stages of the flow. Each successful step hides the current one and
     * shows the next.
     */
    private LinearLayout mMobileLayout, mOtpLayout, mResetPasswordLayout;

    private TextView mResendOpt;

    private EditText mCountryCode, mMobileNum, mOtp, mPassword, mResetPassword;

    private Button mSendOtp, mVerifyOtp, mSendPassword;

    /**
     * Request-type tags go in as the third task parameter and are compared in onPostExecute to
     * pick the UI transition, so the three values must stay distinct.
     */
    private final String TYPE_GET_OTP = "1";

    private final String TYPE_VERIFY_OTP = "2";

    private final String TYPE_RESET_PASSWORD = "3";

    /**
     * Created and registered in onCreate and unregistered in onDestroy, so it writes into this
     * activity's views only while the activity exists.
     */
    private SMSreceiver mSMSreceiver;

    private IntentFilter mIntentFilter;

    /**
     * Holds the latest request task so onDestroy can cancel it and dismiss its dialog. Every click
     * that sends a request replaces it.
     */
    private AsyncTaskGetResult mTask;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgot_password);

        // adding toolbar
        Toolbar mToolbar = (Toolbar)findViewById(R.id.toolbar_forgot_password);
        setSupportActionBar(mToolbar);

        // The support action bar is available here only because setSupportActionBar ran just
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Forgot Password");

        Utility.applyFontForToolbarTitle(ForgotPasswordActivity.this, mToolbar);

        mResendOpt = (TextView) findViewById(R.id.resend_otp);
        mMobileLayout = (LinearLayout) findViewById(R.id.mobile_num_layout);
        mOtpLayout = (LinearLayout) findViewById(R.id.otp_layout);
        mResetPasswordLayout = (LinearLayout) findViewById(R.id.reset_password_layout);

        mCountryCode = (EditText) findViewById(R.id.et_country_code);
        mMobileNum = (EditText) findViewById(R.id.et_mobile_num);
        mOtp = (EditText) findViewById(R.id.et_otp);
        mPassword = (EditText) findViewById(R.id.et_password);
        mResetPassword = (EditText) findViewById(R.id.et_confirm_password);

        mSendOtp = (Button) findViewById(R.id.send_otp);
        mVerifyOtp = (Button) findViewById(R.id.verify_otp);
        mSendPassword = (Button) findViewById(R.id.reset_password);

        mSendOtp.setOnClickListener(ForgotPasswordActivity.this);
        mResendOpt.setOnClickListener(ForgotPasswordActivity.this);
        mVerifyOtp.setOnClickListener(ForgotPasswordActivity.this);
        mSendPassword.setOnClickListener(ForgotPasswordActivity.this);

        // registering SMS broadcast receiver
        mSMSreceiver = new SMSreceiver();
        mIntentFilter = new IntentFilter();
        // Subscribes to the platform SMS-received broadcast. Priority 1000 places this receiver
        // ahead of lower-priority receivers of that ordered broadcast, which is what lets
        // abortBroadcast in SMSreceiver stop them from getting the message.
        mIntentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        mIntentFilter.setPriority(1000);
        registerReceiver(mSMSreceiver,mIntentFilter);

        // getCountryCode returns null when the SIM country is unknown, missing from the table, or
        // the table fails to parse. The field is then left for the user to fill.
        String cc = getCountryCode();

        if (cc != null && cc.length() > 0){
            mCountryCode.setText(cc);
        }
    }

    @Override
    public void onClick(View v) {
        //---------------- Send OTP ------------------//
        if (v.getId() == R.id.send_otp){
            // Both parts of the phone number must be non-blank after trimming. Otherwise the
            // matching field shows an error and no request is sent.
            if (mCountryCode.getText().toString().trim().length() > 0){
                if (mMobileNum.getText().toString().trim().length() > 0){
                    try{
                        JSONObject finalobject = new JSONObject();

                        // The phone is "+" followed by the trimmed country code and number. For
                        // example, "91" and "9876543210" give "+919876543210". The verify and
                        // reset steps rebuild it from the same fields.
                        finalobject.put("phone", "+"+mCountryCode.getText().toString().trim()+mMobileNum.getText().toString().trim());

                        Utility.printLog("JSONObject = "+finalobject.toString());

                        // The plain JSON is encrypted and placed under "data", next to MCrypt.ver,
                        // in an outer object. That outer object's string is the body Utility.POST
                        // sends.
                        String encryptedData = MCrypt.getInstance().encrypt(finalobject.toString());

                        JSONObject object = new JSONObject();
                        object.put("data", encryptedData);
                        object.put("ver", MCrypt.ver);

                        // Parameter order is URL, body, request type, matching the indexes read in
                        // doInBackground.
                        String[] params = {"https://shop1.service.example/app/forgotdiyopassword", object.toString(), TYPE_GET_OTP};
                        mTask = new AsyncTaskGetResult("Sending OTp...");
                        mTask.execute(params);
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    mMobileNum.setError("Enter mobile number");
                }
            }else{
                mCountryCode.setError("Enter country code");
            }
        }
        //---------------- Resend OTP ------------------//
        else if (v.getId() == R.id.resend_otp){
            // Resend goes through the send button's own handler, so it gets the same validation
            // and the same request.
            mSendOtp.performClick();
        }
        //-------------------- Verify OTP  ----------------//
        else if (v.getId() == R.id.verify_otp){
            // Only the code field is checked here. The phone number comes from the fields filled
            // in the first step.
            if (mOtp.getText().toString().trim().length() > 0){
                try{
                    JSONObject finalobject = new JSONObject();

                    finalobject.put("phone", "+"+mCountryCode.getText().toString().trim()+mMobileNum.getText().toString().trim());
                    // This request and the reset request share one endpoint. This one carries
                    // "checkactivate" and the reset carries "setpassword". Both send the typed
                    // code as "activationCode".
                    finalobject.put("checkactivate", "1");
                    finalobject.put("activationCode", mOtp.getText().toString().trim());

                    Utility.printLog("JSONObject = "+finalobject.toString());

                    String encryptedData = MCrypt.getInstance().encrypt(finalobject.toString());

                    JSONObject object = new JSONObject();
                    object.put("data", encryptedData);
                    object.put("ver", MCrypt.ver);

                    String[] params = {"https://shop1.service.example/app/activatediyopassword", object.toString(), TYPE_VERIFY_OTP};
                    mTask = new AsyncTaskGetResult("Verifying OTP...");
                    mTask.execute(params);

                }catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }else{
                mOtp.setError("Enter OTP");
            }
        }
        //--------------------- Reset button  --------------//
        else if (v.getId() == R.id.reset_password){
            if (mPassword.getText().toString().trim().length() > 0){
                if (mResetPassword.getText().toString().trim().length() > 0){
                    if (mPassword.getText().toString().trim().equalsIgnoreCase(mResetPassword.getText().toString().trim())){
                        try{
                            JSONObject finalobject = new JSONObject();

                            finalobject.put("phone", "+"+mCountryCode.getText().toString().trim()+mMobileNum.getText().toString().trim());
                            finalobject.put("setpassword", "1");
                            finalobject.put("password", mPassword.getText().toString().trim());
                            // The code checked in the verify step is sent again together with the
                            // new password.
                            finalobject.put("activationCode", mOtp.getText().toString().trim());

                            String encryptedData = MCrypt.getInstance().encrypt(finalobject.toString());

                            JSONObject object = new JSONObject();
                            object.put("data", encryptedData);
                            object.put("ver", MCrypt.ver);

                            String[] params = {"https://shop1.service.example/app/activatediyopassword", object.toString(), TYPE_RESET_PASSWORD};
                            mTask = new AsyncTaskGetResult("Resetting password...");
                            mTask.execute(params);
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    else{
                        // On a mismatch a dialog is shown and nothing is sent.
                        Utility.showDialog(ForgotPasswordActivity.this, "Passwords do not match.");
                    }

                }else{
                    mResetPassword.setError("Enter confirm password");
                }
            }else{
                mPassword.setError("Enter password");
            }
        }

    }

    /*
   * @param args
   * 0 --> URl
   * 1 --> Data
   * 2 --> Request type
   */

    private class AsyncTaskGetResult extends AsyncTask<String, Void, String>
    {
        /**
         * Posts one encrypted request off the UI thread and, back on the UI thread, decrypts the
         * reply and moves the screen to the next step. A modal progress dialog covers the request.
         */
        ProgressDialog dialog = new ProgressDialog(ForgotPasswordActivity.this);

        /**
         * Written in doInBackground from the third parameter and read in onPostExecute. AsyncTask
         * makes fields set in doInBackground visible in onPostExecute.
         */
        String type = "";

        String message = "Please wait...";

        public AsyncTaskGetResult(String msg){
            message = msg;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // The dialog is created and shown on the UI thread just before the request starts.
            // Making it non-cancelable stops the back key from dismissing it while the request
            // runs.
            dialog = new ProgressDialog(ForgotPasswordActivity.this);
            dialog.setMessage(message);
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... urls) {
            type = urls[2];
            // Returns whatever Utility.POST gives back. A null result leads onPostExecute to the
            // generic error alert.
            return Utility.POST(urls[0],urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {

            // The dialog is dismissed first, so every outcome, errors included, clears the
            // spinner.
            if (dialog != null)
                dialog.dismiss();

            if (result != null){
                try{
                    // The reply is decrypted and parsed as JSON. A missing "result" key makes
                    // getString throw, and the Throwable catch turns that into the generic alert.
                    String responsFromServer = MCrypt.getInstance().decrypt(result);
                    Utility.printLog("onPostExecute result="+responsFromServer);
                    JSONObject obj = new JSONObject(responsFromServer);

                    String message = obj.getString("result");

                    // On "success" the request type picks the transition. Get-OTP shows the code
                    // layout. Verify shows the password layout and retitles the bar. Reset shows a
                    // toast and closes the screen.
                    if ( message != null && message.equals("success")){

                        if (type.equalsIgnoreCase(TYPE_GET_OTP)){
                            mMobileLayout.setVisibility(View.GONE);
                            mOtpLayout.setVisibility(View.VISIBLE);
                        }
                        else if(type.equalsIgnoreCase(TYPE_VERIFY_OTP)){
                            mOtpLayout.setVisibility(View.GONE);
                            mResetPasswordLayout.setVisibility(View.VISIBLE);
                            getSupportActionBar().setTitle("Reset Password");
                        }
                        else if(type.equalsIgnoreCase(TYPE_RESET_PASSWORD)){
                            Toast.makeText(ForgotPasswordActivity.this, "Password reset successfully done.", Toast.LENGTH_LONG).show();
                            finish();
                        }

                    } else if ( message != null && message.equals("failure")) {
                        // On "failure" the server's "error" text is shown as is. If "error" is
                        // missing, the code falls through to the generic alert in the catch.
                        String message1 = obj.getString("error");
                        Utility.showDialog(ForgotPasswordActivity.this, message1);
                    }
                    else{
                        // Any other "result" value gets the generic error alert.
                        Utility.showErrorAlert(ForgotPasswordActivity.this);
                    }
                }catch (Throwable e){
                    Utility.showErrorAlert(ForgotPasswordActivity.this);
                }

            }
            else{
                Utility.showErrorAlert(ForgotPasswordActivity.this);
            }
        }
    }

    /**
     * Reads the SIM's ISO country and scans R.xml.country_table for a "Data" start tag whose
     * "code" attribute matches it, ignoring case. It returns that tag's "cc" attribute at the
     * first match and null otherwise.
     */
    private String getCountryCode(){

        String countryCode = null;

        TelephonyManager mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCodeIso = mgr.getSimCountryIso();

        if (countryCodeIso != null){

            try {
                XmlResourceParser parser = getResources().getXml(R.xml.country_table);
                // Advances past the start of the document before the event loop reads its first
                // event type.
                parser.next();

                int eventType = parser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT){
                    if (eventType == XmlPullParser.START_TAG && parser.getName().equals("Data") && (parser.getAttributeValue(null, "code").equalsIgnoreCase(countryCodeIso))){
                        countryCode = parser.getAttributeValue(null, "cc");
                        return countryCode;
                    }
                    eventType = parser.next();
                }
            } catch (XmlPullParserException | IOException e) {}

        }

        return countryCode;
    }

    /**
     * Runs on the main thread for each SMS broadcast and updates the code field and buttons of
     * this activity directly.
     */
    private class SMSreceiver extends BroadcastReceiver {

        private final String TAG = SMSreceiver.this.getClass().getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {

            final Bundle extras = intent.getExtras();

            if (extras != null) {
                // "pdus" holds one raw PDU per message part, and each one is decoded on its own.
                final Object[] smsextras = (Object[]) extras.get("pdus");

                for (int i = 0; i < smsextras.length; i++) {

                    final SmsMessage smsmsg = SmsMessage.createFromPdu((byte[]) smsextras[i]);

                    String strMsgBody = smsmsg.getMessageBody().toString();

                    Utility.printLog(TAG, "SMSreceiver body= " + strMsgBody);

                    // the OTP is the third word of the SMS
                    if(strMsgBody != null && strMsgBody.contains("diyo code")){
                        strMsgBody = strMsgBody.trim();
                        // The split is on single spaces, so for "diyo code 4821" code[2] is
                        // "4821". Extra spaces produce empty tokens and shift the index.
                        String[] code = strMsgBody.split(" ");
                        mOtp.setText(code[2]);
                        Toast.makeText(context,code[2],Toast.LENGTH_SHORT).show();
                        // Auto-verification runs only when a code was found and the code layout is
                        // showing, that is, after a successful send step. Aborting stops
                        // lower-priority receivers of the ordered broadcast from getting this SMS.
                        // Then the normal verify handler runs.
                        if (mOtp.getText().toString().trim().length() > 0 && mOtpLayout.getVisibility() == View.VISIBLE){
                            abortBroadcast();
                            mVerifyOtp.performClick();
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // The Up arrow goes through onBackPressed, so it gets the same closing animation.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish so the custom animations replace the default exit transition.
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    @Override
    protected void onDestroy() {
        // unregistering SMS broadcast receiver
        unregisterReceiver(mSMSreceiver);
        // a request still running is dropped with its dialog
        if (mTask != null) {
            // Once cancelled, the task's onPostExecute does not run, so no layout changes hit a
            // destroyed screen. Its dialog is therefore dismissed here instead.
            mTask.cancel(true);
            mTask.dialog.dismiss();
        }
        super.onDestroy();
    }
}
