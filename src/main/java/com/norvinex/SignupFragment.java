package com.norvinex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.app.utilities.PhoneUtils;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Sign-up: sends the new user's details (AddDiyoUserDaily), the server sends a verification code by
 * SMS, and OTPVerifyActivity activates the account with it.
 */
public class SignupFragment extends Fragment implements View.OnClickListener {
    private EditText mName, mEmail, mCountryCode, mPhone, mPassword, mReferral;
    private Button mSignup;
    private ProgressDialog signupDialog;
    private HttpAsyncTaskForSignup signupTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.signup_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mName = (EditText) view.findViewById(R.id.signup_name);
        mEmail = (EditText) view.findViewById(R.id.signup_email);
        mCountryCode = (EditText) view.findViewById(R.id.signup_country_code);
        mPhone = (EditText) view.findViewById(R.id.signup_phone);
        mPassword = (EditText) view.findViewById(R.id.signup_password);
        mReferral = (EditText) view.findViewById(R.id.signup_referral);
        mSignup = (Button) view.findViewById(R.id.signup);
        mSignup.setOnClickListener(this);

        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String[] country = findCountry("code", telephonyManager.getSimCountryIso());
        if (country != null) {
            mCountryCode.setText(country[0]);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.signup && validateSignupDetails()) {
            try {
                JSONObject finalobject = new JSONObject();
                finalobject.put("name", mName.getText().toString().trim());
                finalobject.put("phone", getPhone());
                finalobject.put("email", mEmail.getText().toString().trim());
                finalobject.put("password", mPassword.getText().toString().trim());
                finalobject.put("versioncode", 25);

                String[] params = {"https://api.dailyshop.example/app/AddDiyoUserDaily", finalobject.toString()};
                signupTask = new HttpAsyncTaskForSignup();
                signupTask.execute(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private String getPhone() {
        return "+" + mCountryCode.getText().toString().trim() + mPhone.getText().toString().trim();
    }

    private boolean validateSignupDetails() {
        boolean valid = false;
        if (mName.getText().toString().trim().equals("")) {
            Utility.showDialog(getActivity(), "Please enter your name.");
        } else if (mEmail.getText().toString().trim().equals("")) {
            Utility.showDialog(getActivity(), "Please enter your email.");
        } else if (mCountryCode.getText().toString().trim().equals("")) {
            Utility.showDialog(getActivity(), "Please enter your country code.");
        } else if (mPhone.getText().toString().trim().equals("")) {
            Utility.showDialog(getActivity(), "Please enter phone number.");
        } else if (mPassword.getText().toString().trim().equals("")) {
            Utility.showDialog(getActivity(), "Please enter Password.");
        } else {
            valid = true;
        }
        return valid;
    }

    // The row of the bundled country table whose attribute has the given value: {cc, name}, or null.
    private String[] findCountry(String attribute, String value) {
        if (value == null || value.length() == 0) {
            return null;
        }
        try {
            XmlResourceParser parser = getResources().getXml(R.xml.country_table);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals("Data")
                        && value.equalsIgnoreCase(parser.getAttributeValue(null, attribute))) {
                    return new String[]{parser.getAttributeValue(null, "cc"), parser.getAttributeValue(null, "name")};
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
        }
        return null;
    }

    private class HttpAsyncTaskForSignup extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            signupDialog = new ProgressDialog(getActivity());
            signupDialog.setMessage(getString(R.string.please_wait));
            signupDialog.show();
            signupDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... urls) {
            return Utility.POST(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (signupDialog != null) {
                signupDialog.dismiss();
            }
            if (result != null) {
                Utility.printLog("onPostExecute result=" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    String message = obj.getString("result");
                    if (message != null && message.equals("success")) {
                        // The inviter's phone number, sent as referrer when the code activates the account: in the
                        // international form ContactsSync gives numbers, with the form's country code where it has none.
                        String referral = mReferral.getText().toString().trim();
                        if (referral.length() > 0) {
                            String international = PhoneUtils.formatNumberToInternational(referral);
                            referral = referral.startsWith("+") ? international : "+" + mCountryCode.getText().toString().trim()
                                    + international.substring(PhoneUtils.getCountryCode().length());
                        }
                        SessionManager.createInstance(getActivity());
                        SessionManager.getInstance().storeReferralCode(referral);
                        String countryCode = mCountryCode.getText().toString().trim();
                        String[] country = findCountry("cc", countryCode);
                        Intent intent = new Intent(getActivity(), OTPVerifyActivity.class);
                        intent.putExtra("NAME", mName.getText().toString().trim());
                        intent.putExtra("EMAIL", mEmail.getText().toString().trim());
                        intent.putExtra("PHONE", getPhone());
                        intent.putExtra("PASSWORD", mPassword.getText().toString().trim());
                        intent.putExtra("IMAGE", "");
                        intent.putExtra("CCODE", "+" + countryCode);
                        intent.putExtra("CNAME", country != null ? country[1] : "");
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                    } else if (message != null && message.equals("failure")) {
                        Utility.showDialog(getActivity(), obj.getString("error"));
                    } else {
                        Utility.showErrorAlert(getActivity());
                    }
                } catch (JSONException e) {
                    Utility.showErrorAlert(getActivity());
                }
            } else {
                Utility.showErrorAlert(getActivity());
            }
        }
    }

    // A destroyed screen (e.g. turned) drops its sign-up request and closes its dialog; the user signs up again.
    @Override
    public void onDestroy() {
        if (signupTask != null) {
            signupTask.cancel(true);
        }
        if (signupDialog != null && signupDialog.isShowing()) {
            signupDialog.dismiss();
        }
        super.onDestroy();
    }
}
