/*
 * Lists service-provider shops for a location and service type passed in the launching intent,
 * fetching them from a server in pages and letting a manager mark unverified shops as verified.
 * onCreate reads the intent extras and starts the first fetch at offset 0. The scroll listener
 * then asks for the next page, starting at the list's current size, while the server says more
 * remain. GetProvidersTask appends each page to creativeProductsList, the one list the adapter
 * reads, and the flags loadingMore and itemsAvailableToLoadMore coordinate paging between the
 * listener and the task. Turning on a row's switch asks for confirmation, then UpdateStoreTask
 * posts the change and, on success, marks that row verified so it is redrawn with the badge.
 */
package com.jalrilia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.calnoVo.CreativeProductItemHelper;
import com.ralvivik.calnoVo.CreativeProductsHelper;
import com.calnoVo.ServiceProviderDetailsActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptainServiceProvidersShopsActivity extends AppCompatActivity
{
    private ListView listView;
    private TextView noOrders;
    /**
     * Row shown under the list only while a later page is loading; getShops adds it and
     * GetProvidersTask removes it.
     */
    private View footerView;
    private ServiceProvidersAdapter adapter;
    private SessionManager session;
    private String pincode;
    private String mallType;
    private String cityName;
    private String serviceType;

    /**
     * Backing data for the adapter and the source of the paging offset; the shown code only
     * appends to it, so its size is the number of shops received so far.
     */
    private ArrayList<CreativeProductItemHelper> creativeProductsList = new ArrayList<>();

    /**
     * True from the moment a bottom-of-list request starts until its task finishes or getShops
     * fails. It stops the scroll listener from firing duplicate requests, and it tells getShops
     * and GetProvidersTask to use the footer instead of a progress dialog.
     */
    private boolean loadingMore = false;
    /**
     * Set only from the server's end flag; it starts false, so no later page is requested until a
     * response reports more.
     */
    private boolean itemsAvailableToLoadMore = false;

    /**
     * Wires the list, adapter, footer and listeners before the first fetch; getShops runs last so
     * the session, adapter and intent values it reads are already set.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captain_orders);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_captain_orders);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Manager Shops");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        listView = (ListView)findViewById(R.id.captain_orders_listView);
        noOrders = (TextView)findViewById(R.id.no_store_orders);

        // The session must exist before getShops reads the user's phone and password from it.
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        // The adapter is given the same list object the tasks append to, so notifyDataSetChanged
        // is enough to show new rows.
        adapter = new ServiceProvidersAdapter(this, R.layout.service_provider_row_item, creativeProductsList);
        listView.setAdapter(adapter);

        LayoutInflater inflater = (LayoutInflater) CaptainServiceProvidersShopsActivity.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated once and reused for every page load, added before each page request and removed
        // when it finishes.
        footerView = inflater.inflate(R.layout.loadmore_footer, null, false);

        Intent intent = getIntent();
        pincode = intent.getStringExtra("PINCODE");
        cityName = intent.getStringExtra("CITY");
        serviceType = intent.getStringExtra("TYPE_ID");
        mallType = intent.getStringExtra("MALL_TYPE");

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            // A page is requested when the last row is visible. With 20 rows loaded, 14 as first
            // visible and 6 visible, 14 + 6 = 20 matches the total, so getShops(20) asks for rows
            // from offset 20.
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Check if itemsAvailableToLoadMore available more orders to load,
                // if loading more is not already in process.
                if (itemsAvailableToLoadMore && !loadingMore) {
                    // Check if bottom has been reached
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        // Set before the call so getShops adds the footer and GetProvidersTask
                        // skips the blocking dialog; later scroll events are ignored until the
                        // task clears it.
                        loadingMore = true;
                        // load more
                        getShops(creativeProductsList.size());
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The footer, when shown, sits at the position equal to the list size; this check
                // drops clicks on it.
                if (i >= creativeProductsList.size())
                    return;
                Intent intent = new Intent(CaptainServiceProvidersShopsActivity.this, ServiceProviderDetailsActivity.class);
                // The cast relies on the item being Serializable at run time; otherwise it throws
                // ClassCastException.
                intent.putExtra("PROVIDER", (Serializable) creativeProductsList.get(i));
                intent.putExtra("TYPE", serviceType);
                intent.putExtra("IS_CAPTAIN", true);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });

        // The list is still empty here, so the first request uses offset 0.
        getShops(creativeProductsList.size());
    }

    /**
     * api used to get all shops for services listed in category
     * */
    private void getShops(int offset){
        // Builds the request body and starts GetProvidersTask, with offset being the number of
        // rows already held. Both failure paths clear loadingMore so the scroll listener can retry
        // on a later scroll.
        if(Utility.isNetworkAvailable(this)){
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone", session.getUserMobile());
                jsonObject.put("pincode", pincode);
                jsonObject.put("cityname", cityName);
                jsonObject.put("typeid", serviceType);
                jsonObject.put("servicetype", mallType);
                jsonObject.put("offset", offset);
                Utility.printLog("JSONObject = "+jsonObject.toString());
                // password is added after logging so it never reaches the log
                jsonObject.put("password", session.getUserPassword());
                if(loadingMore){
                    // Only page loads after the first show the footer; the first load gets a
                    // progress dialog from the task instead.
                    listView.addFooterView(footerView);
                }
                String[] taskParams = {"https://shop1.example/api/getservicestore", jsonObject.toString()};
                // The task receives the endpoint and the JSON body as its two parameters.
                new GetProvidersTask().execute(taskParams);
            } catch (JSONException e){
                loadingMore = false;
                e.printStackTrace();
            }
        }else {
            loadingMore = false;
            Toast.makeText(this, "Please check your network connection.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the toolbar's up arrow is handled, and it behaves like the back key.
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes first, then applies the exit animation pair.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    /**
     * Draws one row per shop. getCount and getItem read creativeProductsList directly, the same
     * list passed to the constructor.
     */
    public class ServiceProvidersAdapter extends ArrayAdapter<CreativeProductItemHelper>{

        Context context;
        /**
         * Holder of the row currently being bound; each getView call reassigns it before use.
         */
        ViewHolder viewHolder;

        public ServiceProvidersAdapter(Context context, int resourceId,
                                           List<CreativeProductItemHelper> items) {
            super(context, resourceId, items);
            this.context = context;
        }

        /**
         * Caches a row's child views in the row's tag so recycled rows skip the findViewById
         * lookups.
         */
        private class ViewHolder {
            TextView name;
            TextView description;
            RatingBar ratingBar;
            LinearLayout verifiedLayout;
            LinearLayout switchLayout;
            SwitchCompat verifySwitch;
        }

        @Override
        public int getCount() {
            return creativeProductsList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public CreativeProductItemHelper getItem(int position) {
            return creativeProductsList.get(position);
        }

        /**
         * Binds the verified badge or switch, the name, the description and the rating for one
         * shop. Every branch sets each visibility because a recycled row keeps whatever the
         * previous shop left.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.captain_service_provider_row_item, null);
                viewHolder = new ViewHolder();

                viewHolder.name = (TextView)convertView.findViewById(R.id.shop_name);
                viewHolder.description = (TextView)convertView.findViewById(R.id.shop_address);
                viewHolder.ratingBar = (RatingBar)convertView.findViewById(R.id.ratingBar);
                viewHolder.verifiedLayout = (LinearLayout) convertView.findViewById(R.id.verified_layout);
                viewHolder.switchLayout = (LinearLayout) convertView.findViewById(R.id.switch_layout);
                viewHolder.verifySwitch = (SwitchCompat)convertView.findViewById(R.id.verify_shop);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if(creativeProductsList.get(position).getCompanyinfo().getIsverified() != null){
                // "1" shows the verified badge and hides the switch. Any other value, null
                // included, shows the switch so the shop can be verified.
                if(creativeProductsList.get(position).getCompanyinfo().getIsverified().equalsIgnoreCase("1")){
                    viewHolder.verifiedLayout.setVisibility(View.VISIBLE);
                    viewHolder.switchLayout.setVisibility(View.GONE);
                }else{
                    viewHolder.verifiedLayout.setVisibility(View.GONE);
                    viewHolder.switchLayout.setVisibility(View.VISIBLE);
                }
            }else{
                viewHolder.verifiedLayout.setVisibility(View.GONE);
                viewHolder.switchLayout.setVisibility(View.VISIBLE);
            }
            // The old listener is removed before the reset so that setChecked on a recycled row
            // cannot fire a handler bound to another position; every row therefore starts
            // unchecked.
            viewHolder.verifySwitch.setOnCheckedChangeListener(null);
            viewHolder.verifySwitch.setChecked(false);
            viewHolder.verifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                // Only switching on opens the confirmation; switching off, including the reset
                // from the No button, does nothing here.
                @Override
                public void onCheckedChanged(final CompoundButton compoundButton, boolean isChecked) {
                    if(isChecked) { //switch on
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                        dialogBuilder.setTitle(Utility.typeface(context, "Alert"));
                        dialogBuilder.setMessage(Utility.typeface(context, "Are you sure you verified this shop?"));
                        // Not cancelable, so the dialog can close only through Yes, which keeps
                        // the switch on, or No, which turns it back off.
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setPositiveButton(Utility.typeface(context, "Yes"),
                                new DialogInterface.OnClickListener() {
                                    // Sends the verify request for this row. The position travels
                                    // as the third task parameter so the result updates the right
                                    // item.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        compoundButton.setChecked(true);
                                        try{
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("phone", session.getUserMobile());
                                            jsonObject.put("password", session.getUserPassword());
                                            jsonObject.put("isverified", "1");
                                            jsonObject.put("id", creativeProductsList.get(position).getCompanyinfo().getId());
                                            String[] taskParams = {"https://shop1.example/api/modifyservicestore",
                                                    jsonObject.toString(),""+position};
                                            new UpdateStoreTask().execute(taskParams);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        dialogBuilder.setNegativeButton(Utility.typeface(context, "No"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                compoundButton.setChecked(false);
                                dialog.dismiss();
                            }
                        });
                        dialogBuilder.show();
                    }
                }
            });

            viewHolder.name.setText(creativeProductsList.get(position).getCompanyinfo().getName());

            viewHolder.description.setText(creativeProductsList.get(position).getCompanyinfo().getDescription());

            // Blank or missing ratings hide the bar. A value such as "3.5" shows three and a half
            // stars, "0" hides it, and text that Float.parseFloat rejects lands in the catch and
            // also hides it.
            if(creativeProductsList.get(position).getCompanyinfo().getRating() != null
                    && creativeProductsList.get(position).getCompanyinfo().getRating().length() > 0){
                try {
                    float rating = Float.parseFloat(creativeProductsList.get(position).getCompanyinfo().getRating());
                    if(rating > 0){
                        viewHolder.ratingBar.setVisibility(View.VISIBLE);
                        viewHolder.ratingBar.setRating(rating);
                    }else{
                        viewHolder.ratingBar.setVisibility(View.GONE);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    viewHolder.ratingBar.setVisibility(View.GONE);
                }
            }else{
                viewHolder.ratingBar.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * AsyncTask used to update store item
     * */
    private class UpdateStoreTask extends AsyncTask<String, Void, String> {

        private ProgressDialog dialog;
        /**
         * Row to mark on success; it stays -1 when no third parameter is given, which skips the
         * local update.
         */
        int position = -1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(CaptainServiceProvidersShopsActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        /**
         * Reads the row position from the optional third parameter, then posts the body to the URL
         * and returns the utility's response text.
         */
        @Override
        protected String doInBackground(String... urls) {
            if(urls.length > 2){
                position = Integer.parseInt(urls[2]);
            }
            return Utility.setUpHttpsConnection(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Redrawing runs getView again, which resets every switch to off. After any failure
            // the tried row's switch goes back to off; after success the flag set below turns it
            // into the badge.
            adapter.notifyDataSetChanged();
            try {
                if(result != null) {
                    Utility.printLog("UpdateStoreTask result="+result);
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing result key throws, and the catch shows the generic error alert.
                    String jsonResult = jsonObject.getString("result");
                    if(jsonResult != null && jsonResult.equals("success")) {
                        if(position >= 0) {
                            // Changing the item in place makes the badge appear without fetching
                            // the list again.
                            creativeProductsList.get(position).getCompanyinfo().setIsverified("1");
                            adapter.notifyDataSetChanged();
                        }
                    }else if(jsonResult != null && jsonResult.equals("failure")) {
                        String error = jsonObject.getString("error");
                        // The server's own error text is shown on failure.
                        Utility.showDialog(CaptainServiceProvidersShopsActivity.this, error);
                    }else {
                        Utility.showErrorAlert(CaptainServiceProvidersShopsActivity.this);
                    }
                }else {
                    Utility.showErrorAlert(CaptainServiceProvidersShopsActivity.this);
                }
            } catch (Exception e) {
                Utility.printLog("Exception " +e.toString());
                Utility.showErrorAlert(CaptainServiceProvidersShopsActivity.this);
            }
        }
    }

    /**
     * AsyncTask used to get shops of the selected category.
     * */
    private class GetProvidersTask extends AsyncTask<String, Void, String> {

        /**
         * Created only for the first load; during page loads it stays null and the dismiss check
         * skips it.
         */
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(!loadingMore) {
                dialog = new ProgressDialog(CaptainServiceProvidersShopsActivity.this);
                dialog.setMessage(getString(R.string.please_wait));
                dialog.show();
                dialog.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(String... urls) {
            // urls[0] is the endpoint and urls[1] the JSON body.
            return Utility.setUpHttpsConnection(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared whatever the result, so the listener can ask again on the next scroll to the
            // bottom.
            if(loadingMore){
                loadingMore = false;
                listView.removeFooterView(footerView);
            }
            if(result != null) {
                Utility.printLog("GetProvidersTask result " +result);
                try {
                    JSONObject obj = new JSONObject(result);
                    String jsonResult = obj.getString("result");
                    if (jsonResult != null && jsonResult.equals("success")) {

                        Gson gson = new Gson();
                        // Once the result key says success, the same text is parsed a second time
                        // into the response type.
                        CreativeProductsHelper response = gson.fromJson(result, CreativeProductsHelper.class);

                        // An absent or empty end flag leaves itemsAvailableToLoadMore unchanged.
                        // For example, "0" keeps paging on, while "1" or any other value stops it.
                        if(response.getEndflag() != null && response.getEndflag().length() > 0){
                            if(response.getEndflag().equalsIgnoreCase("0")){
                                // 0 means load more items
                                itemsAvailableToLoadMore = true;
                            }else{
                                itemsAvailableToLoadMore = false;
                            }
                        }

                        // Each page is appended to the existing rows. A page with no items shows
                        // the empty-state text only when no rows are loaded.
                        if (response.getCreativeproducts().size() > 0) {
                            noOrders.setVisibility(View.GONE);
                            for (int i = 0; i < response.getCreativeproducts().size(); i++) {
                                creativeProductsList.add(response.getCreativeproducts().get(i));

                            }
                        } else if (creativeProductsList.size() == 0) {
                            noOrders.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (jsonResult != null && jsonResult.equals("failure")) {
                        // On failure the empty-state text appears only when nothing is loaded, so
                        // an error on a later page keeps the rows already shown.
                        if(creativeProductsList.size() == 0){
                            noOrders.setVisibility(View.VISIBLE);
                        }
                        String error = obj.getString("error");
                        Utility.showDialog(CaptainServiceProvidersShopsActivity.this, error);
                    } else {
                        Utility.showErrorAlert(CaptainServiceProvidersShopsActivity.this);
                    }
                } catch (Exception e) {
                    // Any exception while reading the body, such as malformed JSON or a missing
                    // error key, ends here with the generic alert.
                    Utility.showErrorAlert(CaptainServiceProvidersShopsActivity.this);
                    e.printStackTrace();
                }
            } else {
                // A null response is handled like an unrecognised one, with the generic alert.
                Utility.showErrorAlert(CaptainServiceProvidersShopsActivity.this);
            }
        }
    }
}
