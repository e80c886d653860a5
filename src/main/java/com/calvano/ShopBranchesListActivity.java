/*
 * Lists the branches of one shop, which arrives in the launching intent under "STORE", and
 * refreshes them from the server. onCreate binds a list adapter to the shared homeCategoriesStores
 * list and then calls sendRequestForMyStores. That method either sends the user to login or starts
 * a BackGroundGetMyStores task, which posts the session credentials with the parent shop id and
 * shows a progress dialog while it waits. The task parses the reply with Gson and refills that
 * same list in place before notifying the adapter. Returning from login, or getting RESULT_OK back
 * from branch creation or a branch's item tabs, repeats the request.
 */
package com.calvano;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.LoginSignupActivity;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.CategoriesHelper;
import com.ralvivik.CategoriesInfoTypesHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShopBranchesListActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Set in initializeVar; supplies the login state and the phone and password sent with every
     * request.
     */
    private SessionManager session;
    private ImageButton addItem;
    private ListView listView;
    private ListAdapterForStores listAdapter;
    /**
     * The adapter holds this same list by reference, and the task clears and refills it in place.
     * Assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<CategoriesInfoTypesHelper> homeCategoriesStores = new ArrayList<>();
    private TextView noItems;
    /**
     * The parent shop from the intent; its info id is sent as parentshopid and passed on to
     * CreateStoreActivity when a branch is added.
     */
    private CategoriesInfoTypesHelper shopInfoObject;
    /**
     * Created in the task's onPreExecute but kept on the activity, so onDestroy can dismiss it if
     * the screen closes mid-request.
     */
    private ProgressDialog dialog;
    /**
     * Used both for branch creation and for a branch's item tabs, so RESULT_OK from either screen
     * reloads the list in onActivityResult.
     */
    private int REQUEST_CREAT_STORE = 5;
    /**
     * Only the latest task is kept; each request replaces it, and onDestroy cancels just that one.
     */
    private BackGroundGetMyStores myStoresTask;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.items_history);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar_items);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Branches");
        Utility.applyFontForToolbarTitle(ShopBranchesListActivity.this, mToolbar);
        Utility.applyFontForToolbarTitle(ShopBranchesListActivity.this, mToolbar);

        Intent intent = getIntent();
        if (intent != null) {
            // The title uses the parent shop's name, so it needs a STORE extra with its info set.
            shopInfoObject = (CategoriesInfoTypesHelper) intent.getSerializableExtra("STORE");
            getSupportActionBar().setTitle("Branches of " + shopInfoObject.getInfo().getName());
        }
        // Must run before the adapter is attached, because it is what looks up listView.
        initializeVar();
        listAdapter = new ListAdapterForStores(ShopBranchesListActivity.this, homeCategoriesStores);
        listView.setAdapter(listAdapter);
        // The first load starts right away, so the list is empty until the task returns.
        sendRequestForMyStores();
    }

    private void initializeVar() {

        // createInstance is called before getInstance so the session object exists for this
        // context.
        SessionManager.createInstance(ShopBranchesListActivity.this);
        session = SessionManager.getInstance();
        addItem = (ImageButton) findViewById(R.id.add_item_button);
        listView = (ListView) findViewById(R.id.list_items);
        noItems = (TextView) findViewById(R.id.no_items_found);
        noItems.setText("No rides found");
        addItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The add button opens CreateStoreActivity flagged as a branch of this shop; its result
        // comes back under REQUEST_CREAT_STORE.
        if (id == R.id.add_item_button) {
            Intent intent = new Intent(ShopBranchesListActivity.this, CreateStoreActivity.class);
            intent.putExtra("IS_BRANCH", true);
            intent.putExtra("STORE", shopInfoObject);
            startActivityForResult(intent, REQUEST_CREAT_STORE);
            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
        }
    }

    /**
     * There are three outcomes: with no network a dialog is shown and nothing is sent. When logged
     * out, login is opened under request code 100, and the load resumes in onActivityResult.
     * Otherwise the JSON body is built and a fetch task is started.
     */
    private void sendRequestForMyStores() {
        if (Utility.isNetworkAvailable(ShopBranchesListActivity.this)) {
            if (!session.isLoggedIn()) {
                Intent intent = new Intent(ShopBranchesListActivity.this, LoginSignupActivity.class);
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            } else {
                JSONObject object;
                try {
                    object = new JSONObject();
                    object.put("phone", session.getUserMobile());
                    object.put("password", session.getUserPassword());
                    object.put("parentshopid", shopInfoObject.getInfo().getId());
                    // is_branch is sent as the string "1", not a number.
                    object.put("is_branch", "1");
                    // The order matters: doInBackground reads the URL from index 0 and the JSON
                    // body from index 1.
                    String[] params = new String[]{"https://shop1.example/app/mystore", object.toString()};
                    myStoresTask = new BackGroundGetMyStores();
                    myStoresTask.execute(params);

                }catch (Exception e) {
                    // A failure while building the body is only logged; no task starts and the
                    // list stays as it was.
                    e.printStackTrace();
                }
            }
        }else {
            Utility.showDialog(ShopBranchesListActivity.this, "Please check your internet connection.");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After login the load repeats whenever the session now reports logged in, whatever the
        // result code; if login was abandoned, nothing is loaded.
        if (requestCode == 100 && session.isLoggedIn()) {
            sendRequestForMyStores();
        }
        if (requestCode == REQUEST_CREAT_STORE) {
            // Only RESULT_OK triggers a reload; a cancelled create or tabs screen leaves the list
            // unchanged.
            if (resultCode == Activity.RESULT_OK) {

                sendRequestForMyStores();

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
        // Finishes without setting a result, then plays the exit animation.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    @Override
    protected void onDestroy() {
        if (myStoresTask != null) {
            // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the list and
            // views are not touched after destruction.
            myStoresTask.cancel(true);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Reads rowItems by reference, so changes made by the task show up after notifyDataSetChanged.
     */
    private class ListAdapterForStores extends BaseAdapter {
        LayoutInflater lInflater;
        Context ctx;
        ArrayList<CategoriesInfoTypesHelper> rowItems;


        private ListAdapterForStores(Context context, ArrayList<CategoriesInfoTypesHelper> products) {
            this.ctx = context;
            this.rowItems = products;
            lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = lInflater.inflate(R.layout.shops_rowitem, parent, false);
            }
            ((TextView) view.findViewById(R.id.shop_name)).setText(rowItems.get(position).getInfo().getName());
            ((TextView) view.findViewById(R.id.shop_address)).setText(rowItems.get(position).getInfo().getAddress());

            ImageView image = (ImageView) view.findViewById(R.id.shop_ivImage);
            TextView viewOrders = (TextView) view.findViewById(R.id.view_orders);
            RelativeLayout shopLayout = (RelativeLayout) view.findViewById(R.id.layout);


            // A null image URL starts no load. A URL containing "http" is loaded as is; any other
            // value is treated as a path and prefixed with the media host.
            if (rowItems.get(position).getInfo().getImage_url() != null) {
                if (rowItems.get(position).getInfo().getImage_url().contains("http")) {
                    Picasso.with(ctx).load(rowItems.get(position).getInfo().getImage_url())
                            .placeholder(R.drawable.ic_food_icon).into(image);
                } else {

                    Picasso.with(ctx).load("http://media.example/" + rowItems.get(position).getInfo().getImage_url()).placeholder(R.drawable.ic_food_icon)
                            .into(image);
                }
            }

            // position is captured when the row is bound, so each row's listeners open their own
            // branch. View orders opens ShopOrdersActivity with the branch id, name and whole
            // object.
            viewOrders.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(ShopBranchesListActivity.this, ShopOrdersActivity.class);
                    intent.putExtra("ID", rowItems.get(position).getInfo().getId());
                    intent.putExtra("NAME", rowItems.get(position).getInfo().getName());
                    intent.putExtra("STORE", rowItems.get(position));
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_two, R.anim.anim_one);

                }
            });

            // Tapping the row opens the branch's item tabs for a result, under the code that
            // triggers a reload on RESULT_OK.
            shopLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(ShopBranchesListActivity.this, ShopItemsTabsActivity.class);
                    intent.putExtra("ID", rowItems.get(position).getInfo().getId());
                    intent.putExtra("NAME", rowItems.get(position).getInfo().getName());
                    intent.putExtra("STORE", rowItems.get(position));
                    startActivityForResult(intent, REQUEST_CREAT_STORE);
                    overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                }
            });
            return view;
        }


    }

    class BackGroundGetMyStores extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ShopBranchesListActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            // Made non-cancelable after being shown, so Back cannot dismiss it while the request
            // runs.
            dialog.setCancelable(false);
        }

        protected String doInBackground(String... urls) {

            // Posts the JSON body to the URL; a null result is ignored in onPostExecute apart from
            // dismissing the dialog.
            String response = Utility.setUpHttpsConnection(urls[0], urls[1]);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (result != null) {
                try {
                    Utility.printLog("BackGroundGetMyStores result=" + result);

                    Gson gson = new Gson();
                    CategoriesHelper response = gson.fromJson(result, CategoriesHelper.class);
                    // The list is cleared and refilled in place rather than replaced, keeping the
                    // adapter's reference valid.
                    homeCategoriesStores.clear();
                    homeCategoriesStores.addAll(response.getStores());

                    Utility.printLog("homeCategoriesStores size=" + homeCategoriesStores.size());

                    // An empty reply hides no rows and swaps the empty-state text for a prompt to
                    // create a branch.
                    if (homeCategoriesStores != null && homeCategoriesStores.size() > 0) {

                        noItems.setVisibility(View.GONE);
                        listAdapter.notifyDataSetChanged();
                    } else {
                        listAdapter.notifyDataSetChanged();
                        noItems.setText("Tap on + to create your shop branch and start selling.");
                        noItems.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Utility.printLog("Exception " + e.toString());
                    Utility.showErrorAlert(ShopBranchesListActivity.this);
                }
            }
        }
    }


}
