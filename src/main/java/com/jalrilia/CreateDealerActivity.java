/*
 * Drives a form that registers, updates or deletes the signed-in user's manager record on a remote
 * service. onCreate fills the form from the session and, in edit mode, from a JSON string passed
 * in the intent. The address and links fields open picker activities whose results come back
 * through onActivityResult. The category field opens a list fetched once per screen and cached.
 * The save and delete buttons post JSON to a service endpoint on a background task. A reply whose
 * "result" is "success" closes the screen with RESULT_OK. Location, category and link state sits
 * in fields that the pickers, the category dialog and the save request all share.
 */
package com.jalrilia;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.LinksHelper;
import com.ralvivik.dealers.DealerServicesHelper;
import com.ralvivik.dealers.DealersHelper;
import com.calnoVo.AddLinksActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateDealerActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText mDealerName;
    private EditText mDealerEmail;
    private EditText mDealerDescription;
    private EditText mDealerAddress;
    private EditText mDealerLinks;
    private EditText mDealerEducation;
    private EditText mDealerEducationDetails;
    private EditText mDealerCategory;
    private Button mSaveDealer;
    private Button mDeleteDealer;

    /**
     * Request codes that let onActivityResult tell an address picker result apart from a links
     * picker result.
     */
    private final int REQUEST_ADDRESS = 10;
    private final int REQUEST_LINKS = 20;
    /**
     * Links shown in the links field and sent on save. Edit prefill fills it, and the links picker
     * result replaces it wholesale.
     */
    private ArrayList<LinksHelper> linksList = new ArrayList<>();
    /**
     * Categories from the service, cached so later taps on the category field skip the network. An
     * empty list means they have not been fetched yet.
     */
    private ArrayList<DealerServicesHelper> categoriesList = new ArrayList<>();

    private String dealerId;
    private boolean isEdit = false;
    /**
     * Location and category values that the form does not display. The pickers, the category
     * dialog or edit prefill set them, and the save request sends them. Any still null at save are
     * left out, because org.json's put with a null value removes the key.
     */
    private String address;
    private String pincode;
    private String city;
    private String latitude;
    private String longitude;
    private String categoryId;
    private String serviceType;
    private String mallType;

    private SessionManager session;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_dealer);
        // The action bar is set before getSupportActionBar is used, so that call returns this
        // toolbar rather than null.
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_create_dealer);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Register as Manager");
        Utility.applyFontForToolbarTitle(CreateDealerActivity.this, mToolbar);

        // The session singleton is created for this context before getInstance is read, so the
        // name, email and credential getters below have an instance.
        SessionManager.createInstance(CreateDealerActivity.this);
        session = SessionManager.getInstance();

        mDealerName = (EditText) findViewById(R.id.dealer_name);
        mDealerEmail = (EditText) findViewById(R.id.dealer_email);
        mDealerDescription = (EditText) findViewById(R.id.dealer_description);
        mDealerAddress = (EditText) findViewById(R.id.dealer_address);
        mDealerLinks = (EditText) findViewById(R.id.dealer_links);
        mDealerEducation = (EditText) findViewById(R.id.dealer_education);
        mDealerEducationDetails = (EditText) findViewById(R.id.dealer_education_details);
        mDealerCategory = (EditText) findViewById(R.id.dealer_category);
        mSaveDealer = (Button) findViewById(R.id.create_dealer);
        mDeleteDealer = (Button) findViewById(R.id.delete_dealer);

        // These fields are only pickers. Turning off focus stops the soft keyboard, so a tap
        // reaches onClick and opens the matching picker or dialog.
        mDealerAddress.setFocusable(false);
        mDealerAddress.setFocusableInTouchMode(false);
        mDealerLinks.setFocusable(false);
        mDealerLinks.setFocusableInTouchMode(false);
        mDealerEducation.setFocusable(false);
        mDealerEducation.setFocusableInTouchMode(false);
        mDealerCategory.setFocusable(false);
        mDealerCategory.setFocusableInTouchMode(false);

        mDealerAddress.setOnClickListener(this);
        mDealerLinks.setOnClickListener(this);
        mDealerEducation.setOnClickListener(this);
        mDealerCategory.setOnClickListener(this);
        mSaveDealer.setOnClickListener(this);
        mDeleteDealer.setOnClickListener(this);

        Intent intent = getIntent();
        isEdit = intent.getBooleanExtra("EDIT", false);

        // Name and email start from the session. In edit mode the record's own values then
        // overwrite them.
        mDealerName.setText(session.getUserName());
        mDealerEmail.setText(session.getUserEmail());

        // Edit mode expects the record as a JSON string under "DEALER". Each getString throws if
        // its key is missing. The catch only prints the trace, so fields set before the failing
        // key keep their values and later ones stay empty or null.
        if (isEdit) {
            try {
                mSaveDealer.setText("Update");
                mDeleteDealer.setVisibility(View.VISIBLE);
                String details = intent.getStringExtra("DEALER");
                if (details != null && details.length() > 0) {
                    JSONObject dealerDetails = new JSONObject(details);
                    mDealerName.setText(dealerDetails.getString("name"));
                    mDealerDescription.setText(dealerDetails.getString("description"));
                    mDealerAddress.setText(dealerDetails.getString("address"));
                    mDealerEducation.setText(dealerDetails.getString("educationlevel"));
                    mDealerEducationDetails.setText(dealerDetails.getString("educationdetails"));
                    // Email is the one optional key. Without it, the session email set above stays
                    // in place.
                    if (dealerDetails.has("email")) {
                        mDealerEmail.setText(dealerDetails.getString("email"));
                    }
                    // Rebuilds linksList from the record so the links picker and the save request
                    // start from the stored links.
                    if (dealerDetails.has("links")) {
                        linksList.clear();
                        JSONArray linksArray = dealerDetails.getJSONArray("links");
                        for (int i = 0; i < linksArray.length(); i++) {
                            JSONObject linkItem = linksArray.getJSONObject(i);
                            linksList.add(new LinksHelper(linkItem.getString("title"), linkItem.getString("link")));
                        }
                        if (linksList != null && linksList.size() > 0) {
                            // Each link adds "title\n  link\n" to the text. Two links A→a and B→b
                            // show as "A\n  a\nB\n  b\n". The first-index branch only sets the
                            // string from empty, so its output equals the append branch.
                            String links = "";
                            for (int i = 0; i < linksList.size(); i++) {
                                if (i == 0)
                                    links = linksList.get(i).getTitle() + "\n  " + linksList.get(i).getLink() + "\n";
                                else
                                    links = links + linksList.get(i).getTitle() + "\n  " + linksList.get(i).getLink() + "\n";
                            }
                            if (links.length() > 0) {
                                mDealerLinks.setText(links);
                            }
                        }
                    }
                    // Hidden values are kept so a save without new picks resends them. The
                    // category name field is not filled here, but categoryId lets the category
                    // dialog preselect the stored entry.
                    dealerId = dealerDetails.getString("id");
                    address = dealerDetails.getString("address");
                    city = dealerDetails.getString("cityName");
                    pincode = dealerDetails.getString("shoppincode");
                    latitude = dealerDetails.getString("lattitude");
                    longitude = dealerDetails.getString("longitude");
                    serviceType = dealerDetails.getString("servicetype");
                    categoryId = dealerDetails.getString("categoryid");
                    mallType = dealerDetails.getString("malltype");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dealer_address:
                Intent addressIntent = new Intent(CreateDealerActivity.this, AutoAddressActivity.class);
                startActivityForResult(addressIntent, REQUEST_ADDRESS);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                break;
            // The current list goes to the links picker under "LINKS", so it opens with the
            // existing entries to edit.
            case R.id.dealer_links:
                Intent linksIntent = new Intent(CreateDealerActivity.this, AddLinksActivity.class);
                linksIntent.putExtra("LINKS", linksList);
                startActivityForResult(linksIntent, REQUEST_LINKS);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                break;
            case R.id.dealer_education:
                CharSequence types[] = new CharSequence[]{"Graduation", "Post Graduation"};
                showEducationDialog(types);
                break;
            case R.id.dealer_category:
                // A cached list opens the dialog at once. Otherwise GetCategoriesTask fetches the
                // list and opens the dialog itself once the list arrives.
                if (categoriesList.size() > 0) {
                    showCategoryDialog();
                } else {
                    if (Utility.isNetworkAvailable(CreateDealerActivity.this)) {
                        try {
                            JSONObject object = new JSONObject();
                            // The category request carries only the session phone and password.
                            object.put("phone", session.getUserMobile());
                            object.put("password", session.getUserPassword());

                            String[] params = {"https://api.example/app/getDealerServices", object.toString()};
                            new GetCategoriesTask().execute(params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(CreateDealerActivity.this, "Please check your network connection.", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.create_dealer:
                // Nothing is sent unless validateFields passes, and the network check comes after
                // validation, so form errors show even when offline.
                if (validateFields()) {
                    if (Utility.isNetworkAvailable(CreateDealerActivity.this)) {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("phone", session.getUserMobile());
                            object.put("password", session.getUserPassword());
                            object.put("userName", mDealerName.getText().toString().trim());
                            object.put("email", mDealerEmail.getText().toString().trim());
                            // storeAddress is read from the visible text field, not the address
                            // field. Either source holds the same text after a pick or an edit
                            // prefill.
                            object.put("storeAddress", mDealerAddress.getText().toString().trim());
                            object.put("description", mDealerDescription.getText().toString().trim());
                            object.put("educationlevel", mDealerEducation.getText().toString().trim());
                            object.put("educationdetails", mDealerEducationDetails.getText().toString().trim());
                            object.put("cityName", city);
                            object.put("pincode", pincode);
                            object.put("lattitude", latitude);
                            object.put("longitude", longitude);
                            object.put("image_url", session.getUserImageUrl());
                            object.put("categoryid", categoryId);
                            object.put("servicetype", serviceType);
                            object.put("malltype", mallType);
                            // Update differs from create by the record id, an "optype" of "modify"
                            // and the modifydealer URL. Create sends neither key.
                            if (isEdit) {
                                object.put("id", dealerId);
                                object.put("optype", "modify");
                            }

                            // Links go out as an array of {title, link} objects, the same shape
                            // edit prefill reads. An empty list sends an empty array.
                            JSONArray linksArray = new JSONArray();
                            for (int i = 0; i < linksList.size(); i++) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("title", linksList.get(i).getTitle());
                                jsonObject.put("link", linksList.get(i).getLink());
                                linksArray.put(jsonObject);
                            }
                            object.put("links", linksArray);

                            // params[0] is the URL and params[1] is the JSON body, the order the
                            // task's doInBackground reads them in.
                            String[] params;
                            if (isEdit)
                                params = new String[]{"https://api.example/app/modifydealer", object.toString()};
                            else
                                params = new String[]{"https://api.example/app/createdealer", object.toString()};
                            new CreateDealerTask().execute(params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(CreateDealerActivity.this, "Please check your network connection.", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.delete_dealer:
                // Connectivity is checked before the confirm dialog opens, not again when Yes is
                // tapped.
                if (Utility.isNetworkAvailable(CreateDealerActivity.this)) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CreateDealerActivity.this);
                    dialogBuilder.setTitle(Utility.typeface(CreateDealerActivity.this, "Delete Manager"));
                    dialogBuilder.setMessage(Utility.typeface(CreateDealerActivity.this, "Are you sure to delete area manager?"));
                    dialogBuilder.setPositiveButton(Utility.typeface(CreateDealerActivity.this, "Yes"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();

                            try {
                                // Delete needs only the credentials, the record id and an "optype"
                                // of "delete" on the modify endpoint. It reuses CreateDealerTask,
                                // so a successful delete also closes the screen with RESULT_OK.
                                JSONObject object = new JSONObject();
                                object.put("phone", session.getUserMobile());
                                object.put("password", session.getUserPassword());
                                object.put("id", dealerId);
                                object.put("optype", "delete");

                                String[] params = {"https://api.example/app/modifydealer", object.toString()};
                                new CreateDealerTask().execute(params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    dialogBuilder.setNegativeButton(Utility.typeface(CreateDealerActivity.this, "No"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.show();
                } else {
                    Toast.makeText(CreateDealerActivity.this, "Please check your network connection.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * A checked position of -1 opens the list with nothing selected. Picking an item writes its
     * label into the education field and closes the dialog, so one tap is enough.
     */
    protected void showEducationDialog(final CharSequence[] types) {
        int pos = -1;
        AlertDialog.Builder builder = new AlertDialog.Builder(CreateDealerActivity.this);
        builder.setTitle("Select Education Level");
        builder.setSingleChoiceItems(types, pos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                mDealerEducation.setText("" + String.valueOf(types[position]));
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    protected void showCategoryDialog() {
        // Labels come from categoriesList in order, so a dialog position is also an index into
        // categoriesList.
        List<String> listItems = new ArrayList<>();
        for (int i = 0; i < categoriesList.size(); i++) {
            listItems.add(categoriesList.get(i).getName());
        }
        final CharSequence types[] = listItems.toArray(new CharSequence[listItems.size()]);
        int pos = -1;
        // Preselects the stored category by a case-insensitive id match. If categoryId is "7" and
        // the second entry's id is "7", pos becomes 1. With no match, pos stays -1 and nothing is
        // checked.
        if (categoryId != null && categoryId.length() > 0) {
            for (int i = 0; i < categoriesList.size(); i++) {
                if (categoryId.equalsIgnoreCase(categoriesList.get(i).getId())) {
                    pos = i;
                    break;
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(CreateDealerActivity.this);
        builder.setTitle("Select Category");
        builder.setSingleChoiceItems(types, pos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                // One pick sets the shown name and the hidden categoryId, serviceType and mallType
                // together, so the save request sends a matching set.
                mDealerCategory.setText(categoriesList.get(position).getName());
                categoryId = categoriesList.get(position).getId();
                serviceType = categoriesList.get(position).getServicetype();
                mallType = categoriesList.get(position).getMalltype();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a null intent leaves all earlier values untouched.
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK) {
            if (data != null) {
                // The address picker hands back the address, city, zip code and coordinates as
                // string extras. Only the address is displayed, and the others wait for the save
                // request.
                address = data.getStringExtra("ADDRESS");
                city = data.getStringExtra("CITY");
                pincode = data.getStringExtra("ZIPCODE");
                latitude = data.getStringExtra("LATITUDE");
                longitude = data.getStringExtra("LONGITUDE");
                mDealerAddress.setText(address);
            }
        } else if (requestCode == REQUEST_LINKS && resultCode == RESULT_OK) {
            if (data != null) {
                // The picker's list replaces linksList outright, so removals made there carry over
                // to the save.
                linksList = (ArrayList<LinksHelper>) data.getSerializableExtra("LINKS");
                if (linksList != null && linksList.size() > 0) {
                    String links = "";
                    for (int i = 0; i < linksList.size(); i++) {
                        if (i == 0)
                            links = linksList.get(i).getTitle() + "\n  " + linksList.get(i).getLink() + "\n";
                        else
                            links = links + linksList.get(i).getTitle() + "\n  " + linksList.get(i).getLink() + "\n";
                    }
                    if (links.length() > 0) {
                        mDealerLinks.setText(links);
                    }
                } else {
                    mDealerLinks.setText("");
                }
            }
        }
    }

    /**
     * Checks run in form order and stop at the first empty field after trimming, so only one
     * message shows per tap. Category and links are never required. Address and education can only
     * be filled through their pickers or edit prefill.
     */
    private boolean validateFields() {
        boolean isValid = false;
        if (mDealerName.getText().toString().trim().length() == 0) {
            Utility.showDialog(CreateDealerActivity.this, "Please enter name");
        } else if (mDealerEmail.getText().toString().trim().length() == 0) {
            Utility.showDialog(CreateDealerActivity.this, "Please enter email");
        } else if (mDealerDescription.getText().toString().trim().length() == 0) {
            Utility.showDialog(CreateDealerActivity.this, "Please enter details about you");
        } else if (mDealerAddress.getText().toString().trim().length() == 0) {
            Utility.showDialog(CreateDealerActivity.this, "Please select address");
        } else if (mDealerEducation.getText().toString().trim().length() == 0) {
            Utility.showDialog(CreateDealerActivity.this, "Please select education");
        } else if (mDealerEducationDetails.getText().toString().trim().length() == 0) {
            Utility.showDialog(CreateDealerActivity.this, "Please enter education details");
        } else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isDone = false;
        // The toolbar up arrow goes through onBackPressed so both exits use the same closing
        // animation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            isDone = true;
        } else {
            isDone = super.onOptionsItemSelected(item);
        }
        return isDone;
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling setResult, so the caller gets RESULT_CANCELED. That lets it
        // tell a back press apart from a completed save or delete.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    /**
     * Posts the create, modify or delete body and handles the shared reply format. A blocking
     * progress dialog stops other taps while the request runs.
     */
    private class CreateDealerTask extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(CreateDealerActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            // The dialog is made non-cancellable so back cannot dismiss it while the request is in
            // flight.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread. A null return is read in onPostExecute as a failed
            // request.
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog is closed before any result handling, so error dialogs are not
            // hidden behind it.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            if (result != null) {
                Utility.printLog("CreateDealerTask result " + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    // The reply must be a JSON object with a "result" key. "success" returns
                    // RESULT_OK and closes the screen. "failure" shows the text under "error". Any
                    // other value shows the generic alert.
                    String message = obj.getString("result");
                    if (message != null && message.equals("success")) {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
                    } else if (message != null && message.equals("failure")) {
                        String errorMessage = obj.getString("error");
                        Utility.showDialog(CreateDealerActivity.this, errorMessage);
                    } else {
                        Utility.showErrorAlert(CreateDealerActivity.this);
                    }
                } catch (Throwable e) {
                    Utility.showErrorAlert(CreateDealerActivity.this);
                }
            } else {
                Utility.showErrorAlert(CreateDealerActivity.this);
            }
        }
    }

    /**
     * Fetches the category list, fills the cache and opens the category dialog in one step, so the
     * user's tap carries on without a second tap.
     */
    private class GetCategoriesTask extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(CreateDealerActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            try {
                if (result != null) {
                    Utility.printLog("GetCategoriesTask result=" + result);
                    Gson gson = new Gson();
                    // Gson maps the reply onto DealersHelper. Any exception here, such as
                    // malformed JSON or a null parse result, drops to the catch and shows the
                    // generic alert.
                    DealersHelper categories = gson.fromJson(result, DealersHelper.class);
                    // The cache is replaced only when the reply has at least one category. An
                    // empty or missing list leaves the cache empty, so the next tap fetches again.
                    if (categories.getCategories() != null && categories.getCategories().size() > 0) {
                        categoriesList.clear();
                        categoriesList.addAll(categories.getCategories());
                        showCategoryDialog();
                    } else {
                        Toast.makeText(CreateDealerActivity.this, "Categories not available at the moment.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Utility.showErrorAlert(CreateDealerActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.showErrorAlert(CreateDealerActivity.this);
            }
        }
    }
}
