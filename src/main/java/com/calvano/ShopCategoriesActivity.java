/*
 * Lets the user add, rename and delete the categories of one shop. The list and the shop id arrive
 * in the intent under "CATEGORIES" and "ID". The add button, or a tap on an editable row, opens
 * one managed dialog; clickedPosition tells onPrepareDialog whether it edits the row at that index
 * or adds a new one (-1). Confirming calls updateCategory, which posts a JSON request through an
 * UpdateCategory task. On a "success" reply the task changes the local list, returns the whole
 * list as the activity result with RESULT_OK and finishes. Any other reply shows the server's
 * reason or a generic error, and the screen stays open.
 */
package com.calvano;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.norvinex.R;
import com.ralvivik.HomeCategoriesStoreTypes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCategoriesActivity extends AppCompatActivity {
    /**
     * Replaced by the intent's list in onCreate. The adapter shares that reference, and the task
     * edits it in place before returning it as the result.
     */
    private ArrayList<HomeCategoriesStoreTypes> categoriesList = new ArrayList<>();
    private ItemsAdapter adapter;
    private ListView listView;
    /**
     * The id for the one managed dialog, used by showDialog, onCreateDialog and onPrepareDialog.
     */
    private static final int DIALOG_CATEGORY = 2;
    private ImageButton add_item;
    /**
     * The shop id from the intent, sent as storeid in every update request.
     */
    private String shopId;
    private TextView mNoCategories;
    /**
     * -1 means add mode; any index means editing that row. It is reset after each dialog button
     * and on dismiss, so the next tap on the add button always starts in add mode.
     */
    int clickedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_category);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Category");
        Utility.applyFontForToolbarTitle(ShopCategoriesActivity.this, mToolbar);

        listView = (ListView) findViewById(R.id.listview);
        add_item = (ImageButton) findViewById(R.id.add_new_item);
        mNoCategories = (TextView) findViewById(R.id.no_categories);

        Intent intent = getIntent();
        if (intent != null) {
            categoriesList = (ArrayList<HomeCategoriesStoreTypes>) intent.getSerializableExtra("CATEGORIES");
            Utility.printLog("categoriesList size = " + categoriesList.size());
            shopId = intent.getStringExtra("ID");

            adapter = new ItemsAdapter(ShopCategoriesActivity.this, R.layout.category_row_item, categoriesList);
            listView.setAdapter(adapter);
        }
        // The empty message is only set here. Any successful change finishes the activity, so it
        // never needs refreshing.
        if (categoriesList == null || categoriesList.size() == 0) {
            mNoCategories.setVisibility(View.VISIBLE);
        } else {
            mNoCategories.setVisibility(View.GONE);
        }


        add_item.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {

                // clickedPosition is already -1 here, so the dialog opens in add mode.
                showDialog(DIALOG_CATEGORY);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // Categories with store id "0" are not editable
                if ((categoriesList.get(position).getStoreid() != null) && (categoriesList.get(position).getStoreid().equalsIgnoreCase("0"))) {

                    // Rows with store id "0" open no dialog, and the position is cleared.
                    clickedPosition = -1;
                } else {
                    clickedPosition = position;
                    showDialog(DIALOG_CATEGORY);
                }
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {

            case DIALOG_CATEGORY: {
                LayoutInflater inflater = LayoutInflater.from(ShopCategoriesActivity.this);
                View dialogView = inflater.inflate(R.layout.category_dialog, null);

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ShopCategoriesActivity.this);
                dialogBuilder.setView(dialogView);
                dialog = dialogBuilder.create();
                // Created now, so the content set in onPrepareDialog is not replaced when the dialog first shows
                dialog.create();
                break;
            }

        }

        return dialog;
    }

    @Override
    @Deprecated
    protected void onPrepareDialog(int id, final Dialog dialog) {

        switch (id) {

            case DIALOG_CATEGORY: {
                final AlertDialog alertDialog = (AlertDialog) dialog;
                // A fresh content view is inflated each time, so text, button label and delete
                // visibility start from the layout's defaults. That is why only edit mode has to
                // change them.
                alertDialog.setContentView(R.layout.category_dialog);

                // Asks for the keyboard to show as soon as the dialog appears.
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                final EditText cate = (EditText) alertDialog.findViewById(R.id.txtCategory);
                cate.setFocusable(true);
                cate.requestFocus();

                final Button add = (Button) alertDialog.findViewById(R.id.btnAdd);
                Button cancel = (Button) alertDialog.findViewById(R.id.btnCancel);
                Button delete = (Button) alertDialog.findViewById(R.id.btnDelete);

                // In edit mode the add button becomes "Update", the current name is filled in, and
                // delete appears.
                if (clickedPosition >= 0) {
                    add.setText("Update");
                    cate.setText(categoriesList.get(clickedPosition).getName());
                    delete.setVisibility(View.VISIBLE);
                }

                add.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {

                        // The name is lowercased and trimmed, so "  Drinks " is sent as "drinks".
                        // An empty result sends nothing, and the dialog stays open.
                        final String category = cate.getText().toString().toLowerCase().trim();

                        if (category != null && category.length() > 0) {
                            if (clickedPosition >= 0) {
                                updateCategory("Modify", category, clickedPosition);
                            } else {
                                updateCategory("Add", category, clickedPosition);
                            }
                        }
                        // Resetting right away is fine: updateCategory has already given the
                        // position to the task, which keeps its own copy.
                        clickedPosition = -1;

                    }
                });
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Delete is only visible in edit mode, so clickedPosition points to a real
                        // row here; the row's current name is sent with the request.
                        updateCategory("Delete", categoriesList.get(clickedPosition).getName(), clickedPosition);
                        clickedPosition = -1;
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        alertDialog.dismiss();
                        clickedPosition = -1;
                    }
                });

                // Any dismissal, including Back or a tap outside, returns the dialog to add mode.
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        clickedPosition = -1;
                    }
                });

                break;
            }

        }


    }

    /**
     * The clickedPosition parameter hides the field of the same name. The body always carries
     * type, name, storeid and is_active "1"; id is added only for an existing row. For example,
     * renaming row 2 sends {"type":"Modify","id":<row 2's
     * id>,"name":"drinks","storeid":shopId,"is_active":"1"}.
     */
    private void updateCategory(String type, String catName, int clickedPosition) {
        if (Utility.isNetworkAvailable(ShopCategoriesActivity.this)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject();

                if (clickedPosition >= 0) {
                    jsonObject.put("type", type);
                    jsonObject.put("id", categoriesList.get(clickedPosition).getId());
                } else {
                    jsonObject.put("type", type);
                }
                jsonObject.put("name", catName);

                jsonObject.put("storeid", shopId);

                jsonObject.put("is_active", "1");


                Utility.printLog("JSONObject = " + jsonObject.toString());

                String[] params = new String[]{"https://shop1.example/app/update_shelf", jsonObject.toString()};
                // Type and position go to the task so onPostExecute knows which change to apply to
                // the list.
                new UpdateCategory(type, clickedPosition).execute(params);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Utility.showDialog(ShopCategoriesActivity.this, "Please check your internet connection.");
        }
    }

    /**
     * Each update has its own task and progress dialog.
     */
    private class UpdateCategory extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;
        private final String type;
        /**
         * The list index to change, or -1 for an add.
         */
        private final int position;

        UpdateCategory(String type, int position) {
            this.type = type;
            this.position = position;
        }

        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(ShopCategoriesActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);

        }

        protected String doInBackground(String... urls) {

            // Posts the JSON body to the URL from index 0; a null reply shows the generic error.
            String response = Utility.POST(urls[0], urls[1]);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Utility.printLog("onPostExecute result=" + result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            try {

                JSONObject jsonObject;
                if (result != null) {
                    jsonObject = new JSONObject(result);

                    // getString throws if "result" is missing, which sends the flow to the catch
                    // and its error alert.
                    String status = jsonObject.getString("result");

                    if (status != null && status.equalsIgnoreCase("success")) {
                        // Delete removes the row at position. Otherwise a new item is built from
                        // the reply's shelfname and shelfid, then either replaces the row at
                        // position (Modify) or is added at the end (Add).
                        if ("Delete".equalsIgnoreCase(type)) {
                            categoriesList.remove(position);
                        } else {
                            HomeCategoriesStoreTypes item = new HomeCategoriesStoreTypes(jsonObject.getString("shelfname"), jsonObject.getString("shelfid"));
                            if ("Modify".equalsIgnoreCase(type)) {
                                categoriesList.set(position, item);
                            } else {
                                categoriesList.add(item);
                            }
                        }
                        // The whole updated list goes back to the caller with RESULT_OK, and the
                        // activity finishes, so the list here is never redrawn.
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("CATEGORIES", categoriesList);
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
                    } else {
                        // A non-success reply shows the server's "reason" text and keeps the
                        // screen open.
                        Utility.showDialog(ShopCategoriesActivity.this, jsonObject.getString("reason"));
                    }
                } else {
                    Utility.showErrorAlert(ShopCategoriesActivity.this);
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showErrorAlert(ShopCategoriesActivity.this);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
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

    /**
     * Wraps the same list the activity edits, and also tracks a set of selected positions.
     */
    private class ItemsAdapter extends ArrayAdapter<HomeCategoriesStoreTypes> {

        Context context;
        List<HomeCategoriesStoreTypes> list;
        /**
         * Only selected positions are stored, each mapped to true, so size() is the selected
         * count.
         */
        private SparseBooleanArray mSelectedItemsIds;

        public ItemsAdapter(Context context, int resourceId, List<HomeCategoriesStoreTypes> items) {
            super(context, resourceId, items);
            this.context = context;
            this.list = items;
            mSelectedItemsIds = new SparseBooleanArray();
        }

        // View lookup cache
        private class ViewHolder {
            TextView name;
            ImageView icon;


        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            // Rows are inflated with a null parent, and the ViewHolder in the tag skips repeated
            // view lookups on reuse.
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            // If there's no view to re-use, inflate a brand new view for row
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.category_row_item, null);
                // Lookup view for data population
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                // Cache the viewHolder object inside the fresh view
                convertView.setTag(holder);

            } else {
                // View is being recycled, retrieve the viewHolder object from tag
                holder = (ViewHolder) convertView.getTag();
            }
            // Populate the data from the data object via the viewHolder object
            // into the template view.
            holder.name.setText(list.get(position).getName());


            // Return the completed view to render on screen
            return convertView;
        }

        public void remove(String object) {
        }

        public void toggleSelection(int position) {
            // A missing position reads as false, so toggling an unselected row selects it.
            selectView(position, !mSelectedItemsIds.get(position));
        }

        public void removeSelection() {
            mSelectedItemsIds = new SparseBooleanArray();
            notifyDataSetChanged();
        }

        public void removeSelection(int position) {
            // Clears every selection first; the fresh array then reads false, so only the given
            // position ends up selected. For example, {1,3} with removeSelection(2) becomes {2}.
            mSelectedItemsIds = new SparseBooleanArray();
            selectView(position, !mSelectedItemsIds.get(position));
        }

        public void selectView(int position, boolean value) {
            // Deselecting deletes the entry instead of storing false, which keeps getSelectedCount
            // equal to the number of selected rows.
            if (value)
                mSelectedItemsIds.put(position, value);
            else
                mSelectedItemsIds.delete(position);
            notifyDataSetChanged();
        }

        public int getSelectedCount() {
            return mSelectedItemsIds.size();
        }

        public SparseBooleanArray getSelectedIds() {
            // Returns the live array, which removeSelection later replaces rather than clears.
            return mSelectedItemsIds;
        }

    }

}
