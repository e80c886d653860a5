package com.calnoVo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.R;

import org.json.JSONObject;

public class ServicesOnlinePaymentsFragment extends Fragment {
    private RelativeLayout mSwitchLayout;
    private Button mUpdate;
    private EditText mAccountName, mAccountNumber, mAccountIFSC;
    private JSONObject storeDetails;
    private SessionManager session;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_shop_online_payments, container, false);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            try {
                storeDetails = new JSONObject(getArguments().getString("INFO"));
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            Utility.printLog("onCreateView bundle null");
        }
        SessionManager.createInstance(getActivity());
        session = SessionManager.getInstance();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwitchLayout = (RelativeLayout) view.findViewById(R.id.switch_layout);
        mAccountName = (EditText) view.findViewById(R.id.account_name);
        mAccountNumber = (EditText) view.findViewById(R.id.account_number);
        mAccountIFSC = (EditText) view.findViewById(R.id.account_ifsc);
        mUpdate = (Button) view.findViewById(R.id.update_details);

        mSwitchLayout.setVisibility(View.GONE);
        try {
            if (storeDetails!=null && storeDetails.getString("accountnumber")!=null && storeDetails.getString("accountnumber").length() > 0) {
                mAccountName.setText(storeDetails.getString("accountname"));
                mAccountNumber.setText(storeDetails.getString("accountnumber"));
                mAccountIFSC.setText(storeDetails.getString("ifsccode"));
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        mUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.isNetworkAvailable(getActivity())){
                    if (validateDetails()) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("phone", session.getUserMobile());
                            jsonObject.put("password", session.getUserPassword());
                            jsonObject.put("id", storeDetails.getString("id"));
                            jsonObject.put("optype", "modify");

                            jsonObject.put("accountname", mAccountName.getText().toString().trim());
                            jsonObject.put("accountnumber", mAccountNumber.getText().toString().trim());
                            jsonObject.put("ifsccode", mAccountIFSC.getText().toString().trim());


                            String[] params = {jsonObject.toString(), "https://api.services.example/app/modifyservicestore"};
                            new UpdateStoreDetails().execute(params);
                        }catch (Exception e){
                            e.printStackTrace();

                        }
                    }
                }else{
                    Toast toast = Toast.makeText(getActivity(), "Please check your network connection.", Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });
    }


    private boolean validateDetails(){
        boolean isValidate = false;

        if (mAccountName.getText().toString().trim().length() == 0) {
            Utility.showDialog(getActivity(), "Please enter account name.");
        }
        else if (mAccountNumber.getText().toString().trim().length() == 0) {
            Utility.showDialog(getActivity(), "Please enter account number.");
        }

        else if (mAccountIFSC.getText().toString().trim().length() == 0) {
            Utility.showDialog(getActivity(), "Please enter IFSC code.");
        }

        else {
            isValidate = true;
        }

        return isValidate;
    }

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
            String url = params[1];
            return Utility.POST(url, params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            try {
                if (result != null && new JSONObject(result).optString("result").equalsIgnoreCase("success")) {
                    Utility.printLog("UpdateStoreDetails result="+result);
                    Intent resultIntent = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
                } else {
                    Utility.showErrorAlert(getActivity());
                }
            }catch (Exception e){
                Utility.printLog("Exception " + e.toString());
                Utility.showErrorAlert(getActivity());
            }
        }
    }
}
