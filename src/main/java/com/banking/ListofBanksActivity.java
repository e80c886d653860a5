package com.banking;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.CircleTransform;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.BankemployeeHelper;
import com.ralvivik.UsedItemHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Lists the bank employees whose bank offers the product chosen in BankingActivity (CAT_ID and
 * SUB_CAT_ID are the category and subcategory names). Tapping one opens the product summary to
 * request it from that employee.
 */
public class ListofBanksActivity extends AppCompatActivity {

    private ArrayList<BankemployeeHelper> banksList = new ArrayList<BankemployeeHelper>();
    private ListView listView;
    private TextView noBanks;
    private String mCategory, mSubCategory;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.items_history);

        mCategory = getIntent().getStringExtra("CAT_ID");
        mSubCategory = getIntent().getStringExtra("SUB_CAT_ID");

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar_items);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mSubCategory);
        Utility.applyFontForToolbarTitle(this, mToolbar);

        findViewById(R.id.add_item_button).setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.list_items);
        noBanks = (TextView) findViewById(R.id.no_items_found);
        noBanks.setText("No banks found");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BankemployeeHelper employee = banksList.get(position);
                Intent intent = new Intent(ListofBanksActivity.this, BankProductSummary.class);
                intent.putExtra("NAME", employee.getBankname());
                intent.putExtra("CITY", employee.getCity());
                intent.putExtra("CATEGORY", mCategory);
                intent.putExtra("SUB_CATEGORY", mSubCategory);
                intent.putExtra("PHONE", employee.getPhone());
                intent.putExtra("BRANCH_NAME", employee.getBranchname());
                intent.putExtra("EMP_NAME", employee.getName());
                intent.putExtra("EMP_IMAGE", employee.getImages());
                startActivity(intent);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });

        if (Utility.isNetworkAvailable(this)) {
            try {
                JSONObject object = new JSONObject();
                object.put("category", mCategory);
                object.put("subcategory", mSubCategory);
                Utility.printLog("JSONObject = " + object.toString());
                new GetBanks().execute("https://shop.example/app/getRegisteredBanks", object.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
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

    private class BanksAdapter extends BaseAdapter {
        LayoutInflater layoutInflater;

        BanksAdapter(Context context) {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return banksList.size();
        }

        @Override
        public Object getItem(int position) {
            return banksList.get(position);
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
            BankemployeeHelper employee = banksList.get(position);
            ((TextView) row.findViewById(R.id.name)).setText(employee.getBankname() + " - " + employee.getBranchname());
            ((TextView) row.findViewById(R.id.about)).setText(employee.getName() + ", " + employee.getCity());
            ((TextView) row.findViewById(R.id.ifsc)).setText(employee.getIfsccode());
            ImageView picture = (ImageView) row.findViewById(R.id.profile_pic);
            if (employee.getImages() != null && employee.getImages().length() > 0) {
                Picasso.with(ListofBanksActivity.this).load(employee.getImages()).transform(new CircleTransform())
                        .placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(picture);
            } else {
                Picasso.with(ListofBanksActivity.this).load(R.drawable.ic_launcher).transform(new CircleTransform()).into(picture);
            }
            return row;
        }
    }

    private class GetBanks extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ListofBanksActivity.this);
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
                    UsedItemHelper response = new Gson().fromJson(result, UsedItemHelper.class);
                    banksList = response.getBankemployee();
                    if (banksList.size() > 0) {
                        noBanks.setVisibility(View.GONE);
                        listView.setAdapter(new BanksAdapter(ListofBanksActivity.this));
                    } else {
                        noBanks.setVisibility(View.VISIBLE);
                    }
                } else {
                    Utility.showErrorAlert(ListofBanksActivity.this);
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showDialog(ListofBanksActivity.this, "Server Error");
            }
        }
    }
}
