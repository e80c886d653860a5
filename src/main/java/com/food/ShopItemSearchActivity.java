/*
 * Shows a search screen over a product list handed in by the launching intent, and rebuilds a
 * vertical list of product rows each time the query text changes. onCreate reads the saved order
 * rows and the intent extras. onCreateOptionsMenu sets up the SearchView, whose listener filters
 * mProductsList into mDuplicateProductsList by a case-insensitive name match and then calls
 * popupData. popupData rereads the order rows and calls addItem for each match. Each row's plus
 * and minus buttons change that product's count, then add, update or delete its row in the orders
 * database and set RestaurantTabsActivity.cartModified.
 */
package com.food;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.database.DBOrdersHelper;
import com.database.DatabaseforOrders;
import com.norvinex.R;
import com.ralvivik.CategoriesInfoHelper;
import com.ralvivik.ProductInfoHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ShopItemSearchActivity extends AppCompatActivity {

    /**
     * Replaced in onCreate by the "ITEMS" extra, so the empty list made here is discarded;
     * filtering only reads it and never changes it.
     */
    private ArrayList<ProductInfoHelper> mProductsList = new ArrayList<>();
    /**
     * Holds the matches for the current query. Row click handlers look products up here by
     * position, so the rows and this list stay in step only because each rebuild clears both
     * together.
     */
    private ArrayList<ProductInfoHelper> mDuplicateProductsList = new ArrayList<>();
    private SearchView searchView;
    private TextView mNoProducts;
    private LinearLayout mItemsLayout;
    private String restaurantName;
    private CategoriesInfoHelper shopDetails;

    /**
     * Snapshot of the saved order rows, read in onCreate and reread by popupData, so rebuilt rows
     * show counts saved since the last rebuild.
     */
    private ArrayList<DBOrdersHelper> dbOrdersList = new ArrayList<>();
    private DatabaseforOrders databaseforOrders;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items_search);

        final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_search_movies);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        Utility.applyFontForToolbarTitle(this, mToolbar);

        // The back arrow is tinted black; SRC_ATOP keeps the arrow's shape and replaces only its
        // color.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);


        DatabaseforOrders.createInstance(this);
        databaseforOrders = DatabaseforOrders.getInstance();
        // The saved order rows are read here and again before each rebuild of the results, and
        // addItem takes each row's starting count from this list.
        dbOrdersList = databaseforOrders.getAllOrdersFromDatabase();


        mItemsLayout = (LinearLayout) findViewById(R.id.items_layout);
        mNoProducts = (TextView) findViewById(R.id.no_products);

        // If the "ITEMS" extra is absent, mProductsList becomes null, and the next query throws
        // inside the listener, where the exception is caught and printed.
        final Intent intent = getIntent();
        restaurantName = intent.getStringExtra("NAME");
        shopDetails = (CategoriesInfoHelper) intent.getSerializableExtra("SHOP");
        mProductsList = (ArrayList<ProductInfoHelper>) intent.getSerializableExtra("ITEMS");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_movie_search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.menu_search_list).getActionView();
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));
        // Expands the search field at once, so the user can type without first tapping an icon.
        searchView.onActionViewExpanded();

        // Restyles the SearchView's inner text field and clear button, looked up by the support
        // library's own view ids.
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.black));
        searchEditText.setHintTextColor(getResources().getColor(R.color.grey_edittext));
        searchEditText.setImeActionLabel(getString(R.string.search),
                EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setHint("Search item");

        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.clear_text);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            public boolean onQueryTextChange(String newText) {
                // Filter only once at least three characters are typed
                if (newText != null && newText.length() >= 3) {
                    try {
                        // Old rows go before the new ones are built. Queries shorter than three
                        // characters skip this block, so typing "ch" leaves the previous results
                        // on screen, while "chi" rebuilds them.
                        mItemsLayout.removeAllViews();
                        String filterString = newText.toLowerCase();
                        Utility.printLog("Filter filterString=" + filterString);
                        // newText already has at least three characters, so this check passes here
                        // and the else branch does not run from this listener.
                        if (filterString != null && filterString.length() > 0) {
                            mDuplicateProductsList.clear();
                            for (int i = 0; i < mProductsList.size(); i++) {
                                // Plain substring match on the lowercased name, so "pan" matches
                                // "Paneer Tikka". A null name throws and is caught below.
                                if (mProductsList.get(i).getName().toLowerCase().contains(filterString)) {
                                    mDuplicateProductsList.add(mProductsList.get(i));
                                }
                            }
                            popupData();
                        } else {
                            mDuplicateProductsList.clear();
                            popupData();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning false lets the SearchView carry out its default handling of the
                // change.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit to the SearchView's default action; results
                // are already built while typing.
                return false;
            }
        });


        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only the expanded search item is shown on this screen, and the plain search icon is
        // hidden.
        MenuItem menuSearchIcon = menu.findItem(R.id.menu_search_icon);
        menuSearchIcon.setVisible(false);
        MenuItem menuSearch = menu.findItem(R.id.menu_search_list);
        menuSearch.setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;

        // The toolbar's up arrow goes through onBackPressed, so it gets the same exit animation as
        // the hardware back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            flag = true;
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    /**
     * Rebuilds the result rows from mDuplicateProductsList. It only appends rows, so the caller
     * must clear mItemsLayout first, as onQueryTextChange does. The order rows are reread first so
     * each new row starts from the current saved count.
     */
    private void popupData() {
        dbOrdersList = databaseforOrders.getAllOrdersFromDatabase();
        if (mDuplicateProductsList.size() > 0) {
            mNoProducts.setVisibility(View.GONE);
            for (int i = 0; i < mDuplicateProductsList.size(); i++) {
                addItem(i, mDuplicateProductsList.get(i));
            }
        } else {
            // The empty-state text is set and shown only when nothing matched; otherwise it is
            // hidden.
            mNoProducts.setText("No items found.");
            mNoProducts.setVisibility(View.VISIBLE);
        }
    }

    /**
     * position is the product's index in mDuplicateProductsList. The click handlers capture it and
     * read the product back from that list on every click.
     */
    private void addItem(final int position, final ProductInfoHelper product) {
        final LayoutInflater inflater = getLayoutInflater();
        // Inflating with the parent but without attaching takes layout params from mItemsLayout;
        // the row is appended at the end of this method.
        View newView = inflater.inflate(R.layout.product_row_item, mItemsLayout, false);
        final TextView itemName = (TextView) newView.findViewById(R.id.item_name);
        final TextView itemDesc = (TextView) newView.findViewById(R.id.item_description);
        final TextView itemQuantity = (TextView) newView.findViewById(R.id.item_quantity);
        final TextView itemPrice = (TextView) newView.findViewById(R.id.item_price);
        final TextView itemRawPrice = (TextView) newView.findViewById(R.id.raw_price);
        final TextView itemCount = (TextView) newView.findViewById(R.id.quantity_count);
        final TextView itemPlus = (TextView) newView.findViewById(R.id.plus_button);
        final TextView itemMinus = (TextView) newView.findViewById(R.id.minus_button);
        final ImageView itemImage = (ImageView) newView.findViewById(R.id.product_image);

        newView.setTag(position);
        itemName.setText(product.getName());

        itemPrice.setText(getString(R.string.rs) + " " + product.getMrp());
        itemCount.setText("0");
        // The description is hidden when it is null, the literal text "null", or the same as the
        // name ignoring case.
        if (product.getDescription() != null && !product.getDescription().equalsIgnoreCase("null")) {
            if (product.getDescription().equalsIgnoreCase(product.getName())) {
                itemDesc.setVisibility(View.GONE);
            } else {
                itemDesc.setText(product.getDescription());
            }
        } else {
            itemDesc.setVisibility(View.GONE);
        }


        // An image loads only for a non-empty URL. A URL containing "http" is used as is; any
        // other value is appended to a fixed base address. The placeholder shows until the load
        // finishes.
        if (product.getImageurl() != null && product.getImageurl().length() > 0) {
            if (product.getImageurl().contains("http")) {
                Picasso.with(this).load(product.getImageurl()).placeholder(R.drawable.ic_food_icon).into(itemImage);
            } else {
                Picasso.with(this).load("http://images.example/" + product.getImageurl()).placeholder(R.drawable.ic_food_icon).into(itemImage);
            }
        }
        // The count is reset to zero before the saved rows are checked, so a product with no saved
        // order shows 0 even if it was counted in an earlier search.
        mDuplicateProductsList.get(position).setCount(0);

        if (product.getQuantity() != null && product.getQuantity().length() > 0) {
            itemQuantity.setText(product.getQuantity());
        } else {
            itemQuantity.setVisibility(View.GONE);
        }
        // A positive discount shows a struck-through price of mrp plus that percentage of the
        // original MRP. For example, mrp 90, original MRP 100 and discount 10 give 90 + 10 = 100.
        // An unparseable number is printed and leaves the raw price as the layout sets it.
        try {
            Float discountPerct = Float.parseFloat(product.getDiscpercent());
            if (discountPerct > 0) {
                itemRawPrice.setVisibility(View.VISIBLE);
                Float mrp = Float.parseFloat(product.getMrp());
                itemRawPrice.setText(getString(R.string.rs) + " " + Utility.round(mrp + getPercentageValue(product.getOriginalMrp(), discountPerct)));
                itemRawPrice.setPaintFlags(itemRawPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                itemRawPrice.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Saved rows match on item id, ignoring case. If several rows match, the last one sets the
        // count. A non-numeric saved count makes parseInt throw.
        if (dbOrdersList.size() > 0) {
            for (int i = 0; i < dbOrdersList.size(); i++) {
                if (dbOrdersList.get(i).getITEM_ID().equalsIgnoreCase(mDuplicateProductsList.get(position).getId())) {
                    Utility.printLog("getITEM_COUNT=" + dbOrdersList.get(i).getITEM_COUNT() + ",position=" + position);
                    mDuplicateProductsList.get(position).setCount(Integer.parseInt(dbOrdersList.get(i).getITEM_COUNT()));
                    itemCount.setText(dbOrdersList.get(i).getITEM_COUNT());
                }
            }
        }

        // The grey minus button marks a count of zero, where minus only refreshes the button.
        if (itemCount.getText().toString().trim().equalsIgnoreCase("0")) {
            itemMinus.setBackgroundResource(R.drawable.minus_circle_gray);
        } else {
            itemMinus.setBackgroundResource(R.drawable.minus_circle);
        }

        // Plus adds one to the product's count and shows it. It then writes the new count into the
        // product's saved row, or inserts a new row when none exists. The store id is the shop's
        // id when the shop's branch flag is "1", and the product's own store id otherwise.
        itemPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductInfoHelper element = mDuplicateProductsList.get(position);
                element.setCount(element.getCount() + 1);

                itemCount.setText("" + element.getCount());

                List<DBOrdersHelper> dbOrdersHelpers = databaseforOrders.getItemFromDatabase(element.getId());
                Utility.printLog("plus clicked list size=" + dbOrdersHelpers.size());
                if (dbOrdersHelpers != null && dbOrdersHelpers.size() > 0) {
                    DBOrdersHelper dbOrdersHelper = dbOrdersHelpers.get(0);
                    Utility.printLog("plus clicked item name=" + dbOrdersHelper.getITEM_NAME());
                    Utility.printLog("plus clicked item count before=" + dbOrdersHelper.getITEM_COUNT());
                    dbOrdersHelper.setITEM_COUNT("" + element.getCount());
                    Utility.printLog("plus clicked item count after=" + dbOrdersHelper.getITEM_COUNT());

                    Utility.printLog("RestaurantTabsActivity itemPlus1 getDeliverycharges = " + dbOrdersHelper.getDELIVERY_CHARGE());
                    databaseforOrders.updateOrderInDatabase(dbOrdersHelper);
                } else {


                    Utility.printLog("RestaurantTabsActivity itemPlus2 getDeliverycharges = " + shopDetails.getDeliverycharges());
                    databaseforOrders.addOrderToDatabase(element.getId(),
                            "1".equalsIgnoreCase(shopDetails.getIs_branch()) ? shopDetails.getId() : element.getStoreid_id(), element.getName(),
                            restaurantName, element.getImageurl(), "1",
                            element.getMrp(), "" + element.getCount(), "1",
                            System.currentTimeMillis() + "", shopDetails.getMinimumorder(),
                            shopDetails.getDeliverycharges(),
                            shopDetails.getPayments());
                }

                itemMinus.setBackgroundResource(R.drawable.minus_circle);
                // Set after every click so the tabs screen can tell that the cart changed.
                RestaurantTabsActivity.cartModified = true;
            }
        });
        // Minus acts only when the count is above zero. A count of 2 drops to 1 and the saved row
        // is updated to "1". A count of 1 drops to 0 and the saved row is deleted. A click at 0
        // changes no count and only refreshes the button and the flag.
        itemMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductInfoHelper element = mDuplicateProductsList.get(position);
                Utility.printLog("ProductsViewPager minus element.getCount = " + element.getCount());
                if (element.getCount() > 0) {
                    element.setCount(element.getCount() - 1);
                    itemCount.setText("" + element.getCount());
                    mDuplicateProductsList.get(position).setCount(element.getCount());
                    if (element.getCount() == 0) {
                        element.setCount(0);
                        itemCount.setText("0");

                        List<DBOrdersHelper> dbOrdersHelpers = databaseforOrders.getItemFromDatabase(element.getId());
                        Utility.printLog("minus clicked count 0 list size=" + dbOrdersHelpers.size());
                        if (dbOrdersHelpers != null && dbOrdersHelpers.size() > 0) {
                            DBOrdersHelper dbOrdersHelper = dbOrdersHelpers.get(0);
                            Utility.printLog("minus clicked count 0 item name=" + dbOrdersHelper.getITEM_NAME());
                            Utility.printLog("RestaurantTabsActivity itemMinus1 getDeliverycharges = " + dbOrdersHelper.getDELIVERY_CHARGE());
                            databaseforOrders.deleteOrderInDatabase(dbOrdersHelper);
                        }
                    } else {
                        // The count is still positive here, so the saved row is updated, or a row
                        // is inserted if none is found.
                        List<DBOrdersHelper> dbOrdersHelpers = databaseforOrders.getItemFromDatabase(element.getId());
                        Utility.printLog("minus clicked list size=" + dbOrdersHelpers.size());
                        if (dbOrdersHelpers != null && dbOrdersHelpers.size() > 0) {
                            DBOrdersHelper dbOrdersHelper = dbOrdersHelpers.get(0);
                            Utility.printLog("minus clicked item name=" + dbOrdersHelper.getITEM_NAME());
                            Utility.printLog("minus clicked item count before=" + dbOrdersHelper.getITEM_COUNT());
                            dbOrdersHelper.setITEM_COUNT("" + element.getCount());
                            Utility.printLog("minus clicked item count after=" + dbOrdersHelper.getITEM_COUNT());

                            Utility.printLog("RestaurantTabsActivity itemMinus2 getDeliverycharges = " + dbOrdersHelper.getDELIVERY_CHARGE());
                            databaseforOrders.updateOrderInDatabase(dbOrdersHelper);
                        } else {
                            Utility.printLog("RestaurantTabsActivity itemMinus3 getDeliverycharges = " + shopDetails.getDeliverycharges());
                            databaseforOrders.addOrderToDatabase(element.getId(),
                                    "1".equalsIgnoreCase(shopDetails.getIs_branch()) ? shopDetails.getId() : element.getStoreid_id(), element.getName(),
                                    restaurantName, element.getImageurl(), "1",
                                    element.getMrp(), "" + element.getCount(), "" + element.getCount(),
                                    System.currentTimeMillis() + "", shopDetails.getMinimumorder(),
                                    shopDetails.getDeliverycharges(),
                                    shopDetails.getPayments());
                        }
                    }
                }
                // The button color follows the count after the change: normal above zero, grey at
                // zero.
                if (element.getCount() > 0) {
                    itemMinus.setBackgroundResource(R.drawable.minus_circle);
                } else {
                    itemMinus.setBackgroundResource(R.drawable.minus_circle_gray);
                }
                RestaurantTabsActivity.cartModified = true;
            }

        });

        mItemsLayout.addView(newView);
    }

    /**
     * Returns discperc percent of originalMrp; for example, 200 and 15 give 2 × 15 = 30.
     */
    private float getPercentageValue(float originalMrp, float discperc) {
        return (originalMrp / 100F) * discperc;
    }

    /**
     * Closes the screen with the app's own exit animation; overridePendingTransition sets the
     * animation right after finish.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }
}
