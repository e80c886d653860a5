/*
 * Lets the user type a free-form order list, one item per row, adding an empty row whenever the
 * last row is edited, and sends the non-blank entries to the summary screen. Each row's text
 * watcher keeps itemsList in step with that row's index. Checkout filters out blank entries and
 * starts SummaryNew for a result, passing the restaurant id and name taken from the launching
 * intent.
 */
package com.food;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.Utility;
import com.norvinex.R;

import java.util.ArrayList;

public class CreateItemsListActivity extends AppCompatActivity {

    private TextView title;
    private ScrollView scrollView;
    private LinearLayout mItemsLayout;
    private Animation animFadein;
    private Button mCheckout;
    private String restaurantId, restaurantName;
    /**
     * Holds row text by row index; an entry is added the first time its row changes, so a row that
     * was never typed in has no entry.
     */
    private ArrayList<String> itemsList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_items_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Enter items");
        Utility.applyFontForToolbarTitle(this, toolbar);

        Intent intent = getIntent();
        if (intent != null) {
            restaurantId = intent.getStringExtra("ID");
            restaurantName = intent.getStringExtra("NAME");
        }

        animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.fade_in_support);
        title = (TextView) findViewById(R.id.title_text);
        scrollView = (ScrollView) findViewById(R.id.content_wrapper);
        mItemsLayout = (LinearLayout) findViewById(R.id.items_layout);
        mCheckout = (Button) findViewById(R.id.checkOut);

        // With no NAME extra the title ends in the word null, because string concatenation renders
        // a null reference that way.
        title.setText("Enter items to order from " + restaurantName);

        // Starts with a single empty row numbered 1.
        addItem(mItemsLayout.getChildCount());


        mCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Add the entered items list to the intent

                ArrayList<String> enteredItems = new ArrayList<>();
                for (String entry : itemsList) {
                    // Entries that are blank after trimming are dropped, but kept entries pass
                    // untrimmed; for example Rice, a run of spaces and Milk followed by a space
                    // sends Rice and Milk followed by the space.
                    if (!entry.trim().isEmpty())
                        enteredItems.add(entry);
                }

                if (enteredItems.size() > 0) {
                    Intent i = new Intent(CreateItemsListActivity.this, SummaryNew.class);
                    i.putExtra("IS_LIST", true);
                    i.putStringArrayListExtra("ITEMS", enteredItems);
                    i.putExtra("ID", restaurantId);
                    i.putExtra("NAME", restaurantName);
                    // Started for a result with request code 1.
                    startActivityForResult(i, 1);
                    overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                } else
                    Toast.makeText(CreateItemsListActivity.this, "Enter items list.", Toast.LENGTH_LONG).show();

            }
        });

    }


    /**
     * Inflates the row at pos, labelled pos plus one; pos is fixed for the row and serves as its
     * index into itemsList.
     */
    private void addItem(final int pos) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.list_order_item, mItemsLayout, false);
        TextView rowNumber = (TextView) view.findViewById(R.id.row_number);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_check);
        final EditText itemName = (EditText) view.findViewById(R.id.item_name);
        ImageButton delete = (ImageButton) view.findViewById(R.id.item_delete);
        // The delete button is hidden, though its listener would only clear the row's text.
        delete.setVisibility(View.GONE);
        rowNumber.setText((pos + 1) + ".");


        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                itemName.setText("");

            }
        });

        itemName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                Utility.printLog("onTextChanged pos = " + pos + "1");
                Utility.printLog("onTextChanged getChildCount = " + mItemsLayout.getChildCount());
                // Typing in the last row appends a new empty row
                if (mItemsLayout.getChildCount() <= pos + 1) {
                    addItem(mItemsLayout.getChildCount());
                }

                // A row exists only after the previous row has been edited, so pos never exceeds
                // the list size and add at pos appends to the end.
                if (itemsList.size() > pos)
                    itemsList.set(pos, s.toString());
                else
                    itemsList.add(pos, s.toString());


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        mItemsLayout.addView(view);
        // Each new row fades in as it is appended.
        view.startAnimation(animFadein);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isHandled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Logs the current entries before leaving; the up arrow then behaves like the back
                // key.
                Utility.printLog("itemsList size = " + itemsList.size());
                for (int i = 0; i < itemsList.size(); i++) {
                    Utility.printLog("itemsList item = " + itemsList.get(i));
                }
                isHandled = true;
                onBackPressed();
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
        }


        return isHandled;
    }

}
