/*
 * Shows the checkout summary and places orders, in one of two modes chosen by the IS_LIST intent
 * extra: a free-text list of items for one store, or the cart kept in the local orders database,
 * grouped by store. In cart mode inflateDBCart rebuilds the flattened rows (a store header, its
 * items, then a per-store total) and the running totals on every resume and after each quantity
 * change or deletion made through the row adapter. The delivery address, coordinates and pincode
 * are shared fields. They are first taken from the first saved location and later replaced from
 * the address dialog or the map screen's result. The checkout button turns this state into a JSON
 * payload and posts it on a background task; a success reply empties the local cart and returns to
 * the main screen, while the online-payment choice first fetches wallet balances and hands over to
 * the final payment screen.
 */
package com.food;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.database.DBLocations;
import com.database.DBOrdersHelper;
import com.database.DatabaseAddressesHandler;
import com.database.DatabaseforOrders;
import com.norvinex.MainActivity;
import com.norvinex.R;
import com.ralvivik.CartRowItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummaryNew extends AppCompatActivity {

    /**
     * These views are bound in onCreate from one of two places: the activity layout in list mode,
     * or the list header and footer inflated in cart mode. The footer views (subtotal, delivery
     * charges, final price and the payment controls) are only bound in cart mode and stay null in
     * list mode, which is why onResume runs inflateDBCart only in cart mode.
     */
    private TextView mDeliveryAddress;
    private TextView mDeliveryCharges;
    private TextView mSubTotal;
    private TextView mFooterPaymentsTitle;
    private TextView mListItemsDetails;
    private CardView mListItemsCardView;
    private TextView mListItemsShopName;
    private TextView mFinalPrice;
    private RelativeLayout mAddressLayout;
    /**
     * Address picker; showAddressDialog builds a new one on every call, and its own item and
     * button handlers dismiss it.
     */
    private Dialog mDialog;
    /**
     * Row kinds stored in CartRowItem.getType() and used by ListAdapter.getView to choose which
     * part of the shared row layout is visible: an item row, a store header, or a per-store total.
     */
    public static final int ITEM = 0;
    public static final int SECTION = 1;
    public static final int TOTAL_PRICE=2;
    /**
     * Shared by both order tasks: ConfirmOrderAsyncTaskNew replaces it on every send, while
     * HttpAsyncTask reuses it as long as it is still showing, so one spinner covers a chain of
     * requests.
     */
    private ProgressDialog progressDialog;

    private ListView summaryListview;

    private DatabaseAddressesHandler addressesHandler;
    private DatabaseforOrders databaseforOrders;
    private Button checkOut;
    private SessionManager session;
    /**
     * Distinct store ids found in the cart, in the order their first row comes back from the
     * database. inflateDBCart refills it; its size decides whether checkout is allowed, whether
     * the aggregate footer is shown, and how many store orders the payload carries.
     */
    private ArrayList<String> storeIdsList = new ArrayList<>();
    /**
     * Number of requests started by HttpAsyncTask since the last send; reset to 0 before each send
     * and compared with storeIdsList.size() to tell when the last store's request has returned.
     */
    private int storeIdsCount = 0;
    /**
     * Flattened rows for the summary list. The same list object is handed to ListAdapter, so
     * inflateDBCart clears and refills it in place rather than replacing it.
     */
    private ArrayList<CartRowItem> cartRowItems = new ArrayList<>();
    private ArrayList<DBLocations> dbLocations = new ArrayList<>();
    private ListAdapter adapterForSummary;
    /**
     * Set when a new quantity is picked in the count dialog; that dialog's dismiss listener reads
     * it, clears it and rebuilds the cart once.
     */
    private boolean dataChanged = false;
    /**
     * True only when every cart row carries "1" as its online-payments flag, worked out in
     * inflateDBCart; it decides whether the online option is offered and which paymentmethod value
     * goes into each store order.
     */
    private boolean isOnlinePaymentsAccepted = false;
    private LinearLayout mFooterPriceLayout;
    private RadioGroup mPaymentOptions;
    private RadioButton mCashOnDelivery;
    private RadioButton mOnlinePayment;
    /**
     * Cart-wide sums in currency units: subtotal of count times price over all rows, one delivery
     * charge per store, and their sum. The last two are later reduced by any charge waived because
     * a store reached its minimum order amount.
     */
    private float totalSubtotal = 0.0f;
    private float totalDeliveryCharge = 0.0f;
    private float totalPayableAmount = 0.0f;
    /**
     * Delivery details sent in every order payload. Null until a saved location exists or one is
     * chosen; a null or empty deliveryAddress shows "--" and blocks cart checkout.
     */
    private String deliveryAddress;
    private String deliveryLatitude;
    private String deliveryLongitude;
    private String pincode;


    /**
     * List-mode data read from the intent extras ITEMS, ID and NAME; unused in cart mode.
     */
    private ArrayList<String> itemsList = new ArrayList<>();
    private boolean isListItemsOrder = false;
    private String restaurantId;
    private String restaurantName;

    /**
     * Builds the toolbar, the data handlers and the default address, then sets up one of two
     * screen layouts and the address, checkout and scroll listeners. Cart rows are not loaded
     * here; onResume does that after this returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.summary_activity);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_summary);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Summary");
        Utility.applyFontForToolbarTitle(this,mToolbar);

        // createInstance must run before getInstance so the shared session and address handler
        // exist for this context.
        SessionManager.createInstance(this);
        session=SessionManager.getInstance();
        DatabaseAddressesHandler.createInstance(this);
        addressesHandler=DatabaseAddressesHandler.getInstance();
        // The first saved location becomes the default delivery address; with no saved locations
        // the four delivery fields stay null.
        dbLocations= addressesHandler.getAllLocations();
        if(dbLocations!=null&&dbLocations.size()>0){
            // The shown address joins the two address lines with a comma, for example "Flat 4" and
            // "Main Road" give "Flat 4, Main Road".
            deliveryAddress=dbLocations.get(0).getAddressLine1()+", "+dbLocations.get(0).getAddressLine2();
            deliveryLatitude=dbLocations.get(0).getLatitude();
            deliveryLongitude=dbLocations.get(0).getLongitude();
            pincode=dbLocations.get(0).getZipcode();
        }
        databaseforOrders=new DatabaseforOrders(this);


        mListItemsCardView =(CardView)findViewById(R.id.list_items_cardView);
        mListItemsShopName =(TextView)findViewById(R.id.shop_name);
        mListItemsDetails =(TextView)findViewById(R.id.list_items);
        summaryListview = (ListView)findViewById(R.id.summary_items_listview);

        checkOut = (Button) findViewById(R.id.checkOut);




        Intent intent=getIntent();
        // A missing IS_LIST extra defaults to false, which selects cart mode.
        isListItemsOrder =intent.getBooleanExtra("IS_LIST", false);

        if (isListItemsOrder){
            itemsList =intent.getStringArrayListExtra("ITEMS");
            restaurantId=intent.getStringExtra("ID");
            restaurantName=intent.getStringExtra("NAME");
            String items="";
            // Numbers each free-text line for display, for example ["rice", "dal"] becomes
            // "1.rice\n2.dal\n".
            for (int i=0;i<itemsList.size();i++){
                items += (i+1)+"."+ itemsList.get(i)+"\n";
            }

            mListItemsShopName.setText(restaurantName);
            mListItemsDetails.setText(items);
        }


        // List mode uses the address block and item card in the activity layout and hides the cart
        // list. Cart mode inflates an address header and a totals and payment footer into the list
        // instead, so mDeliveryAddress and mAddressLayout come from different views in the two
        // branches.
        if (this.isListItemsOrder) {
            this.mDeliveryAddress = (TextView) findViewById(R.id.delivery_address);
            this.mAddressLayout = (RelativeLayout) findViewById(R.id.summary_layout);
            this.mAddressLayout.setVisibility(View.VISIBLE);
            this.mListItemsCardView .setVisibility(View.VISIBLE);
            this.summaryListview.setVisibility(View.GONE);
        } else {

            View mHeaderAddress = View.inflate(SummaryNew.this, R.layout.header, null);
            this.mDeliveryAddress = (TextView) mHeaderAddress.findViewById(R.id.delivery_address);
            this.mAddressLayout = (RelativeLayout) mHeaderAddress.findViewById(R.id.summary_layout);
            // Header and footer are added here, before onResume sets an adapter, which older
            // platform versions require for addHeaderView and addFooterView.
            this.summaryListview.addHeaderView(mHeaderAddress);

            View mFooter = View.inflate(SummaryNew.this, R.layout.shop_summary_footer, null);
            this.mSubTotal = (TextView) mFooter.findViewById(R.id.subtotal_amount);
            this.mDeliveryCharges = (TextView) mFooter.findViewById(R.id.delivery_charges);
            this.mFinalPrice = (TextView) mFooter.findViewById(R.id.total_price);
            this.mFooterPriceLayout = (LinearLayout) mFooter.findViewById(R.id.items_price_layout);
            this.mFooterPaymentsTitle = (TextView) mFooter.findViewById(R.id.payments_title);
            this.mPaymentOptions = (RadioGroup) mFooter.findViewById(R.id.payment_options);
            this.mCashOnDelivery = (RadioButton) mFooter.findViewById(R.id.cod);
            this.mOnlinePayment = (RadioButton) mFooter.findViewById(R.id.online_payment);
            this.mPaymentOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                }
            });
            this.summaryListview.addFooterView(mFooter);
        }
        // Shows "--" until an address is known, for example when no location has been saved yet.
        if (this.deliveryAddress != null) {
            this.mDeliveryAddress.setText(this.deliveryAddress);
        } else {
            this.mDeliveryAddress.setText("--");
        }
        // Tapping the address block in either mode opens the picker of saved locations.
        this.mAddressLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SummaryNew.this.showAddressDialog();
            }
        });


        // Three checkout paths: list mode posts one list order at once; cart mode with stores
        // validates the address and payment choice first; an empty cart only shows a message.
        checkOut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (SummaryNew.this.isListItemsOrder) {
                    try {
                    // The list-order payload has no cart array. totalProducts is the number of
                    // free-text lines and storetype marks it as a list order.
                    JSONObject finalobject = new JSONObject();
                        finalobject.put("userId", SummaryNew.this.session.getUserMobile());
                        finalobject.put("phone", SummaryNew.this.session.getUserMobile());
                        finalobject.put("password", SummaryNew.this.session.getUserPassword());
                        finalobject.put("address", SummaryNew.this.deliveryAddress);
                        finalobject.put("longitude", SummaryNew.this.deliveryLongitude);
                        finalobject.put("lattitude", SummaryNew.this.deliveryLatitude);
                        finalobject.put("pincode", SummaryNew.this.pincode);
                        finalobject.put("totalProducts", SummaryNew.this.itemsList.size());
                        finalobject.put("storeId", SummaryNew.this.restaurantId);
                        finalobject.put("storeName", SummaryNew.this.restaurantName);
                        finalobject.put("status", "1");
                        finalobject.put("userType", "customer");
                        finalobject.put("appName", "Order");
                        finalobject.put("storetype", "listOrder");
                        finalobject.put("paymentstatus", "unpaid");


                        // Joins the lines with a trailing separator, for example ["rice", "dal"]
                        // becomes "rice<<dal<<".
                        String items = "";
                        for (int i = 0; i < itemsList.size(); i++) {
                            items += itemsList.get(i)+"<<";
                        }
                        finalobject.put("list", items);


                    // log a copy without the password
                    JSONObject logObject = new JSONObject(finalobject.toString());
                    logObject.remove("password");
                    Utility.printLog("JSONObject = " + logObject.toString());
                        // This path does not check for a delivery address, so a null address is
                        // sent as an absent key, since JSONObject.put with a null value removes
                        // the key.
                        if (Utility.isNetworkAvailable(SummaryNew.this)) {
                        storeIdsCount = 0;
                        String[] params = new String[2];
                        params[0] = "https://api.shop.example/orders/sendorder";
                        params[1] = finalobject.toString();
                        // The single-request task sends the whole payload and handles the success
                        // or error reply.
                        new ConfirmOrderAsyncTaskNew().execute(params);
                    } else {
                        Utility.showDialog(SummaryNew.this, "Please check your internet connection.");
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                } else if (SummaryNew.this.storeIdsList.size() > 0) {
                    try {
                        if (SummaryNew.this.deliveryAddress == null || SummaryNew.this.deliveryAddress.length() <= 0) {
                            Toast.makeText(SummaryNew.this, "Please choose delivery address.", Toast.LENGTH_LONG).show();
                        } else if (SummaryNew.this.isOnlinePaymentsAccepted) {
                            // A RadioGroup returns -1 when nothing is checked. This check is only
                            // reached when online payments are accepted; otherwise inflateDBCart
                            // has already checked cash on delivery and hidden the online option,
                            // and the else branch sends straight away.
                            if (SummaryNew.this.mPaymentOptions.getCheckedRadioButtonId() == -1) {
                                Utility.showDialog(SummaryNew.this, "Please select payment option.");
                            } else if (SummaryNew.this.mPaymentOptions.getCheckedRadioButtonId() == R.id.cod) {
                                SummaryNew.this.sendOrder();
                            } else if (SummaryNew.this.mPaymentOptions.getCheckedRadioButtonId() == R.id.online_payment) {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("phone", SummaryNew.this.session.getUserMobile());
                                    object.put("password", SummaryNew.this.session.getUserPassword());
                                    // log a copy without the password
                                    JSONObject logObject = new JSONObject(object.toString());
                                    logObject.remove("password");
                                    Utility.printLog("JSONObject = " + logObject.toString());
                                    if (Utility.isNetworkAvailable(SummaryNew.this)) {
                                        String[] params = new String[2];
                                        params[0] = "https://api.shop.example/orders/GetWalletMoney";
                                        params[1] = object.toString();
                                        new GetWalletLists().execute(params);
                                        // Returning skips the network message below, which is
                                        // reached only when no connection is available.
                                        return;
                                    }
                                    Toast.makeText(SummaryNew.this, "Please check your network.", Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            SummaryNew.this.sendOrder();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        Utility.printLog("JSONException = " + e2.toString());
                    }
                } else {
                    Utility.showDialog(SummaryNew.this,"No items in your cart.");
                }

            }
        });


        // Fades the checkout button while the list is dragged and restores it when scrolling
        // stops: state 0 (idle) fades in and state 1 (touch scroll) fades out, while state 2
        // (fling) leaves the alpha as it is.
        summaryListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState >= 0) {
                    if (scrollState == 0) {
                        fadeAnimation(1);
                    } else if (scrollState == 1) {
                        fadeAnimation(2);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Sends the cart as one multi-store payload built by makJsonObjectNew. Any exception while
     * building it, such as a price or count that is not a number, lands in the catch and shows the
     * generic error alert.
     */
    private void sendOrder() {
        JSONObject jsonObject = null;
        try {
            jsonObject = makJsonObjectNew();
            // log a copy without the password
            JSONObject logObject = new JSONObject(jsonObject.toString());
            logObject.remove("password");
            Utility.printLog("JSONObject = " + logObject.toString());
            if (Utility.isNetworkAvailable(this)) {
                // Reset here as on the list path, so a later HttpAsyncTask chain starts its count
                // from zero.
                storeIdsCount = 0;
                String[] params = new String[2];
                params[0] = "https://api.shop.example/orders/sendorders";
                params[1] = jsonObject.toString();
                new ConfirmOrderAsyncTaskNew().execute(params);
                return;
            }
            Utility.showDialog(this, "Please check your internet connection.");
        } catch (Exception e) {
            e.printStackTrace();
            Utility.showErrorAlert(this);
        }
    }


    /**
     * Type 1 animates the checkout button's alpha from 0.3 to 1.0 over 100 ms; any other value
     * animates from 1.0 to 0.3. Each run starts from its fixed first value rather than the current
     * alpha.
     */
    private void fadeAnimation(int fadeType) {
        ObjectAnimator fadeAnimation;
        AnimatorSet mAnimationSet;
        if (fadeType == 1) {
            fadeAnimation = ObjectAnimator.ofFloat(this.checkOut, "alpha", new float[]{0.3f, 1.0f});
            fadeAnimation.setDuration(100);
        } else {
            fadeAnimation = ObjectAnimator.ofFloat(this.checkOut, "alpha", new float[]{1.0f, 0.3f});
            fadeAnimation.setDuration(100);
        }
        mAnimationSet = new AnimatorSet();
        mAnimationSet.play(fadeAnimation);
        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        mAnimationSet.start();
    }

    /**
     * The toolbar's up arrow goes through onBackPressed so the cart-modified result is set the
     * same way as with the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled=true;
                break;

            default:
                handled=super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Rebuilds the cart every time the screen comes back, which picks up changes made on other
     * screens. List mode is skipped because the footer views that inflateDBCart writes to are
     * never bound there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(!isListItemsOrder){
            inflateDBCart();
        }
    }

    /**
     * Opens a full-width dialog that lists the saved locations, with an "Add New Address" button
     * as the list footer; the keyboard stays hidden while it is open.
     */
    private void showAddressDialog() {
        mDialog = new Dialog(this, R.style.DialogFragmentStyle);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.cart_address_dialog);
        mDialog.setCancelable(true);

        Window window = mDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ListView listView = (ListView) mDialog.findViewById(R.id.cart_address_list);
        Button addAddress=new Button(this);
        addAddress.setText("Add New Address");
        addAddress.setBackgroundResource(R.drawable.login_btn_selector);
        addAddress.setTextColor(getResources().getColor(R.color.white));
        // The footer is added before setAdapter below, the order older platform versions require.
        listView.addFooterView(addAddress);
        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Request code 100 is the one onActivityResult checks for; IS_EDIT false asks the
                // map screen for a new address rather than an edit.
                Intent intent=new Intent(SummaryNew.this,MapWithAddressActivity.class);

                intent.putExtra("IS_EDIT",false);
                startActivityForResult(intent,100);

                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });






        // The adapter is given the current dbLocations list. onActivityResult replaces that field
        // with a freshly loaded list, which the next dialog shows.
        CustomListViewAdapterforAddresses adapterforAddresses=new CustomListViewAdapterforAddresses(this,R.layout.custom_home_page_row,dbLocations);

        listView.setAdapter(adapterforAddresses);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                mDialog.dismiss();
                // The picked address is applied only when a network connection is available;
                // otherwise the dialog still closes and the previous address stays.
                if(Utility.isNetworkAvailable(SummaryNew.this)) {

                    deliveryAddress = dbLocations.get(position).getAddressLine1() + ", " + dbLocations.get(position).getAddressLine2();
                    deliveryLatitude = dbLocations.get(position).getLatitude();
                    deliveryLongitude = dbLocations.get(position).getLongitude();
                    pincode=dbLocations.get(position).getZipcode();
                    mDeliveryAddress.setText(deliveryAddress);
                }else{
                    Utility.showDialog(SummaryNew.this,"Please check your internet connection.");
                }
            }
        });

        mDialog.show();



    }




    /**
     * Rebuilds the cart screen from the database in three passes: cart-wide totals with one
     * delivery charge per store, the online-payment flag as an AND over all rows, and per-store
     * rows followed by a total row that applies the minimum-order waiver. It ends by setting a new
     * adapter and updating the footer and payment options.
     */
    private void inflateDBCart() {

        ArrayList<DBOrdersHelper> allOrdersList= databaseforOrders.getAllOrdersFromDatabase();


        // The list and sums are reset first so repeated calls from onResume, quantity changes and
        // deletes do not add up.
        storeIdsList.clear();
        totalSubtotal=0.0f;
        totalDeliveryCharge=0.0f;
        totalPayableAmount=0.0f;
        if(allOrdersList!=null&&allOrdersList.size()>0){
            for (int k =0;k<allOrdersList.size();k++){
                // Count and price are stored as strings and parsed here; for example count "2" and
                // price "45.5" add 91.0. A value that is not a number throws NumberFormatException
                // out of this method.
                float orderCount = Float.parseFloat(allOrdersList.get(k).getITEM_COUNT());
                totalSubtotal=totalSubtotal+(orderCount*Float.parseFloat(allOrdersList.get(k).getITEM_PRICE()));



                // A store's delivery charge is added only on its first row. For example, rows for
                // store A (charge 30), store A again and store B (charge 20) give a delivery total
                // of 50 and storeIdsList [A, B]. An empty or missing charge adds nothing.
                if(storeIdsList.size()>0){

                    if(!storeIdsList.contains(allOrdersList.get(k).getITEM_STORE_ID())){
                        if(allOrdersList.get(k).getDELIVERY_CHARGE()!=null&&allOrdersList.get(k).getDELIVERY_CHARGE().length()>0) {
                            totalDeliveryCharge += Float.parseFloat(allOrdersList.get(k).getDELIVERY_CHARGE());
                        }

                        storeIdsList.add(allOrdersList.get(k).getITEM_STORE_ID());
                    }

                }else{
                    if(allOrdersList.get(k).getDELIVERY_CHARGE()!=null&&allOrdersList.get(k).getDELIVERY_CHARGE().length()>0) {
                        totalDeliveryCharge +=Float.parseFloat(allOrdersList.get(k).getDELIVERY_CHARGE());
                    }


                    storeIdsList.add(allOrdersList.get(k).getITEM_STORE_ID());
                }

            }
        }

        // Payable total before any waivers; the per-store pass below subtracts waived charges from
        // it.
        totalPayableAmount=totalSubtotal+totalDeliveryCharge;
        // AND over all rows: stops at the first row whose flag is not "1" and leaves the field
        // false. With an empty cart the loop does not run and the field keeps the value from the
        // previous rebuild.
        for (int j=0;j<allOrdersList.size();j++){
            if(allOrdersList.get(j).getACCEPT_ONLINE_PAYMENTS()!=null&&allOrdersList.get(j).getACCEPT_ONLINE_PAYMENTS().equalsIgnoreCase("1")){
                isOnlinePaymentsAccepted=true;
            }else{
                isOnlinePaymentsAccepted=false;
                break;
            }
        }
        Utility.printLog("inflateDBCart isOnlinePaymentsAccepted="+isOnlinePaymentsAccepted);

        cartRowItems.clear();


        // For each store, in storeIdsList order, emits a SECTION row, then one ITEM row per
        // database row, then one TOTAL_PRICE row.
        for (int i=0;i<storeIdsList.size();i++){

            // A second query per store; the rows within a store appear in the order this query
            // returns them.
            ArrayList<DBOrdersHelper> orersLists= databaseforOrders.getCartBasedonStoreId(storeIdsList.get(i));

            if(orersLists!=null&&orersLists.size()>0){
                for (int j=0;j<orersLists.size();j++){
                    // Only the first item row of a store is preceded by the header row that
                    // carries the store name.
                    if(j==0){
                        CartRowItem section=new CartRowItem(SECTION,orersLists.get(j).getSTORE_NAME());
                        CartRowItem item=new CartRowItem(ITEM,orersLists.get(j).getITEM_ID(),orersLists.get(j).getITEM_STORE_ID(),orersLists.get(j).getSTORE_NAME(), orersLists.get(j).getITEM_NAME(),orersLists.get(j).getITEM_IMAGEURL(), orersLists.get(j).getITEM_QUANTITY(),orersLists.get(j).getITEM_PRICE(),orersLists.get(j).getITEM_COUNT(),orersLists.get(j).getORDER_STATUS(),orersLists.get(j).getORDER_DATE_TIME(),orersLists.get(j).getMIN_ORDER_AMOUNT(),orersLists.get(j).getDELIVERY_CHARGE(),orersLists.get(j).getACCEPT_ONLINE_PAYMENTS());
                        cartRowItems.add(section);
                        cartRowItems.add(item);
                        continue;
                    }
                    CartRowItem item=new CartRowItem(ITEM,orersLists.get(j).getITEM_ID(),orersLists.get(j).getITEM_STORE_ID(),orersLists.get(j).getSTORE_NAME(), orersLists.get(j).getITEM_NAME(),orersLists.get(j).getITEM_IMAGEURL(), orersLists.get(j).getITEM_QUANTITY(),orersLists.get(j).getITEM_PRICE(),orersLists.get(j).getITEM_COUNT(),orersLists.get(j).getORDER_STATUS(),orersLists.get(j).getORDER_DATE_TIME(),orersLists.get(j).getMIN_ORDER_AMOUNT(),orersLists.get(j).getDELIVERY_CHARGE(),orersLists.get(j).getACCEPT_ONLINE_PAYMENTS());
                    cartRowItems.add(item);
                }

                // The store subtotal is summed again from this store's rows, using a double here
                // while the cart-wide totals use floats.
                double price=0.0;
                for (int k=0;k<orersLists.size();k++) {
                    float itemCount = Float.parseFloat(orersLists.get(k).getITEM_COUNT());
                    price = price +(Float.parseFloat(orersLists.get(k).getITEM_PRICE())*itemCount);
                }

                // The two-argument constructor's text is read back in getView through
                // getSTORE_NAME as the store subtotal. The total row also carries the minimum
                // order amount and, below, the delivery charge to display.
                CartRowItem totalItem=new CartRowItem(TOTAL_PRICE,""+ Utility.round(price));
                totalItem.setMIN_ORDER_AMOUNT(orersLists.get(0).getMIN_ORDER_AMOUNT());
                // Waiver rule: when the store subtotal reaches its minimum order amount, the row
                // shows a zero delivery charge and that store's charge, added once above, is taken
                // off both cart-wide totals. For example, minimum 200, subtotal 250 and charge 30
                // lower both totals by 30. Below the minimum the store's own charge is shown.
                if(orersLists.get(0).getMIN_ORDER_AMOUNT()!=null&&orersLists.get(0).getMIN_ORDER_AMOUNT().length()>0){
                    try {
                        float minOrderAmount=Float.parseFloat(orersLists.get(0).getMIN_ORDER_AMOUNT());
                        if(price>=minOrderAmount){
                            totalItem.setDELIVERY_CHARGE("0");
                            if(orersLists.get(0).getDELIVERY_CHARGE()!=null&&orersLists.get(0).getDELIVERY_CHARGE().length()>0){
                                float waivedCharge=Float.parseFloat(orersLists.get(0).getDELIVERY_CHARGE());
                                totalDeliveryCharge-=waivedCharge;
                                totalPayableAmount-=waivedCharge;
                            }
                        }else{
                            totalItem.setDELIVERY_CHARGE(orersLists.get(0).getDELIVERY_CHARGE());
                        }
                    }catch (Exception e){
                        // A minimum order amount or charge that cannot be parsed makes the row
                        // show a zero charge.
                        totalItem.setDELIVERY_CHARGE("0");
                        e.printStackTrace();
                    }

                }else{
                    totalItem.setDELIVERY_CHARGE("0");
                }
                // Copied so the total row carries the store's online-payments flag like its item
                // rows.
                totalItem.setACCEPT_ONLINE_PAYMENTS(orersLists.get(0).getACCEPT_ONLINE_PAYMENTS());

                cartRowItems.add(totalItem);
            }
        }



        // A new adapter over the same cartRowItems list is set on every rebuild, even when the
        // cart is empty, so the list redraws from the top.
        if (cartRowItems != null && cartRowItems.size() > 0) {


            Utility.printLog("ProductsViewPager cartRowItems list size = " + cartRowItems.size());

            adapterForSummary = new ListAdapter(this, cartRowItems);
            summaryListview.setAdapter(adapterForSummary);
            float totalPrice = 0.0f;
            for (int i = 0; i < allOrdersList.size(); i++) {
                if (allOrdersList.get(i).getITEM_PRICE() != null && !allOrdersList.get(i).getITEM_PRICE().equals("")) {
                    float iCount = Integer.parseInt(allOrdersList.get(i).getITEM_COUNT());
                    totalPrice = totalPrice + Float.parseFloat(allOrdersList.get(i).getITEM_PRICE())*iCount;
                }
            }
        }else {
            adapterForSummary = new ListAdapter(this, cartRowItems);
            summaryListview.setAdapter(adapterForSummary);
        }
        // When any row lacks online payments, the online option is hidden and cash on delivery is
        // checked, so the payment check at checkout always finds a selection.
        if(!isOnlinePaymentsAccepted) {
            this.mOnlinePayment.setVisibility(View.GONE);
            this.mFooterPaymentsTitle.setText("Payment Mode");
            this.mCashOnDelivery.setChecked(true);
        }
        // With one store the per-store total row already shows the sums, so the cart-wide price
        // block is hidden; otherwise it shows the three totals as plain float text after the
        // currency string, for example 91.0.
        if(storeIdsList.size()==1){
            mFooterPriceLayout.setVisibility(View.GONE);
        }else {
            mSubTotal.setText("Total Subtotal : " + getString(R.string.rs) + " "+totalSubtotal);
            mDeliveryCharges.setText("Total Delivery Charges : " + getString(R.string.rs) + " "+totalDeliveryCharge);
            mFinalPrice.setText("Total Payable : " + getString(R.string.rs) + " " + totalPayableAmount);


        }



    }

    /**
     * Builds the multi-store payload for sendOrder: one order object per store id, read fresh from
     * the database, inside an "orders" array. Top-level fields add the credentials and zero wallet
     * and card amounts. Store-level fields such as id, name, online-payments flag and delivery
     * charge come from the first row of each store.
     */
    public JSONObject makJsonObjectNew() throws JSONException {

        JSONObject mainJsonObject=new JSONObject();
        JSONArray ordersArray=new JSONArray();

        for (int m =0;m<storeIdsList.size();m++){
            ArrayList<DBOrdersHelper> ordersList= databaseforOrders.getCartBasedonStoreId(storeIdsList.get(m));

            JSONArray jsonArray = new JSONArray();
            float payablePrice = 0F;
            for (int i = 0; i < ordersList.size(); i++) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("id", ordersList.get(i).getITEM_ID());
                    obj.put("name", ordersList.get(i).getITEM_NAME());
                    obj.put("mrp", ordersList.get(i).getITEM_PRICE());
                    obj.put("quantity", ordersList.get(i).getITEM_QUANTITY());
                    obj.put("image", ordersList.get(i).getITEM_IMAGEURL());
                    obj.put("count", ordersList.get(i).getITEM_COUNT());

                    // Rows with an empty or missing price are still listed in the cart array but
                    // add nothing to payablePrice; the count is parsed as a float, so "2" gives
                    // 2.0.
                    if (ordersList.get(i).getITEM_PRICE() != null && !ordersList.get(i).getITEM_PRICE().equals("")) {
                        float orderCount = Float.parseFloat(ordersList.get(i).getITEM_COUNT());
                        payablePrice = payablePrice +(Float.parseFloat(ordersList.get(i).getITEM_PRICE())*orderCount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                jsonArray.put(obj);
            }
            JSONObject finalobject = new JSONObject();
            finalobject.put("userId", session.getUserMobile());
            finalobject.put("phone", session.getUserMobile());
            finalobject.put("address", deliveryAddress);
            finalobject.put("longitude", deliveryLongitude);
            finalobject.put("lattitude", deliveryLatitude);
            finalobject.put("pincode", pincode);
            // totalProducts is the number of distinct rows for the store, not the sum of their
            // counts.
            finalobject.put("totalProducts", jsonArray.length());
            finalobject.put("storeId", ordersList.get(0).getITEM_STORE_ID());
            finalobject.put("storeName", ordersList.get(0).getSTORE_NAME());
            finalobject.put("payments",ordersList.get(0).getACCEPT_ONLINE_PAYMENTS());
            finalobject.put("paymentstatus", "unpaid");
            finalobject.put("cart", jsonArray);
            finalobject.put("status", "1");
            finalobject.put("userType", "customer");
            finalobject.put("appName", "Order");

            float deliveryCharges = 0.0f;
            // Same waiver rule as inflateDBCart: the charge drops to 0 when a minimum order amount
            // is set and the store subtotal reaches it. For example, subtotal 250, minimum 200 and
            // charge 30 send deliverycharges 0 and totalPrice 250.0.
            if(ordersList.get(0).getDELIVERY_CHARGE()!=null&&ordersList.get(0).getDELIVERY_CHARGE().length()>0) {
                deliveryCharges = Float.parseFloat(ordersList.get(0).getDELIVERY_CHARGE());
                String minOrderAmount = ordersList.get(0).getMIN_ORDER_AMOUNT();
                if (minOrderAmount != null && minOrderAmount.length() > 0 && payablePrice >= Float.parseFloat(minOrderAmount)) {
                    deliveryCharges=0.0f;
                }
            }
            finalobject.put("deliverycharges",deliveryCharges);
            finalobject.put("totalPrice",payablePrice+deliveryCharges);
            // Without online payments every store order is cash on delivery. With them, the
            // checked radio button decides, and the online choice adds empty payment id, wallet
            // and card fields. Checkout only calls this after checking that a button is selected.
            if(isOnlinePaymentsAccepted) {
                if (mPaymentOptions.getCheckedRadioButtonId() == R.id.cod) {
                    finalobject.put("paymentmethod","cod");
                } else if (mPaymentOptions.getCheckedRadioButtonId() == R.id.online_payment) {
                    finalobject.put("paymentmethod","online");
                    finalobject.put("paymentid","");
                    finalobject.put("walletmoney","");
                    finalobject.put("cardmoney","");
                }
            }else {
                finalobject.put("paymentmethod","cod");
            }

            ordersArray.put(finalobject);
        }

        // The credentials travel once at the top level; the per-store objects carry only the phone
        // number and user id.
        mainJsonObject.put("orders",ordersArray);
        mainJsonObject.put("totalwalletmoney",0);
        mainJsonObject.put("totalcardmoney",0);
        mainJsonObject.put("phone",session.getUserMobile());
        mainJsonObject.put("password",session.getUserPassword());



        return mainJsonObject;
    }



    /**
     * Builds a single store's order object with the same fields as one element of
     * makJsonObjectNew, except that the payment method is always cash on delivery; HttpAsyncTask
     * calls it for each following store in its chain.
     */
    public JSONObject makJsonObject(ArrayList<DBOrdersHelper> ordersList) throws JSONException {


        JSONArray jsonArray = new JSONArray();
        float payablePrice = 0F;
        for (int i = 0; i < ordersList.size(); i++) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("id", ordersList.get(i).getITEM_ID());
                obj.put("name", ordersList.get(i).getITEM_NAME());
                obj.put("mrp", ordersList.get(i).getITEM_PRICE());
                obj.put("quantity", ordersList.get(i).getITEM_QUANTITY());
                obj.put("image", ordersList.get(i).getITEM_IMAGEURL());
                obj.put("count", ordersList.get(i).getITEM_COUNT());

                if (ordersList.get(i).getITEM_PRICE() != null && !ordersList.get(i).getITEM_PRICE().equals("")) {
                    float orderCount = Float.parseFloat(ordersList.get(i).getITEM_COUNT());
                    payablePrice = payablePrice +(Float.parseFloat(ordersList.get(i).getITEM_PRICE())*orderCount);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonArray.put(obj);
        }
        JSONObject finalobject = new JSONObject();
        finalobject.put("userId", session.getUserMobile());
        finalobject.put("phone", session.getUserMobile());
        finalobject.put("address", deliveryAddress);
        finalobject.put("longitude", deliveryLongitude);
        finalobject.put("lattitude", deliveryLatitude);
        finalobject.put("pincode", pincode);
        finalobject.put("totalProducts", jsonArray.length());
        finalobject.put("storeId", ordersList.get(0).getITEM_STORE_ID());
        finalobject.put("storeName", ordersList.get(0).getSTORE_NAME());
        finalobject.put("payments",ordersList.get(0).getACCEPT_ONLINE_PAYMENTS());
        finalobject.put("paymentstatus", "unpaid");
        finalobject.put("cart", jsonArray);
        finalobject.put("status", "1");
        finalobject.put("userType", "customer");
        finalobject.put("appName", "Order");

        // The charge is waived when the store subtotal reaches the minimum order amount; here the
        // minimum is parsed without an emptiness check, so it must be a number whenever a charge
        // is set.
        float deliveryCharges = 0.0f;
        if(ordersList.get(0).getDELIVERY_CHARGE()!=null&&ordersList.get(0).getDELIVERY_CHARGE().length()>0) {
            deliveryCharges = Float.parseFloat(ordersList.get(0).getDELIVERY_CHARGE());
            if (payablePrice >= Float.parseFloat(ordersList.get(0).getMIN_ORDER_AMOUNT())) {
                deliveryCharges=0.0f;
            }
        }
        finalobject.put("deliverycharges",deliveryCharges);
        finalobject.put("totalPrice",payablePrice+deliveryCharges);
        finalobject.put("paymentmethod","cod");

        return finalobject;
    }

    /**
     * Handles the map screen started with request code 100. Only a RESULT_OK reply with data is
     * used: the saved locations are reloaded for the next dialog, and the address, coordinates and
     * zip code from the extras become the delivery details.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==100){
            if(resultCode==RESULT_OK){
                if(data!=null) {
                    dbLocations= addressesHandler.getAllLocations();
                    deliveryAddress = data.getStringExtra("ADDRESS");
                    deliveryLatitude = data.getStringExtra("LATITUDE");
                    deliveryLongitude = data.getStringExtra("LONGITUDE");
                    pincode = data.getStringExtra("ZIPCODE");
                    mDeliveryAddress.setText(deliveryAddress);

                }
            }
        }
    }

    /**
     * When the static cartModified flag is set, the caller gets RESULT_OK with DATA_MODIFIED true
     * so it can refresh its own cart view; otherwise the screen just finishes. Both paths use the
     * same exit animation.
     */
    @Override
    public void onBackPressed() {
        if(RestaurantTabsActivity.cartModified){

            Intent resultIntent = new Intent();
            resultIntent.putExtra("DATA_MODIFIED", true);
            setResult(RESULT_OK, resultIntent);
            finish();
            overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
        }else{
            finish();
            overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
        }

    }

    /**
     * Draws all three row kinds from one row layout by showing only the matching part: header,
     * item block or price block. Its click handlers write quantity changes and deletions to the
     * database and then call inflateDBCart to rebuild the list.
     */
    public class ListAdapter extends BaseAdapter {
        Context context;
        /**
         * The same list object as cartRowItems, so inflateDBCart's clear and refill change what
         * this adapter shows.
         */
        ArrayList<CartRowItem> rowItems;
        LayoutInflater layoutInflater;

        public ListAdapter(Context cxt, ArrayList<CartRowItem> products) {
            context = cxt;
            rowItems = products;
            layoutInflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        }

        /* private view holder class */
        private class ViewHolder {

            TextView storeTitle;
            TextView productName;
            TextView productQuantity;
            TextView productPrice;
            ImageView delete;
            LinearLayout itemLayout;
            LinearLayout headerLayout;
            ImageView productImage;
            LinearLayout priceLayout;
            TextView subTotal;
            TextView deliveryCharges;
            TextView totalPrice;

        }

        @Override
        public int getCount() {
            return rowItems.size();
        }

        @Override
        public Object getItem(int position) {
            return rowItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Listeners are attached only when a row view is first inflated. The row being shown is
         * stored as the tag of each clickable view on every call, so a recycled view's handlers
         * act on its current row rather than the one it was created for.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.summary_screen_row_item, null);
                final ViewHolder viewHolder = new ViewHolder();
                viewHolder.productName = (TextView) convertView.findViewById(R.id.item_name);
                viewHolder.productQuantity = (TextView) convertView.findViewById(R.id.item_quantity);
                viewHolder.productPrice = (TextView) convertView.findViewById(R.id.item_price);
                viewHolder.storeTitle = (TextView) convertView.findViewById(R.id.store_name);
                viewHolder.delete = (ImageView) convertView.findViewById(R.id.item_delete);
                viewHolder.productImage = (ImageView) convertView.findViewById(R.id.product_image);
                viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.layout_products);
                viewHolder.headerLayout = (LinearLayout) convertView.findViewById(R.id.header_layout);
                viewHolder.priceLayout = (LinearLayout) convertView.findViewById(R.id.items_price_layout);
                viewHolder.subTotal = (TextView) convertView.findViewById(R.id.subtotal_amount);
                viewHolder.deliveryCharges = (TextView) convertView.findViewById(R.id.delivery_charges);
                viewHolder.totalPrice = (TextView) convertView.findViewById(R.id.total_price);


                // Tapping the quantity opens a picker of counts 1 to 15. The pick is written to
                // the row, the visible text and the first database row with the same item id, and
                // the cart is rebuilt when the dialog closes.
                viewHolder.productQuantity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Utility.printLog("delete setOnClickListener");
                        // the tag holds the row currently bound to this (possibly recycled) view
                        final CartRowItem rowItem = (CartRowItem) v.getTag();
                        final Dialog mDialog = new Dialog(SummaryNew.this, R.style.DialogFragmentStyle);
                        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        mDialog.setContentView(R.layout.spinner_item_count);
                        mDialog.setCancelable(true);
                        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                        ArrayList<String> list = new ArrayList<>();
                        // The picker offers the strings "1" to "15"; zero is not offered, so
                        // removing an item goes through the delete icon.
                        for (int i = 1; i <= 15; i++) {
                            list.add("" + i);
                        }

                        ArrayAdapter<String> listAdapter = new ArrayAdapter<>(SummaryNew.this, R.layout.spinner_row_item, R.id.item_quantity_count, list);


                        final ListView listView = (ListView) mDialog.findViewById(R.id.count_listview);
                        listView.setAdapter(listAdapter);
                        mDialog.show();
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                                mDialog.dismiss();
                                // The flag is read by the dismiss listener below, which turns this
                                // pick into a single rebuild.
                                dataChanged = true;

                                String qty = (String) listView.getItemAtPosition(pos);
                                rowItem.setiTEM_COUNT(qty);
                                // viewHolder belongs to this row view, so the new count shows in
                                // whatever row the view is currently bound to.
                                viewHolder.productQuantity.setText(qty);


                                // Only the first database row with this item id is updated; with
                                // no match the count changes on screen but not in the database.
                                List<DBOrdersHelper> dbOrdersHelpers = databaseforOrders.getItemFromDatabase(rowItem.getiTEM_ID());
                                if (dbOrdersHelpers != null && dbOrdersHelpers.size() > 0) {
                                    Utility.printLog("plus clicked list size=" + dbOrdersHelpers.size());
                                    DBOrdersHelper orders=dbOrdersHelpers.get(0);
                                    Utility.printLog("plus clicked item name=" + orders.getITEM_NAME());
                                    Utility.printLog("plus clicked item count before=" + orders.getITEM_COUNT());
                                    orders.setITEM_COUNT(qty);
                                    Utility.printLog("plus clicked item count after=" + orders.getITEM_COUNT());
                                    databaseforOrders.updateOrderInDatabase(orders);

                                }


                                // Static flag that onBackPressed turns into a DATA_MODIFIED result
                                // for the calling screen.
                                RestaurantTabsActivity.cartModified=true;

                            }
                        });

                        // Closing the picker without a choice leaves dataChanged false and skips
                        // the rebuild; after a choice the flag is cleared before inflateDBCart so
                        // the next dismiss does not rebuild again.
                        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Utility.printLog("mDialog dismiss dataChanged =" + dataChanged);
                                if (dataChanged) {
                                    dataChanged = false;
                                    inflateDBCart();
                                }
                            }
                        });
                    }
                });
                // Delete removes the first database row with this item id, drops the row from the
                // shared list and rebuilds from the database; with no matching database row
                // nothing changes.
                viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // the tag holds the row currently bound to this (possibly recycled) view
                        CartRowItem rowItem = (CartRowItem) v.getTag();
                        List<DBOrdersHelper> dbOrdersHelpers = databaseforOrders.getItemFromDatabase(rowItem.getiTEM_ID());
                        if (dbOrdersHelpers != null && dbOrdersHelpers.size() > 0) {
                            DBOrdersHelper orders=dbOrdersHelpers.get(0);
                            Utility.printLog("minus clicked count 0 item name=" + orders.getITEM_NAME());
                            databaseforOrders.deleteOrderInDatabase(orders);
                            rowItems.remove(rowItem);
                            inflateDBCart();

                            RestaurantTabsActivity.cartModified=true;


                        }
                    }
                });



                // The holder is kept on the row view, and the current row on each view whose
                // handlers or state need it.
                convertView.setTag(viewHolder);
                viewHolder.priceLayout.setTag(rowItems.get(position));
                viewHolder.subTotal.setTag(rowItems.get(position));
                viewHolder.deliveryCharges.setTag(rowItems.get(position));
                viewHolder.totalPrice.setTag(rowItems.get(position));
                viewHolder.delete.setTag(rowItems.get(position));
                viewHolder.productQuantity.setTag(rowItems.get(position));
            } else {
                ((ViewHolder) convertView.getTag()).priceLayout.setTag(rowItems.get(position));
                ((ViewHolder) convertView.getTag()).subTotal.setTag(rowItems.get(position));
                ((ViewHolder) convertView.getTag()).deliveryCharges.setTag(rowItems.get(position));
                ((ViewHolder) convertView.getTag()).totalPrice.setTag(rowItems.get(position));
                ((ViewHolder) convertView.getTag()).delete.setTag(rowItems.get(position));
                ((ViewHolder) convertView.getTag()).productQuantity.setTag(rowItems.get(position));

            }

            // Binding below runs for every row kind; fields that a kind does not use are hidden
            // rather than cleared.
            ViewHolder holder = (ViewHolder) convertView.getTag();

            holder.productName.setText(rowItems.get(position).getiTEM_NAME());
            holder.productQuantity.setText(rowItems.get(position).getiTEM_COUNT());
            // Prices are shown as a currency sign followed by the stored price text.
            holder.productPrice.setText("" + "\u20B9" + rowItems.get(position).getiTEM_PRICE());

            // Image URLs that contain "http" are loaded as they are; any other value is appended
            // to the image host's base URL. Rows without an image hide the image view, and a
            // placeholder shows while loading.
            if(rowItems.get(position).getiTEM_IMAGEURL()!=null&&rowItems.get(position).getiTEM_IMAGEURL().length()>0) {
                holder.productImage.setVisibility(View.VISIBLE);
                if (rowItems.get(position).getiTEM_IMAGEURL().contains("http")) {
                    Picasso.with(SummaryNew.this).load(rowItems.get(position).getiTEM_IMAGEURL()).placeholder(R.drawable.ic_food_icon).into(holder.productImage);
                } else {
                    Picasso.with(SummaryNew.this).load("http://images.shop.example/" + rowItems.get(position).getiTEM_IMAGEURL()).placeholder(R.drawable.ic_food_icon).into(holder.productImage);
                }
            }else{
                holder.productImage.setVisibility(View.GONE);
            }

            // Header row: only the store name is shown, and the header views are tagged with the
            // position as text.
            if (rowItems.get(position).getType() == SECTION) {
                holder.storeTitle.setVisibility(View.VISIBLE);
                holder.headerLayout.setVisibility(View.VISIBLE);
                holder.itemLayout.setVisibility(View.GONE);
                holder.storeTitle.setText(rowItems.get(position).getSTORE_NAME());
                holder.storeTitle.setTag("" + position);
                holder.headerLayout.setTag("" + position);
                holder.priceLayout.setVisibility(View.GONE);
            } else if (rowItems.get(position).getType() == TOTAL_PRICE) {

                // Total row: the subtotal comes from the store-name slot set in inflateDBCart, and
                // the total is subtotal plus delivery charge, for example "250.0" and "0" show
                // 250.0. If either value fails to parse, the total text is left unchanged.
                holder.storeTitle.setVisibility(View.GONE);
                holder.headerLayout.setVisibility(View.GONE);
                holder.itemLayout.setVisibility(View.GONE);
                holder.priceLayout.setVisibility(View.VISIBLE);
                holder.subTotal.setText("" + "\u20B9" +rowItems.get(position).getSTORE_NAME());
                holder.deliveryCharges.setText("" + "\u20B9" +rowItems.get(position).getDELIVERY_CHARGE());
                try {

                    float total=Float.parseFloat(rowItems.get(position).getSTORE_NAME())+Float.parseFloat(rowItems.get(position).getDELIVERY_CHARGE());
                    holder.totalPrice.setText("" + "\u20B9" +total);

                }catch (NumberFormatException e){
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                // Item row: only the product block is shown, with the name, count, price and image
                // bound above.
                holder.storeTitle.setVisibility(View.GONE);
                holder.headerLayout.setVisibility(View.GONE);
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.priceLayout.setVisibility(View.GONE);
            }

            return convertView;
        }

    }
    /**
     * Lists saved locations in the address picker as an address line with its type label; the list
     * given to the constructor is also read directly in getView.
     */
    private class CustomListViewAdapterforAddresses extends ArrayAdapter<DBLocations> {

        Context context;
        List<DBLocations> list;

        private class ViewHolder {
            TextView mAddressType;
            TextView mAddress;
        }

        public CustomListViewAdapterforAddresses(Context context, int resourceId, List<DBLocations> items) {
            super(context, resourceId, items);
            this.context = context;
            this.list = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The inflater is looked up on every call, and a new row view is inflated only when
            // there is no recycled one.
            ViewHolder holder = null;
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.address_row_item, null);
                holder = new ViewHolder();
                holder.mAddressType = (TextView) convertView.findViewById(R.id.addressType);
                holder.mAddress = (TextView) convertView.findViewById(R.id.address);

                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // Uses the same two-line joining as the delivery address text, so the list text
            // matches what a pick sets.
            holder.mAddress.setText(list.get(position).getAddressLine1() + ", " + list.get(position).getAddressLine2());
            holder.mAddressType.setText(list.get(position).getType());


            return convertView;
        }
    }

    /**
     * Sends one store order per request, one store after another. Each start adds one to
     * storeIdsCount; when a reply arrives before the count reaches the number of stores, the next
     * store's order is built and a new task started. Only the last reply is parsed and decides
     * success or error; earlier replies are only logged.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            storeIdsCount++;
            Utility.printLog("HttpAsyncTask storeIdsCount="+storeIdsCount);

            // A spinner still showing from an earlier request in the chain is reused instead of
            // stacking a second one.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(SummaryNew.this);
                progressDialog.setMessage("Sending order...");
                progressDialog.show();
                progressDialog.setCancelable(false);
            }

        }

        @Override
        protected String doInBackground(String... urls) {

            String result = Utility.setUpHttpsConnection(urls[0], urls[1]);

            return result;

        }

        @Override
        protected void onPostExecute(String result) {

            Utility.printLog("onPostExecute result = " + result);
            // For example, with three stores the replies arrive at counts 1, 2 and 3, and only the
            // reply at 3 is handled as the final result.
            if(storeIdsCount==storeIdsList.size()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A missing orderresult or error key throws JSONException, which falls into the
                // generic error alert below.
                try {
                    if (result != null && result.length() > 0) {


                        JSONObject jsonObject = new JSONObject(result);
                        String orderResult = jsonObject.getString("orderresult");

                        if (orderResult.equalsIgnoreCase("success")) {


                            ArrayList<DBOrdersHelper> allOrdersList = databaseforOrders.getAllOrdersFromDatabase();

                            // On success every cart row is deleted from the database, not only
                            // those of the stores just sent.
                            for (int i = 0; i < allOrdersList.size(); i++) {

                                DBOrdersHelper ordersHelper = allOrdersList.get(i);

                                databaseforOrders.deleteOrderInDatabase(ordersHelper);
                            }

                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SummaryNew.this);
                            dialogBuilder.setTitle("Order successful.");
                            dialogBuilder.setMessage("Order submitted successfully, please track your order status in Orders tab.");
                            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    RestaurantTabsActivity.cartModified=false;

                                    // The new-task and clear-task flags start the main screen on a
                                    // fresh task, so this screen and its back stack are removed;
                                    // ORDER_SCREEN asks it to open on orders.
                                    Intent intent=new Intent(SummaryNew.this, MainActivity.class);
                                    intent.putExtra("ORDER_SCREEN",true);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                    startActivity(intent);

                                    finish();

                                }
                            });
                            dialogBuilder.show();


                        } else {
                            String error = jsonObject.getString("error");
                            Utility.showDialog(SummaryNew.this, error);
                        }


                    } else {
                        Utility.showErrorAlert(SummaryNew.this);
                    }


                } catch (Exception e) {

                    Utility.showErrorAlert(SummaryNew.this);
                }
            }else{

                try {
                    // storeIdsCount already counts the requests started, so it is the index of the
                    // next store: after the first reply it is 1, and storeIdsList.get(1) is the
                    // second store.
                    JSONObject jsonObject=makJsonObject(databaseforOrders.getCartBasedonStoreId(storeIdsList.get(storeIdsCount)));
                    Utility.printLog("JSONObject = "+jsonObject.toString());
                    String[] params = new String[2];
                    params[0] = "https://api.shop.example/orders/sendorder";
                    params[1] = jsonObject.toString();
                    new HttpAsyncTask().execute(params);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utility.printLog("JSONException = "+e.toString());
                }

            }
        }
    }

    /**
     * Sends a whole order in one request, used by both the list-order path and sendOrder. On
     * success it empties the local cart and moves to the main screen; on failure it shows the
     * server's error text or a generic alert.
     */
    private class ConfirmOrderAsyncTaskNew extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A new spinner is created for every send and dismissed when the reply arrives.
            progressDialog = new ProgressDialog(SummaryNew.this);
            progressDialog.setMessage("Sending order...");
            progressDialog.show();
            progressDialog.setCancelable(false);

        }

        @Override
        protected String doInBackground(String... urls) {

            String result = Utility.setUpHttpsConnection(urls[0], urls[1]);

            return result;

        }

        @Override
        protected void onPostExecute(String result) {

            Utility.printLog("onPostExecute result = " + result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try {
                if (result != null && result.length() > 0) {


                    JSONObject jsonObject = new JSONObject(result);
                    String orderResult = jsonObject.getString("orderresult");

                    // Success is decided by the orderresult value alone, compared without regard
                    // to case.
                    if (orderResult.equalsIgnoreCase("success")) {


                        // Every cart row is deleted on success, after which the dialog below
                        // blocks until OK is tapped.
                        ArrayList<DBOrdersHelper> allOrdersList = databaseforOrders.getAllOrdersFromDatabase();

                        for (int i = 0; i < allOrdersList.size(); i++) {

                            DBOrdersHelper ordersHelper = allOrdersList.get(i);

                            databaseforOrders.deleteOrderInDatabase(ordersHelper);
                        }

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SummaryNew.this);
                        dialogBuilder.setTitle("Order successful.");
                        dialogBuilder.setMessage("Order submitted successfully, please track your order status in Orders tab.");
                        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                // Clears the static flag because the cart the calling screens knew
                                // about is now empty.
                                RestaurantTabsActivity.cartModified=false;

                                Intent intent=new Intent(SummaryNew.this, MainActivity.class);
                                    intent.putExtra("ORDER_SCREEN",true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                startActivity(intent);

                                finish();

                            }
                        });
                        dialogBuilder.show();


                        } else {
                            // The server's error text is shown as it is; a reply without an error
                            // key falls into the generic alert in the catch.
                            String error = jsonObject.getString("error");
                            Utility.showDialog(SummaryNew.this, error);
                        }


                    } else {
                        Utility.showErrorAlert(SummaryNew.this);
                    }


                } catch (Exception e) {

                    Utility.showErrorAlert(SummaryNew.this);
                }
            }

    }

    /**
     * Fetches the user's wallet balances before online payment and opens the final payment screen
     * with one wallet's name and amount and the current delivery details.
     */
    private class GetWalletLists extends AsyncTask<String, Void, String> {

        /**
         * The spinner is built when the task is constructed, which happens on the main thread in
         * the checkout click handler.
         */
        ProgressDialog dialog = new ProgressDialog(SummaryNew.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... urls) {
            String result = Utility.setUpHttpsConnection(urls[0], urls[1]);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (dialog != null) {
                dialog.dismiss();
            }

            try {
                // A null reply shows the generic error alert; a reply whose result is empty shows
                // nothing.
                if (result != null) {
                    Utility.printLog("GetWalletLists result=" + result);

                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("result");

                    if (status != null && status.length() > 0) {

                        if (status.equalsIgnoreCase("success")) {

                            JSONArray jsonArray = jsonObject.getJSONArray("WalletAmounts");

                            if (jsonArray != null && jsonArray.length() > 0) {


                                String walletName = "";
                                float walletAmount = 0.0f;
                                // Takes the amount of the wallet whose id is "1" and stops there.
                                // If no entry has that id, the amount stays 0 and walletName holds
                                // the last entry's name.
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject itemObject = jsonArray.getJSONObject(i);

                                    walletName = itemObject.getString("walletname");
                                    String amount = itemObject.getString("amount");
                                    String id = itemObject.getString("walletid");

                                    if (id.equalsIgnoreCase("1")) {
                                        walletAmount = Float.parseFloat(amount);
                                        break;
                                    }
                                }

                                Intent intent = new Intent(SummaryNew.this, ShopsFinalPaymentActivity.class);
                                intent.putExtra("WALLET_NAME", walletName);
                                intent.putExtra("WALLET_AMOUNT", walletAmount);

                                // Only the address details and the wallet name and amount are
                                // passed; no cart contents or totals travel in the intent.
                                intent.putExtra("ADDRESS", deliveryAddress);
                                intent.putExtra("PINCODE", pincode);
                                intent.putExtra("LATITUDE", deliveryLatitude);
                                intent.putExtra("LONGITUDE", deliveryLongitude);

                                startActivity(intent);
                                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);

                                // The return only follows a non-empty wallet list; a success reply
                                // with an empty list ends without a screen change or message.
                                return;
                            }

                        } else {
                            // A reply that is not a success shows the server's reason text; a
                            // missing reason key throws and ends in the generic alert.
                            String errorMsg = jsonObject.getString("reason");
                            Utility.showDialog(SummaryNew.this, errorMsg);
                        }
                    }
                } else {
                    Utility.showErrorAlert(SummaryNew.this);
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showErrorAlert(SummaryNew.this);
            }
        }
    }
}
