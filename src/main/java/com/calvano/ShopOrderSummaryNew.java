/*
 * Shows one order's summary and moves it through numbered status codes, for either the shop side
 * or the customer side. onCreate reads the order and store ids from the launching intent, builds a
 * list whose header holds the address, dates and contact cards, then fetches the order.
 * HttpAsyncTaskForGetOrderDetails parses it into the shared response field, and later handlers
 * read response.getOrder().get(0). The update button walks status 1 to 4: accepting needs both
 * dates, may first collect cart items on another screen, then picks a delivery executive before
 * UpdateStatus posts the change. Menu items reject or cancel, dial the customer, or start a
 * pending payment after a wallet lookup.
 */
package com.calvano;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.CircleTransform;
import com.app.utilities.SessionManager;
import com.app.utilities.TouchImageView;
import com.app.utilities.Utility;
import com.lorlaria.FullScreenImageActivity;
import com.database.DBOrdersHelper;
import com.food.ShopsFinalPaymentActivity;
import com.food.TrackDeliveryExecutiveActivity;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.CartRowItem;
import com.ralvivik.CategoriesInfoTypesHelper;
import com.ralvivik.DeliveryExecutiveItemHelper;
import com.ralvivik.DeliveryExecutivesHelper;
import com.ralvivik.OrderCart;
import com.ralvivik.OrdersList;
import com.ralvivik.OrdersPojo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for the header's date labels, contact buttons, prescription
 * photo and list card, and for the update button, so onClick dispatches on the clicked view's id.
 */
public class ShopOrderSummaryNew extends AppCompatActivity implements View.OnClickListener{

    /**
     * Request code for the screen that builds cart items for an image order; its result arrives in
     * onActivityResult as a serializable list of DBOrdersHelper under the "LIST" extra.
     */
    private final int REQUEST_ADD_ITEMS = 12;
    /**
     * Request code for the screen that edits items of a list order; its result comes back as
     * OrderCart entries, and only those marked as added are kept.
     */
    private final int REQUEST_ADD_LIST_ITEMS = 13;
    /**
     * Request code for the payment screen opened by GetWalletLists; a RESULT_OK clears the pending
     * flag and refetches the order.
     */
    private final int REQUEST_PENDING_PAYMENT = 14;
    private TextView mDeliveryAddress, mStoreName, mOrderId, mOrderDate, mAcceptedDate, mShipDate, mDeliveryDate,
            mSelectShipDate, mSelectDeliveryDate;
    private LinearLayout mDatesLayout, mSelectShipDateLayout, mSelectDeliveryDateLayout;
    private CardView mExecutiveDetails,mListItemsCardView;
    private TextView mExecutiveName, mExecutiveNumber,mListItemsDetails;
    private ImageView mExecutivePhoto;
    private Button mExecutiveCall, mExecutiveTrack;
    private CardView mCustomerDetails;
    private TextView mCustomerName, mCustomerNumber;
    private ImageView mCustomerPhoto;
    private Button mCustomerCall, mCustomerTrack;
    private Button mUpdateStatus;
    private ListView summaryListview;
    private View headerView;
    /**
     * Row type tags stored on each CartRowItem by inflateCart and switched on in
     * ListAdapter.getView; any type other than SECTION or TOTAL_PRICE is drawn as a product row.
     */
    public static final int ITEM = 0;
    public static final int SECTION = 1;
    public static final int TOTAL_PRICE = 2;
    /**
     * Backing list handed by reference to the adapter, so inflateCart can clear and refill it and
     * the adapter sees the new rows after notifyDataSetChanged.
     */
    private ArrayList<CartRowItem> cartRowItems = new ArrayList<CartRowItem>();
    /**
     * Parsed order from the last fetch, null until the first response arrives; handlers read
     * response.getOrder().get(0) directly, so they assume the fetch has completed with at least
     * one order.
     */
    private OrdersPojo response;
    /**
     * Set after a successful status post so onBackPressed can return RESULT_OK and the caller
     * knows the order changed.
     */
    private boolean isOrderStatusChanged = false;
    /**
     * Dates are held as text; acceptedDate and stamped dates come from Calendar fields without
     * zero padding, while dates chosen in the picker are padded to two digits. The executive
     * fields are filled either from the fetched order or by a tap in the executive picker.
     */
    private String orderId, acceptedDate, shippingDate, deliveryDate, deliveryAddress, storeId, executiveName, executiveNumber,
            executiveImage;
    /**
     * Single adapter instance reused across refreshes; it is reattached to the list whenever the
     * cart is rebuilt.
     */
    private ListAdapter adapterForSummary;
    /**
     * Progress dialog shared by the order-fetch, status-update and rating tasks; each task's
     * onPreExecute replaces it with a new one.
     */
    private ProgressDialog dialog;
    /**
     * Store details passed by the caller, possibly null; used for the branch check in onCreate and
     * for the minimum-order delivery rule when accepting image or list orders.
     */
    private CategoriesInfoTypesHelper shopInfoObject;
    private TouchImageView mPrescriptionPhoto;
    /**
     * isUserSummary marks the customer's view, which hides the shop controls and turns Reject into
     * a cancel with status "6"; isCaptainSummary hides Reject and suppresses the rating prompt.
     */
    private boolean isUserSummary = false,isCaptainSummary=false;
    /**
     * Held so a tap on an executive row can dismiss the picker; mDialogListLayout is the container
     * that addExecutives refills on each search change.
     */
    private AlertDialog executivesAlertDialog;
    private LinearLayout mDialogListLayout;
    private SessionManager session;
    /**
     * Cleared in onCreate when the viewer is the brand phone of a branch store; keeps the update
     * button and the Reject item hidden.
     */
    private boolean isUpdateEnabled = true;
    /**
     * Filled by GetDeliveryExecutivesTask and read by addExecutives for filtering; cleared before
     * each new fill so repeated accepts do not duplicate entries.
     */
    private ArrayList<DeliveryExecutiveItemHelper> executivesList = new ArrayList<DeliveryExecutiveItemHelper>();
    /**
     * Set only for the customer's view of an unpaid, non-final order with a positive total and a
     * payments flag of "1"; it decides whether the payment menu item is visible.
     */
    private boolean paymentPending=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_order_summary_new);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_summary);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Summary");
        // The session singleton is created before it is read, because the branch check below and
        // later requests read the logged-in mobile number and password from it.
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();
        summaryListview = (ListView) findViewById(R.id.summary_items_listview);
        mUpdateStatus = (Button) findViewById(R.id.update_button);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("ORDER_ID");
        storeId = intent.getStringExtra("STORE_ID");
        isUserSummary = intent.getBooleanExtra("IS_USER", false);
        isCaptainSummary = intent.getBooleanExtra("IS_CAPTAIN", false);
        Utility.printLog("orderId PushOrderSummary= " + orderId);
        shopInfoObject = (CategoriesInfoTypesHelper) intent.getSerializableExtra("STORE");
        // A branch store ("1") whose brand phone matches the logged-in mobile, compared ignoring
        // case, is view-only: the update button is hidden here and the Reject item later.
        if(shopInfoObject!=null && "1".equalsIgnoreCase(shopInfoObject.getInfo().getIs_branch())
                && session.getUserMobile().equalsIgnoreCase(shopInfoObject.getInfo().getBrandphone())){
            isUpdateEnabled = false;
            mUpdateStatus.setVisibility(View.GONE);
        }
        // The adapter starts empty and is filled only after the fetch returns.
        adapterForSummary = new ListAdapter(this, R.layout.shopper_summary_row_item, cartRowItems);
        summaryListview.setAdapter(adapterForSummary);
        // The header layout is inflated once and holds the address, dates, contact cards,
        // prescription photo and item list, so its widgets are looked up on headerView rather than
        // on the activity.
        headerView = View.inflate(this, R.layout.shop_summary_header, null);
        mDeliveryAddress = (TextView) headerView.findViewById(R.id.delivery_address);
        mStoreName = (TextView) headerView.findViewById(R.id.shop_name);
        mOrderId = (TextView) headerView.findViewById(R.id.order_id);
        mOrderDate = (TextView) headerView.findViewById(R.id.order_date);
        mAcceptedDate = (TextView) headerView.findViewById(R.id.accept_order_date);
        mShipDate = (TextView) headerView.findViewById(R.id.ship_order_date);
        mDeliveryDate = (TextView) headerView.findViewById(R.id.delivered_order_date);
        mSelectShipDate = (TextView) headerView.findViewById(R.id.select_ship_date);
        mSelectDeliveryDate = (TextView) headerView.findViewById(R.id.select_deliver_date);
        mDatesLayout = (LinearLayout) headerView.findViewById(R.id.dates_layout);
        mSelectShipDateLayout = (LinearLayout) headerView.findViewById(R.id.select_ship_date_layout);
        mSelectDeliveryDateLayout = (LinearLayout) headerView.findViewById(R.id.select_deliver_date_layout);
        mExecutiveDetails = (CardView) headerView.findViewById(R.id.executive_cardView);
        mExecutiveName = (TextView) headerView.findViewById(R.id.name);
        mExecutiveNumber = (TextView) headerView.findViewById(R.id.number);
        mExecutivePhoto = (ImageView) headerView.findViewById(R.id.photo);
        mExecutiveCall = (Button) headerView.findViewById(R.id.call_btn);
        mExecutiveTrack = (Button) headerView.findViewById(R.id.track_btn);
        mCustomerDetails = (CardView) headerView.findViewById(R.id.customer_cardView);
        mCustomerName = (TextView) headerView.findViewById(R.id.customer_name);
        mCustomerNumber = (TextView) headerView.findViewById(R.id.customer_number);
        mCustomerPhoto = (ImageView) headerView.findViewById(R.id.customer_photo);
        mCustomerCall = (Button) headerView.findViewById(R.id.call_customer_btn);
        mCustomerTrack = (Button) headerView.findViewById(R.id.track_customer_btn);
        mPrescriptionPhoto = (TouchImageView) headerView.findViewById(R.id.prescription_photo);
        mListItemsCardView = (CardView) headerView.findViewById(R.id.list_items_cardView);
        mListItemsDetails = (TextView) headerView.findViewById(R.id.list_items);
        mSelectShipDate.setOnClickListener(this);
        mSelectDeliveryDate.setOnClickListener(this);
        mUpdateStatus.setOnClickListener(this);
        mExecutiveCall.setOnClickListener(this);
        mExecutiveTrack.setOnClickListener(this);
        mCustomerCall.setOnClickListener(this);
        mCustomerTrack.setOnClickListener(this);
        mPrescriptionPhoto.setOnClickListener(this);
        mListItemsCardView.setOnClickListener(this);
        // Added as a list header so it scrolls together with the cart rows; the ListView's own
        // count then includes it, which later scrolling to getCount()-1 relies on to reach the
        // total row.
        summaryListview.addHeaderView(headerView);
        // Started only after every header view is bound and listening, because the fetch result
        // writes straight into those views.
        getOrderDetails();
    }

    /**
     * Posts the order id as a JSON body through the order-fetch task; called once from onCreate
     * and again after a pending payment completes so the screen reflects the new state.
     */
    private void getOrderDetails() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderId", orderId);
            Utility.printLog("JSONObject = " + jsonObject.toString());
            String[] params = {"https://shop.example/api/getorder", jsonObject.toString()};
            new HttpAsyncTaskForGetOrderDetails().execute(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps status codes "1" to "6" to titles (Pending, Accepted, Shipped, Completed, Rejected,
     * Cancelled); any other code leaves the current title unchanged. Called after each fetch and
     * after each successful update.
     */
    private void changeTitleStatus() {
        if (response.getOrder().get(0).getInfo().getStatus().equalsIgnoreCase("1"))
            getSupportActionBar().setTitle("Summary (Pending)");
        else if (response.getOrder().get(0).getInfo().getStatus().equalsIgnoreCase("2"))
            getSupportActionBar().setTitle("Summary (Accepted)");
        else if (response.getOrder().get(0).getInfo().getStatus().equalsIgnoreCase("3"))
            getSupportActionBar().setTitle("Summary (Shipped)");
        else if (response.getOrder().get(0).getInfo().getStatus().equalsIgnoreCase("4"))
            getSupportActionBar().setTitle("Summary (Completed)");
        else if (response.getOrder().get(0).getInfo().getStatus().equalsIgnoreCase("5"))
            getSupportActionBar().setTitle("Summary (Rejected)");
        else if (response.getOrder().get(0).getInfo().getStatus().equalsIgnoreCase("6"))
            getSupportActionBar().setTitle("Summary (Cancelled)");
    }

    /**
     * Rebuilds the adapter rows from the order's cart: one SECTION row with the store name before
     * the first item, one ITEM row per cart entry, then one TOTAL_PRICE row. For example, items
     * with mrp "50", count "2" and mrp "30", count "1" give four rows and a subtotal of 130. An
     * empty cart only clears the list, without notifying the adapter.
     */
    private void inflateCart() {
        cartRowItems.clear();
        for (int i = 0; i < response.getOrder().get(0).getCart().size(); i++) {
            // The store-name section row is inserted only once, ahead of the first cart entry,
            // since an order belongs to a single store.
            if (i == 0) {
                CartRowItem sectionRow = new CartRowItem(SECTION, response.getOrder().get(0).getInfo().getStoreName());
                CartRowItem cartItem = new CartRowItem(ITEM, response.getOrder().get(0).getCart().get(i).getProductid(),
                        response.getOrder().get(0).getInfo().getStoreId(), response.getOrder().get(0).getInfo().getStoreName(),
                        response.getOrder().get(0).getCart().get(i).getName(),
                        response.getOrder().get(0).getCart().get(i).getImage(), response.getOrder().get(0).getCart().get(i).getQuantity(),
                        response.getOrder().get(0).getCart().get(i).getMrp(), response.getOrder().get(0).getCart().get(i).getCount(),
                        response.getOrder().get(0).getInfo().getStatus(), "", "", response.getOrder().get(0).getInfo().getDeliverycharges(), "");
                cartRowItems.add(sectionRow);
                cartRowItems.add(cartItem);
            } else {
                CartRowItem cartItem = new CartRowItem(ITEM, response.getOrder().get(0).getCart().get(i).getProductid(),
                        response.getOrder().get(0).getInfo().getStoreId(), response.getOrder().get(0).getInfo().getStoreName(),
                        response.getOrder().get(0).getCart().get(i).getName(),
                        response.getOrder().get(0).getCart().get(i).getImage(), response.getOrder().get(0).getCart().get(i).getQuantity(),
                        response.getOrder().get(0).getCart().get(i).getMrp(), response.getOrder().get(0).getCart().get(i).getCount(),
                        response.getOrder().get(0).getInfo().getStatus(), "", "", response.getOrder().get(0).getInfo().getDeliverycharges(), "");

                cartRowItems.add(cartItem);
            }
        }
        Utility.printLog("inflateCart cartRowItems size=" + cartRowItems.size());
        // The total row is added only when there is at least one item; the loop re-reads the cart
        // rather than the rows so the section row is never counted.
        if (cartRowItems != null && cartRowItems.size() > 0) {
            double subTotal = 0;
            for (int i = 0; i < response.getOrder().get(0).getCart().size(); i++) {
                // Float.parseFloat throws NumberFormatException on a blank or non-numeric count or
                // mrp; nothing here catches it, so when called from the fetch task the task's own
                // catch shows the error alert.
                float count = Float.parseFloat(response.getOrder().get(0).getCart().get(i).getCount());
                float mrp = Float.parseFloat(response.getOrder().get(0).getCart().get(i).getMrp());
                subTotal = subTotal + (mrp * count);


            }
            // The subtotal goes through Utility.round before it is turned into text and stored on
            // the total row.
            subTotal = Utility.round(subTotal);
            // The subtotal travels in the constructor slot that the adapter reads back with
            // getSTORE_NAME, and the delivery charge is set separately so getView can add the two.
            CartRowItem cartTotal = new CartRowItem(TOTAL_PRICE, "" + subTotal);
            cartTotal.setDELIVERY_CHARGE(response.getOrder().get(0).getInfo().getDeliverycharges());
            cartRowItems.add(cartTotal);
            adapterForSummary.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_ship_date) {
            showDatePickerDialog(true, "Select expected shipping date", null);
        } else if (v.getId() == R.id.select_deliver_date) {
            showDatePickerDialog(false, "Select expected delivery date", null);
        } else if (v.getId() == R.id.update_button) {
            // One Calendar for today, used to stamp whichever date the current status step fills
            // in; MONTH is zero-based, hence the +1 below.
            final Calendar newCalendar = Calendar.getInstance();
            // Pending orders ("1") need both expected dates before accepting; a missing one opens
            // the dates dialog, whose OK button clicks this button again and re-enters this check.
            if (response.getOrder().get(0).getInfo().getStatus().equals("1")) {
                if(shippingDate==null || shippingDate.length()==0) {
                    showDatesDialog(true);
                    return;
                }
                if(deliveryDate==null || deliveryDate.length()==0) {
                    showDatesDialog(true);
                    return;
                }

                // The accepted date is always today, written as year-month-day without zero
                // padding.
                acceptedDate = newCalendar.get(Calendar.YEAR) + "-"
                        + (newCalendar.get(Calendar.MONTH) + 1) + "-"
                        + newCalendar.get(Calendar.DAY_OF_MONTH);
                // Image and list orders with an empty cart must get items first: the item screen
                // is opened and the flow stops until the shop taps update again after
                // onActivityResult fills the cart. Every other order, or one already holding
                // items, goes straight to choosing a delivery executive.
                if(response.getOrder().get(0).getInfo().getStoretype()!=null && response.getOrder().get(0).getInfo().getStoretype().length()>0){
                    if(response.getOrder().get(0).getInfo().getStoretype().equalsIgnoreCase("imageOrder")){
                        if(response.getOrder().get(0).getCart().size()==0){
                            Intent intent = new Intent(this,AddPrescriptionItemsActivity.class);
                            intent.putExtra("IMAGE",response.getOrder().get(0).getInfo().getImage_url());
                            startActivityForResult(intent,REQUEST_ADD_ITEMS);
                        }else{
                            getDeliveryExecutives();
                        }
                    }else if(response.getOrder().get(0).getInfo().getStoretype().equalsIgnoreCase("listOrder")){
                        if(response.getOrder().get(0).getCart().size()==0){
                            Intent intent = new Intent(this,AddListItmesActivity.class);
                            intent.putExtra("LIST",response.getOrder().get(0).getInfo().getList());
                            intent.putExtra("CART",response.getOrder().get(0).getCart());
                            startActivityForResult(intent,REQUEST_ADD_LIST_ITEMS);
                        }else{
                            getDeliveryExecutives();
                        }
                    }else {
                        getDeliveryExecutives();
                    }
                }else {
                    getDeliveryExecutives();
                }
            } else if (response.getOrder().get(0).getInfo().getStatus().equals("2")) {
                // Accepted orders ("2") move to shipped ("3") after confirmation; a missing
                // delivery date opens the dialog without the shipping field, and the shipping date
                // becomes today.
                if(deliveryDate==null || deliveryDate.length()==0) {
                    showDatesDialog(false);
                    return;
                }
                shippingDate = newCalendar.get(Calendar.YEAR) + "-"
                        + (newCalendar.get(Calendar.MONTH) + 1) + "-"
                        + newCalendar.get(Calendar.DAY_OF_MONTH);
                showStatusUpdateAlert("Ship order", "Are you sure to ship this order?", "3");
            } else if (response.getOrder().get(0).getInfo().getStatus().equals("3")) {
                // Shipped orders ("3") move to delivered ("4") after confirmation, with today as
                // the delivery date; for other codes the button does nothing.
                deliveryDate = newCalendar.get(Calendar.YEAR) + "-"
                        + (newCalendar.get(Calendar.MONTH) + 1) + "-"
                        + newCalendar.get(Calendar.DAY_OF_MONTH);
                showStatusUpdateAlert("Delivered order", "Are you sure have you delivered the order?", "4");
            }
        } else if (v.getId() == R.id.call_btn) {
            // Opens the dialer with the executive number filled in, without placing a call; a null
            // or empty number only shows a toast.
            if(executiveNumber!=null && executiveNumber.length()>0){
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + executiveNumber));
                startActivity(callIntent);
            }else {
                Toast.makeText(this,"Delivery executive number not available.",Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.track_btn) {
            // The executive fields may still be null here if no executive was ever assigned or
            // picked, and they are passed on as they are.
            Intent intent = new Intent(this, TrackDeliveryExecutiveActivity.class);
            intent.putExtra("NAME", executiveName);
            intent.putExtra("NUMBER", executiveNumber);
            intent.putExtra("IMAGE", executiveImage);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
        } else if (v.getId() == R.id.call_customer_btn) {
            // Dials the customer phone from the order's user block when present, otherwise shows a
            // toast.
            if(response.getOrder().get(0).getUsers().getUserphone()!=null && response.getOrder().get(0).getUsers().getUserphone().length()>0){
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + response.getOrder().get(0).getUsers().getUserphone()));
                startActivity(callIntent);
            }else {
                Toast.makeText(this,"Customer mobile number not available.",Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.track_customer_btn) {
            // Opens an external map view with the order's latitude and longitude as the
            // destination; the button is shown only when both coordinates exist and the order is
            // accepted or shipped.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + response.getOrder().get(0).getInfo().getLattitude() + "," + response.getOrder().get(0).getInfo().getLongitude()));
            startActivity(intent);
        }else if(v.getId()==R.id.prescription_photo){
            // Shows the order's uploaded image full screen.
            Intent intent = new Intent(ShopOrderSummaryNew.this,FullScreenImageActivity.class);
            intent.putExtra("IMAGE",response.getOrder().get(0).getInfo().getImage_url());
            startActivity(intent);
        }else if(v.getId()==R.id.list_items_cardView && (!isUserSummary)){
            Intent intent = new Intent(this,AddListItmesActivity.class);
            intent.putExtra("LIST",response.getOrder().get(0).getInfo().getList());
            intent.putExtra("CART",response.getOrder().get(0).getCart());
            startActivityForResult(intent,REQUEST_ADD_LIST_ITEMS);
        }
    }

    private void showAddItemsDialog(String title, String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(Utility.typeface(this, title));
        dialogBuilder.setMessage(Utility.typeface(this, message));
        dialogBuilder.setPositiveButton(Utility.typeface(this, "Add"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(ShopOrderSummaryNew.this, AddPrescriptionItemsActivity.class);
                intent.putExtra("IMAGE", response.getOrder().get(0).getInfo().getImage_url());
                startActivityForResult(intent, REQUEST_ADD_ITEMS);
            }
        });
        dialogBuilder.setNegativeButton(Utility.typeface(this, "Cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        menu.clear();
        // The menu stays empty until an order has loaded and is also left empty for completed,
        // rejected or cancelled orders ("4", "5", "6"); the fetch task calls
        // supportInvalidateOptionsMenu so this runs again once the response is known.
        if(response!=null && response.getOrder().size()>0) {
            if (!response.getOrder().get(0).getInfo().getStatus().equals("4") && !response.getOrder().get(0).getInfo().getStatus().equals("5") && !response.getOrder().get(0).getInfo().getStatus().equals("6"))
                getMenuInflater().inflate(R.menu.shopper_main, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // findItem returns null when the menu was not inflated, hence the checks; Reject is hidden
        // for view-only branch owners here and for captain summaries below.
        MenuItem item = menu.findItem(R.id.Reject);
        if (item != null) {
            if (!isUpdateEnabled) {
                item.setVisible(false);
            }
        }

        // The payment item is shown only to the customer while paymentPending is true, and hidden
        // in every other case.
        MenuItem payItem = menu.findItem(R.id.payment);
        if (payItem != null) {
            if (isUserSummary && paymentPending) {
                payItem.setVisible(true);
            } else {
                payItem.setVisible(false);
            }
        }

        if(isCaptainSummary){
            if (item != null) {
                item.setVisible(false);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value;
        int id = item.getItemId();

        // Up navigation goes through onBackPressed so a changed status still reaches the caller as
        // RESULT_OK.
        if (id == android.R.id.home) {
            onBackPressed();
            value = true;
        } else if (id == R.id.Reject) {
            // The same confirmation is used for both sides, but a customer posts "6" (Cancelled)
            // and a shop posts "5" (Rejected); UpdateStatus still enforces that the new code is
            // greater than the current one.
            if (isUserSummary) {
                showStatusUpdateAlert("Cancel order", "Are you sure to cancel this order?", "6");
            } else {
                showStatusUpdateAlert("Cancel order", "Are you sure to cancel this order?", "5");
            }
            value = true;
        } else if (id == R.id.call) {
            // Dials the customer phone from the order without the empty check the header button
            // performs.
            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + response.getOrder().get(0).getUsers().getUserphone()));
            startActivity(callIntent);
            value = true;
        } else if (id == R.id.payment) {
            // Starts the pending payment by fetching the session user's wallet balances, sending
            // phone and password from the session; GetWalletLists then opens the payment screen.
            // Without a network only a toast appears.
            try {
                if (Utility.isNetworkAvailable(this)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("phone", session.getUserMobile());
                    jsonObject.put("password", session.getUserPassword());
                    String[] params = {"https://shop.example/api/GetWalletMoney", jsonObject.toString()};
                    new GetWalletLists().execute(params);

                } else {
                    Toast.makeText(this, "Please check your network.", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            value = true;
        } else {
            value = super.onOptionsItemSelected(item);
        }
        return value;
    }

    /**
     * Confirmation dialog for a status change; only Yes calls UpdateStatus with the target code,
     * No just dismisses it and leaves every field as it was.
     */
    private void showStatusUpdateAlert(String title, String message, final String status) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                UpdateStatus(status);
            }
        });
        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.show();
    }

    /**
     * Posts a status change only when allowed. A rejected order ("5") refuses all changes, and
     * otherwise the target code must be numerically greater than the current one. For example,
     * current "2" with target "3" is posted, while current "3" with target "2" shows "Order
     * already accepted!".
     */
    private void UpdateStatus(String status){
        if(response.getOrder().get(0).getInfo().getStatus().equals("5")){
            Utility.showDialog(this,"Order already rejected!");
        }else if(Integer.parseInt(status) > Integer.parseInt(response.getOrder().get(0).getInfo().getStatus())){
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("orderId", response.getOrder().get(0).getInfo().getId());
                jsonObject.put("status", status);
                // Every update identifies itself with the fixed userType "owner" and appName
                // "Order", whatever side is viewing.
                jsonObject.put("userType", "owner");
                jsonObject.put("appName", "Order");
                // Accepting sends all three dates, and the executive's name, number and image only
                // when an executive was picked or loaded, tested through a non-null number.
                if (status.equalsIgnoreCase("2")) {
                    jsonObject.put("acceptdate", acceptedDate);
                    jsonObject.put("shipdate", shippingDate);
                    jsonObject.put("deliverydate", deliveryDate);
                    if(executiveNumber!=null) {
                        jsonObject.put("assignedname", executiveName);
                        jsonObject.put("assignedto", executiveNumber);
                        jsonObject.put("assignedimage", executiveImage);
                    }
                    // Image and list orders had their items added on this device, so the full
                    // cart, item count, delivery charge, grand total and a "cod" payment method
                    // are sent with the acceptance; other store types send no cart.
                    if(response.getOrder().get(0).getInfo().getStoretype()!=null) {
                        if (response.getOrder().get(0).getInfo().getStoretype().equalsIgnoreCase("imageOrder") || response.getOrder().get(0).getInfo().getStoretype().equalsIgnoreCase("listOrder")) {
                            JSONArray jsonArray = new JSONArray();
                            float totalAmount = 0;
                            for (int i = 0; i < response.getOrder().get(0).getCart().size(); i++) {
                                JSONObject obj = new JSONObject();
                                try {
                                    obj.put("id", response.getOrder().get(0).getCart().get(i).getId());
                                    obj.put("name", response.getOrder().get(0).getCart().get(i).getName());
                                    obj.put("mrp", response.getOrder().get(0).getCart().get(i).getMrp());
                                    obj.put("quantity", response.getOrder().get(0).getCart().get(i).getQuantity());
                                    obj.put("image", response.getOrder().get(0).getCart().get(i).getImage());
                                    obj.put("count", response.getOrder().get(0).getCart().get(i).getCount());
                                    // Items with a null or empty mrp are still sent but add
                                    // nothing to the total.
                                    if (response.getOrder().get(0).getCart().get(i).getMrp() != null && !response.getOrder().get(0).getCart().get(i).getMrp().equals("")) {
                                        float count = Float.parseFloat(response.getOrder().get(0).getCart().get(i).getCount());
                                        float mrp = Float.parseFloat(response.getOrder().get(0).getCart().get(i).getMrp());
                                        totalAmount = totalAmount + (mrp * count);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                jsonArray.put(obj);
                            }
                            // Delivery charge rule when store details were passed: free if the
                            // item total reaches the store minimum, otherwise the store's charge;
                            // a parse failure or missing minimum gives 0. Without store details
                            // the order's own charge is used. Example: total 180, minimum "200",
                            // charge "20" gives charge 20 and totalPrice 200.
                            float deliveryCharges = 0;
                            if(shopInfoObject!=null) {
                                if (shopInfoObject.getInfo().getMinimumorder() !=null && shopInfoObject.getInfo().getMinimumorder().length()>0){
                                    try {
                                        float minDeliveryAmount = Float.parseFloat(shopInfoObject.getInfo().getMinimumorder());
                                        if (totalAmount >= minDeliveryAmount) {
                                            deliveryCharges = 0;
                                        } else {
                                            deliveryCharges = Float.parseFloat(shopInfoObject.getInfo().getDeliverycharges());
                                        }
                                    } catch (Exception e) {
                                        deliveryCharges = 0;
                                        e.printStackTrace();
                                    }
                                }else {
                                    deliveryCharges = 0;
                                }
                            }else{
                                if(response.getOrder().get(0).getInfo().getDeliverycharges()!=null && response.getOrder().get(0).getInfo().getDeliverycharges().length()>0)
                                    deliveryCharges = Float.parseFloat(response.getOrder().get(0).getInfo().getDeliverycharges());
                            }
                            // Item total plus delivery charge, sent as totalPrice; the item count
                            // sent is the number of serialized cart entries.
                            float grandTotalAmount = totalAmount + deliveryCharges;
                            jsonObject.put("cart", jsonArray);
                            jsonObject.put("totalProducts", jsonArray.length());
                            jsonObject.put("deliverycharges", deliveryCharges);
                            jsonObject.put("totalPrice", grandTotalAmount);
                            jsonObject.put("paymentmethod", "cod");
                        }
                    }
                }else if (status.equalsIgnoreCase("3")) {
                    jsonObject.put("shipdate", shippingDate);
                    jsonObject.put("deliverydate", deliveryDate);
                } else if (status.equalsIgnoreCase("4")) {
                    jsonObject.put("deliverydate", deliveryDate);
                }
                Utility.printLog("JSONObject = " + jsonObject.toString());
                // The update task reads the "status" field back out of this body, so the key must
                // stay in the payload for the local state to follow a successful post.
                String[] params = {"https://shop.example/api/changeorderstatusshopper", jsonObject.toString()};
                new HttpAsyncTaskForUpdateOrderStatus().execute(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            // Messages for moves that are not forward; targets without a listed message, such as
            // "6", show an empty message.
            String message="";
            if(status.equals("2")){
                message = "Order already accepted!";
            }else if(status.equals("3")){
                message = "Order already in shipping!";
            }else if(status.equals("4")){
                message = "Order already completed!";
            }else if(status.equals("5")){
                message = "Order already rejected!";
            }
            Utility.showDialog(this,message);
        }
    }

    private void showRejectionList() {
        final Dialog mRejectDialog = new Dialog(this, R.style.DialogFragmentStyle);
        mRejectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRejectDialog.setContentView(R.layout.shop_order_rejection_list);
        mRejectDialog.setCancelable(true);
        mRejectDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mRejectDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        Window window = mRejectDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        mRejectDialog.show();

        TextView textView1 = (TextView)mRejectDialog.findViewById(R.id.reason1);
        TextView textView2 = (TextView)mRejectDialog.findViewById(R.id.reason2);
        TextView textView3 = (TextView)mRejectDialog.findViewById(R.id.reason3);
        TextView textView4 = (TextView)mRejectDialog.findViewById(R.id.reason4);
        TextView textView5 = (TextView)mRejectDialog.findViewById(R.id.reason5);
        TextView textView6 = (TextView)mRejectDialog.findViewById(R.id.reason6);
        TextView textView7 = (TextView)mRejectDialog.findViewById(R.id.reason7);

        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRejectDialog.dismiss();
                UpdateStatus("5");
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRejectDialog.dismiss();
                UpdateStatus("5");
            }
        });

        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRejectDialog.dismiss();
                UpdateStatus("5");

            }
        });

        textView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRejectDialog.dismiss();
                UpdateStatus("5");

            }
        });

        textView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRejectDialog.dismiss();

                UpdateStatus("5");

            }
        });

        textView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRejectDialog.dismiss();

                UpdateStatus("5");
            }
        });

        textView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRejectDialog.dismiss();
                UpdateStatus("5");
            }
        });
    }

    /**
     * Sets header visibility and labels from the current status. Pending shows both date pickers
     * and "Accept Order"; accepted shows the stored dates, keeps the delivery picker and shows
     * "Ship Order"; shipped shows "Deliver Order"; delivered shows final dates with no button;
     * rejected or cancelled hides all of it. Stored dates are converted from "yyyy-MM-dd HH:mm:ss"
     * to "dd MMM yyyy" by Utility.
     */
    private void showResults() {
        if (response.getOrder().get(0).getInfo().getStatus().equals("1")) {
            mDatesLayout.setVisibility(View.GONE);
            mSelectShipDateLayout.setVisibility(View.VISIBLE);
            mSelectDeliveryDateLayout.setVisibility(View.VISIBLE);
            mUpdateStatus.setVisibility(View.VISIBLE);
            mUpdateStatus.setText("Accept Order");
        } else if (response.getOrder().get(0).getInfo().getStatus().equals("2")) {
            mDatesLayout.setVisibility(View.VISIBLE);
            mSelectShipDateLayout.setVisibility(View.GONE);
            // The delivery picker stays visible while accepted because shipping refuses to proceed
            // until deliveryDate is set, and that field is not filled from the fetched order.
            mSelectDeliveryDateLayout.setVisibility(View.VISIBLE);
            mUpdateStatus.setVisibility(View.VISIBLE);
            mAcceptedDate.setText("Accepted on\n" + Utility.changeDateFormat(response.getOrder().get(0).getInfo().getAcceptdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
            mShipDate.setText("Exp Shipping on\n" + Utility.changeDateFormat(response.getOrder().get(0).getInfo().getShipdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
            mDeliveryDate.setText("Exp Delivery on\n" + Utility.changeDateFormat(response.getOrder().get(0).getInfo().getDeliverydate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
            mUpdateStatus.setText("Ship Order");
        } else if (response.getOrder().get(0).getInfo().getStatus().equals("3")) {
            mDatesLayout.setVisibility(View.VISIBLE);
            mSelectShipDateLayout.setVisibility(View.GONE);
            mSelectDeliveryDateLayout.setVisibility(View.GONE);
            mUpdateStatus.setVisibility(View.VISIBLE);
            mAcceptedDate.setText("Accepted on\n" + Utility.changeDateFormat(response.getOrder().get(0).getInfo().getAcceptdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
            mShipDate.setText("Shipped on\n" + Utility.changeDateFormat(response.getOrder().get(0).getInfo().getShipdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
            mDeliveryDate.setText("Exp Delivery on\n" + Utility.changeDateFormat(response.getOrder().get(0).getInfo().getDeliverydate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
            mUpdateStatus.setText("Deliver Order");
        } else if (response.getOrder().get(0).getInfo().getStatus().equals("4")) {
            mDatesLayout.setVisibility(View.VISIBLE);
            mSelectShipDateLayout.setVisibility(View.GONE);
            mSelectDeliveryDateLayout.setVisibility(View.GONE);
            mUpdateStatus.setVisibility(View.GONE);
            mAcceptedDate.setText("Accepted on\n" + Utility.changeDateFormat(response.getOrder().get(0).getInfo().getAcceptdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
            mShipDate.setText("Shipped on\n" + Utility.changeDateFormat(response.getOrder().get(0).getInfo().getShipdate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
            mDeliveryDate.setText("Delivered on\n" + Utility.changeDateFormat(response.getOrder().get(0).getInfo().getDeliverydate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
        } else if (response.getOrder().get(0).getInfo().getStatus().equals("5") || response.getOrder().get(0).getInfo().getStatus().equals("6")) {
            mDatesLayout.setVisibility(View.GONE);
            mSelectShipDateLayout.setVisibility(View.GONE);
            mSelectDeliveryDateLayout.setVisibility(View.GONE);
            mUpdateStatus.setVisibility(View.GONE);
        }

        // Runs after the status branches so the customer's view always ends with the pickers and
        // the update button hidden, whatever the status.
        if (isUserSummary) {
            mSelectShipDateLayout.setVisibility(View.GONE);
            mSelectDeliveryDateLayout.setVisibility(View.GONE);
            mUpdateStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Dialog with two read-only fields that each open a date picker; the shipping field is hidden
     * when only the delivery date is missing. OK dismisses it and clicks the update button again,
     * which rechecks both dates and reopens this dialog if one is still missing.
     */
    private void showDatesDialog(final boolean showShipDate){
        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.order_dates_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(dialogView);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        Button btnOK = (Button) dialogView.findViewById(R.id.btnOk);
        final EditText shippingDate = (EditText) dialogView.findViewById(R.id.select_ship_date);
        final EditText deliveryDate = (EditText) dialogView.findViewById(R.id.select_deliver_date);
        CardView shippingDateCardView = (CardView)dialogView.findViewById(R.id.ship_cardView);
        shippingDate.requestFocus();
        // Focus is turned off and the input type set to TYPE_NULL so a tap opens the date picker
        // instead of the keyboard.
        shippingDate.setFocusable(false);
        shippingDate.setFocusableInTouchMode(false);
        shippingDate.setInputType(InputType.TYPE_NULL);

        deliveryDate.setFocusable(false);
        deliveryDate.setFocusableInTouchMode(false);
        deliveryDate.setInputType(InputType.TYPE_NULL);

        if(!showShipDate){
            shippingDateCardView.setVisibility(View.GONE);
        }

        shippingDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog(true, "Select expected shipping date", shippingDate);
            }
        });

        deliveryDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog(false, "Select expected delivery date", deliveryDate);
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                mUpdateStatus.performClick();
            }
        });
        alertDialog.show();
    }

    /**
     * Shows a date picker starting today and writes the chosen day, zero-padded as year-MM-dd,
     * into the shipping or delivery date field, the matching header label and, when given, the
     * dialog field. For example, month index 2 and day 5 produce "03" and "05".
     */
    private void showDatePickerDialog(final boolean isSelectShipDate, String title, final EditText editText) {
        Calendar newCalendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(ShopOrderSummaryNew.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar newDate = Calendar.getInstance();
                // The new Calendar keeps the current time of day, so picking today lands just
                // after now and passes the check below, while any earlier day is rejected with a
                // toast.
                newDate.set(year, month, day);
                if (newDate.getTimeInMillis() < System.currentTimeMillis() - 1000) {
                    Toast.makeText(ShopOrderSummaryNew.this, "Invalid date, please try again", Toast.LENGTH_LONG).show();
                } else {
                    String selectedDate;
                    // DatePicker months are zero-based, so one is added before padding;
                    // single-digit months and days get a leading zero.
                    String strMonth = "" + (month + 1);
                    String strDay = "" + day;
                    if (strMonth.length() == 1) {
                        strMonth = "0" + strMonth;
                    }
                    if (strDay.length() == 1) {
                        strDay = "0" + strDay;
                    }

                    selectedDate = "" + year + "-" + strMonth + "-" + strDay;
                    if (isSelectShipDate) {
                        shippingDate = selectedDate;
                        // Clears any error previously set on the header label before showing the
                        // new date.
                        mSelectShipDate.setError(null);
                        mSelectShipDate.setText(Utility.changeDateFormat(shippingDate, "yyyy-MM-dd", "dd MMM yyyy"));
                        if (editText != null) {
                            editText.setText(Utility.changeDateFormat(shippingDate, "yyyy-MM-dd", "dd MMM yyyy"));
                        }
                    } else {
                        deliveryDate = selectedDate;
                        mSelectDeliveryDate.setError(null);
                        mSelectDeliveryDate.setText(Utility.changeDateFormat(deliveryDate, "yyyy-MM-dd", "dd MMM yyyy"));
                        if (editText != null) {
                            editText.setText(Utility.changeDateFormat(deliveryDate, "yyyy-MM-dd", "dd MMM yyyy"));
                        }
                    }
                }
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle(title);
        DatePicker dp = datePickerDialog.getDatePicker();
        // Limits the picker to today onward; the one-second margin keeps today itself selectable.
        dp.setMinDate(newCalendar.getTimeInMillis() - 1000);
        datePickerDialog.show();
    }

    /**
     * Rating dialog for a delivered order; submitting requires a rating above zero, then posts the
     * session identity, store id, rating, order id and trimmed comment through UpdateOrderRating.
     * A zero rating keeps the dialog open and shows a toast.
     */
    private void showRateDialog(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.rate_dialog, null);
        dialogBuilder.setView(dialogView);

        dialogBuilder.setCancelable(true);
        final EditText editText = (EditText) dialogView.findViewById(R.id.et_feedback);
        final RatingBar ratingBar = (RatingBar) dialogView.findViewById(R.id.ratingBar);
        final Button submitRating = (Button) dialogView.findViewById(R.id.submit_rating);



        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        submitRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ratingBar.getRating() > 0) {
                    alertDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("phone", session.getUserMobile());
                        jsonObject.put("password", session.getUserPassword());
                        jsonObject.put("name", session.getUserName());
                        jsonObject.put("imageurl", session.getUserImageUrl());
                        jsonObject.put("storeid", response.getOrder().get(0).getInfo().getStoreId());
                        jsonObject.put("rating", ratingBar.getRating());
                        jsonObject.put("orderid", response.getOrder().get(0).getInfo().getId());
                        jsonObject.put("comment", editText.getText().toString().trim());
                        String[] params = {"https://shop.example/api/updateorderrating", jsonObject.toString()};
                        new UpdateOrderRating().execute(params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ShopOrderSummaryNew.this, "Please select rating for this order.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set only after a successful status change; otherwise no result is set and
        // the caller gets the default cancelled result. Both paths finish with the same exit
        // animation.
        if (isOrderStatusChanged) {
            Intent resultIntent = new Intent();
            setResult(RESULT_OK, resultIntent);
            finish();
            overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
        } else {
            finish();
            overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
        }
    }

    /**
     * Fetches the order, parses it with Gson into the shared response field and fills the whole
     * screen; a non-cancelable progress dialog on the shared field covers the request.
     */
    private class HttpAsyncTaskForGetOrderDetails extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ShopOrderSummaryNew.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... urls) {
            // urls[0] is the endpoint and urls[1] the JSON body built in getOrderDetails.
            return Utility.POST(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    Utility.printLog("onPostExecute result=" + result);
                    Gson gson = new Gson();
                    // The previous response is replaced; any parse or field error below is caught
                    // at the end and shown as a generic error alert.
                    response = gson.fromJson(result, OrdersPojo.class);
                    if (response != null && response.getOrder() != null) {
                        if (response.getOrder().size() > 0) {
                            changeTitleStatus();
                            deliveryAddress = response.getOrder().get(0).getInfo().getAddress();
                            if (deliveryAddress != null) {
                                mDeliveryAddress.setText(deliveryAddress);
                            }
                            // Customers see the store name in the title slot and shops see the
                            // customer's username.
                            if (isUserSummary) {
                                mStoreName.setText(response.getOrder().get(0).getInfo().getStoreName());
                            } else {
                                mStoreName.setText(response.getOrder().get(0).getUsers().getUsername());
                            }
                            mOrderId.setText("Order Id : " + response.getOrder().get(0).getInfo().getId());
                            mOrderDate.setText("Ordered at : " + Utility.changeDateFormat(response.getOrder().get(0).getInfo().getCreated_at(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy hh:mm a"));
                            showResults();
                            // Image orders show the uploaded photo; the list adapter is attached
                            // and filled only when the cart already holds items, otherwise it is
                            // detached until items are added.
                            if (response.getOrder().get(0).getInfo().getStoretype() != null && response.getOrder().get(0).getInfo().getStoretype().equalsIgnoreCase("imageOrder")) {
                                mPrescriptionPhoto.setVisibility(View.VISIBLE);
                                if (response.getOrder().get(0).getInfo().getImage_url() != null && response.getOrder().get(0).getInfo().getImage_url().length() > 0) {
                                    Picasso.with(ShopOrderSummaryNew.this).load(response.getOrder().get(0).getInfo().getImage_url())
                                            .placeholder(R.drawable.progress_animation)
                                            .fit().centerCrop()
                                            .into(mPrescriptionPhoto);
                                }
                                if(response.getOrder().get(0).getCart().size()>0) {
                                    summaryListview.setAdapter(adapterForSummary);
                                    inflateCart();
                                }else {
                                    summaryListview.setAdapter(null);
                                }
                            } else if (response.getOrder().get(0).getInfo().getStoretype()!=null && response.getOrder().get(0).getInfo().getStoretype().equalsIgnoreCase("listOrder")) {
                                mListItemsCardView.setVisibility(View.VISIBLE);
                                // The list text is split on "<<" and numbered one per line, so
                                // "milk<<bread" shows as "1.milk" and "2.bread" on separate lines.
                                String list = response.getOrder().get(0).getInfo().getList();
                                if(list!=null && list.length()>0){
                                    String[] itemsArray = list.split("<<");
                                    String items = "";
                                    for(int i = 0;i<itemsArray.length;i++){
                                        items = items + ((i+1)+"."+itemsArray[i])+"\n";
                                    }
                                    mListItemsDetails.setText(items);
                                }
                                if(response.getOrder().get(0).getCart().size()>0) {
                                    summaryListview.setAdapter(adapterForSummary);
                                    inflateCart();
                                }else {
                                    summaryListview.setAdapter(null);
                                }
                            }else {
                                mPrescriptionPhoto.setVisibility(View.GONE);
                                summaryListview.setAdapter(adapterForSummary);
                                inflateCart();
                            }

                            // These three checks run in order and the last one that applies wins:
                            // allowed updates show the button, the customer's view hides it, and a
                            // final status below hides it as well, overriding showResults.
                            if(isUpdateEnabled){
                                mUpdateStatus.setVisibility(View.VISIBLE);
                            }else {
                                mUpdateStatus.setVisibility(View.GONE);
                            }

                            if(isUserSummary){
                                mUpdateStatus.setVisibility(View.GONE);
                            }

                            if(response!=null && response.getOrder().size()>0) {
                                if (!response.getOrder().get(0).getInfo().getStatus().equals("4") && !response.getOrder().get(0).getInfo().getStatus().equals("5") && !response.getOrder().get(0).getInfo().getStatus().equals("6")) {
                                    if(isUserSummary ){
                                        if(response.getOrder().get(0).getInfo().getTotalamount()!=null && response.getOrder().get(0).getInfo().getTotalamount().length()>0){
                                            Float totalAmount = Float.parseFloat(response.getOrder().get(0).getInfo().getTotalamount());
                                            // Payment is pending only for a positive total, a
                                            // payment status of "unpaid" compared ignoring case,
                                            // and a payments flag of "1" in the order's delivery
                                            // charges block; parseFloat on the total throws on
                                            // non-numeric text and is caught below.
                                            if(totalAmount > 0 && response.getOrder().get(0).getInfo().getPaymentstatus() != null && response.getOrder().get(0).getInfo().getPaymentstatus().equalsIgnoreCase("unpaid") && response.getOrder().get(0).getDeliverycharges().getPayments()!=null && response.getOrder().get(0).getDeliverycharges().getPayments().equalsIgnoreCase("1")){
                                                paymentPending = true;
                                            }
                                        }
                                    }
                                } else {
                                    mUpdateStatus.setVisibility(View.GONE);
                                }
                            }

                            // The viewer's role is chosen by matching the session mobile against
                            // order fields. The order's phone sees the executive card for accepted
                            // or shipped orders assigned to someone other than "0", with tracking
                            // hidden while only accepted. The flyer id sees the customer card plus
                            // any assigned executive, with tracking hidden while accepted or
                            // shipped. The assigned executive sees only the customer card.
                            if (session.getUserMobile().equalsIgnoreCase(response.getOrder().get(0).getInfo().getPhone())) {
                                if ((response.getOrder().get(0).getInfo().getStatus().equals("2") || response.getOrder().get(0).getInfo().getStatus().equals("3")) && (response.getOrder().get(0).getInfo().getAssignedto() != null && response.getOrder().get(0).getInfo().getAssignedto().length() > 0 && !response.getOrder().get(0).getInfo().getAssignedto().equalsIgnoreCase("0"))) {
                                    executiveNumber = response.getOrder().get(0).getInfo().getAssignedto();
                                    executiveName = response.getOrder().get(0).getInfo().getAssignedname();
                                    executiveImage = response.getOrder().get(0).getInfo().getAssignedimage();
                                    if(response.getOrder().get(0).getInfo().getStatus().equals("2")){
                                        mExecutiveTrack.setVisibility(View.GONE);
                                    }
                                    setExecutiveDetails();
                                }
                            } else if (session.getUserMobile().equalsIgnoreCase(response.getOrder().get(0).getInfo().getFlyerId())) {
                                setCustomerDetails();
                                if ((response.getOrder().get(0).getInfo().getAssignedto() != null && response.getOrder().get(0).getInfo().getAssignedto().length() > 0 && !response.getOrder().get(0).getInfo().getAssignedto().equalsIgnoreCase("0"))) {
                                    executiveNumber = response.getOrder().get(0).getInfo().getAssignedto();
                                    executiveName = response.getOrder().get(0).getInfo().getAssignedname();
                                    executiveImage = response.getOrder().get(0).getInfo().getAssignedimage();
                                    if (response.getOrder().get(0).getInfo().getStatus().equals("2") || response.getOrder().get(0).getInfo().getStatus().equals("3")) {
                                        mExecutiveTrack.setVisibility(View.GONE);
                                    }
                                    setExecutiveDetails();
                                }

                            } else if (session.getUserMobile().equalsIgnoreCase(response.getOrder().get(0).getInfo().getAssignedto())) {
                                setCustomerDetails();
                            }

                        } else {
                            Utility.showDialog(ShopOrderSummaryNew.this, "No items found for this order");
                        }
                    } else {
                        Utility.showDialog(ShopOrderSummaryNew.this, "No orders found");
                    }
                } catch (Exception e) {
                    Utility.printLog("Exception " + e.toString());
                    Utility.showErrorAlert(ShopOrderSummaryNew.this);
                }
            }

            // Runs even when the result was null, so the menu is rebuilt from whatever response
            // now holds.
            supportInvalidateOptionsMenu();

            if (dialog != null) {
                dialog.dismiss();
            }

            // Customers, but not captains, are asked to rate a delivered order only when its
            // rating text is present and parses to zero or less; a null or empty rating skips the
            // prompt.
            if (isUserSummary && !isCaptainSummary && response != null && response.getOrder() != null && response.getOrder().size() > 0 && response.getOrder().get(0).getInfo().getStatus().equals("4")) {
                if(response.getOrder().get(0).getInfo().getRating()!=null && response.getOrder().get(0).getInfo().getRating().length()>0) {
                    try {
                        if (!(Float.parseFloat(response.getOrder().get(0).getInfo().getRating()) > 0)) {
                            showRateDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Posts a status change and, on success, updates the local order instead of refetching it.
     */
    private class HttpAsyncTaskForUpdateOrderStatus extends AsyncTask<String, Void, String> {

        /**
         * Written on the background thread from the posted body and read in onPostExecute, so the
         * task knows which transition it sent.
         */
        String status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ShopOrderSummaryNew.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                JSONObject jsonObject = new JSONObject(urls[1]);
                status = jsonObject.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return Utility.POST(urls[0], urls[1]);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // The menu is rebuilt right away, before the result is known.
                supportInvalidateOptionsMenu();

                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    String message = jsonObject.getString("result");
                    // On success the local status is replaced and the dates for that step are
                    // stamped with " 00:00:00", matching the "yyyy-MM-dd HH:mm:ss" format that
                    // showResults converts, then the header and title are refreshed.
                    if (message != null && message.equals("success")) {
                        isOrderStatusChanged = true;
                        if (status != null) {
                            response.getOrder().get(0).getInfo().setStatus(status);
                        }
                        if (status.equalsIgnoreCase("2")) {
                            response.getOrder().get(0).getInfo().setAcceptdate(acceptedDate + " 00:00:00");
                            response.getOrder().get(0).getInfo().setShipdate(shippingDate + " 00:00:00");
                            response.getOrder().get(0).getInfo().setDeliverydate(deliveryDate + " 00:00:00");
                        } else if (status.equalsIgnoreCase("3")) {
                            response.getOrder().get(0).getInfo().setShipdate(shippingDate + " 00:00:00");
                            response.getOrder().get(0).getInfo().setDeliverydate(deliveryDate + " 00:00:00");
                        } else if (status.equalsIgnoreCase("4")) {
                            response.getOrder().get(0).getInfo().setDeliverydate(deliveryDate + " 00:00:00");
                        }
                        showResults();
                        changeTitleStatus();
                        Toast.makeText(ShopOrderSummaryNew.this, "Status Updated.", Toast.LENGTH_LONG).show();
                    } else if (message != null && message.equals("failure")) {
                        String error = jsonObject.getString("error");
                        Utility.showDialog(ShopOrderSummaryNew.this, error);
                    } else {
                        Utility.showErrorAlert(ShopOrderSummaryNew.this);
                    }
                } else {
                    Utility.showErrorAlert(ShopOrderSummaryNew.this);
                }
            } catch (Exception e) {
                Utility.showErrorAlert(ShopOrderSummaryNew.this);
            }
        }
    }

    /**
     * Requests the store's delivery executives using the store id from the launching intent;
     * without a network it shows a dialog and the acceptance goes no further.
     */
    private void getDeliveryExecutives(){
        if(Utility.isNetworkAvailable(this)){
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("storeid", storeId);
                Utility.printLog("JSONObject = " + jsonObject.toString());
                String[] params = {"https://shop.example/api/getdeliveryexecutives",jsonObject.toString()};
                new GetDeliveryExecutivesTask().execute(params);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            Utility.showDialog(this,"Please check your internet connection.");
        }
    }

    /**
     * Builds the executive picker with a search box; every text change refills the rows through
     * addExecutives, and the dialog opens first showing every executive.
     */
    private void showDeliveryExecutivesDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_contacts_list, null);
        dialogBuilder.setView(dialogView);
        executivesAlertDialog = dialogBuilder.create();
        executivesAlertDialog.setTitle("Select Delivery Executive");
        EditText editText = (EditText) dialogView.findViewById(R.id.search_contacts);
        mDialogListLayout = (LinearLayout) dialogView.findViewById(R.id.contacts_layout);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    addExecutives("" + s);
                } else {
                    addExecutives("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        addExecutives("");
        executivesAlertDialog.show();
    }

    /**
     * Rebuilds the picker rows, keeping executives whose name or user id contains the search text,
     * ignoring case; an empty search keeps all. For example, "ra" becomes "RA" and matches any
     * name containing it.
     */
    private void addExecutives(String searchString){
        mDialogListLayout.removeAllViews();
        for (int i = 0; i < executivesList.size(); i++) {
            if (searchString.length() > 0) {
                searchString = searchString.toUpperCase();
                if (executivesList.get(i).getName().toUpperCase().contains(searchString)) {
                    addItem(i, executivesList.get(i));
                } else if (executivesList.get(i).getUserid().toUpperCase().contains(searchString)) {
                    addItem(i, executivesList.get(i));
                }
            } else {
                addItem(i, executivesList.get(i));
            }
        }
    }

    /**
     * Adds one row to the picker. The call icon is hidden, and images whose path lacks "http" are
     * loaded from the media host with the path appended. Tapping the row stores the executive,
     * fills the header card and asks to confirm acceptance with status "2".
     */
    private void addItem(int position,final DeliveryExecutiveItemHelper item) {
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.delivery_executives_row_item, mDialogListLayout, false);
        TextView itemName = (TextView) view.findViewById(R.id.name);
        TextView itemNumber = (TextView) view.findViewById(R.id.number);
        ImageView call = (ImageView) view.findViewById(R.id.call);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        call.setVisibility(View.GONE);
        // The row's position is stored as its tag, but the click handler uses the captured item
        // instead.
        view.setTag(position);
        itemName.setText(item.getName());
        itemNumber.setText(item.getUserid());
        if(item.getUserimage()!=null){
            if (item.getUserimage().contains("http")) {
                Picasso.with(this).load(item.getUserimage())
                        .placeholder(R.drawable.default_profile)
                        .transform(new CircleTransform())
                        .into(photo);
            } else {
                Picasso.with(this).load("http://media.example/" + item.getUserimage())
                        .placeholder(R.drawable.default_profile)
                        .transform(new CircleTransform())
                        .into(photo);
            }
        }
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + item.getUserid())));
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executiveName = item.getName();
                executiveNumber = item.getUserid();
                executiveImage = item.getUserimage();
                if(executivesAlertDialog!=null && executivesAlertDialog.isShowing()){
                    executivesAlertDialog.dismiss();
                }
                setExecutiveDetails();
                showStatusUpdateAlert("Accept order", "Are you sure to accept this order?", "2");
            }
        });
        mDialogListLayout.addView(view);
    }

    /**
     * Fetches delivery executives over setUpHttpsConnection with its own progress dialog, separate
     * from the shared one. A non-empty list opens the picker; an empty list goes straight to the
     * accept confirmation, so the acceptance carries no executive fields.
     */
    private class GetDeliveryExecutivesTask extends AsyncTask<String, Void, String> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ShopOrderSummaryNew.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... urls) {
            return Utility.setUpHttpsConnection(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null result just closes the progress dialog without any message.
            if (result != null) {
                try {
                    Utility.printLog("GetDeliveryExecutivesTask result=" + result);
                    Gson gson = new Gson();
                    DeliveryExecutivesHelper response = gson.fromJson(result, DeliveryExecutivesHelper.class);
                    if (response.getResult() != null && response.getResult().equalsIgnoreCase("success")) {
                        if (response.getDeliveryexecutives().size() > 0) {
                            executivesList.clear();
                            executivesList.addAll(response.getDeliveryexecutives());
                            showDeliveryExecutivesDialog();
                        }else {
                            showStatusUpdateAlert("Accept order", "Are you sure to accept this order?", "2");
                        }
                    } else if (response.getResult() != null && response.getResult().equalsIgnoreCase("failure")) {
                        Utility.showDialog(ShopOrderSummaryNew.this, response.getReason());
                    } else {
                        Utility.showErrorAlert(ShopOrderSummaryNew.this);
                    }
                } catch (Exception e) {
                    Utility.printLog("Exception " + e.toString());
                    Utility.showErrorAlert(ShopOrderSummaryNew.this);
                }
            }
        }
    }

    /**
     * Fills and shows the executive card from the executive fields; the photo is loaded only when
     * an image path exists, with relative paths resolved against the media host and cropped to a
     * circle.
     */
    private void setExecutiveDetails(){
        mExecutiveDetails.setVisibility(View.VISIBLE);
        mExecutiveName.setText(executiveName);
        mExecutiveNumber.setText(executiveNumber);
        if(executiveImage != null){
            if (executiveImage.contains("http")) {
                Picasso.with(this).load(executiveImage)
                        .placeholder(R.drawable.default_profile)
                        .transform(new CircleTransform())
                        .into(mExecutivePhoto);
            } else {
                Picasso.with(this).load("http://media.example/" + executiveImage)
                        .placeholder(R.drawable.default_profile)
                        .transform(new CircleTransform())
                        .into(mExecutivePhoto);
            }
        }
    }

    /**
     * Fills and shows the customer card; the map button appears only when both coordinates are
     * non-empty and the order is accepted ("2") or shipped ("3").
     */
    private void setCustomerDetails(){
        mCustomerDetails.setVisibility(View.VISIBLE);
        mCustomerName.setText(response.getOrder().get(0).getUsers().getUsername());
        mCustomerNumber.setText(response.getOrder().get(0).getUsers().getUserphone());
        if(response.getOrder().get(0).getInfo().getLattitude() != null && response.getOrder().get(0).getInfo().getLattitude().length()>0 && response.getOrder().get(0).getInfo().getLongitude() != null && response.getOrder().get(0).getInfo().getLongitude().length()>0){
            if(response.getOrder().get(0).getInfo().getStatus().equalsIgnoreCase("2") || response.getOrder().get(0).getInfo().getStatus().equalsIgnoreCase("3")) {
                mCustomerTrack.setVisibility(View.VISIBLE);
            }else {
                mCustomerTrack.setVisibility(View.GONE);
            }
        }else {
            mCustomerTrack.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Turns each returned image-order item into an OrderCart with id and product id "0", no
        // image, count "1", and the entered price and quantity; the source entries get the same id
        // and image values.
        if (requestCode == REQUEST_ADD_ITEMS && resultCode == Activity.RESULT_OK) {
            ArrayList<DBOrdersHelper> prescriptionList = (ArrayList<DBOrdersHelper>)data.getSerializableExtra("LIST");
            Utility.printLog("prescriptionList size = "+prescriptionList.size());
            if(prescriptionList.size()>0){
                double subTotal = 0;
                ArrayList<OrderCart> cart = new ArrayList<OrderCart>();
                for(int i=0;i<prescriptionList.size();i++){
                    OrderCart cartItem = new OrderCart();
                    cartItem.setId("0");
                    prescriptionList.get(i).setITEM_ID("0");
                    cartItem.setProductid("0");
                    cartItem.setImage("");
                    prescriptionList.get(i).setITEM_IMAGEURL("");
                    cartItem.setCount("1");
                    cartItem.setOrderid(response.getOrder().get(0).getInfo().getId());
                    cartItem.setName(prescriptionList.get(i).getITEM_NAME());
                    cartItem.setMrp(prescriptionList.get(i).getITEM_PRICE());
                    cartItem.setQuantity(prescriptionList.get(i).getITEM_QUANTITY());
                    cart.add(cartItem);
                    // The subtotal uses the entered price; a blank or non-numeric price throws
                    // NumberFormatException, since nothing in this loop catches it.
                    float count = Float.parseFloat(cartItem.getCount());
                    float mrp = Float.parseFloat(cartItem.getMrp());
                    subTotal = subTotal + (mrp * count);
                }
                // Sets the order's delivery charge from its own delivery block: "0" when the
                // subtotal reaches the minimum, the block's charge otherwise, and "0" when the
                // minimum is missing or fails to parse. Example: subtotal 150 with minimum "100"
                // gives "0".
                if (response.getOrder().get(0).getDeliverycharges().getMinimumorder() != null && response.getOrder().get(0).getDeliverycharges().getMinimumorder().length() > 0) {
                    try {
                        float minimumOrder = Float.parseFloat(response.getOrder().get(0).getDeliverycharges().getMinimumorder());
                        if (subTotal >= minimumOrder) {
                            response.getOrder().get(0).getInfo().setDeliverycharges("0");
                        } else {
                            response.getOrder().get(0).getInfo().setDeliverycharges(response.getOrder().get(0).getDeliverycharges().getDeliverycharges());
                        }
                    } catch (Exception e) {
                        response.getOrder().get(0).getInfo().setDeliverycharges("0");
                        e.printStackTrace();
                    }
                }else {
                    response.getOrder().get(0).getInfo().setDeliverycharges("0");
                }
                // The new cart replaces the old one, and the adapter is reattached because it may
                // have been detached while the cart was empty; the list then scrolls to its last
                // row, the total.
                response.getOrder().get(0).setCart(cart);
                summaryListview.setAdapter(adapterForSummary);
                inflateCart();
                summaryListview.smoothScrollToPosition(summaryListview.getCount()-1);
            }
        }else if(requestCode == REQUEST_ADD_LIST_ITEMS && resultCode == Activity.RESULT_OK) {
            // List-order results keep only entries marked as added, each tagged with this order's
            // id; unmarked entries are dropped from the new cart and from the subtotal.
            ArrayList<OrderCart> cartList = (ArrayList<OrderCart>)data.getSerializableExtra("LIST");
            Utility.printLog("cartList size = "+cartList.size());
            if(cartList.size()>0){
                double subTotal = 0;
                ArrayList<OrderCart> cart = new ArrayList<OrderCart>();
                for(int i=0;i<cartList.size();i++){
                   if(cartList.get(i).isAdded()) {
                       cartList.get(i).setOrderid(response.getOrder().get(0).getInfo().getId());
                       cart.add(cartList.get(i));
                       float count = Float.parseFloat(cartList.get(i).getCount());
                       float mrp = Float.parseFloat(cartList.get(i).getMrp());
                       subTotal = subTotal + (mrp * count);
                   }
                }
                // Same delivery charge rule as for image orders, applied to the subtotal of the
                // kept entries.
                if (response.getOrder().get(0).getDeliverycharges().getMinimumorder() != null && response.getOrder().get(0).getDeliverycharges().getMinimumorder().length() > 0) {
                    try {
                        float minimumOrder = Float.parseFloat(response.getOrder().get(0).getDeliverycharges().getMinimumorder());
                        if (subTotal >= minimumOrder) {
                            response.getOrder().get(0).getInfo().setDeliverycharges("0");
                        } else {
                            response.getOrder().get(0).getInfo().setDeliverycharges(response.getOrder().get(0).getDeliverycharges().getDeliverycharges());
                        }
                    } catch (Exception e) {
                        response.getOrder().get(0).getInfo().setDeliverycharges("0");
                        e.printStackTrace();
                    }
                }else {
                    response.getOrder().get(0).getInfo().setDeliverycharges("0");
                }
                response.getOrder().get(0).setCart(cart);
                summaryListview.setAdapter(adapterForSummary);
                inflateCart();
                summaryListview.smoothScrollToPosition(summaryListview.getCount()-1);
            }
        }else if(requestCode == REQUEST_PENDING_PAYMENT && resultCode == Activity.RESULT_OK) {
            paymentPending = false;
            supportInvalidateOptionsMenu();
            getOrderDetails();
        }
    }

    /**
     * Draws every row from one layout with three sections, a store header, a product line and a
     * price summary, and shows only the one that matches the row type.
     */
    public class ListAdapter extends ArrayAdapter<CartRowItem> {

        Context context;
        LayoutInflater layoutInflater;
        ArrayList<CartRowItem> rowItems;

        public ListAdapter(Context cxt, int resourceId, ArrayList<CartRowItem> listFeed) {
            super(cxt, resourceId, listFeed);
            context = cxt;
            rowItems = listFeed;
        }

        @Override
        public int getCount() {
            return rowItems.size();
        }

        @Override
        public CartRowItem getItem(int position) {
            return rowItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /* private view holder class */
        private class ViewHolder {
            RelativeLayout itemLayout;
            RelativeLayout headerLayout;
            TextView storeTitle;
            TextView productName;
            TextView productQuantity;
            TextView productPrice, subTotal, deliveryCharges, totalPrice, weight;
            ImageView imageView;
            LinearLayout priceLayout;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The inflater is fetched again on each call and kept in the field.
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view=null;
            // A new row view is inflated only when none is recycled; the holder is stored as the
            // view's tag, and each bind re-tags the inner views with the current row item so a
            // recycled view never points at an old row.
            if (convertView == null) {
                view = layoutInflater.inflate(R.layout.shopper_summary_row_item, null);
                holder = new ViewHolder();
                holder.productName = (TextView) view.findViewById(R.id.item_name);
                holder.productQuantity = (TextView) view.findViewById(R.id.item_quantity);
                holder.productPrice = (TextView) view.findViewById(R.id.item_price);
                holder.storeTitle = (TextView) view.findViewById(R.id.store_name);
                holder.itemLayout = (RelativeLayout) view.findViewById(R.id.layout_products);
                holder.headerLayout = (RelativeLayout) view.findViewById(R.id.header_layout);
                holder.priceLayout = (LinearLayout) view.findViewById(R.id.items_price_layout);
                holder.subTotal = (TextView) view.findViewById(R.id.subtotal_amount);
                holder.deliveryCharges = (TextView) view.findViewById(R.id.delivery_charges);
                holder.totalPrice = (TextView) view.findViewById(R.id.total_price);
                holder.weight = (TextView) view.findViewById(R.id.item_weight);
                holder.imageView = (ImageView) view.findViewById(R.id.item_image);
                view.setTag(holder);
                holder.priceLayout.setTag(rowItems.get(position));
                holder.subTotal.setTag(rowItems.get(position));
                holder.deliveryCharges.setTag(rowItems.get(position));
                holder.totalPrice.setTag(rowItems.get(position));
                holder.productQuantity.setTag(rowItems.get(position));
                holder.imageView.setTag(rowItems.get(position));
                holder.weight.setTag(rowItems.get(position));

            } else {
                view = convertView;
                ((ViewHolder) view.getTag()).priceLayout.setTag(rowItems.get(position));
                ((ViewHolder) view.getTag()).subTotal.setTag(rowItems.get(position));
                ((ViewHolder) view.getTag()).deliveryCharges.setTag(rowItems.get(position));
                ((ViewHolder) view.getTag()).totalPrice.setTag(rowItems.get(position));
                ((ViewHolder) view.getTag()).productQuantity.setTag(rowItems.get(position));
                ((ViewHolder) view.getTag()).imageView.setTag(rowItems.get(position));
                ((ViewHolder) view.getTag()).weight.setTag(rowItems.get(position));
            }
            holder = (ViewHolder) view.getTag();
            holder.productName.setText(rowItems.get(position).getiTEM_NAME());
            holder.productQuantity.setText(rowItems.get(position).getiTEM_COUNT());
            holder.productPrice.setText(getString(R.string.rs) + " " + rowItems.get(position).getiTEM_PRICE());
            holder.weight.setText(rowItems.get(position).getiTEM_QUANTITY());
            // The product image shows only when a URL is present; paths without "http" are loaded
            // from the media host, and rows without an image hide the view so a recycled image
            // does not linger.
            if(rowItems.get(position).getiTEM_IMAGEURL()!=null && rowItems.get(position).getiTEM_IMAGEURL().length()>0){
                holder.imageView.setVisibility(View.VISIBLE);
                if (rowItems.get(position).getiTEM_IMAGEURL().contains("http")) {
                    Picasso.with(ShopOrderSummaryNew.this).load(rowItems.get(position).getiTEM_IMAGEURL())
                            .placeholder(R.drawable.ic_food_icon)
                            .into(holder.imageView);
                } else {
                    Picasso.with(ShopOrderSummaryNew.this).load("http://media.example/" + rowItems.get(position).getiTEM_IMAGEURL())
                            .placeholder(R.drawable.ic_food_icon)
                            .into(holder.imageView);
                }
            }else{
                holder.imageView.setVisibility(View.GONE);
            }

            // Section rows show only the store name and tag the header views with their position
            // as text.
            if (rowItems.get(position).getType() == SECTION) {
                holder.storeTitle.setVisibility(View.VISIBLE);
                holder.headerLayout.setVisibility(View.VISIBLE);
                holder.itemLayout.setVisibility(View.GONE);
                holder.storeTitle.setText(rowItems.get(position).getSTORE_NAME());
                holder.storeTitle.setTag("" + position);
                holder.headerLayout.setTag("" + position);
                holder.priceLayout.setVisibility(View.GONE);
            } else if (rowItems.get(position).getType() == TOTAL_PRICE) {
                holder.storeTitle.setVisibility(View.GONE);
                holder.headerLayout.setVisibility(View.GONE);
                holder.itemLayout.setVisibility(View.GONE);
                holder.priceLayout.setVisibility(View.VISIBLE);
                holder.subTotal.setText(getString(R.string.rs) + " " + Utility.round(Float.parseFloat(rowItems.get(position).getSTORE_NAME())));
                holder.deliveryCharges.setText("₹" + rowItems.get(position).getDELIVERY_CHARGE());
                holder.totalPrice.setText(getString(R.string.rs) + " " + Utility.round(Float.parseFloat(rowItems.get(position).getSTORE_NAME())));

                try {
                    float total = Float.parseFloat(rowItems.get(position).getSTORE_NAME()) + Float.parseFloat(rowItems.get(position).getDELIVERY_CHARGE());
                    holder.totalPrice.setText("₹" + Utility.round(total));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Product rows show only the product line and hide the header and price sections
                // that a recycled view may still show.
                holder.storeTitle.setVisibility(View.GONE);
                holder.headerLayout.setVisibility(View.GONE);
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.priceLayout.setVisibility(View.GONE);
            }
            return view;
        }


    }

    /**
     * Posts the rating built in showRateDialog and shows a toast only on "success"; any other
     * result closes the progress dialog silently, and unexpected exceptions show the error alert.
     */
    private class UpdateOrderRating extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ShopOrderSummaryNew.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... urls) {
            return Utility.POST(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {

            if (dialog != null) {
                dialog.dismiss();
            }

            try {
                Utility.printLog("UpdateOrderRating result = " + result);
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("result");
                if (status != null && status.equalsIgnoreCase("success")) {
                    Toast.makeText(ShopOrderSummaryNew.this, "Your rating submitted.", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showErrorAlert(ShopOrderSummaryNew.this);
            }
        }
    }

    /**
     * Looks up the user's wallet balances and opens the payment screen for this order; the
     * progress dialog is created with the task and is separate from the shared field.
     */
    private class GetWalletLists extends AsyncTask<String, Void, String> {

        ProgressDialog dialog = new ProgressDialog(ShopOrderSummaryNew.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {

            String response = Utility.setUpHttpsConnection(params[0], params[1]);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (dialog != null) {
                dialog.dismiss();
            }

            try {
                if (result != null) {
                    Utility.printLog("GetWalletLists result=" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("result");
                    if (status != null && status.length() > 0) {
                        if (status.equalsIgnoreCase("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("WalletAmounts");
                            if(jsonArray!=null && jsonArray.length()>0){
                                String walletName = "";
                                float totalWalletAmount = 0;
                                // Takes the balance of the wallet with id "1" and stops there;
                                // walletName holds the name of the last entry read, which is that
                                // wallet's name when it exists and the last wallet's otherwise, in
                                // which case the balance stays 0.
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject itemObject = jsonArray.getJSONObject(i);
                                    walletName = itemObject.getString("walletname");
                                    String amount = itemObject.getString("amount");
                                    String walletId = itemObject.getString("walletid");
                                    if(walletId.equalsIgnoreCase("1")){
                                        totalWalletAmount = Float.parseFloat(amount);
                                        break;
                                    }
                                }

                                // Only reached when the wallet array is non-empty; an empty array
                                // leaves the screen without any message. The payment result
                                // returns under REQUEST_PENDING_PAYMENT.
                                Intent intent = new Intent(ShopOrderSummaryNew.this,ShopsFinalPaymentActivity.class);
                                intent.putExtra("PENDING_PAYMENT",true);
                                intent.putExtra("ORDER_ID",orderId);
                                intent.putExtra("WALLET_NAME",walletName);
                                intent.putExtra("WALLET_AMOUNT",totalWalletAmount);
                                // totalamount already holds the delivery charges, which go separately as DELIVERY_FEE
                                intent.putExtra("SUB_TOTAL",Float.parseFloat(response.getOrder().get(0).getInfo().getTotalamount())
                                        - (response.getOrder().get(0).getInfo().getDeliverycharges()!=null && response.getOrder().get(0).getInfo().getDeliverycharges().length()>0
                                        ? Float.parseFloat(response.getOrder().get(0).getInfo().getDeliverycharges()) : 0f));
                                // The delivery fee is the order's delivery charge, or 0 when it is
                                // missing, the same value subtracted from the subtotal above.
                                if(response.getOrder().get(0).getInfo().getDeliverycharges()!=null && response.getOrder().get(0).getInfo().getDeliverycharges().length()>0){
                                    intent.putExtra("DELIVERY_FEE", Float.parseFloat(response.getOrder().get(0).getInfo().getDeliverycharges()));
                                }else {
                                    intent.putExtra("DELIVERY_FEE", 0f);
                                }
                                startActivityForResult(intent, REQUEST_PENDING_PAYMENT);
                                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                            }
                        } else {
                            // A result other than "success" shows the server's "reason" text; a
                            // missing key throws and is caught as a generic error.
                            Utility.showDialog(ShopOrderSummaryNew.this, jsonObject.getString("reason"));
                        }
                    }
                } else {
                    Utility.showErrorAlert(ShopOrderSummaryNew.this);
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showErrorAlert(ShopOrderSummaryNew.this);
            }
        }
    }
}
