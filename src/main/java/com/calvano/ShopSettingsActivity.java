package com.calvano;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.app.utilities.ServiceUrls;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.food.ShopSocialActivity;
import com.norvinex.R;
import com.ralvivik.CategoriesInfoHelper;
import com.ralvivik.CategoriesInfoTypesHelper;

import org.json.JSONObject;

/**
 * The owner's settings of a store (EDIT with STORE): its details and delivery terms, and the way
 * to its orders, delivery executives, online payments, branches and likes/comments. Answers
 * RESULT_OK once a change is saved.
 */
public class ShopSettingsActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText mName, mDescription, mAddress, mPincode, mDeliveryCharges, mMinimumOrder;
    private CheckBox mListOrders;
    private CategoriesInfoTypesHelper store;
    private SessionManager session;

    /**
     * Opens one page of a store for its owner.
     */
    static void openStorePage(Activity activity, int page, CategoriesInfoTypesHelper store) {
        Intent intent = new Intent();
        if (page == R.id.menu_store_orders) {
            intent.setClass(activity, ShopOrdersActivity.class);
            intent.putExtra("ID", store.getInfo().getId());
            intent.putExtra("NAME", store.getInfo().getName());
            intent.putExtra("EXECUTIVE", false);
        } else if (page == R.id.menu_store_branches) {
            intent.setClass(activity, ShopBranchesListActivity.class);
        } else if (page == R.id.menu_store_payments) {
            intent.setClass(activity, com.norvinex.MainFragmentActivity.class);
            intent.putExtra("TYPE", "shop_online_payments");
            intent.putExtra("TITLE", "Online payments");
        } else if (page == R.id.menu_store_executives) {
            intent.setClass(activity, DeliveryExecutivesListActivity.class);
        } else if (page == R.id.menu_store_social) {
            intent.setClass(activity, ShopSocialActivity.class);
            intent.putExtra("ID", store.getInfo().getId());
            intent.putExtra("OWNER", true);
        } else {
            return;
        }
        intent.putExtra("STORE", store);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_settings);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_shop_settings);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.applyFontForToolbarTitle(this, mToolbar);

        SessionManager.createInstance(this);
        session = SessionManager.getInstance();
        store = (CategoriesInfoTypesHelper) getIntent().getSerializableExtra("STORE");
        CategoriesInfoHelper info = store.getInfo();
        getSupportActionBar().setTitle(info.getName());

        mName = (EditText) findViewById(R.id.store_name);
        mDescription = (EditText) findViewById(R.id.store_description);
        mAddress = (EditText) findViewById(R.id.store_address);
        mPincode = (EditText) findViewById(R.id.store_pincode);
        mDeliveryCharges = (EditText) findViewById(R.id.delivery_charges);
        mMinimumOrder = (EditText) findViewById(R.id.minimum_order);
        mListOrders = (CheckBox) findViewById(R.id.list_orders);
        mName.setText(info.getName());
        mAddress.setText(info.getAddress());
        mDeliveryCharges.setText(info.getDeliverycharges());
        mMinimumOrder.setText(info.getMinimumorder());
        mListOrders.setChecked("1".equals(info.getListcart()));

        findViewById(R.id.save_store).setOnClickListener(this);
        int[] pages = {R.id.menu_store_orders, R.id.menu_store_executives, R.id.menu_store_payments,
                R.id.menu_store_branches, R.id.menu_store_social};
        for (int page : pages) {
            findViewById(page).setOnClickListener(this);
        }
        // A branch's owner sees its orders; its settings stay with the parent store
        if ("1".equals(info.getIs_branch())) {
            findViewById(R.id.menu_store_branches).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.save_store) {
            openStorePage(this, v.getId(), store);
        } else if (mName.getText().toString().trim().length() == 0) {
            mName.setError("Please enter the store name");
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone", session.getUserMobile());
                jsonObject.put("password", session.getUserPassword());
                jsonObject.put("id", store.getInfo().getId());
                jsonObject.put("name", mName.getText().toString().trim());
                if (mDescription.getText().toString().trim().length() > 0) {
                    jsonObject.put("description", mDescription.getText().toString().trim());
                }
                jsonObject.put("address", mAddress.getText().toString().trim());
                if (mPincode.getText().toString().trim().length() > 0) {
                    jsonObject.put("pincode", mPincode.getText().toString().trim());
                }
                jsonObject.put("deliverycharges", mDeliveryCharges.getText().toString().trim());
                jsonObject.put("minimumorder", mMinimumOrder.getText().toString().trim());
                jsonObject.put("listcart", mListOrders.isChecked() ? "1" : "0");
                new SaveTask().execute(ServiceUrls.MODIFY_SHOP, jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    private class SaveTask extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ShopSettingsActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("result").equalsIgnoreCase("success")) {
                    getSupportActionBar().setTitle(mName.getText().toString().trim());
                    Toast.makeText(ShopSettingsActivity.this, "Store updated.", Toast.LENGTH_LONG).show();
                    setResult(RESULT_OK, new Intent());
                } else {
                    Utility.showDialog(ShopSettingsActivity.this, jsonObject.optString("error"));
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e);
                Utility.showErrorAlert(ShopSettingsActivity.this);
            }
        }
    }
}
