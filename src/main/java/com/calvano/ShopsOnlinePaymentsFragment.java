/*
 * Lets a shop owner turn online payments on or off for one store and enter bank account details,
 * then posts them to the server. The store object arrives in the fragment arguments under "STORE"
 * and seeds the switch and the fields in onViewCreated. The switch listener shows or hides the
 * account section, and the update button validates the input and then starts UpdateStoreDetails. A
 * success reply finishes the hosting activity with RESULT_OK; any other reply shows an error
 * alert.
 */
package com.calvano;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.ralvivik.CategoriesInfoTypesHelper;

import org.json.JSONObject;

public class ShopsOnlinePaymentsFragment extends Fragment{

    private SessionManager session;
    private EditText mAccountName;
    private EditText mAccountNumber;
    private EditText mAccountIFSC;
    private Button mUpdate;
    private SwitchCompat mOnlinePaymentsSwitch;
    private LinearLayout mAccountInfoLayout;
    /**
     * Store read from the "STORE" argument; it stays null when the fragment has no arguments, and
     * the form is then not prefilled.
     */
    private CategoriesInfoTypesHelper shopInfoObject;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_shop_online_payments, container, false);
        // Arguments are read here, before onViewCreated uses shopInfoObject to fill the form.
        Bundle bundle = this.getArguments();
        if(bundle!=null){
            shopInfoObject = (CategoriesInfoTypesHelper) bundle.getSerializable("STORE");
        }else{
            Utility.printLog("onCreateView bundle null");
        }
        SessionManager.createInstance(getActivity());
        session = SessionManager.getInstance();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mOnlinePaymentsSwitch = (SwitchCompat)view.findViewById(R.id.payments_switch);
        mAccountName = (EditText)view.findViewById(R.id.account_name);
        mAccountNumber = (EditText)view.findViewById(R.id.account_number);
        mAccountIFSC = (EditText)view.findViewById(R.id.account_ifsc);
        mAccountInfoLayout = (LinearLayout)view.findViewById(R.id.account_info_layout);
        mUpdate = (Button)view.findViewById(R.id.update_details);

        if(shopInfoObject != null){
            // A payments value of "1" means on and shows the account section and the update
            // button; any other value hides both.
            if(shopInfoObject.getInfo().getPayments().equalsIgnoreCase("1")){
                mOnlinePaymentsSwitch.setChecked(true);
                mAccountInfoLayout.setVisibility(View.VISIBLE);
                mUpdate.setVisibility(View.VISIBLE);
            }else{
                mOnlinePaymentsSwitch.setChecked(false);
                mAccountInfoLayout.setVisibility(View.GONE);
                mUpdate.setVisibility(View.GONE);
            }
            // The account fields are filled only when a non-empty account number is stored, so a
            // record that holds only a name leaves all three fields blank.
            if(shopInfoObject.getInfo().getAccountnumber() != null
                    && shopInfoObject.getInfo().getAccountnumber().length()>0) {
                mAccountName.setText(shopInfoObject.getInfo().getAccountname());
                mAccountNumber.setText(shopInfoObject.getInfo().getAccountnumber());
                mAccountIFSC.setText(shopInfoObject.getInfo().getIfsccode());
            }
        }

        mOnlinePaymentsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on always shows the account section and the update button,
                // whatever the saved state.
                if (isChecked) {
                    mAccountInfoLayout.setVisibility(View.VISIBLE);
                    mUpdate.setVisibility(View.VISIBLE);
                } else {
                    mAccountInfoLayout.setVisibility(View.GONE);
                    // Keep the update button so payments that are on can be switched off
                    if(shopInfoObject.getInfo().getPayments().equalsIgnoreCase("1")) {
                        mUpdate.setVisibility(View.VISIBLE);
                    }else{
                        mUpdate.setVisibility(View.GONE);
                    }
                }
            }
        });

        mUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends only when the network is up and validation passes; a validation failure
                // shows its own dialog and sends nothing.
                if(Utility.isNetworkAvailable(getActivity())) {
                    if (validateDetails()) {
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("userName", session.getUserEmail());
                            jsonObj.put("phone", session.getUserMobile());
                            jsonObj.put("password", session.getUserPassword());
                            // The store id ties the update to this shop, and the session
                            // credentials go with the request.
                            jsonObj.put("id",shopInfoObject.getInfo().getId());

                            // The switch state is sent as "1" or "0", and the trimmed account
                            // fields are sent in both cases, even when payments are off.
                            if(mOnlinePaymentsSwitch.isChecked()) {
                                jsonObj.put("payments", "1");
                            }else{
                                jsonObj.put("payments", "0");
                            }
                            jsonObj.put("accountname",mAccountName.getText().toString().trim());
                            jsonObj.put("accountnumber",mAccountNumber.getText().toString().trim());
                            jsonObj.put("ifsccode",mAccountIFSC.getText().toString().trim());

                            // This task reads the JSON body from index 0 and the URL from index 1,
                            // the reverse of the order used for the shop-list request.
                            String[] stringParms = new String[2];
                            stringParms[0] = jsonObj.toString();
                            stringParms[1] = "https://shop1.marketplace.example/market/modifystore";
                            new UpdateStoreDetails().execute(stringParms);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    Toast.makeText(getActivity(),"Please check your network connection.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Checks the name, then the number, then the IFSC code, and reports only the first empty
     * field; for example, with a name filled in and a blank number, only the account number prompt
     * shows. With the switch off, any input passes.
     */
    private boolean validateDetails() {
        boolean returnValue = false;

        if(mOnlinePaymentsSwitch.isChecked()) {
            if (mAccountName.getText().toString().trim().length() == 0) {
                Utility.showDialog(getActivity(), "Please enter account name.");
            } else if (mAccountNumber.getText().toString().trim().length() == 0) {
                Utility.showDialog(getActivity(), "Please enter account number.");
            } else if (mAccountIFSC.getText().toString().trim().length() == 0) {
                Utility.showDialog(getActivity(), "Please enter IFSC code.");
            } else {
                returnValue = true;
            }
        }else{
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Posts the update in the background and, on success, closes the hosting screen, which returns
     * RESULT_OK to whatever started it for a result.
     */
    private class UpdateStoreDetails extends AsyncTask<String, Void, String> {

        private ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }
        @Override
        protected String doInBackground(String... params) {
            String urlString = params[1];
            return Utility.POST(urlString, params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            try {
                // Success needs a non-null reply that parses as JSON and has result equal to
                // "success", ignoring case; a non-JSON reply throws and is caught below.
                if (result != null && new JSONObject(result).optString("result").equalsIgnoreCase("success")){
                    Utility.printLog("UpdateStoreDetails result length=" + result.length());
                    Intent resultIntent = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
                } else {
                    Utility.showErrorAlert(getActivity());
                }
            } catch (Exception ex) {
                Utility.printLog("Exception " + ex.toString());
                Utility.showErrorAlert(getActivity());
            }
        }
    }
}
