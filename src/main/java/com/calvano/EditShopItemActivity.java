package com.calvano;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.app.utilities.ServiceUrls;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.ralvivik.HomeCategoriesStoreTypes;
import com.ralvivik.ProductInfoHelper;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Adds an item to a store (ID) in one of its categories (CATEGORIES), or with EDIT changes or
 * deletes the item PRODUCT. Answers RESULT_OK after a change.
 */
public class EditShopItemActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText mName, mDescription, mQuantity, mMrp, mDiscount, mTax;
    private Spinner mCategory;
    private CheckBox mActive;
    private ArrayList<HomeCategoriesStoreTypes> categoriesList;
    private ProductInfoHelper product;
    private boolean isEdit;
    private String shopId;
    private SessionManager session;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_shop_item);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_edit_item);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.applyFontForToolbarTitle(this, mToolbar);
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        mName = (EditText) findViewById(R.id.item_name);
        mDescription = (EditText) findViewById(R.id.item_description);
        mQuantity = (EditText) findViewById(R.id.item_quantity);
        mMrp = (EditText) findViewById(R.id.item_mrp);
        mDiscount = (EditText) findViewById(R.id.item_discount);
        mTax = (EditText) findViewById(R.id.item_tax);
        mCategory = (Spinner) findViewById(R.id.item_category);
        mActive = (CheckBox) findViewById(R.id.item_active);
        findViewById(R.id.save_item).setOnClickListener(this);
        findViewById(R.id.delete_item).setOnClickListener(this);

        Intent intent = getIntent();
        categoriesList = (ArrayList<HomeCategoriesStoreTypes>) intent.getSerializableExtra("CATEGORIES");
        isEdit = intent.getBooleanExtra("EDIT", false);
        shopId = intent.getStringExtra("ID");
        ArrayList<String> names = new ArrayList<>();
        for (HomeCategoriesStoreTypes category : categoriesList) {
            names.add(category.getName());
        }
        mCategory.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));

        if (isEdit) {
            product = (ProductInfoHelper) intent.getSerializableExtra("PRODUCT");
            getSupportActionBar().setTitle("Edit item");
            findViewById(R.id.delete_item).setVisibility(View.VISIBLE);
            mName.setText(product.getName());
            mDescription.setText(product.getDescription());
            mQuantity.setText(product.getQuantity());
            mMrp.setText(product.getMrp());
            mDiscount.setText(product.getDiscpercent());
            mTax.setText(product.getTaxpercent());
            mActive.setChecked("1".equals(product.getIs_active()));
            for (int i = 0; i < categoriesList.size(); i++) {
                if (categoriesList.get(i).getId().equals(product.getShelfid_id())) {
                    mCategory.setSelection(i);
                }
            }
        } else {
            getSupportActionBar().setTitle("Add item");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete_item) {
            new AlertDialog.Builder(this).setTitle("Delete item")
                    .setMessage("Are you sure to delete " + product.getName() + "?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            send("delete");
                        }
                    }).setNegativeButton("No", null).show();
        } else if (mName.getText().toString().trim().length() == 0) {
            mName.setError("Please enter the item name");
        } else if (!isNumber(mMrp.getText().toString())) {
            mMrp.setError("Please enter the price");
        } else {
            send(isEdit ? "modify" : "add");
        }
    }

    private static boolean isNumber(String value) {
        try {
            Float.parseFloat(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String percent(EditText editText) {
        return isNumber(editText.getText().toString()) ? editText.getText().toString().trim() : "0";
    }

    private void send(String type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", session.getUserMobile());
            jsonObject.put("password", session.getUserPassword());
            jsonObject.put("type", type);
            jsonObject.put("storeid_id", shopId);
            if (isEdit) {
                jsonObject.put("id", product.getId());
            }
            if (!type.equals("delete")) {
                jsonObject.put("name", mName.getText().toString().trim());
                jsonObject.put("description", mDescription.getText().toString().trim());
                jsonObject.put("quantity", mQuantity.getText().toString().trim());
                jsonObject.put("mrp", mMrp.getText().toString().trim());
                jsonObject.put("sp", mMrp.getText().toString().trim());
                jsonObject.put("discountpercent", percent(mDiscount));
                jsonObject.put("gsttaxpercent", percent(mTax));
                jsonObject.put("pgpercent", "0");
                jsonObject.put("is_active", mActive.isChecked() ? "1" : "0");
                jsonObject.put("shelfid_id", categoriesList.get(mCategory.getSelectedItemPosition()).getId());
            }
            new UpdateItemTask().execute(ServiceUrls.UPDATE_SHOP_ITEM, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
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

    private class UpdateItemTask extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(EditShopItemActivity.this);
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
                    Toast.makeText(EditShopItemActivity.this, "Item saved.", Toast.LENGTH_LONG).show();
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    Utility.showDialog(EditShopItemActivity.this, jsonObject.optString("error"));
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e);
                Utility.showErrorAlert(EditShopItemActivity.this);
            }
        }
    }
}
