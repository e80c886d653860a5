/*
 * Builds a list of prescription items, each with a name, price and quantity entered in a dialog,
 * and returns it to the caller. ordersList holds the entries: the add button opens
 * showAddItemDialog for a new entry, tapping a row opens it prefilled for editing, and the delete
 * icon removes an entry. A new entry appends one row through addItem, while edits and deletions
 * redraw every row through addItems so each row's tag stays equal to its list index. Confirm
 * returns the list under "LIST" with RESULT_OK.
 */
package com.calvano;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.Utility;
import com.database.DBOrdersHelper;
import com.norvinex.R;

import java.util.ArrayList;

public class AddPrescriptionItemsActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageButton mAddItem;
    private Button mConfirm;
    private TextView mNoItems;
    private LinearLayout mPrescriptionLayout;
    /**
     * Row tags are indexes into this list, so it and the drawn rows must stay in the same order.
     */
    private ArrayList<DBOrdersHelper> ordersList = new ArrayList<>();


/*The activity to add Prescription list , take input as name , price and quantity of item*/
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_prescription);
        Toolbar mToolbar = findViewById(R.id.toolbar_prescription);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add Prescription Items");
        Utility.applyFontForToolbarTitle(this, mToolbar);

         mAddItem = findViewById(R.id.add_prescription_item);
        mConfirm = findViewById(R.id.confirm_prescription);
        mNoItems = findViewById(R.id.no_items);
        mPrescriptionLayout = findViewById(R.id.prescription_layout);

        mConfirm.setOnClickListener(this);
        mAddItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.add_prescription_item){
            // For a new item the position argument is not read.
            showAddItemDialog(false, 0);
        }
        else if(view.getId() == R.id.confirm_prescription){
            Intent resultIntent = new Intent();
            // Confirm needs no items; with none added an empty list is returned.
            resultIntent.putExtra("LIST", ordersList);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
            overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
        }
    }

    /*Dialog to add a new item or edit an existing one*/
    private void showAddItemDialog(final boolean isEdit, final int position) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.add_prescription_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(dialogView);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        final EditText item = (EditText) dialogView.findViewById(R.id.txtCategory);
        final EditText price = (EditText) dialogView.findViewById(R.id.price);
        final EditText quantity = (EditText) dialogView.findViewById(R.id.quantity);
        // Focus goes to the name field, which new entries leave blank.
        item.setFocusable(true);
        item.requestFocus();
        Button add = (Button) dialogView.findViewById(R.id.btnAdd);
        Button cancel = (Button) dialogView.findViewById(R.id.btnCancel);
        // For an edit the fields start with the stored entry at that index.
        if(isEdit){
            item.setText(ordersList.get(position).getITEM_NAME());
            price.setText(ordersList.get(position).getITEM_PRICE());
            quantity.setText(ordersList.get(position).getITEM_QUANTITY());
        }
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The name and price are required (the order summary adds up the prices). The
                // quantity may be saved as an empty string.
                if (item.getText().toString().trim().length() > 0 && price.getText().toString().trim().length() > 0) {
                    alertDialog.dismiss();
                    String itemName = item.getText().toString().toLowerCase().trim();
                    String itemPrice = price.getText().toString().toLowerCase().trim();
                    String itemQty = quantity.getText().toString().toLowerCase().trim();
                    if(isEdit){
                        // An edit replaces the entry with a new object holding "1" as its fourth
                        // value, the same as new items, then redraws all rows.
                        ordersList.set(position, new DBOrdersHelper(itemName, itemPrice, itemQty, "1"));
                        addItems();
                    }else {
                        ordersList.add(new DBOrdersHelper(itemName, itemPrice, itemQty, "1"));
                        // The new entry's row index is size - 1, e.g. the third item gets tag 2;
                        // only this row is added and existing rows are left alone.
                        addItem(ordersList.size() - 1, itemName, itemPrice, itemQty);
                    }
                } else {
                    Toast.makeText(AddPrescriptionItemsActivity.this, "Enter valid name and price of item.", Toast.LENGTH_LONG).show();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Showing the dialog
        alertDialog.show();

    }

    /*To add all items in order */
    private void addItems(){
        // Clearing first keeps a redraw from duplicating rows.
        mPrescriptionLayout.removeAllViews();
        if(ordersList.size() > 0){
            mNoItems.setVisibility(View.GONE);
            for(int i = 0; i < ordersList.size(); i++){
                addItem(i, ordersList.get(i).getITEM_NAME(), ordersList.get(i).getITEM_PRICE(), ordersList.get(i).getITEM_QUANTITY());
            }
        }else{
            // The empty label returns once the list is empty again, e.g. after deleting the last
            // entry.
            mNoItems.setVisibility(View.VISIBLE);

        }
    }

    /*To Add item in order*/
    private void addItem(final int position, final String name, String price, String quantity){
        // The empty label is hidden as soon as any row is drawn.
        mNoItems.setVisibility(View.GONE);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.prescription_row_item, mPrescriptionLayout, false);
        TextView itemName = (TextView) view.findViewById(R.id.item_name);
        TextView itemPrice = (TextView) view.findViewById(R.id.item_price);
        TextView itemQuantity = (TextView) view.findViewById(R.id.item_count);
        ImageButton deleteItem = (ImageButton) view.findViewById(R.id.clear_item);
        RelativeLayout itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
        view.setTag(position);
        itemName.setText("Name : "+name);
        itemPrice.setText("Price : "+getString(R.string.rs)+price);
        itemQuantity.setText("Quantity : "+quantity);
        deleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) view.getTag();
                // Removing by index shifts every later entry down one place, so the redraw that
                // follows is needed to renumber tags; without it later rows would delete or edit
                // the wrong entry.
                ordersList.remove(position);
                addItems();
            }
        });
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) view.getTag();
                showAddItemDialog(true, position);
            }
        });
        mPrescriptionLayout.addView(view);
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

        // Back finishes without setResult, so the caller gets RESULT_CANCELED and the entered
        // items are dropped.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }
}
