/*
 * Lets the user fill in a name, price and quantity for the items of an order and hands the edited
 * cart back to the calling activity. onCreate reads a "<<"-separated name string and a serialized
 * cart from the launching Intent, adds cart entries for names not already in it, then draws rows
 * through addItems and addItem. Tapping a row or its plus icon opens showAddItemDialog, which
 * writes the entered values into the cart entry at that row's index, marks it added and redraws
 * all rows. Confirm checks the added entries before returning the cart with RESULT_OK.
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
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.Utility;
import com.norvinex.R;
import com.ralvivik.OrderCart;

import java.util.ArrayList;

public class AddListItmesActivity extends AppCompatActivity{

    private Button mConfirm;
    private LinearLayout mPrescriptionLayout;
    private String orderItemsString;
    /**
     * Rows edit this list by index; onCreate replaces it with the Intent's "CART" extra when one
     * is present.
     */
    private ArrayList<OrderCart> cart = new ArrayList<>();
    private ArrayList<String> ordersList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_list_items);
        Toolbar mToolbar = findViewById(R.id.toolbar_prescription);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add list items");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        Intent intent = getIntent();
        orderItemsString = intent.getStringExtra("LIST");
        // The cast is unchecked, and a missing extra gives null, which the next line turns into an
        // empty list so later size() calls work.
        cart = (ArrayList<OrderCart>) intent.getSerializableExtra("CART");
        if (cart == null)
            cart = new ArrayList<>();
        mConfirm = (Button) findViewById(R.id.confirm_prescription);
        mPrescriptionLayout = (LinearLayout) findViewById(R.id.prescription_layout);

        /*Button to validate the checked items and return the cart*/
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isValidDetails = true;
                // Only entries marked added are checked, so unchecked entries pass even with empty
                // fields. The first empty field shows one toast and stops the loop, so no result
                // is set and the activity stays open.
                for(int i = 0; i < cart.size(); i++){
                    if(cart.get(i).isAdded()){
                        if(cart.get(i).getName() == null || cart.get(i).getName().length() <= 0){
                            Toast.makeText(AddListItmesActivity.this, "Enter valid details of checked cart items.", Toast.LENGTH_LONG).show();
                            isValidDetails = false;
                            break;
                        }
                        if(cart.get(i).getMrp() == null || cart.get(i).getMrp().length() <= 0){
                            Toast.makeText(AddListItmesActivity.this, "Enter valid details of checked cart items.", Toast.LENGTH_LONG).show();
                            isValidDetails = false;
                            break;
                        }
                        if(cart.get(i).getQuantity() == null || cart.get(i).getQuantity().length() <= 0){
                            Toast.makeText(AddListItmesActivity.this, "Enter valid details of checked cart items.", Toast.LENGTH_LONG).show();
                            isValidDetails = false;
                            break;
                        }
                    }
                }
                if(isValidDetails) {
                    Intent resultIntent = new Intent();
                    // The whole cart goes back, unchecked entries included, under "LIST", the same
                    // key that carried the name string in, though here it holds a list.
                    resultIntent.putExtra("LIST", cart);
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                    // Calling this after finish applies the exit animation, the same pair that
                    // onBackPressed uses.
                    overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
                }

            }
        });

        /*Item names are separated by <<; names not yet in the cart are added to it.*/
        if (orderItemsString != null && orderItemsString.length() > 0) {
            String[] itemsArray = orderItemsString.split("<<");
            // The merge is skipped only when the cart is non-empty and has exactly as many entries
            // as names, e.g. 3 names and 3 entries means no lookup. Otherwise each name is
            // compared with every cart name.
            if (cart.size() == 0 || cart.size() != itemsArray.length) {
                for (int i = 0; i < itemsArray.length; i++) {
                    boolean isItemInCart = false;
                    for (int j = 0; j < cart.size(); j++) {
                        // The match ignores case, so a name "Aspirin" in the string finds
                        // "aspirin" as saved by the dialog, which lowercases its input.
                        if (cart.get(j).getName().equalsIgnoreCase(itemsArray[i])) {
                            isItemInCart = true;
                            break;
                        }
                    }
                    if (!isItemInCart) {
                        OrderCart cartItem = new OrderCart();
                        // New entries get "0" ids, an empty image and count "1"; price and
                        // quantity stay unset until the dialog fills them, and the added flag
                        // keeps OrderCart's default.
                        cartItem.setId("0");
                        cartItem.setProductid("0");
                        cartItem.setImage("");
                        cartItem.setCount("1");
                        cartItem.setName(itemsArray[i]);
                        cart.add(cartItem);
                    }
                }
            }
            // ordersList only sets how many rows are drawn. Each row reads the cart entry at the
            // same index, and rows stop at the end of the cart.
            for (int i = 0; i < itemsArray.length; i++) {
                ordersList.add(itemsArray[i]);
            }

            // Rows are drawn only when a name string was supplied; with no names the layout stays
            // empty.
            addItems();
        }

    }

    /*To show and add items in orders */
    private void addItems() {
        // Clearing first lets addItems run again after each dialog save without duplicating rows.
        mPrescriptionLayout.removeAllViews();
        if (cart.size() > 0) {
            // Rows show at most the first ordersList.size() cart entries. Any cart entries past that
            // count get no row.
            for (int i = 0; i < ordersList.size() && i < cart.size(); i++) {
                addItem(i, cart.get(i).isAdded(), cart.get(i).getName(), cart.get(i).getMrp(), cart.get(i).getQuantity());
            }
        }
    }

    /*Add a row for an item*/
    private void addItem(int position, boolean checked, String name, String price, String quantity) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.list_order_item_row_item, mPrescriptionLayout, false);
        TextView itemName = (TextView) view.findViewById(R.id.item_name);
        TextView itemPrice = (TextView) view.findViewById(R.id.item_price);
        TextView itemQuantity = (TextView) view.findViewById(R.id.item_count);
        ImageButton addToCart = (ImageButton) view.findViewById(R.id.add_to_cart);

        // The tag holds the row index, which equals the cart index because rows are drawn in cart
        // order from 0; the click listeners read it back.
        view.setTag(position);
        itemName.setText("Name : " + name);
        if(price != null)
            itemPrice.setText("Price : "+getString(R.string.rs)+price);
        if(quantity != null)
            itemQuantity.setText("Quantity : "+quantity);

        // The icon reflects the added flag: a check for added entries, a plus for the rest.
        if(checked){
            addToCart.setBackgroundResource(R.drawable.check_circle_orange);
        }else{
            addToCart.setBackgroundResource(R.drawable.plus_circle_orange);
        }
        addToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // Tapping the icon of an added entry only clears its flag and swaps the icon in
                // place, without a redraw; its name, price and quantity stay in the cart. On an
                // entry not added, it opens the dialog.
                if(cart.get(position).isAdded()) {
                    cart.get(position).setAdded(false);
                    addToCart.setBackgroundResource(R.drawable.plus_circle_orange);
                }else {
                    int position = (int) view.getTag();
                    // The name, price and quantity passed are those captured when the row was
                    // drawn; every save redraws through addItems, so they match the cart at that
                    // time.
                    showAddItemDialog(position, name, price, quantity);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) view.getTag();
                // A row tap opens the dialog whatever the added state, so added entries can be
                // edited.
                showAddItemDialog(position, name, price, quantity);
            }
        });
        mPrescriptionLayout.addView(view);
    }

    /*Dialog to take input as name , price and quantity of item*/
    private void showAddItemDialog(final int position, final String itemName, final String itemPrice, final String itemQuantity) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.add_prescription_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(dialogView);
        // Keeps the soft keyboard up as soon as the dialog opens.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        final EditText item = (EditText) dialogView.findViewById(R.id.txtCategory);
        final EditText price = (EditText) dialogView.findViewById(R.id.price);
        final EditText quantity = (EditText) dialogView.findViewById(R.id.quantity);
        // Focus starts on price, because the name field is filled from the row.
        price.requestFocus();
        Button add = (Button) dialogView.findViewById(R.id.btnAdd);
        Button cancel = (Button) dialogView.findViewById(R.id.btnCancel);
        TextView mLabel = (TextView) dialogView.findViewById(R.id.txtLabel);
        mLabel.setText("Add item details");

        item.setText(itemName);
        if (itemPrice != null)
            price.setText(itemPrice);
        if(itemQuantity != null)
            quantity.setText(itemQuantity);
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // All three fields must hold text after trimming; otherwise a toast shows and the
                // dialog stays open.
                if (item.getText().toString().trim().length() > 0 && price.getText().toString().trim().length() > 0 && quantity.getText().toString().trim().length() > 0) {
                    alertDialog.dismiss();
                    // Values are saved trimmed and lowercased, e.g. " Aspirin 500 " becomes
                    // "aspirin 500".
                    String itemName = item.getText().toString().toLowerCase().trim();
                    String itemPrice = price.getText().toString().toLowerCase().trim();
                    String itemQty = quantity.getText().toString().toLowerCase().trim();
                    cart.get(position).setName(itemName);
                    cart.get(position).setMrp(itemPrice);
                    cart.get(position).setQuantity(itemQty);
                    cart.get(position).setAdded(true);
                    // A full redraw shows the new values and the check icon on that row.
                    addItems();
                } else {
                    Toast.makeText(AddListItmesActivity.this, "Enter valid details of item.", Toast.LENGTH_LONG).show();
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
        // Back and the up arrow both finish without setResult, so the caller gets RESULT_CANCELED
        // and cart edits are dropped.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }
}
