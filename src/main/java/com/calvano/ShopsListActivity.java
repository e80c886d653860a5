/*
 * Shows the signed-in user's shops in a list fetched as JSON from the server, both when the screen
 * opens and after a child screen reports a change. onCreate binds the views and attaches the
 * adapter, then sendRequestForMyStores either opens the login screen or starts
 * BackGroundGetMyStores, whose onPostExecute refills homeCategoriesStores and notifies the
 * adapter. The adapter, the row click handlers and the response handler all share
 * homeCategoriesStores and isDeliveryStores, so what a row opens depends on what the last reply
 * held. The login, create and edit screens come back through onActivityResult, which sends the
 * request again.
 */
package com.calvano;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.lorlaria.FullScreenImageActivity;
import com.norvinex.LoginSignupActivity;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.CategoriesHelper;
import com.ralvivik.CategoriesInfoTypesHelper;
import com.ralvivik.CategoriesTypesHelper;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class ShopsListActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageButton addItem;
    private TextView noItems;
    private TextView mNeedHelp;
    private ProgressDialog dialog;
    /**
     * Single backing list for the adapter; it is cleared and refilled in place on each reply, so
     * the adapter keeps pointing at the same object.
     */
    private ArrayList<CategoriesInfoTypesHelper> homeCategoriesStores = new ArrayList<>();
    private ListView listView;
    private ListAdapterForStores listAdapter;
    /**
     * Request code shared by the create-store, settings, items and orders launches; a RESULT_OK
     * from any of them reloads the list.
     */
    private int REQUEST_CREAT_STORE = 5;
    private Button mCreateShop;
    private RelativeLayout mNoShopsLayout;
    private SessionManager session;
    /**
     * Set to true when a successful reply had no regular stores but did have delivery stores; row
     * clicks and the orders link then pass executive mode on.
     */
    private boolean isDeliveryStores = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diyo_shops_list);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar_items);
        setSupportActionBar(mToolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle("Shops");
        Utility.applyFontForToolbarTitle(this, mToolbar);
        Utility.applyFontForToolbarTitle(this, mToolbar);

        // initializeVar has to run first because it binds listView and the views that the reply
        // handler updates; the request is sent only after the adapter is attached.
        initializeVar();
        this.listAdapter = new ListAdapterForStores(this, homeCategoriesStores);
        this.listView.setAdapter(this.listAdapter);
        sendRequestForMyStores();
    }

    /**
     * Gets the session singleton and binds the views; the add button starts hidden and is only
     * shown after a successful load.
     */
    private void initializeVar(){
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();
        addItem = (ImageButton)findViewById(R.id.add_item_button);
        mCreateShop = (Button)findViewById(R.id.create_store);
        listView = (ListView)findViewById(R.id.list_items);
        mNoShopsLayout = (RelativeLayout)findViewById(R.id.no_shops_layout);
        noItems = (TextView)findViewById(R.id.no_items_found);
        mNeedHelp = (TextView)findViewById(R.id.help);
        addItem.setVisibility(View.GONE);
        noItems.setMovementMethod(new ScrollingMovementMethod());
        addItem.setOnClickListener(this);
        mCreateShop.setOnClickListener(this);
        mNeedHelp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both the toolbar add button and the empty-state create button open the same
        // store-creation screen for a result.
        if(v.getId() == R.id.add_item_button || v.getId() == R.id.create_store) {
            Intent createStore = new Intent(this, CreateStoreActivity.class);
            startActivityForResult(createStore, REQUEST_CREAT_STORE);
            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
        }else if(v.getId() == R.id.help){
            // Opens a mail composer whose subject carries the user's name and mobile, so a help
            // request can be matched to the account.
            Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:help@marketplace.example"));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, session.getUserName()+"  -  "+session.getUserMobile()+"  -  Store Creation");
            startActivity(emailIntent);
        }
    }

    /**
     * Adapter over the activity's store list; each row shows the name, address and image and sets
     * up its own click handlers.
     */
    private class ListAdapterForStores extends BaseAdapter
    {
        Context ctx;
        LayoutInflater lInflater;
        ArrayList<CategoriesInfoTypesHelper> rowItems;

        private ListAdapterForStores(Context context,ArrayList<CategoriesInfoTypesHelper> products)
        {
            ctx = context;
            rowItems = products;
            lInflater = (LayoutInflater) ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        }
        @Override
        public int getCount() {
            // Reads the outer list directly; it is the same object that was passed in as rowItems.
            return homeCategoriesStores.size();
        }

        @Override
        public Object getItem(int position) {
            return homeCategoriesStores.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = convertView;
            // Recycled row views are reused; text and listeners are set again on every call for
            // the current position.
            if (view == null) {
                view = lInflater.inflate(R.layout.shops_rowitem, parent, false);
            }
            TextView name = (TextView)view.findViewById(R.id.shop_name);
            name.setText(homeCategoriesStores.get(position).getInfo().getName());
            TextView address   = (TextView)view.findViewById(R.id.shop_address);
            address.setText(homeCategoriesStores.get(position).getInfo().getAddress());
            ImageView image = (ImageView)view.findViewById(R.id.shop_ivImage);
            TextView viewOrders = (TextView)view.findViewById(R.id.view_orders);
            RelativeLayout shopLayout = (RelativeLayout)view.findViewById(R.id.layout);

            // Relative image paths are served from the media host
            if (homeCategoriesStores.get(position).getInfo().getImage_url()!=null
                    && homeCategoriesStores.get(position).getInfo().getImage_url().length()>0) {
                // A path containing "http" is loaded as it is; any other value, such as
                // "shops/a.jpg", is appended to the media host base. When the path is null or
                // empty, no load is made.
                if (homeCategoriesStores.get(position).getInfo().getImage_url().contains("http")) {
                    Picasso.with(ctx)
                            .load(homeCategoriesStores.get(position).getInfo().getImage_url())
                            .placeholder(R.drawable.ic_food_icon)
                            .into(image);
                } else {
                    Picasso.with(ctx)
                            .load("http://media.marketplace.example/" + homeCategoriesStores.get(position).getInfo().getImage_url())
                            .placeholder(R.drawable.ic_food_icon)
                            .into(image);
                }

            }

            // Tapping the image opens it full screen, building the URL by the same rule as above;
            // with no image path the tap does nothing.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String imageUrl = "";
                    if (homeCategoriesStores.get(position).getInfo().getImage_url()!=null
                            && homeCategoriesStores.get(position).getInfo().getImage_url().length()>0) {
                        if (homeCategoriesStores.get(position).getInfo().getImage_url().contains("http")) {
                            imageUrl = homeCategoriesStores.get(position).getInfo().getImage_url();
                        } else {
                            imageUrl = "http://media.marketplace.example/" + homeCategoriesStores.get(position).getInfo().getImage_url();
                        }
                        Intent next = new Intent(ShopsListActivity.this, FullScreenImageActivity.class);
                        next.putExtra("IMAGE", imageUrl);
                        startActivity(next);
                    }
                }
            });

            // Opens this shop's orders, passing the id, the name, the whole store object and
            // whether it came from the delivery list.
            viewOrders.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent viewOrders = new Intent(ShopsListActivity.this, ShopOrdersActivity.class);
                    viewOrders.putExtra("ID",homeCategoriesStores.get(position).getInfo().getId());
                    viewOrders.putExtra("NAME",homeCategoriesStores.get(position).getInfo().getName());
                    viewOrders.putExtra("STORE", homeCategoriesStores.get(position));
                    viewOrders.putExtra("EXECUTIVE", isDeliveryStores);
                    startActivity(viewOrders);
                    overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                }
            });

            // Only the first entry of the store's type list decides the branch, so that list must
            // have at least one element when a row is tapped.
            shopLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Stores of type "9" open their settings instead of items/orders
                    if (homeCategoriesStores.get(position).getType().get(0).getId().equalsIgnoreCase("9")) {
                        Intent next = new Intent(ShopsListActivity.this, ShopSettingsActivity.class);
                        next.putExtra("EDIT", true);
                        next.putExtra("STORE", homeCategoriesStores.get(position));
                        startActivityForResult(next, REQUEST_CREAT_STORE);
                        overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                    }else {
                        // Delivery stores go straight to their orders in executive mode, while
                        // regular stores open their items tabs; both are started for a result so
                        // that changes trigger a reload.
                        Intent next;
                        if (isDeliveryStores) {
                            next = new Intent(ShopsListActivity.this, ShopOrdersActivity.class);
                            next.putExtra("EXECUTIVE", isDeliveryStores);
                        } else {
                            next = new Intent(ShopsListActivity.this, ShopItemsTabsActivity.class);
                        }
                        next.putExtra("ID", homeCategoriesStores.get(position).getInfo().getId());
                        next.putExtra("NAME", homeCategoriesStores.get(position).getInfo().getName());
                        next.putExtra("STORE", homeCategoriesStores.get(position));
                        startActivityForResult(next, REQUEST_CREAT_STORE);
                        overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                    }
                }
            });
            return view;
        }
    }

    /**
     * Needs both a network and a logged-in session. Without a session it opens login with request
     * code 100, and onActivityResult retries once that returns with a session. Otherwise it posts
     * the session phone and password with is_branch "0".
     */
    private void sendRequestForMyStores(){
        if (Utility.isNetworkAvailable(this)) {
            if (!session.isLoggedIn()){
                Intent next = new Intent(this, LoginSignupActivity.class);
                startActivityForResult(next, 100);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }else {
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("phone", session.getUserMobile());
                    jsonObj.put("password", session.getUserPassword());
                    jsonObj.put("is_branch", "0");
                    String[] stringParms = new String[2];
                    stringParms[0] = "https://shop1.marketplace.example/market/mystore";
                    stringParms[1] = jsonObj.toString();
                    // The task reads the URL from index 0 and the JSON body from index 1.
                    new BackGroundGetMyStores().execute(stringParms);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else {
            Utility.showDialog(this, "Please check your internet connection.");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads when a create or child screen returns OK, or when login returns and a session
        // now exists; any other result leaves the list as it is.
        if(requestCode == REQUEST_CREAT_STORE && resultCode == RESULT_OK){
            sendRequestForMyStores();
        }else if(requestCode == 100 && session.isLoggedIn()){
            sendRequestForMyStores();
        }
    }

    /**
     * Posts the store request off the main thread and rebuilds the list from the JSON reply on the
     * main thread.
     */
    class BackGroundGetMyStores extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable progress dialog covers the screen until onPostExecute dismisses it.
            dialog = new ProgressDialog(ShopsListActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Returns the raw reply string that onPostExecute parses.
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                // A null reply only closes the dialog; the list and the views keep their earlier
                // state.
                if(result!=null) {
                    Utility.printLog("BackGroundGetMyStores result length=" + result.length());
                    Gson gson = new Gson();
                    CategoriesHelper response = gson.fromJson(result, CategoriesHelper.class);
                    Utility.printLog("homeCategoriesStores size=" + homeCategoriesStores.size());
                    // The list is cleared before the result is checked, so any reply that parses
                    // leaves no old rows, even on failure.
                    homeCategoriesStores.clear();
                    if (response.getResult() != null && response.getResult().equalsIgnoreCase("success")) {
                        addItem.setVisibility(View.VISIBLE);
                        mNoShopsLayout.setVisibility(View.GONE);
                        // Regular stores take precedence, and delivery stores are shown only when
                        // the stores list is null or empty; the flag records which list was used.
                        // For example, with 2 stores and 3 delivery stores, the 2 stores are shown
                        // and isDeliveryStores is false.
                        if (response.getStores() != null && response.getStores().size()>0) {
                            isDeliveryStores = false;
                            homeCategoriesStores.addAll(response.getStores());
                        }else if(response.getDeliverystores() != null && response.getDeliverystores().size()>0) {
                            isDeliveryStores = true;
                            homeCategoriesStores.addAll(response.getDeliverystores());
                        }else {
                            noItems.setText("Create your shop and start selling.");
                            addItem.setVisibility(View.GONE);
                            mNoShopsLayout.setVisibility(View.VISIBLE);
                        }
                    }else if (response.getResult() != null && response.getResult().equalsIgnoreCase("failure")) {
                        String errorMessage = response.getError();
                        if (errorMessage!=null && errorMessage.length()>0) {
                            noItems.setText(errorMessage);
                        }
                        mNoShopsLayout.setVisibility(View.VISIBLE);
                    } else {
                        Utility.showErrorAlert(ShopsListActivity.this);
                    }
                    // Runs for every parsed reply, so the cleared list shows even when nothing was
                    // added.
                    listAdapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {
                // Any reply that fails to parse, or that leads to a null dereference while it is
                // read, ends here with the generic alert.
                Utility.printLog("Exception " + ex.toString());
                Utility.showErrorAlert(ShopsListActivity.this);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        // The toolbar up arrow behaves like back, so the same exit animation plays.
        if(item.getItemId()== android.R.id.home){
            onBackPressed();
        }else{
            returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity directly and then plays the reverse slide animation.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

}
