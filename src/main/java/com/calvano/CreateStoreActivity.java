package com.calvano;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.app.utilities.ServiceUrls;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.food.MapWithAddressActivity;
import com.google.gson.Gson;
import com.norvinex.R;
import com.ralvivik.CategoriesHelper;
import com.ralvivik.CategoriesInfoTypesHelper;
import com.ralvivik.HomeCategoriesStoreTypes;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Creates a store of a chosen store type, or (IS_BRANCH with the parent STORE) a branch of a
 * store, which sells the parent's items. Answers RESULT_OK once the server has made it.
 */
public class CreateStoreActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int REQUEST_ADDRESS = 10;

    private EditText mName, mDescription, mAddress, mPincode, mDeliveryCharges, mMinimumOrder;
    private CheckBox mListOrders;
    private Spinner mStoreType;
    private SessionManager session;
    private boolean isBranch;
    private CategoriesInfoTypesHelper parentStore;
    private ArrayList<HomeCategoriesStoreTypes> storeTypes = new ArrayList<>();
    private String cityName = "", latitude = "", longitude = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_store);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_create_store);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.applyFontForToolbarTitle(this, mToolbar);

        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        mName = (EditText) findViewById(R.id.store_name);
        mDescription = (EditText) findViewById(R.id.store_description);
        mAddress = (EditText) findViewById(R.id.store_address);
        mPincode = (EditText) findViewById(R.id.store_pincode);
        mDeliveryCharges = (EditText) findViewById(R.id.delivery_charges);
        mMinimumOrder = (EditText) findViewById(R.id.minimum_order);
        mListOrders = (CheckBox) findViewById(R.id.list_orders);
        mStoreType = (Spinner) findViewById(R.id.store_type);
        Button create = (Button) findViewById(R.id.create_store_btn);
        create.setOnClickListener(this);
        findViewById(R.id.pick_address).setOnClickListener(this);

        isBranch = getIntent().getBooleanExtra("IS_BRANCH", false);
        parentStore = (CategoriesInfoTypesHelper) getIntent().getSerializableExtra("STORE");
        if (isBranch && parentStore != null) {
            getSupportActionBar().setTitle("New branch of " + parentStore.getInfo().getName());
            mName.setText(parentStore.getInfo().getName());
            mStoreType.setVisibility(View.GONE);
            findViewById(R.id.store_type_title).setVisibility(View.GONE);
        } else {
            getSupportActionBar().setTitle("Create store");
            new BackgroundTask(false).execute(ServiceUrls.GET_STORE_TYPES, "{}");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pick_address) {
            Intent intent = new Intent(this, MapWithAddressActivity.class);
            intent.putExtra("ADDRESS", true);
            startActivityForResult(intent, REQUEST_ADDRESS);
        } else if (v.getId() == R.id.create_store_btn) {
            createStore();
        }
    }

    private void createStore() {
        if (mName.getText().toString().trim().length() == 0) {
            mName.setError("Please enter the store name");
        } else if (mAddress.getText().toString().trim().length() == 0) {
            mAddress.setError("Please enter the address");
        } else if (mPincode.getText().toString().trim().length() < 6) {
            mPincode.setError("Please enter the pincode");
        } else if (!isBranch && mStoreType.getSelectedItemPosition() < 0) {
            Utility.showDialog(this, "Please select the store type.");
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone", session.getUserMobile());
                jsonObject.put("password", session.getUserPassword());
                jsonObject.put("name", mName.getText().toString().trim());
                jsonObject.put("description", mDescription.getText().toString().trim());
                jsonObject.put("address", mAddress.getText().toString().trim());
                jsonObject.put("pincode", mPincode.getText().toString().trim());
                jsonObject.put("cityname", cityName);
                jsonObject.put("lattitude", latitude);
                jsonObject.put("longitude", longitude);
                jsonObject.put("deliverycharges", number(mDeliveryCharges));
                jsonObject.put("minimumorder", number(mMinimumOrder));
                jsonObject.put("listcart", mListOrders.isChecked() ? "1" : "0");
                if (isBranch) {
                    jsonObject.put("is_branch", "1");
                    jsonObject.put("parentshopid", parentStore.getInfo().getId());
                } else {
                    jsonObject.put("is_branch", "0");
                    jsonObject.put("storetype_id", storeTypes.get(mStoreType.getSelectedItemPosition()).getId());
                }
                if (Utility.isNetworkAvailable(this)) {
                    new BackgroundTask(true).execute(ServiceUrls.CREATE_SHOP, jsonObject.toString());
                } else {
                    Utility.showDialog(this, "Please check your internet connection.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String number(EditText editText) {
        String value = editText.getText().toString().trim();
        return value.length() > 0 ? value : "0";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK && data != null) {
            mAddress.setText(data.getStringExtra("ADDRESS"));
            mPincode.setText(data.getStringExtra("ZIPCODE"));
            cityName = data.getStringExtra("CITY");
            latitude = data.getStringExtra("LATITUDE");
            longitude = data.getStringExtra("LONGITUDE");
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

    /** Loads the store types (create = false) or creates the store (create = true). */
    private class BackgroundTask extends AsyncTask<String, Void, String> {
        private final boolean create;
        private ProgressDialog dialog;

        BackgroundTask(boolean create) {
            this.create = create;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(CreateStoreActivity.this);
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
                if (result == null) {
                    Utility.showErrorAlert(CreateStoreActivity.this);
                } else if (!create) {
                    CategoriesHelper response = new Gson().fromJson(result, CategoriesHelper.class);
                    storeTypes = response.getTypes();
                    ArrayList<String> names = new ArrayList<>();
                    for (HomeCategoriesStoreTypes type : storeTypes) {
                        names.add(type.getName());
                    }
                    mStoreType.setAdapter(new ArrayAdapter<>(CreateStoreActivity.this, android.R.layout.simple_spinner_dropdown_item, names));
                } else {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("result").equalsIgnoreCase("success")) {
                        Toast.makeText(CreateStoreActivity.this, isBranch ? "Branch created." : "Store created.", Toast.LENGTH_LONG).show();
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else {
                        Utility.showDialog(CreateStoreActivity.this, jsonObject.optString("error"));
                    }
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showErrorAlert(CreateStoreActivity.this);
            }
        }
    }
}
