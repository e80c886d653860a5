/*
 * Runs the wallet top-up screen: it loads the current balance, sends the user to card checkout and
 * then credits the wallet with the paid amount. The wallet id and minimum top-up arrive as
 * fragment arguments; onViewCreated then sets up the session, preferences and views that the click
 * and result handlers rely on. A logged-in user gets a balance request through
 * GetUserWalletBalance, while others are asked to log in. A checkout that returns a payment id
 * triggers an encrypted AddMoney request through TransferAmountFromCard, which updates the balance
 * text and flags the change in shared preferences.
 */
package com.wallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.MCrypt;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.LoginSignupActivity;
import com.norvinex.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMoneyFragment extends Fragment implements View.OnClickListener{

    private EditText amount;
    /**
     * Static, so it holds the TextView of whichever view was built last; both background tasks
     * write the balance text into it.
     */
    public static TextView wallet_balance;
    private TextView tv_50, tv_100, tv_200;

    private Button addCredits;
    /**
     * Both come from the arguments set by newInstance; minimumAddMoney stays a string until
     * onClick parses it.
     */
    private String mWalletId, minimumAddMoney;
    private SessionManager session;
    private SharedPreferences prefs;
    /**
     * The two task references are kept so that onDestroy can cancel the balance load and close the
     * progress dialogs of either task.
     */
    private GetUserWalletBalance getUserWalletBalanceTask;
    private TransferAmountFromCard transferAmountFromCardTask;

    public AddMoneyFragment() {
    }

    /**
     * The arguments written here under "ID" and "MIN" are the only way onCreate gets its values,
     * so the fragment must be built through this method, because getArguments() would otherwise be
     * null.
     */
    public static AddMoneyFragment newInstance(String walletId, String minAddMoney) {
        AddMoneyFragment fragment = new AddMoneyFragment();
        Bundle args = new Bundle();
        args.putString("ID", walletId);
        args.putString("MIN", minAddMoney);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWalletId = getArguments().getString("ID");
        minimumAddMoney = getArguments().getString("MIN");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_money, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Utility.printLog("AddMoneyFragment onResume");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Utility.printLog("mWalletId=" + mWalletId);

        // getInstance is read only after createInstance has been given the activity, so session is
        // ready before any handler uses it.
        SessionManager.createInstance(getActivity());
        session = SessionManager.getInstance();

        // The same preferences object is later written by TransferAmountFromCard after a
        // successful credit.
        prefs = getActivity().getSharedPreferences("it.feio.android.omninotes_preferences", Context.MODE_MULTI_PROCESS);

        amount = (EditText)view.findViewById(R.id.amount);

        wallet_balance = (TextView)view.findViewById(R.id.wallet_balance);
        tv_50 = (TextView)view.findViewById(R.id.amount_50);
        tv_100 = (TextView) view.findViewById(R.id.amount_100);
        tv_200 = (TextView)view.findViewById(R.id.amount_200);

        addCredits = (Button)view.findViewById(R.id.add_credits);
        addCredits.setOnClickListener(this);
        tv_50.setOnClickListener(this);
        tv_100.setOnClickListener(this);
        tv_200.setOnClickListener(this);

        // The balance request needs the stored phone and password along with the wallet id;
        // without a login there is nothing to send, so the user is offered the login screen
        // instead.
        if (session.isLoggedIn()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("phone", session.getUserMobile());
                jsonObject.put("password", session.getUserPassword());
                jsonObject.put("walletid", mWalletId);

                // Each task reads this array as params[0], the endpoint URL, and params[1], the
                // JSON body.
                String arr[] = {"https://shop.wallet.example/api/GetMainMoney", jsonObject.toString()};
                getUserWalletBalanceTask = new GetUserWalletBalance();
                getUserWalletBalanceTask.execute(arr);

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
            builder.setTitle("Alert");
            builder.setMessage("Please Login to see your details");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    Intent intent = new Intent(getActivity() , LoginSignupActivity.class);
                    // onActivityResult handles only request code 100, so the result of this login
                    // request produces just the log line there.
                    startActivityForResult(intent, 300);
                    getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                }
            });
            builder.show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_credits) {
            if (amount.getText().toString().trim().length() > 0) {
                try {
                    Float enteredAmount = 0f;
                    Float minAddMoneyValue = 0f;

                    // A non-numeric entry such as "abc" or "1.2.3" throws NumberFormatException
                    // here and ends in the "Please enter valid amount" toast.
                    enteredAmount = Float.valueOf(amount.getText().toString().trim());

                    // An absent or empty minimum leaves the limit at 0, so any entry of zero or
                    // more passes the check below.
                    if (minimumAddMoney != null && minimumAddMoney.length() > 0) {
                        minAddMoneyValue = Float.parseFloat(minimumAddMoney);
                    }

                    // With minimum "100" and entry "50.00", 50.0 < 100.0, so the dialog shows
                    // "...is " + rupee sign + "100.0." because the float prints with one decimal
                    // place.
                    if (enteredAmount >= minAddMoneyValue) {
                        Intent payment_activity = new Intent(getActivity(), AddMoneyPaymentActivity.class);
                        payment_activity.putExtra("phone", session.getUserMobile());
                        payment_activity.putExtra("amount", amount.getText().toString().trim());
                        payment_activity.putExtra("email", session.getUserEmail());
                        // Request code 100 ties this checkout to the credit branch in
                        // onActivityResult.
                        startActivityForResult(payment_activity, 100);
                    } else {
                        Utility.showDialog(getActivity(), "Minimum amount to add to the wallet is " + getString(R.string.rs) + minAddMoneyValue + ".");
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), "Please enter valid amount", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), "Please enter valid amount", Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.amount_50) {
            // The preset buttons only fill the field; the minimum is still checked when Add
            // Credits is pressed.
            amount.setText("50.00");

        } else if (v.getId() == R.id.amount_100) {
            amount.setText("100.00");

        } else if (v.getId() == R.id.amount_200) {
            amount.setText("200.00");

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Utility.printLog("onActivityResult pick contact requestCode=" + requestCode);

        // Only a successful checkout goes on to credit the wallet; a cancelled or failed payment
        // comes back without RESULT_OK and is ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String PaymentID = data.getStringExtra("PaymentID");

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("phone", session.getUserMobile());
                    jsonObject.put("password", session.getUserPassword());
                    jsonObject.put("paymentid", PaymentID);
                    // The amount is read again from the field, so it must still hold the value
                    // sent to checkout when the result comes back.
                    jsonObject.put("amount", amount.getText().toString().trim());
                    jsonObject.put("walletid", mWalletId);
                    jsonObject.put("paymentmode", "card");

                    // The request fields are encrypted into a single string and sent inside a
                    // {"data", "ver"} envelope.
                    String encryptedData = MCrypt.getInstance().encrypt(jsonObject.toString());

                    JSONObject obj = new JSONObject();
                    obj.put("data", encryptedData);
                    // make sure the MCrypt instance exists before its static version is read
                    MCrypt.getInstance();
                    obj.put("ver", MCrypt.ver);

                    String arr[] = {"https://shop.wallet.example/api/AddMoney", obj.toString()};
                    transferAmountFromCardTask = new TransferAmountFromCard();
                    transferAmountFromCardTask.execute(arr);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A RESULT_OK without an intent carries no payment id, so nothing can be credited.
                Utility.showDialog(getActivity(), "Payment failed");
            }
        }
    }

    // A destroyed screen (e.g. turned) drops its balance load and closes the dialogs; the new one loads again.
    // The credit for a card payment already taken is still sent.
    @Override
    public void onDestroy() {
        if (getUserWalletBalanceTask != null) {
            // A cancelled AsyncTask never reaches onPostExecute, so the balance handler cannot run
            // after the fragment is gone.
            getUserWalletBalanceTask.cancel(true);
            if (getUserWalletBalanceTask.dialog != null && getUserWalletBalanceTask.dialog.isShowing()) {
                getUserWalletBalanceTask.dialog.dismiss();
            }
        }
        if (transferAmountFromCardTask != null) {
            if (transferAmountFromCardTask.dialog != null && transferAmountFromCardTask.dialog.isShowing()) {
                transferAmountFromCardTask.dialog.dismiss();
            }
        }
        super.onDestroy();
    }

    private class GetUserWalletBalance extends AsyncTask<String, Void, String> {

        /**
         * The dialog is built when the task object is constructed, so the task must be created
         * while the fragment has an activity.
         */
        ProgressDialog dialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Loading...");
            dialog.show();
            // Because it cannot be cancelled, the dialog stays up until onPostExecute or onDestroy
            // dismisses it.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Whatever comes back is passed unchanged to onPostExecute, where a null reply is
            // treated as an error.
            return Utility.setUpHttpsConnection(params[0] , params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                System.out.println("result "+result);

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // getString throws if "result" is missing; the Throwable catch below then
                    // shows the generic error alert.
                    String res = jsonObject.getString("result");
                    if (res != null && res.equals("success")) {
                        wallet_balance.setText("Wallet Balance : " + getString(R.string.rs) + " " + jsonObject.getString("balance"));
                    } else if (res != null && res.equals("failure")) {
                        String reason = jsonObject.getString("reason");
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
            // This runs after every branch above, including caught exceptions, so the dialog
            // closes whatever the reply was.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private class TransferAmountFromCard extends AsyncTask<String, Void, String> {

        /**
         * Built at construction like the balance task's dialog; onDestroy closes it if the
         * fragment is destroyed mid-request.
         */
        ProgressDialog dialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Sending credits...");
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Sends the encrypted envelope built in onActivityResult.
            return Utility.POST(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            super.onPostExecute(jsonResult);
            // The screen that sent it is gone (e.g. turned); the new one shows the balance.
            if (!isAdded())
                return;

            if (jsonResult != null) {
                try {
                    // The reply comes back encrypted and is decrypted with the same MCrypt
                    // instance before it is parsed as JSON.
                    jsonResult = MCrypt.getInstance().decrypt(jsonResult);

                    Utility.printLog("result= " + jsonResult);

                    JSONObject jsonObject = new JSONObject(jsonResult);

                    String res = jsonObject.getString("result");

                    if (res != null && res.equals("success")) {

                        // commit() writes the flag at once, so other readers of these preferences
                        // can see that the wallet changed.
                        prefs.edit().putBoolean("wallet_modi", true).commit();

                        // Clearing the field means a later checkout result cannot reuse this
                        // amount.
                        amount.setText("");

                        wallet_balance.setText("Wallet Balance : " + AddMoneyFragment.this.getString(R.string.rs) + " " + jsonObject.getString("balance"));

                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                        builder.setTitle(Utility.typeface(getActivity(), "Transfer successful."));
                        builder.setMessage(Utility.typeface(getActivity(), "Amount added to wallet successfully, balance amount in your wallet is " + AddMoneyFragment.this.getString(R.string.rs) + jsonObject.getString("balance")));
                        builder.setPositiveButton(Utility.typeface(getActivity(), "OK"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else if (res != null && res.equals("failure")) {
                        String reason = jsonObject.getString("reason");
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
}
