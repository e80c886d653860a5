/*
 * Lets a logged-in user send wallet money to another phone number, paid from the wallet balance
 * or, when that is too small, by card. A tap on the send button runs local checks in validate(),
 * then ValidateNumber asks the server about the number; on success it compares the shown balance
 * with the amount and either starts TransgerAmountFromWallet or opens PaymentActivity, whose
 * result in onActivityResult starts TransgerAmountFromCard. GetUserWalletBalance loads the balance
 * into wallet_balance, and both transfer tasks rewrite it from the server's reply; that text is
 * what later balance checks read. ValidateNumber and TransgerAmountFromWallet share
 * progressDialog, so one dialog can stay open across both requests.
 */
package com.wallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.MCrypt;
import com.app.utilities.PhoneUtils;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.app.utilities.VariableConstants;
import com.norvinex.LoginSignupActivity;
import com.norvinex.R;
import com.lanbefen.PaymentActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class for Send Money
 */
public class SendMoneyFragment extends Fragment implements View.OnClickListener {

    /**
     * After validate() runs, mobileNumber holds the number as returned by
     * PhoneUtils.formatNumberToInternational, and every later request reads it from this field.
     */
    private EditText mobileNumber, amount, comments;
    private Button sendCredits;
    private ImageView pickContact;
    private SharedPreferences prefs;
    /**
     * Shared by ValidateNumber and TransgerAmountFromWallet: the first creates it and the second
     * reuses it while it is still showing; onDestroy dismisses whatever it holds last.
     */
    private ProgressDialog progressDialog;
    private SessionManager session;
    /**
     * Holds the balance as the bare text the server sent; ValidateNumber parses it back with
     * Float.valueOf, and an empty view counts as a balance of 0.
     */
    private TextView wallet_balance;
    /**
     * Sent as walletid on balance loads and wallet-paid transfers; card-paid transfers send
     * VariableConstants.MAIN_WALLET_ID instead.
     */
    private String mWalletId;
    /**
     * Minimum transfer as text; validate() treats null or empty as a minimum of 0.
     */
    private String minimunSendMoney;
    /**
     * These task references are kept only so onDestroy can cancel the tasks or close their
     * dialogs; each new run overwrites the previous reference.
     */
    private TransgerAmountFromCard transgerAmountFromCard;
    private GetUserWalletBalance getUserWalletBalance;
    private ValidateNumber validateNumber;

    /**
     * Puts the wallet id under "ID" and the minimum under "MIN" in the arguments bundle, which
     * onCreate reads back; a fragment built without these arguments makes getArguments() return
     * null and onCreate fails.
     */
    public static SendMoneyFragment newInstance(String walletId, String minSendMoney) {
        SendMoneyFragment f = new SendMoneyFragment();
        Bundle b = new Bundle();
        b.putString("ID", walletId);
        b.putString("MIN", minSendMoney);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWalletId = getArguments().getString("ID");
        minimunSendMoney = getArguments().getString("MIN");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.credits_fragment, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar_credits);
        toolbar.setVisibility(View.GONE);

        // MODE_MULTI_PROCESS asks the platform to reload this preferences file when another
        // process has written it; the transfer tasks write "wallet_modi" here.
        prefs = getActivity().getSharedPreferences(
                "it.feio.android.omninotes_preferences"
                , Context.MODE_MULTI_PROCESS);

        // createInstance gets the activity before getInstance is read, so the session singleton
        // has a context when login state and credentials are queried below.
        SessionManager.createInstance(getActivity());
        session = SessionManager.getInstance();
        wallet_balance = (TextView) v.findViewById(R.id.credit_balance);
        pickContact = (ImageView) v.findViewById(R.id.pick_contact);
        mobileNumber = (EditText) v.findViewById(R.id.mobileNum);
        amount = (EditText) v.findViewById(R.id.amount);
        comments = (EditText) v.findViewById(R.id.comments);
        sendCredits = (Button) v.findViewById(R.id.send_credits);

        pickContact.setOnClickListener(this);
        sendCredits.setOnClickListener(this);

        // The balance is loaded only for a logged-in user; otherwise the alert leads to the login
        // screen, and onActivityResult with code 300 loads the balance after a successful login.
        if (session.isLoggedIn()) {
            getWalletBalance();
        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                    getActivity());
            dialogBuilder.setTitle("Alert");
            dialogBuilder.setMessage("Please Login to see your details");
            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    {
                        Intent intent = new Intent(
                                getActivity(),
                                LoginSignupActivity.class);
                        // Request code 300 marks the login result in onActivityResult.
                        startActivityForResult(intent, 300);
                        getActivity().overridePendingTransition(R.anim.anim_two,
                                R.anim.anim_one);
                    }
                }
            });
            dialogBuilder.show();
        }

        // Logs the length of the number after each edit; the field is not changed here.
        mobileNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Utility.printLog("afterTextChanged length="
                        + s.length());

                if (s.length() >= 10) {
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pick_contact) {
            // Request code 100 marks the contact pick handled in onActivityResult.
            Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
            startActivityForResult(intent, 100);
        } else if (v.getId() == R.id.send_credits) {
            // The button stays disabled while checks run, so a second tap cannot start a parallel
            // check; it is enabled again here when validate() fails, or at the end of
            // ValidateNumber.onPostExecute.
            sendCredits.setEnabled(false);
            if (validate()) {
                validateNumber();
            } else {
                sendCredits.setEnabled(true);
            }
        }
    }

    /**
     * Returns true only when every check passes; each failing check shows its own toast or dialog
     * and returns false. As a side effect it rewrites the number field in formatted form, so the
     * length and self-number checks and all later requests see that form.
     */
    private boolean validate() {
        boolean flg = false;
        mobileNumber.setText(PhoneUtils.formatNumberToInternational(mobileNumber
                .getText().toString().trim()));

        // The length is measured after formatting, so any prefix the formatter adds counts toward
        // the 10 characters.
        if (mobileNumber.getText().toString().trim().length() < 10) {
            Toast.makeText(getActivity(), "Please enter valid mobile number", Toast.LENGTH_LONG).show();
        } else if (amount.getText().toString().trim().length() == 0) {
            Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
        } else {
            float transferAmount = 0;
            // Always true here, since the branch above already rejected an empty amount.
            if (amount.getText().toString().trim().length() > 0) {
                try {
                    transferAmount = Float.parseFloat(amount.getText().toString()
                            .trim());
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), "Please enter valid amount", Toast.LENGTH_LONG).show();
                    // Non-numeric text such as "12a" lands here with a toast and false, before any
                    // minimum check.
                    return flg;
                }
                float minAmount = 0;
                // Example: with "50" as the minimum, minAmount becomes 50.0 and the dialog below
                // would read "...is " plus the R.string.rs text plus "50.0.".
                if (minimunSendMoney != null && minimunSendMoney.length() > 0) {
                    minAmount = Float.parseFloat(minimunSendMoney);
                }
                // Written as a negated ">=" so that "NaN", which Float.parseFloat accepts, also
                // fails: any comparison with NaN is false. Example: amount 20 against minimum 50
                // gives !(false), and the dialog shows.
                if (!(transferAmount >= minAmount)) {
                    Utility.showDialog(getActivity(), "Minimum amount of transfer balance is " + getString(R.string.rs) + minAmount + ".");
                    return flg;
                }
            }
            // A substring test, not equality: if the user's stored number is "+911234567890",
            // entering "1234567890" is also refused as the user's own number.
            if (session.getUserMobile().contains(
                    mobileNumber.getText().toString().trim())) {
                Utility.showDialog(getActivity(), "Please use different number");
                return flg;
            }
            flg = true;
        }

        return flg;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Utility.printLog("onActivityResult pick contact requestCode="
                + requestCode);
        // The picked contact URI is queried; for each contact row that reports a phone number, its
        // phone rows are read by CONTACT_ID. Every number found is written into the field in turn,
        // so with several numbers the last one read stays.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                Uri contactData = data.getData();
                ContentResolver cr = getActivity().getContentResolver();
                @SuppressWarnings("deprecation")
                Cursor c = getActivity().managedQuery(contactData, null, null, null, null);
                while (c.moveToNext()) {
                    String id = c.getString(c.getColumnIndex(Contacts._ID));
                    String name = c.getString(c.getColumnIndex(Contacts.DISPLAY_NAME));
                    Utility.printLog("onActivityResult pick contact name="
                            + name);
                    if (Integer.parseInt(c.getString(c
                            .getColumnIndex(Contacts.HAS_PHONE_NUMBER))) > 0) {
                        Cursor pCur = cr
                                .query(Phone.CONTENT_URI, null,
                                        Phone.CONTACT_ID + " = ?",
                                        new String[]{id}, null);
                        while (pCur.moveToNext()) {
                            String phone = pCur
                                    .getString(pCur
                                            .getColumnIndex(Phone.NUMBER));
                            // Spaces are removed before formatting, e.g. "98 765 43210" becomes
                            // "9876543210".
                            phone = phone.replace(" ", "");
                            phone = PhoneUtils.formatNumberToInternational(phone);
                            mobileNumber.setText(phone);
                        }
                        pCur.close();
                    }
                }
            }
        } else if (requestCode == 200) {

            // Request 200 is the card payment from PaymentActivity. Only RESULT_OK is handled; any
            // other result code does nothing and leaves the form as it is.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // PaymentActivity is expected to return "PaymentID", which is passed to the
                    // server as paymentid together with paymentmode "card".
                    String PaymentID = data.getStringExtra("PaymentID");
                    String number = PhoneUtils
                            .formatNumberToInternational(mobileNumber.getText()
                                    .toString().trim());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("phone", session.getUserMobile());
                        jsonObject.put("password", session.getUserPassword());
                        jsonObject.put("number", number);
                        jsonObject.put("amount", amount.getText().toString()
                                .trim());
                        jsonObject.put("paymentid", PaymentID);
                        jsonObject.put("paymentmode", "card");
                        // The card route names the main wallet constant as walletid, not
                        // mWalletId.
                        jsonObject.put("walletid", VariableConstants.MAIN_WALLET_ID);
                        // The whole request, credentials included, is encrypted into "data", and
                        // "ver" carries the MCrypt ver value; TransgerAmountFromCard decrypts the
                        // reply with the same MCrypt instance.
                        String encriptedData = MCrypt.getInstance().encrypt(
                                jsonObject.toString());
                        JSONObject wrapper = new JSONObject();
                        wrapper.put("data", encriptedData);
                        wrapper.put("ver", MCrypt.getInstance().ver);

                        String params[] = new String[]{"https://api.example/wallet/TransferDiyoCardMoney",
                                wrapper.toString()};
                        transgerAmountFromCard = new TransgerAmountFromCard();
                        transgerAmountFromCard.execute(params);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Utility.showDialog(getActivity(), "Payment failed");
                }

            }

        } else if (requestCode == 300) {
            // Reloads the balance after returning from login, but only if the session now reports
            // a logged-in user.
            if (resultCode == Activity.RESULT_OK) {
                if (session.isLoggedIn()) {
                    getWalletBalance();
                }
            }
        }
    }

    // A destroyed screen (e.g. turned) drops its balance load and number check and closes the dialogs; the new one
    // loads again. A transfer already sent still reaches the server.
    @Override
    public void onDestroy() {
        if (getUserWalletBalance != null) {
            getUserWalletBalance.cancel(true);
            // A cancelled AsyncTask does not call onPostExecute, so the dismiss at the end of that
            // method would never run; the dialog must be closed here.
            if (getUserWalletBalance.dialog.isShowing())
                getUserWalletBalance.dialog.dismiss();
        }
        if (validateNumber != null)
            validateNumber.cancel(true);
        if (transgerAmountFromCard != null && transgerAmountFromCard.dialog.isShowing())
            transgerAmountFromCard.dialog.dismiss();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Sends a card-paid transfer and applies the result; it must be created while the fragment is
     * attached, since its dialog field is built from getActivity() at construction time.
     */
    class TransgerAmountFromCard extends AsyncTask<String, Void, String> {

        ProgressDialog dialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Sending credits...");
            dialog.show();
            // Set after show() so the user cannot close the dialog with the back key while the
            // request runs.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Utility.POST returns the server's encrypted reply, or null; onPostExecute decrypts
            // it before parsing.
            return Utility.POST(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            // The screen that sent it is gone (e.g. turned); the new one shows the balance.
            if (!isAdded())
                return;
            if (result != null) {
                try {
                    String results = MCrypt.getInstance().decrypt(result);
                    Utility.printLog("result= " + results);

                    JSONObject obj = new JSONObject(results);
                    String message = obj.getString("result");
                    // On "success" the form is cleared and both balance labels take the server's
                    // new balance; e.g. a balance of "150" makes AddMoneyFragment's label read
                    // "Wallet Balance : " plus the R.string.rs text plus " 150".
                    if (message != null && message.equals("success")) {
                        mobileNumber.setText("");
                        amount.setText("");
                        comments.setText("");
                        // commit() writes "wallet_modi" synchronously before the labels change,
                        // unlike apply().
                        prefs.edit().putBoolean("wallet_modi", true).commit();
                        wallet_balance.setText(obj.getString("balance"));
                        AddMoneyFragment.wallet_balance.setText("Wallet Balance : "
                                + getString(R.string.rs) + " " + obj.getString("balance"));

                    } else if (message != null && message.equals("failure")) {
                        // On "failure" only the number is cleared and the amount is kept, and the
                        // server's "reason" text is shown as given.
                        mobileNumber.setText("");
                        String reason = obj.getString("reason");

                        Utility.showDialog(getActivity(), reason);
                    } else {
                        Utility.showErrorAlert(getActivity());
                    }
                } catch (Throwable t) {
                    Utility.showErrorAlert(getActivity());
                }

            } else {
                Utility.showErrorAlert(getActivity());
            }
            // Runs after every outcome once the fragment is attached; when it is not, the early
            // return above leaves the dialog to onDestroy.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Sends the credentials and mWalletId as plain JSON, not wrapped through MCrypt like the
     * transfer requests; the result is written into wallet_balance by GetUserWalletBalance.
     */
    private void getWalletBalance() {

        JSONObject object = null;

        try {
            object = new JSONObject();
            object.put("phone", session.getUserMobile());
            object.put("password", session.getUserPassword());
            object.put("walletid", mWalletId);

            String params[] = new String[]{"https://api.example/wallet/GetDiyoMainMoney",
                    object.toString()};
            getUserWalletBalance = new GetUserWalletBalance();
            getUserWalletBalance.execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class GetUserWalletBalance extends AsyncTask<String, Void, String> {

        /**
         * Built from getActivity() when the task is created, so getWalletBalance must run only
         * while the fragment is attached.
         */
        ProgressDialog dialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Loading...");
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // This reply is parsed directly as JSON in onPostExecute, with no decryption step.
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                System.out.println("result " + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    String message = obj.getString("result");
                    if (message != null && message.equals("success")) {
                        // This text becomes the balance ValidateNumber later compares against the
                        // amount.
                        wallet_balance.setText(obj.getString("balance"));
                        AddMoneyFragment.wallet_balance.setText("Wallet Balance : "
                                + getString(R.string.rs) + " " + obj.getString("balance"));

                    } else if (message != null && message.equals("failure")) {

                        String reason = obj.getString("reason");

                        Utility.showDialog(getActivity(), reason);
                    } else {
                        Utility.showErrorAlert(getActivity());
                    }
                } catch (Throwable t) {
                    Utility.showErrorAlert(getActivity());
                }

            } else {
                Utility.showErrorAlert(getActivity());
            }

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Only the entered number is sent, as "phone", so the server can answer whether it accepts
     * that recipient before any money moves.
     */
    private void validateNumber() {

        JSONObject object = null;

        try {
            object = new JSONObject();
            object.put("phone", mobileNumber.getText().toString().trim());

            Utility.printLog("JSONObject = " + object.toString());


            String params[] = new String[]{"https://api.example/wallet/DiyoUserCheck",
                    object.toString()};
            validateNumber = new ValidateNumber();
            validateNumber.execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the recipient and then picks the payment route: wallet balance if it covers the
     * amount, otherwise card payment through PaymentActivity.
     */
    class ValidateNumber extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Each run stores a new dialog in the shared field; TransgerAmountFromWallet may take
            // it over instead of opening its own.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Validating number...");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utility.printLog("result onPostExecute = " + result);
            // Set to true only after a wallet transfer has been built, so the dialog stays open
            // for TransgerAmountFromWallet; every other outcome dismisses it below.
            boolean isTransferingAmount = false;
            if (result != null) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String message = obj.getString("result");

                    if (message != null && message.equals("success")) {
                        // The balance comes from the label text, not from the server; if it has
                        // not loaded, it stays 0 and any positive amount goes to card payment.
                        float balance = 0;
                        if (wallet_balance.getText().toString().trim()
                                .length() > 0)
                            balance = Float.valueOf(wallet_balance.getText()
                                    .toString().trim());

                        float transgerAmount = Float.valueOf(amount.getText()
                                .toString().trim());

                        // The amount passed validate(), but with no minimum set, "0" gets here and
                        // is refused with "Enter valid amount".
                        if (transgerAmount > 0) {
                            // Example: balance 150 and amount 100 take the wallet route; balance
                            // 150 and amount 200 open PaymentActivity for the full 200 under
                            // request code 200.
                            if (balance >= transgerAmount) {
                                String number = PhoneUtils
                                        .formatNumberToInternational(mobileNumber
                                                .getText().toString().trim());
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("phone",
                                            session.getUserMobile());
                                    jsonObject.put("password",
                                            session.getUserPassword());
                                    jsonObject.put("number", number);
                                    jsonObject.put("amount", amount.getText()
                                            .toString().trim());
                                    jsonObject.put("walletid", mWalletId);
                                    // paymentmode "balance" and mWalletId mark this as paid from
                                    // the wallet; the card route sends "card" and a payment id.
                                    jsonObject.put("paymentmode", "balance");
                                    String encriptedData = MCrypt.getInstance().encrypt(
                                            jsonObject.toString());
                                    JSONObject wrapper = new JSONObject();
                                    wrapper.put("data", encriptedData);
                                    wrapper.put("ver", MCrypt.getInstance().ver);

                                    // Set before the task starts; if encryption or JSON building
                                    // throws, the flag is already true and the dialog is left
                                    // showing.
                                    isTransferingAmount = true;

                                    String params[] = new String[]{"https://api.example/wallet/TransferDiyoMoney",
                                            wrapper.toString()};
                                    TransgerAmountFromWallet transgerAmountFromWallet = new TransgerAmountFromWallet();
                                    transgerAmountFromWallet.execute(params);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {

                                // PaymentActivity gets the amount, the user's phone and email, and
                                // the ADD_CREDITS flag; its result comes back in onActivityResult
                                // with code 200.
                                Intent intent = new Intent(getActivity(),
                                        PaymentActivity.class);
                                intent.putExtra("ADD_CREDITS", true);
                                intent.putExtra("phone", session.getUserMobile());
                                intent.putExtra("amount", amount.getText()
                                        .toString().trim());
                                intent.putExtra("email", session.getUserEmail());
                                startActivityForResult(intent, 200);

                            }
                        } else {
                            Utility.showDialog(getActivity(), "Enter valid amount");
                        }
                    } else if (message != null && message.equals("failure")) {

                        String reason = obj.getString("reason");

                        Utility.showDialog(getActivity(), reason);
                    } else {
                        Utility.showErrorAlert(getActivity());
                    }
                } catch (Throwable t) {
                    Utility.showErrorAlert(getActivity());
                }

            } else {
                Utility.showErrorAlert(getActivity());
            }
            // Re-enables the button for every server outcome, including when a transfer or payment
            // has just been started.
            sendCredits.setEnabled(true);
            if (!isTransferingAmount && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();

            }
        }

    }

    /**
     * Sends a wallet-paid transfer built by ValidateNumber and shows a confirmation with the new
     * balance on success.
     */
    class TransgerAmountFromWallet extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // When ValidateNumber left its dialog showing, only the message changes, so the user
            // sees one dialog across both requests; otherwise a new one is opened.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setMessage("Sending credits...");
            } else {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Sending credits...");
                progressDialog.show();
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return Utility.POST(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            // The screen that sent it is gone (e.g. turned); the new one shows the balance.
            if (!isAdded())
                return;
            if (result != null) {
                try {
                    String results = MCrypt.getInstance().decrypt(result);
                    Utility.printLog("result =" + results);
                    JSONObject obj = new JSONObject(results);
                    String message = obj.getString("result");
                    // Same success handling as the card transfer (clear form, set "wallet_modi",
                    // update both labels), plus a confirmation alert showing the new balance.
                    if (message != null && message.equals("success")) {
                        mobileNumber.setText("");
                        amount.setText("");
                        comments.setText("");
                        prefs.edit().putBoolean("wallet_modi", true).commit();
                        wallet_balance.setText(obj.getString("balance"));
                        AddMoneyFragment.wallet_balance.setText("Wallet Balance : "
                                + getString(R.string.rs) + " " + obj.getString("balance"));


                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                                getActivity());
                        // Title, message and button text all go through Utility.typeface with the
                        // activity before being shown.
                        dialogBuilder.setTitle(Utility.typeface(
                                getActivity(), "Transfer successful."));
                        dialogBuilder
                                .setMessage(Utility.typeface(
                                        getActivity(),
                                        "Amount transferred successfully, balance amount in your wallet is "
                                                + getString(R.string.rs)
                                                + obj.getString("balance")));
                        dialogBuilder.setPositiveButton(
                                Utility.typeface(getActivity(), "OK"),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                });
                        dialogBuilder.show();

                    } else if (message != null && message.equals("failure")) {
                        mobileNumber.setText("");
                        String reason = obj.getString("reason");
                        Utility.showDialog(getActivity(), reason);
                    } else {
                        Utility.showErrorAlert(getActivity());
                    }
                } catch (Throwable t) {
                    Utility.showErrorAlert(getActivity());
                }

            } else {
                Utility.showErrorAlert(getActivity());
            }
            // Closes the shared dialog whether the transfer succeeded, failed or errored, as long
            // as the fragment was still attached.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }
}
