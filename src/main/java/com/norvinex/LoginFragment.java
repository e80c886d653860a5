/*
 * Signs a user in with a country code, phone number and password, and opens MainActivity straight
 * away when the session already says the user is logged in. When it is not, the view is bound and
 * the country code is filled in from the SIM's country. Pressing login checks the three fields,
 * then runs two background tasks in a chain. The first fetches the Firebase token. Its
 * onPostExecute builds an MCrypt-encrypted JSON payload and starts the HTTPS request task.
 * loginTask always points at the step currently running, so onDestroy can cancel it. On success
 * the reply and the entered credentials go into SessionManager and MainActivity opens in a fresh
 * task.
 */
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
import android.widget.TextView;

import com.app.utilities.MCrypt;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.app.utilities.VariableConstants;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The views are bound in initialize. loginDialog is shared by both tasks: the token task shows it,
 * and whichever step ends the chain dismisses it.
 */
public class LoginFragment extends Fragment implements View.OnClickListener {
    private EditText mLoginPhone, mLoginPassword;
    private TextView mForgotPassword;
    private Button mLogin;
    private ProgressDialog loginDialog;
    private EditText login_countryCode;
    private SessionManager sessionManager;
    /**
     * Set only when getCountryCode finds a matching row. Otherwise it stays null, and null is what
     * storeCountryName receives after a successful login.
     */
    private String country_name;
    /**
     * The wildcard lets one field hold the token task (Void params) and later the HTTP task
     * (String params).
     */
    private AsyncTask<?, Void, String> loginTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The singleton must be created with a context before getInstance can be used.
        SessionManager.createInstance(getActivity());
        sessionManager = SessionManager.getInstance();
        // No return follows, so initialize and the country-code prefill still run while the
        // activity is finishing.
        if (sessionManager.isLoggedIn()) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
        }
        initialize(view);
        // A found code moves focus to the phone field. A null or empty result (no SIM country, or
        // no matching row) sends focus to the country code field instead.
        String cc = getCountryCode();
        if (cc != null && cc.length() > 0) {
            login_countryCode.setText(cc);
            mLoginPhone.setFocusableInTouchMode(true);
            mLoginPhone.requestFocus();
        } else {
            login_countryCode.setFocusableInTouchMode(true);
            login_countryCode.requestFocus();
        }
    }

    private void initialize(View view) {
        mLoginPhone = (EditText) view.findViewById(R.id.login_phone);
        // This focus is only provisional, because onViewCreated picks the focused field again
        // after initialize returns.
        mLoginPhone.requestFocus();
        mForgotPassword = (TextView) view.findViewById(R.id.tv_forgot_password);
        mLoginPassword = (EditText) view.findViewById(R.id.login_password);
        mLogin = (Button) view.findViewById(R.id.login);
        login_countryCode = (EditText) view.findViewById(R.id.login_country_code);
        mLogin.setOnClickListener(this);
        mForgotPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both clickable views are registered in initialize and are told apart here by view id.
        if (v.getId() == R.id.login) {
            if (validateLoginDetails()) {
                try {
                    // execute returns the task itself, so keeping it lets onDestroy cancel the
                    // token fetch.
                    loginTask = new RegisterForPushNotificationsAsync().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == R.id.tv_forgot_password) {
            Intent intent = new Intent(getActivity(), ForgotPasswordActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
        }
    }

    /**
     * Fields are checked in the order phone, country code, password, and only the first empty one
     * is reported. Text that is only whitespace counts as empty because it is trimmed first.
     */
    private boolean validateLoginDetails() {
        boolean valid = false;
        if (mLoginPhone.getText().toString().trim().equals("")) {
            Utility.showDialog(getActivity(), "Please enter phone number.");
        } else if (login_countryCode.getText().toString().trim().equals("")) {
            Utility.showDialog(getActivity(), "Please enter your country code.");
        } else if (mLoginPassword.getText().toString().trim().equals("")) {
            Utility.showDialog(getActivity(), "Please enter Password.");
        } else {
            valid = true;
        }
        return valid;
    }

    // Looks up the dialling code for the SIM's country in the bundled country table.
    private String getCountryCode() {
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // The result is compared case-insensitively below, so an ISO code such as "gb" still
        // matches a row whose code attribute is "GB".
        String countryCodeIso = telephonyManager.getSimCountryIso();
        if (countryCodeIso == null) {
            return null;
        } else {
            try {
                XmlResourceParser parser = getResources().getXml(R.xml.country_table);
                // The first next() moves past START_DOCUMENT. The loop then visits each event
                // until END_DOCUMENT or the first match.
                parser.next();
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        String name = parser.getName();
                        // Only Data elements are considered. Each needs a code attribute, because
                        // a missing one gives null here and the comparison below would throw.
                        if (name.equals("Data")) {
                            String code = parser.getAttributeValue(null, "code");
                            if (code.equalsIgnoreCase(countryCodeIso)) {
                                // For a matching row, its cc attribute is returned as the prefill
                                // and its name attribute is kept in country_name.
                                String cc = parser.getAttributeValue(null, "cc");
                                country_name = parser.getAttributeValue(null, "name");
                                return cc;
                            }
                        }
                    }
                    eventType = parser.next();
                }
                return null;
            } catch (XmlPullParserException e) {
                return null;
            } catch (IOException e) {
                return null;
            }
        }
    }

    /**
     * First step of login: shows a blocking progress dialog, fetches the push token off the main
     * thread, and only then builds and sends the login request.
     */
    private class RegisterForPushNotificationsAsync extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loginDialog = new ProgressDialog(getActivity());
            loginDialog.setMessage(getString(R.string.please_wait));
            loginDialog.show();
            // Not cancelable, so the dialog stays until a later step dismisses it.
            loginDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(Void... params) {
            String token = null;
            try {
                // getToken can return null when no token has been generated yet. onPostExecute
                // treats that the same as a thrown error.
                token = FirebaseInstanceId.getInstance().getToken();
                Utility.printLog("Refreshed token: " + token);
            } catch (Exception e) {
                token = null;
            }
            return token;
        }

        @Override
        protected void onPostExecute(String deviceToken) {
            // A null token ends the attempt quietly: the dialog is closed and no message is shown.
            if (deviceToken != null) {
                JSONObject finalobject = new JSONObject();
                try {
                    if (login_countryCode.getText().toString().trim().length() > 0) {
                        // After validation the code is never empty, so this branch is the one
                        // taken. For example, code "44" and phone "7700900123" give
                        // "+447700900123".
                        finalobject.put("phone", "+" + login_countryCode.getText().toString().trim() + mLoginPhone.getText().toString().trim());
                    } else {
                        finalobject.put("phone", mLoginPhone.getText().toString().trim());
                    }
                    finalobject.put("password", mLoginPassword.getText().toString().trim());
                    finalobject.put("deviceType", "android");
                    finalobject.put("zipcode", sessionManager.getUserPincode());
                    finalobject.put("diyoname", getString(R.string.app_name));
                    finalobject.put("registerId", deviceToken);
                    // deviceId stays an empty string when the TelephonyManager lookup throws.
                    String deviceId = "";
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                        deviceId = telephonyManager.getDeviceId();
                    } catch (Exception e) {
                    }
                    finalobject.put("deviceid", deviceId);
                    finalobject.put("devicename", Utility.getDeviceName());
                    try {
                        // The whole payload becomes one encrypted string, sent as {"data": ...,
                        // "ver": MCrypt.ver}. No field travels in plain JSON.
                        String encriptedData = MCrypt.getInstance().encrypt(finalobject.toString());
                        JSONObject encryptedObject = new JSONObject();
                        encryptedObject.put("data", encriptedData);
                        encryptedObject.put("ver", MCrypt.ver);
                        Utility.printLog("JSONObject encripted= " + encryptedObject.toString());
                        String[] params = {"https://api.shop.example/store/diyologin", encryptedObject.toString()};
                        // Reassigning loginTask means onDestroy now cancels the network request
                        // rather than the finished token task. The dialog is left open for
                        // HttpAsyncTaskForLogin to close.
                        loginTask = new HttpAsyncTaskForLogin().execute(params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                }
            } else {
                if (loginDialog != null) {
                    loginDialog.dismiss();
                }
            }
        }
    }

    private class HttpAsyncTaskForLogin extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            // params[0] is the endpoint and params[1] is the encrypted JSON body built in the
            // token task.
            return Utility.setUpHttpsConnection(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before any outcome is handled, so the alerts below are not
            // hidden behind it.
            if (loginDialog != null) {
                loginDialog.dismiss();
            }
            if (result != null) {
                try {
                    // The reply is encrypted the same way and must be decrypted before parsing.
                    // Any exception here, including a missing JSON key, ends in the generic error
                    // alert.
                    String decryptedResult = MCrypt.getInstance().decrypt(result);
                    Utility.printLog("onPostExecute result=" + decryptedResult);
                    JSONObject response = new JSONObject(decryptedResult);
                    String resultStatus = response.getString("result");
                    if (resultStatus != null && resultStatus.equals("success")) {
                        Utility.sendFirebaseLogEvent(getActivity(), "LoginSuccess", sessionManager.getUserMobile(), sessionManager.getUserName(), "Login", "Login successfully done.");
                        // The prime flag changes only when the key is present: "1" sets true, any
                        // other value sets false, and an absent key leaves the stored value
                        // unchanged.
                        if (response.has("membershiptype")) {
                            String membershipType = response.getString("membershiptype");
                            if (membershipType != null && membershipType.equalsIgnoreCase("1")) {
                                sessionManager.setPrimeSubscriber(true);
                            } else {
                                sessionManager.setPrimeSubscriber(false);
                            }
                        }
                        sessionManager.storeCreationDate(System.currentTimeMillis());
                        sessionManager.setIsLogin(true);
                        // The stored mobile and country code always get a "+" prefix, so the form
                        // matches the "phone" value sent in the request.
                        sessionManager.storeUserMobile("+" + login_countryCode.getText().toString().trim() + mLoginPhone.getText().toString().trim());
                        sessionManager.storeUserPassword(mLoginPassword.getText().toString().trim());
                        // email, name and userimage are all required. A missing one throws into
                        // the catch after the earlier session fields have already been written.
                        sessionManager.storeUserEmail(response.getString("email"));
                        sessionManager.storeUserName(response.getString("name"));
                        sessionManager.storeUserImageUrl(response.getString("userimage"));
                        sessionManager.storeCountryCode("+" + login_countryCode.getText().toString().trim());
                        sessionManager.storeCountryName(country_name);
                        VariableConstants.MODIFY_LEFT_MENU = true;
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        // NEW_TASK with CLEAR_TASK empties the back stack, so pressing back from
                        // MainActivity does not return to the login screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        getActivity().finish();
                    } else if (resultStatus != null && resultStatus.equals("failure")) {
                        String errorMessage = response.getString("error");
                        Utility.showDialog(getActivity(), errorMessage);
                    } else {
                        Utility.showErrorAlert(getActivity());
                    }
                } catch (Throwable e) {
                    Utility.showErrorAlert(getActivity());
                }
            } else {
                Utility.showErrorAlert(getActivity());
            }
        }
    }

    // A destroyed screen (e.g. turned) drops its token or login request and closes its dialog; the user logs in again.
    @Override
    public void onDestroy() {
        if (loginTask != null) {
            loginTask.cancel(true);
        }
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        super.onDestroy();
    }
}
