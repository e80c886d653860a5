/*
 * Searches products or shops by typed text and lists the replies as tappable rows. Each text
 * change of three or more characters builds a JSON body with the query and a mode key, picks one
 * of two endpoints from the radio-selected mode, and starts a GetSearchResults task. The task
 * posts the body off the main thread and, back on the main thread, parses the reply either with
 * Gson into shopsList or key by key into mProductsList. It then inflates one row per entry through
 * addShopItem or addItem. Tapping a row opens the next screen with that row's id and finishes this
 * activity.
 */
package com.food;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.CategoriesInfoHelper;
import com.ralvivik.ProductInfoHelper;
import com.ralvivik.SearchShopsHelper;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsumerSearchItemActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener {

    private EditText mSearchView;
    private ImageView mClearSearch;
    private LinearLayout mItemsLayout;
    private TextView mNoProducts;
    private RadioGroup mRadioGroup;
    /**
     * Read from the launching intent's ZIPCODE extra, so it is null when that extra is absent; it
     * is only passed on when a product row is tapped.
     */
    private String zipcode;
    /**
     * Filled by the product branch of GetSearchResults; each product row keeps its index into this
     * list and reads it again when tapped.
     */
    private ArrayList<ProductInfoHelper> mProductsList = new ArrayList<>();
    /**
     * Replaced wholesale by the parsed mall list in shop mode; shop rows read it by position both
     * when built and when tapped.
     */
    private ArrayList<CategoriesInfoHelper> shopsList = new ArrayList<>();
    /**
     * This flag is read when the request is built, and each task keeps the mode it was created
     * with to decide how its response body is parsed.
     */
    private boolean isSearchShopSelected = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_consumer_search_item);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_search_movies);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        Utility.applyFontForToolbarTitle(this, mToolbar);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        zipcode = getIntent().getStringExtra("ZIPCODE");
        mSearchView = (EditText) findViewById(R.id.search_items);
        mClearSearch = (ImageView) findViewById(R.id.clear_search);
        mItemsLayout = (LinearLayout) findViewById(R.id.items_layout);
        mNoProducts = (TextView) findViewById(R.id.no_products);
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        mRadioGroup.setOnCheckedChangeListener(this);
        mClearSearch.setOnClickListener(this);

        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // The clear button shows only while the field holds text.
                if (charSequence.length() == 0)
                    mClearSearch.setVisibility(View.GONE);
                else
                    mClearSearch.setVisibility(View.VISIBLE);

                // Search only once at least three characters are entered
                if (charSequence != null && charSequence.length() >= 3) {
                    try {
                        // Old rows are dropped at once so stale results vanish while the new
                        // request is pending; the task clears them again before and after the
                        // request.
                        mItemsLayout.removeAllViews();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("q", charSequence);
                        String[] params;
                        // For example, typing ric in shop mode sends a body with q set to ric and
                        // searchbyshop set to 1 to productmalls, while item mode sends q with
                        // products set to 1 to searchbaseproducts.
                        if (isSearchShopSelected) {
                            jsonObject.put("searchbyshop", "1");
                            params = new String[]{"https://api.shop.example/shop/productmalls", jsonObject.toString()};
                        } else {
                            jsonObject.put("products", "1");
                            params = new String[]{"https://api.shop.example/shop/searchbaseproducts", jsonObject.toString()};
                        }
                        Utility.printLog("JSONObject = " + jsonObject.toString());
                        // A new task starts for every qualifying change, so typing rice launches
                        // two requests, one for ric and one for rice, and each clears the list and
                        // renders its own reply when it arrives.
                        new GetSearchResults().execute(params);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {

        // Only the mode flag changes here; the shown results stay, and no new search runs until
        // the text changes again.
        if (i == R.id.item_search)
            isSearchShopSelected = false;
        else if (i == R.id.shop_search)
            isSearchShopSelected = true;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.clear_search:

                // Emptying the text runs onTextChanged, which hides this button; no search starts
                // because the length is below three.
                mSearchView.setText("");
                break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // No menu resource is inflated, so the toolbar's home button is the only item handled
        // below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isFinish;
        switch (item.getItemId()) {
            case android.R.id.home:
                isFinish = true;
                // The toolbar up arrow behaves like the system back key.
                onBackPressed();
                break;
            default:
                isFinish = super.onOptionsItemSelected(item);
        }

        return isFinish;
    }



    /**
     * Builds one shop row from shopsList at the given index and appends it; the click listener
     * captures that index and reads shopsList again at tap time.
     */
    private void addShopItem(final int position) {

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.categories_viewpager_rowitem, mItemsLayout, false);
        TextView itemName = (TextView) view.findViewById(R.id.shop_name);
        TextView itemDescription = (TextView) view.findViewById(R.id.shop_address);
        ImageView itemImg = (ImageView) view.findViewById(R.id.shop_ivImage);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);

        view.setTag(position);
        itemName.setText(shopsList.get(position).getName());
        itemDescription.setText(shopsList.get(position).getAddress());

        // URLs containing http are loaded as they are, and anything else is treated as a path
        // under the image host; with a null URL Picasso is not called at all.
        if (shopsList.get(position).getImage_url() != null) {
            if (shopsList.get(position).getImage_url().contains("http"))
                Picasso.with(this).load(shopsList.get(position).getImage_url()).placeholder(R.drawable.ic_food_icon).into(itemImg);
            else
                Picasso.with(this).load("http://images.shop.example/" + shopsList.get(position).getImage_url()).placeholder(R.drawable.ic_food_icon).into(itemImg);
        }

        // The rating text must parse to a float above zero for the bar to show; for example 4.5
        // shows four and a half stars, while 0 or abc hides the bar.
        if (shopsList.get(position).getRating() != null && shopsList.get(position).getRating().length() > 0) {
            try {
                float rating = Float.parseFloat(shopsList.get(position).getRating());
                if (rating > 0) {
                    ratingBar.setVisibility(View.VISIBLE);
                    ratingBar.setRating(rating);
                } else ratingBar.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
                ratingBar.setVisibility(View.GONE);
            }

        } else
            ratingBar.setVisibility(View.GONE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ConsumerSearchItemActivity.this, RestaurantTabsActivity.class);
                i.putExtra("ID", shopsList.get(position).getId());
                i.putExtra("NAME", shopsList.get(position).getName());
                // The whole shop entry travels as a Serializable extra alongside its id and name.
                i.putExtra("SHOP", (Serializable) shopsList.get(position));
                startActivity(i);
                // Finishing here removes the search screen, so going back from the shop screen
                // does not return to it.
                finish();
            }
        });

        mItemsLayout.addView(view);


    }


    /**
     * Builds one product row from mProductsList at the given index; the add button in the row
     * layout is hidden on this screen.
     */
    private void addItem(final int position) {

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.search_product_row_item, mItemsLayout, false);
        TextView itemName = (TextView) view.findViewById(R.id.item_name);
        TextView itemDescription = (TextView) view.findViewById(R.id.item_description);
        TextView itemQuantity = (TextView) view.findViewById(R.id.item_quantity);
        TextView itemPrice = (TextView) view.findViewById(R.id.item_price);
        ImageView itemImg = (ImageView) view.findViewById(R.id.product_image);
        TextView addItem = (TextView) view.findViewById(R.id.add_item);
        addItem.setVisibility(View.GONE);

        view.setTag(position);
        itemName.setText(mProductsList.get(position).getName());
        // The price shown is the MRP prefixed by the currency string, not the sp value.
        itemPrice.setText(getString(R.string.rs) + " " + mProductsList.get(position).getMrp());

        // The description is hidden when it is null, the literal text null in any case, or equal
        // to the name ignoring case, for example name Rice with description RICE.
        if (mProductsList.get(position).getDescription() != null && !mProductsList.get(position).getDescription().equalsIgnoreCase("null")) {
            if (mProductsList.get(position).getDescription().equalsIgnoreCase(mProductsList.get(position).getName()))
                itemDescription.setVisibility(View.GONE);
            else
                itemDescription.setText(mProductsList.get(position).getDescription());
        } else
            itemDescription.setVisibility(View.GONE);

        // The quantity view is hidden when the value is null or empty.
        if (mProductsList.get(position).getQuantity() != null && mProductsList.get(position).getQuantity().length() > 0) {
            itemQuantity.setText(mProductsList.get(position).getQuantity());
        } else
            itemQuantity.setVisibility(View.GONE);


        if (mProductsList.get(position).getImageurl() != null && mProductsList.get(position).getImageurl().length() > 0) {
            Picasso.with(this).load(mProductsList.get(position).getImageurl()).placeholder(R.drawable.ic_food_icon).into(itemImg);
        }


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A product tap opens the list of shops for that product id, carrying the zip code
                // forward.
                Intent i = new Intent(ConsumerSearchItemActivity.this, SearchItemShopsActivity.class);
                i.putExtra("ID", mProductsList.get(position).getId());
                i.putExtra("ZIPCODE", zipcode);
                startActivity(i);
                finish();
            }
        });

        mItemsLayout.addView(view);


    }

    /**
     * Hides the soft keyboard from whichever view has focus, and does nothing when no view has
     * focus.
     */
    private void hideKeyboard(Context ctx) {
        View view = ConsumerSearchItemActivity.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) ConsumerSearchItemActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Runs one search request: building the task records the mode, the background step posts the
     * body, and the main-thread step parses the reply and renders rows.
     */
    private class GetSearchResults extends AsyncTask<String, Void, String> {

        private ProgressDialog dialog = new ProgressDialog(ConsumerSearchItemActivity.this);
        private final boolean searchShops = isSearchShopSelected;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears the products and rows before the request goes out; shopsList keeps its
            // entries until a shop reply replaces it.
            mProductsList.clear();

            mItemsLayout.removeAllViews();

            dialog.setMessage(getString(R.string.please_wait));
            dialog.setCancelable(false);

        }

        @Override
        protected String doInBackground(String... strings) {

            // strings[0] is the endpoint URL and strings[1] the JSON body, matching the array
            // built in onTextChanged; a null result makes onPostExecute skip rendering.
            return Utility.setUpHttpsConnection(strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            try {

                Utility.printLog("GetSearchResults result = " + s);

                if (s != null) {
                    // Parsing the text up front makes a malformed reply fail here in both modes,
                    // before the current rows are cleared.
                    JSONObject jsonObject = new JSONObject(s);
                    mProductsList.clear();
                    mItemsLayout.removeAllViews();

                    // Shop replies map directly onto SearchShopsHelper through Gson, while product
                    // replies are read key by key below.
                    if (searchShops) {
                        Gson gson = new Gson();
                        SearchShopsHelper response = gson.fromJson(s, SearchShopsHelper.class);
                        if (response.getMalls().size() > 0) {
                            mNoProducts.setVisibility(View.GONE);
                            shopsList = response.getMalls();
                            for (int i = 0; i < shopsList.size(); i++) {
                                addShopItem(i);
                            }
                        } else {
                            mNoProducts.setText("No shops found");
                            mNoProducts.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // getJSONArray throws when products is missing or not an array, which ends
                        // in the catch below with nothing rendered.
                        JSONArray response = jsonObject.getJSONArray("products");
                        if (response != null && response.length() > 0) {
                            mNoProducts.setVisibility(View.GONE);
                            for (int i = 0; i < response.length(); i++) {

                                ProductInfoHelper infoHelper = new ProductInfoHelper();
                                JSONObject json = response.getJSONObject(i);
                                // Each getString throws when its key is absent, so one incomplete
                                // entry aborts the loop before any product row is built.
                                infoHelper.setId(json.getString("id"));
                                infoHelper.setName(json.getString("name"));
                                infoHelper.setMrp(json.getString("mrp"));
                                infoHelper.setSp(json.getString("sp"));
                                infoHelper.setIs_active(json.getString("is_active"));
                                infoHelper.setQuantity(json.getString("quantity"));
                                infoHelper.setDescription(json.getString("description"));
                                infoHelper.setImageurl(json.getString("imageurl"));
                                infoHelper.setShelfid_id(json.getString("shelfid_id"));
                                infoHelper.setDiscpercent(json.getString("discountpercent"));
                                infoHelper.setTaxpercent(json.getString("gsttaxpercent"));
                                infoHelper.setPgpercent(json.getString("pgpercent"));

                                mProductsList.add(infoHelper);
                            }

                            // Rows are added only after every entry has parsed, in reply order.
                            if (mProductsList.size() > 0) {
                                for (int i = 0; i < mProductsList.size(); i++) {
                                    addItem(i);
                                }
                            }

                        } else {

                            mNoProducts.setVisibility(View.VISIBLE);
                            mNoProducts.setText("No products found");
                        }
                    }


                }

            } catch (Exception e) {
                // Parse errors are only logged; the no-results text is not shown in this case.
                Utility.printLog("Exception " + e.toString());
            }
        }

    }

}
