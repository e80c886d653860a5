package com.banking;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.BankemployeeHelper;
import com.ralvivik.UsedItemHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The user's side as a bank employee: the branches they serve at. "+" asks for an IFSC code, lets
 * SelectBankBranchActivity look the branch up and registers the user there. A row opens the
 * colleagues at that branch. Customers' requests reach the employee as pushes and show in the
 * owner banking history.
 */
public class BankEmployeesHistoryActivity extends AppCompatActivity {

    private static final int SELECT_BRANCH = 100;
    private SessionManager session;
    private ArrayList<BankemployeeHelper> branchesList = new ArrayList<BankemployeeHelper>();
    private ListView listView;
    private TextView noBranches;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.items_history);

        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar_items);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Bank employee");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        listView = (ListView) findViewById(R.id.list_items);
        noBranches = (TextView) findViewById(R.id.no_items_found);
        noBranches.setText("You are not serving at any branch");

        findViewById(R.id.add_item_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIfscDialog();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BankemployeeHelper branch = branchesList.get(position);
                Intent intent = new Intent(BankEmployeesHistoryActivity.this, BankEmployeesListActivity.class);
                intent.putExtra("CITY", branch.getCity());
                intent.putExtra("NAME", branch.getBankname());
                intent.putExtra("BRANCH_NAME", branch.getBranchname());
                intent.putExtra("IFSC", branch.getIfsccode());
                startActivity(intent);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });

        post("https://shop.example/app/getRegisteredBank", new JSONObject());
    }

    private void showIfscDialog() {
        final EditText ifsc = new EditText(this);
        ifsc.setHint("IFSC code");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Serve at a branch");
        dialogBuilder.setView(ifsc);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (ifsc.getText().toString().trim().length() > 0) {
                    Intent intent = new Intent(BankEmployeesHistoryActivity.this, SelectBankBranchActivity.class);
                    intent.putExtra("IFSC", ifsc.getText().toString().trim());
                    startActivityForResult(intent, SELECT_BRANCH);
                    overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                }
            }
        });
        dialogBuilder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_BRANCH && resultCode == RESULT_OK) {
            try {
                JSONObject object = new JSONObject();
                object.put("name", session.getUserName());
                object.put("images", session.getUserImageUrl());
                object.put("branchid", data.getStringExtra("BRANCHID"));
                post("https://shop.example/app/AddBankEmployee", object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Both calls carry the user's credentials and answer with the user's branches. */
    private void post(String url, JSONObject object) {
        if (Utility.isNetworkAvailable(this)) {
            try {
                object.put("phone", session.getUserMobile());
                object.put("password", session.getUserPassword());
                new GetBranches().execute(url, object.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Utility.showDialog(this, "Please check your internet connection.");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class BranchesAdapter extends BaseAdapter {
        LayoutInflater layoutInflater;

        BranchesAdapter(Context context) {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return branchesList.size();
        }

        @Override
        public Object getItem(int position) {
            return branchesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = layoutInflater.inflate(R.layout.bank_employee_row_item, null);
            }
            BankemployeeHelper branch = branchesList.get(position);
            ((TextView) row.findViewById(R.id.name)).setText(branch.getBankname() + " - " + branch.getBranchname());
            ((TextView) row.findViewById(R.id.about)).setText(branch.getCity());
            ((TextView) row.findViewById(R.id.ifsc)).setText(branch.getIfsccode());
            return row;
        }
    }

    private class GetBranches extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(BankEmployeesHistoryActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... url) {
            return Utility.setUpHttpsConnection(url[0], url[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isDestroyed())
                return;
            if (dialog != null) {
                dialog.dismiss();
            }
            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optString("result").equalsIgnoreCase("success")) {
                        UsedItemHelper response = new Gson().fromJson(result, UsedItemHelper.class);
                        branchesList = response.getBankemployee();
                        listView.setAdapter(new BranchesAdapter(BankEmployeesHistoryActivity.this));
                        noBranches.setVisibility(branchesList.size() > 0 ? View.GONE : View.VISIBLE);
                    } else {
                        Utility.showDialog(BankEmployeesHistoryActivity.this, jsonObject.getString("reason"));
                    }
                } else {
                    Utility.showErrorAlert(BankEmployeesHistoryActivity.this);
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showDialog(BankEmployeesHistoryActivity.this, "Server Error");
            }
        }
    }
}
