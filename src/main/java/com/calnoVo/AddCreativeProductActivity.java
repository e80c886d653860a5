/*
 * Builds a form for a store's creative service (a description, a category picked from a list
 * fetched from the server, and a list of titled links) and posts it as JSON to add a new entry or,
 * when opened with the EDIT extra, to modify or delete an existing one. onCreate reads the store
 * id, service type and edit flag from the launching Intent and, in edit mode, fills the form from
 * the INFO extra. Every tap goes through onClick: the category field runs GetCategoriesTask, whose
 * reply feeds showContactsListDialog; the links card sends linksList to AddLinksActivity and takes
 * the edited list back in onActivityResult; the add and delete buttons send their requests through
 * AddProductTask. Those steps share linksList, categoryId, isEdit and serviceDetails. A successful
 * reply finishes the screen with RESULT_OK and the EDIT flag.
 */
package com.calnoVo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.ralvivik.LinksHelper;
import com.ralvivik.calnoVo.CreativeProductItemHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddCreativeProductActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText mProductDescription, mProductCategory;
    private TextView mLinksTitle;
    private LinearLayout mLinksLayout,mCategoriesListLayout;
    private CardView mLinksCardView;
    /**
     * Request code for AddLinksActivity; onActivityResult acts only when a result carries this
     * code together with RESULT_OK.
     */
    private final int REQUEST_LINKS = 10;
    /**
     * Links attached to the service. It is filled from serviceDetails in edit mode, replaced
     * wholesale by the list AddLinksActivity returns, and serialized into the links array of add
     * and modify requests. Its order is the order of the rows in mLinksLayout.
     */
    private ArrayList<LinksHelper> linksList = new ArrayList<>();
    /**
     * Chooses the modify endpoint over the add endpoint, gates the prefill in onCreate, and is
     * handed back to the caller as the EDIT extra on success.
     */
    private boolean isEdit = false;
    private Button mAddProduct, mDeleteProduct;
    /**
     * categoryId is set only when a row in the category picker is tapped. In edit mode the
     * category field is disabled, so it stays null, and JSONObject.put with a null value leaves
     * the categoryid key out of the modify request.
     */
    private String storeId, serviceType,categoryId;
    private SessionManager session;
    /**
     * Existing entry from the INFO extra. It is read in edit mode for the prefill and for the id
     * sent with modify and delete requests.
     */
    private CreativeProductItemHelper serviceDetails;
    /**
     * The latest category picker, kept so that a row's click listener can dismiss it.
     */
    private AlertDialog categoriesAlertDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_creative_product);

        Toolbar mToolbar = findViewById(R.id.toolbar_add_product);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add Service");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        // The session is set up with this context before getInstance is read; its stored mobile
        // number and password go into every add, modify and delete request.
        SessionManager.createInstance(AddCreativeProductActivity.this);
        session = SessionManager.getInstance();

        mProductDescription = (EditText) findViewById(R.id.product_description);
        mProductCategory = (EditText) findViewById(R.id.product_category);
        mLinksTitle = (TextView) findViewById(R.id.add_links_title);
        mLinksCardView = findViewById(R.id.add_links_cardView);
        mLinksLayout = (LinearLayout) findViewById(R.id.links_layout);
        mAddProduct = findViewById(R.id.add_product);
        mDeleteProduct = findViewById(R.id.delete_product);


        // The category field cannot be typed into. With focus disabled, a tap reaches onClick,
        // which fetches the category list instead of bringing up the keyboard.
        mProductCategory.setFocusable(false);
        mProductCategory.setFocusableInTouchMode(false);
        mProductCategory.setOnClickListener(this);
        mLinksCardView.setOnClickListener(this);
        mAddProduct.setOnClickListener(this);
        mDeleteProduct.setOnClickListener(this);

        Intent intent = getIntent();
        storeId = intent.getStringExtra("STORE_ID");
        serviceType = intent.getStringExtra("TYPE");
        isEdit = intent.getBooleanExtra("EDIT", false);
        // Edit mode locks the category, shows the delete button, and copies the existing
        // description and links into the form. Without EDIT the form starts empty.
        if (isEdit) {
            serviceDetails = (CreativeProductItemHelper) intent.getSerializableExtra("INFO");
            mProductCategory.setEnabled(false);
            mDeleteProduct.setVisibility(View.VISIBLE);
            mProductCategory.setText(serviceDetails.getCategoryname());
            mProductDescription.setText(serviceDetails.getDescription());
            if (serviceDetails.getLinks().size() > 0) {
                mLinksTitle.setText("Add/Modify Service Links");

                for (int i = 0; i < serviceDetails.getLinks().size(); i++) {
                    // Each link is copied from the calnoVo type into the com.ralvivik
                    // LinksHelper that linksList and AddLinksActivity use.
                    com.ralvivik.calnoVo.LinksHelper serviceLink =
                            serviceDetails.getLinks().get(i);
                    linksList.add(new LinksHelper(serviceLink.getTitle(),
                            serviceLink.getLink()));
                    // Rows are drawn straight from the incoming links, so row i and linksList
                    // entry i describe the same link.
                    addItem(i, serviceLink.getTitle(),
                            serviceLink.getLink());
                }
            } else {
                mLinksTitle.setText("Add Service Links");
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Links are edited on a separate screen. The whole current list goes out as the LINKS
        // extra, and the edited list comes back in onActivityResult.
        if (view.getId() == R.id.add_links_cardView) {
            Intent intent = new Intent(AddCreativeProductActivity.this, AddLinksActivity.class);
            intent.putExtra("LINKS", linksList);
            startActivityForResult(intent, REQUEST_LINKS);
            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
        }
        else if(view.getId() == R.id.product_category) {
            if (Utility.isNetworkAvailable(AddCreativeProductActivity.this)) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("servicetype", serviceType);

                    // params[0] is the endpoint and params[1] the JSON body, the layout that both
                    // tasks' doInBackground expects. The category request body carries only the
                    // service type from the launching Intent.
                    String[] params = new String[]{ "https://shop1.app.example/service/getCreativeServices", object.toString()};
                    new GetCategoriesTask().execute(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(AddCreativeProductActivity.this, "Please check your network connection.",
                        Toast.LENGTH_LONG).show();
            }
        }
        else if (view.getId() == R.id.add_product) {
            if (Utility.isNetworkAvailable(AddCreativeProductActivity.this)) {
                // Nothing is sent when validation fails; validateFields has already shown the
                // reason.
                if (validateFields()) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("phone", session.getUserMobile());
                        object.put("password", session.getUserPassword());
                        object.put("storeid", storeId);
                        object.put("categoryid", categoryId);
                        object.put("description", mProductDescription.getText().toString().trim());

                        // Each link becomes an object with title and link. An empty linksList
                        // still sends links as an empty array.
                        JSONArray linksArray = new JSONArray();
                        for (int i= 0; i<linksList.size(); i++) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("title", linksList.get(i).getTitle());
                            jsonObject.put("link", linksList.get(i).getLink());
                            linksArray.put(jsonObject);
                        }
                        object.put("links", linksArray);

                        String[] params;
                        // Modify sends the same body plus the existing id and optype modify, to a
                        // different endpoint than add. Delete, further down, also uses the modify
                        // endpoint but with optype delete.
                        if (isEdit) {
                            object.put("id", serviceDetails.getId());
                            object.put("optype", "modify");

                            params = new String[]{ "https://shop1.app.example/service/modifycreativeproduct",
                                    object.toString()};
                        } else {
                            params = new String[]{ "https://shop1.app.example/service/addcreativeproduct",
                                    object.toString()};
                        }

                        // log the request without the password
                        JSONObject logObject = new JSONObject(object.toString());
                        logObject.remove("password");
                        Utility.printLog("JSONObject = " + logObject.toString());
                        // AddProductTask handles add, modify and delete alike; only the result
                        // field of the reply decides the outcome.
                        new AddProductTask().execute(params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Toast.makeText(AddCreativeProductActivity.this, "Please check your network connection.",
                        Toast.LENGTH_LONG).show();
            }
        }
        else if (view.getId() == R.id.delete_product) {
            if (Utility.isNetworkAvailable(AddCreativeProductActivity.this)) {
                // Deletion asks for confirmation first; the request is built only inside the YES
                // handler.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AddCreativeProductActivity.this);
                dialogBuilder.setTitle(Utility.typeface(AddCreativeProductActivity.this, "Delete !"));
                dialogBuilder.setMessage(Utility.typeface(AddCreativeProductActivity.this,
                        "Are you sure to delete this service?"));

                dialogBuilder.setPositiveButton(Utility.typeface(AddCreativeProductActivity.this, "YES"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirmation dialog closes before the task opens its own progress
                        // dialog.
                        dialog.dismiss();
                        try {
                            JSONObject object = new JSONObject();
                            object.put("phone", session.getUserMobile());
                            object.put("password", session.getUserPassword());
                            object.put("storeid", storeId);
                            // Delete sends only the credentials, store id, entry id and optype,
                            // with no description, category or links.
                            object.put("id", serviceDetails.getId());
                            object.put("optype", "delete");

                            // log the request without the password
                            JSONObject logObject = new JSONObject(object.toString());
                            logObject.remove("password");
                            Utility.printLog("JSONObject = " + logObject.toString());
                            String[] params = new String[]{ "https://shop1.app.example/service/modifycreativeproduct",
                                    object.toString()};

                            new AddProductTask().execute(params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                dialogBuilder.show();

            } else {
                Toast.makeText(AddCreativeProductActivity.this, "Please check your network connection.",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int itemId = item.getItemId();
        // The toolbar's up arrow goes through onBackPressed, so both ways out use the same exit
        // animation.
        if (itemId == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // finish without setResult leaves the result as RESULT_CANCELED, so the caller gets no
        // EDIT extra. Calling overridePendingTransition right after finish sets the exit
        // animation.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    /**
     * Checks the description first, then the category text, and shows a dialog only for the first
     * failing check. It returns true only when both are non-blank after trimming. The category
     * check reads the field's text, not categoryId.
     */
    private boolean validateFields(){
        boolean flag = false;

        if (mProductDescription.getText().toString().trim().length() == 0) {
            Utility.showDialog(AddCreativeProductActivity.this, "Please enter complete description of product.");
        }
        else if (mProductCategory.getText().toString().trim().length() == 0) {
            Utility.showDialog(AddCreativeProductActivity.this, "Please product category.");
        }
        else {
            flag = true;
        }

        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another request code, or from a cancelled links screen, leave linksList and
        // the rows unchanged.
        if (requestCode == REQUEST_LINKS && resultCode == RESULT_OK) {
            if (data != null) {
                // The returned list replaces linksList outright. The rows are then cleared and
                // redrawn so the layout matches it.
                linksList = (ArrayList<LinksHelper>) data.getSerializableExtra("LINKS");
                mLinksLayout.removeAllViews();
                // A null or empty returned list leaves no rows and switches the title back to the
                // add wording.
                if (linksList != null && linksList.size() > 0) {
                    mLinksTitle.setText("Add/Modify Service Links");
                    for (int i = 0; i < linksList.size(); i++) {
                        addItem(i, linksList.get(i).getTitle(), linksList.get(i).getLink());
                    }
                } else {
                    mLinksTitle.setText("Add Service Links");
                }
            }
        }

    }

    /**
     * Inflates one display-only link row, passing mLinksLayout for layout params but with
     * attachToRoot false, and then adds the row itself. The remove button is hidden, so rows here
     * cannot be removed.
     */
    private void addItem(int position, String name, String link) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.links_row_item, mLinksLayout, false);
        TextView itemName = view.findViewById(R.id.link_title);
        TextView itemLink = view.findViewById(R.id.link);
        ImageButton removeItemButton = view.findViewById(R.id.clear_area);

        removeItemButton.setVisibility(View.GONE);
        // The tag records the row's index in linksList.
        view.setTag(position);


        itemName.setText(name);
        itemLink.setText(link);

        mLinksLayout.addView(view);
    }

    /**
     * Shared by add, modify and delete. It shows a non-cancelable progress dialog, posts params[1]
     * to params[0] on a background thread, and reads the JSON reply back on the main thread.
     */
    private class AddProductTask extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(AddCreativeProductActivity.this);
            dialog.setMessage(AddCreativeProductActivity.this.getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // The returned string goes to onPostExecute, which treats null as a failed request.
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed before any outcome is handled, so it is never left
            // behind a result or error dialog.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result != null) {
                Utility.printLog("AddProductTask result "+ result);
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    // getString throws if result is missing; that lands in the catch and shows the
                    // generic error alert.
                    String message = obj.getString("result");
                    // Only the exact value success closes the screen, returning RESULT_OK and the
                    // EDIT flag.
                    if (message != null && message.equals("success")) {
                        Intent intent = new Intent();
                        intent.putExtra("EDIT", isEdit);
                        setResult(RESULT_OK, intent);
                        finish();
                        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
                    }
                    else if (message != null && message.equals("failure")) {
                        String message1 = obj.getString("error");
                        Utility.showDialog(AddCreativeProductActivity.this, message1);

                    }
                    else {
                        Utility.showErrorAlert(AddCreativeProductActivity.this);
                    }

                } catch (Throwable t) {
                    Utility.showErrorAlert(AddCreativeProductActivity.this);
                }
            }
            else {
                Utility.showErrorAlert(AddCreativeProductActivity.this);
            }
        }
    }
    /**
     * Fetches the categories for the service type and opens the picker, using the same progress
     * dialog and threading as AddProductTask.
     */
    private class GetCategoriesTask extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(AddCreativeProductActivity.this);
            dialog.setMessage(AddCreativeProductActivity.this.getString(R.string.please_wait));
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
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result != null) {
                Utility.printLog("GetCategoriesTask result "+ result);
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    // A reply without a services key shows the error alert. A services array that
                    // is present but empty only shows a toast, and a non-empty one opens the
                    // picker.
                    if (obj != null && obj.has("services")) {
                        JSONArray servicesArray = obj.getJSONArray("services");
                        if (servicesArray != null && servicesArray.length() > 0) {
                            showContactsListDialog(servicesArray);
                        }
                        else {
                            Toast.makeText(AddCreativeProductActivity.this, "Categories not available.",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Utility.showErrorAlert(AddCreativeProductActivity.this);
                    }

                } catch (Throwable t) {
                    Utility.showErrorAlert(AddCreativeProductActivity.this);
                }
            }
            else {
                Utility.showErrorAlert(AddCreativeProductActivity.this);
            }
        }
    }

    /**
     * Each call builds a new dialog and rebinds categoriesAlertDialog and mCategoriesListLayout,
     * so a second tap on the category field starts a new list rather than adding rows to the old
     * one.
     */
    private void showContactsListDialog(JSONArray servicesArray) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AddCreativeProductActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_categories_list, null);
        dialogBuilder.setView(dialogView);
        categoriesAlertDialog = dialogBuilder.create();
        categoriesAlertDialog.setTitle("Select category");

        // Must be assigned before the loop, because addCategoryItem inflates rows into this layout
        // and appends them to it.
        mCategoriesListLayout = (LinearLayout) dialogView.findViewById(R.id.categories_layout);

        for (int i = 0; i< servicesArray.length(); i++) {
            // An entry missing name, Description or id makes getString throw, so only that row is
            // skipped. For example, of three entries where the second lacks Description, the rows
            // for entries 0 and 2 appear.
            try {
                JSONObject jsonObject = servicesArray.getJSONObject(i);
                addCategoryItem(i, jsonObject.getString("name"), jsonObject.getString("Description"),
                        jsonObject.getString("id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        categoriesAlertDialog.show();
    }

    /**
     * Builds one tappable category row; name and catId are final because the click listener
     * captures them.
     */
    private void addCategoryItem(int position, final String name, String desc, final String catId) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.product_category_row_item, mCategoriesListLayout, false);
        TextView itemName = view.findViewById(R.id.category_name);
        TextView itemLink = view.findViewById(R.id.category_description);
        view.setTag(position);


        itemName.setText(name);
        itemLink.setText(desc);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap records the id sent as categoryid and the name that validateFields checks,
                // then closes the picker. Tapping another row later overwrites both.
                categoryId = catId;
                mProductCategory.setText(name);
                if (categoriesAlertDialog != null) {
                    categoriesAlertDialog.dismiss();
                }
            }
        });
        mCategoriesListLayout.addView(view);
    }
}
