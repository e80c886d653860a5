package com.calnoVo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.ServiceUrls;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.MainFragmentActivity;
import com.norvinex.R;
import com.ralvivik.LinksHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The provider's side of services: the user's own service stores (getservicestore), each opening its
 * services (CreativeProductsListActivity) or its payments account, and the form that creates one
 * (createservicestore) with its service type and links (AddLinksActivity).
 */
public class ServiceStoresActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int REQUEST_LINKS = 10, REQUEST_ACCOUNT = 11;
    private static final int HOME_TYPES = 0, MY_STORES = 1, CREATE = 2;

    private SessionManager session;
    private EditText mName, mDescription, mAddress, mPincode;
    private Spinner mServiceType;
    private TextView mLinks, mNoStores;
    private View mCreateLayout;
    private ArrayList<JSONObject> stores = new ArrayList<>();
    private ArrayAdapter<JSONObject> adapter;
    private ArrayList<String> typeNames = new ArrayList<>(), typeIds = new ArrayList<>();
    private ArrayList<LinksHelper> linksList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_stores);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_service_stores);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My service stores");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        mName = (EditText) findViewById(R.id.store_name);
        mDescription = (EditText) findViewById(R.id.store_description);
        mAddress = (EditText) findViewById(R.id.store_address);
        mPincode = (EditText) findViewById(R.id.store_pincode);
        mServiceType = (Spinner) findViewById(R.id.service_type);
        mLinks = (TextView) findViewById(R.id.add_links);
        mNoStores = (TextView) findViewById(R.id.no_stores);
        mCreateLayout = findViewById(R.id.create_layout);
        mLinks.setOnClickListener(this);
        findViewById(R.id.add_item_button).setOnClickListener(this);
        findViewById(R.id.create_store_btn).setOnClickListener(this);

        typeNames.add("Professional");
        typeIds.add("1");
        typeNames.add("Company");
        typeIds.add("2");
        typeNames.add("Automobile");
        typeIds.add("9");
        mServiceType.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, typeNames));

        ListView listView = (ListView) findViewById(R.id.stores_list);
        adapter = new ArrayAdapter<JSONObject>(this, R.layout.service_store_row_item, stores) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.service_store_row_item, parent, false);
                ((TextView) view.findViewById(R.id.store_name)).setText(stores.get(position).optString("name"));
                ((TextView) view.findViewById(R.id.store_address)).setText(stores.get(position).optString("address"));
                view.findViewById(R.id.payments_account).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ServiceStoresActivity.this, MainFragmentActivity.class);
                        intent.putExtra("TITLE", "Payments account");
                        intent.putExtra("TYPE", "services_online_payments");
                        intent.putExtra("INFO", stores.get(position).toString());
                        startActivityForResult(intent, REQUEST_ACCOUNT);
                        overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                    }
                });
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ServiceStoresActivity.this, CreativeProductsListActivity.class);
                intent.putExtra("STORE_ID", stores.get(position).optString("id"));
                intent.putExtra("TYPE", stores.get(position).optString("servicetype"));
                startActivity(intent);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });

        new StoresTask(HOME_TYPES).execute(ServiceUrls.GET_HOME_SERVICES, "{}");
        getStores();
    }

    private void getStores() {
        try {
            JSONObject object = new JSONObject();
            object.put("phone", session.getUserMobile());
            object.put("password", session.getUserPassword());
            new StoresTask(MY_STORES).execute(ServiceUrls.GET_PROFESSIONAL_BRAND, object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_item_button) {
            mCreateLayout.setVisibility(mCreateLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (v.getId() == R.id.add_links) {
            Intent intent = new Intent(this, AddLinksActivity.class);
            intent.putExtra("LINKS", linksList);
            startActivityForResult(intent, REQUEST_LINKS);
            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
        } else if (v.getId() == R.id.create_store_btn) {
            if (mName.getText().toString().trim().length() == 0) {
                mName.setError("Please enter the name");
            } else if (mAddress.getText().toString().trim().length() == 0) {
                mAddress.setError("Please enter the address");
            } else if (mPincode.getText().toString().trim().length() < 6) {
                mPincode.setError("Please enter the pincode");
            } else if (Utility.isNetworkAvailable(this)) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("phone", session.getUserMobile());
                    object.put("password", session.getUserPassword());
                    object.put("name", mName.getText().toString().trim());
                    object.put("description", mDescription.getText().toString().trim());
                    object.put("address", mAddress.getText().toString().trim());
                    object.put("pincode", mPincode.getText().toString().trim());
                    object.put("servicetype", typeIds.get(mServiceType.getSelectedItemPosition()));
                    JSONArray links = new JSONArray();
                    for (LinksHelper link : linksList) {
                        links.put(new JSONObject().put("title", link.getTitle()).put("link", link.getLink()));
                    }
                    object.put("links", links);
                    new StoresTask(CREATE).execute(ServiceUrls.CREATE_PROFESSIONAL_BRAND, object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "Please check your network connection.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LINKS && resultCode == RESULT_OK && data != null) {
            linksList = (ArrayList<LinksHelper>) data.getSerializableExtra("LINKS");
            mLinks.setText("Links (" + linksList.size() + ")");
        } else if (requestCode == REQUEST_ACCOUNT && resultCode == RESULT_OK) {
            getStores();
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

    /** The form's service type at first: the one the services screen was opened for, else the first. */
    private int typeRow() {
        return Math.max(0, typeIds.indexOf(getIntent().getStringExtra("TYPE")));
    }

    /** Loads the home-service types or the user's stores, or creates a store. */
    private class StoresTask extends AsyncTask<String, Void, String> {
        private final int mode;
        private ProgressDialog dialog;

        StoresTask(int mode) {
            this.mode = mode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ServiceStoresActivity.this);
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
                    Utility.showErrorAlert(ServiceStoresActivity.this);
                    return;
                }
                JSONObject response = new JSONObject(result);
                if (mode == HOME_TYPES) {
                    JSONArray services = response.getJSONArray("services");
                    for (int i = 0; i < services.length(); i++) {
                        typeNames.add(services.getJSONObject(i).getString("name"));
                        typeIds.add(services.getJSONObject(i).getString("servicetype"));
                    }
                    ((ArrayAdapter) mServiceType.getAdapter()).notifyDataSetChanged();
                    mServiceType.setSelection(typeRow());
                } else if (!response.optString("result").equalsIgnoreCase("success")) {
                    Utility.showDialog(ServiceStoresActivity.this, response.optString("error"));
                } else if (mode == CREATE) {
                    Toast.makeText(ServiceStoresActivity.this, "Store created.", Toast.LENGTH_LONG).show();
                    mCreateLayout.setVisibility(View.GONE);
                    mName.setText("");
                    mDescription.setText("");
                    mAddress.setText("");
                    mPincode.setText("");
                    mServiceType.setSelection(typeRow());
                    linksList = new ArrayList<>();
                    mLinks.setText("Add links");
                    getStores();
                } else {
                    stores.clear();
                    JSONArray list = response.getJSONArray("stores");
                    for (int i = 0; i < list.length(); i++) {
                        stores.add(list.getJSONObject(i));
                    }
                    adapter.notifyDataSetChanged();
                    mNoStores.setVisibility(stores.isEmpty() ? View.VISIBLE : View.GONE);
                    if (stores.isEmpty()) {
                        mCreateLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showErrorAlert(ServiceStoresActivity.this);
            }
        }
    }
}
