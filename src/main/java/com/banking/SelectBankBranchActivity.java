/*
 * Looks up bank branch details for the IFSC code passed in the "IFSC" extra and returns the chosen
 * branch to the caller as an activity result. onCreate sends the code as the JSON body
 * {"ifsccode": code} through BackGroundGetBranchDetails, which shows a progress dialog, posts over
 * HTTPS in the background and then parses the reply with Gson into the edit fields, branchid and
 * city. The select button returns BRANCHID, BRANCH, BANK and CITY with RESULT_OK. onDestroy
 * cancels the task and dismisses the dialog if the screen closes during the lookup.
 */
package com.banking;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.utilities.Utility;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.BrowsePlansHelper;

import org.json.JSONObject;

public class SelectBankBranchActivity extends AppCompatActivity {

    private Button select;
    private EditText bank,ifsc,branch,address;
    private ProgressDialog dialog;
    /**
     * branchid and city stay null until a lookup succeeds, and the select button returns them as
     * they are.
     */
    private String ifscCode,branchid,city;
    private BackGroundGetBranchDetails task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_branch);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_branch);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select branch");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        select = (Button)findViewById(R.id.select_branch);
        bank = (EditText)findViewById(R.id.bank_name);
        ifsc = (EditText)findViewById(R.id.ifsc_code);
        branch = (EditText)findViewById(R.id.branch);
        address = (EditText)findViewById(R.id.address);

        ifscCode = getIntent().getStringExtra("IFSC");

        // Without a network connection, only a message is shown: no lookup runs, and the fields
        // stay empty.
        if(Utility.isNetworkAvailable(this)){
            try {
                JSONObject object = new JSONObject();
                object.put("ifsccode", ifscCode);
                Utility.printLog("JSONObject = " + object.toString());
                task = new BackGroundGetBranchDetails();
                // params[0] is the endpoint and params[1] the JSON body, and doInBackground passes
                // both on unchanged.
                task.execute("https://shop.example/api/getBankfromIFSCcode", object.toString());
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            Utility.showDialog(this, "Please check your internet connection.");
        }

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("BRANCHID", branchid);
                // BRANCH and BANK are read from the editable fields, so any edits the user made
                // are returned, while BRANCHID and CITY come only from the lookup.
                intent.putExtra("BRANCH", branch.getText().toString().trim());
                intent.putExtra("BANK", bank.getText().toString().trim());
                intent.putExtra("CITY", city);
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling the AsyncTask means onCancelled runs instead of onPostExecute, so the
        // finished activity's views and dialogs are not touched. The progress dialog is dismissed
        // so its window does not outlive the activity.
        if (task != null) {
            task.cancel(true);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean val = false;

        // The toolbar's up arrow closes the screen with the same exit animation as the select
        // button.
        if (item.getItemId() == android.R.id.home) {

            finish();
            overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
            val = true;

        } else{

            val = super.onOptionsItemSelected(item);
        }

        return val;
    }

    /**
     * Pressing OK closes the activity without calling setResult, so the caller receives
     * RESULT_CANCELED.
     */
    private void showAlertDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("INVALID IFSC CODE!");
        dialogBuilder.setMessage("Please select correct IFSC CODE");
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("OK",

                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        dialog.dismiss();
                        finish();
                        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
                    }
                });

        dialogBuilder.show();
    }

    private class BackGroundGetBranchDetails extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // The dialog is stored in the activity field so that both onPostExecute and onDestroy
            // can dismiss it.
            dialog = new ProgressDialog(SelectBankBranchActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs off the main thread, and a null return goes to the generic error alert in
            // onPostExecute.
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            if (dialog != null){

                dialog.dismiss();
            }

            try {
                if (result != null) {

                    // A reply without a bank object leads to the invalid-IFSC dialog, and any
                    // exception during parsing or filling the fields shows "Server Error".
                    Gson gson = new Gson();
                    BrowsePlansHelper productsResponse = gson.fromJson(result, BrowsePlansHelper.class);
                    if(productsResponse != null && productsResponse.getBank() != null) {
                        if(!productsResponse.getBank().equals("null")){
                            bank.setText(productsResponse.getBank().getBANK());
                            ifsc.setText(productsResponse.getBank().getIFSC());
                            branch.setText(productsResponse.getBank().getBRANCH());
                            address.setText(productsResponse.getBank().getADDRESS());
                            branchid = productsResponse.getBank().getId();
                            city = productsResponse.getBank().getCITY();
                        }else{
                            showAlertDialog();
                        }
                    }else {
                        showAlertDialog();
                    }
                } else {
                    Utility.showErrorAlert(SelectBankBranchActivity.this);
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showDialog(SelectBankBranchActivity.this, "Server Error");
            }
        }
    }
}
