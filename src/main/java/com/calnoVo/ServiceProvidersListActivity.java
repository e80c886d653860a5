/*
 * Shows a paged list of service providers for the category, service type and pincode passed in the
 * launching intent, fetched as JSON from a remote endpoint. onCreate wires up the list, adapter
 * and listeners, then requests the first page at offset zero. getProducts builds the request body
 * and starts GetProvidersTask, whose onPostExecute parses the reply, appends providers to
 * creativeProductsList and refreshes ProductsAdapter. The flags loadingMore and
 * itemsAvailableToLoadMore are shared by the scroll listener, getProducts and the task. They
 * decide when the next page is requested, whether a footer or a blocking progress dialog is shown,
 * and when paging stops; tapping a row opens that provider's details screen.
 */
package com.calnoVo;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ServiceProvidersListActivity extends AppCompatActivity{

    /**
     * Supplies the phone and password sent with every page request.
     */
    private SessionManager session;

    private String categoryId;
    private String categoryName;
    private String serviceType;
    private String zipcode;

    private ListView listView;
    /**
     * Backing list shared by the adapter, the click handler and the paging logic; items are only
     * appended, so its size is always the offset of the next page.
     */
    private ArrayList<CreativeProductItemHelper> creativeProductsList = new ArrayList<>();
    private ProductsAdapter adapter;

    private View footerView;
    /**
     * True while a scroll-triggered page request is in flight; it stops repeated onScroll calls
     * from starting duplicate requests and selects the footer instead of the progress dialog.
     */
    private boolean loadingMore = false;
    /**
     * Starts false, so scrolling requests nothing until a reply carries an end flag of "0".
     */
    private boolean itemsAvailableToLoadMore = false;

    private TextView mNoServices;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_list);

        Toolbar mToolbar = (Toolbar)findViewById(R.id.toolbar_services_list);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select Service Provider");
        Utility.applyFontForToolbarTitle(this, mToolbar);
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        Intent intent = getIntent();
        // Any extra may be absent and read as null; a null or empty pincode means no pincode field
        // is sent.
        categoryId = intent.getStringExtra("ID");
        categoryName = intent.getStringExtra("NAME");
        serviceType = intent.getStringExtra("TYPE");
        zipcode = intent.getStringExtra("PINCODE");

        listView = (ListView)findViewById(R.id.services_list);

        mNoServices = (TextView)findViewById(R.id.no_services);
        mNoServices.setText("Currently no service providers in your area. will be serving you soon.");

        // Initialize footerView for the ListView
        footerView = ((LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.loadmore_footer, null, false);

        adapter = new ProductsAdapter(this, R.layout.service_provider_row_item, creativeProductsList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // When the loading footer is attached it sits at position equal to the list size,
                // so taps on it are ignored here.
                if (position >= creativeProductsList.size()) {
                    return;
                }
                Intent intent = new Intent(ServiceProvidersListActivity.this, ServiceProviderDetailsActivity.class);
                // The cast throws at runtime unless the item class implements Serializable.
                intent.putExtra("PROVIDER", (Serializable)creativeProductsList.get(position));
                intent.putExtra("TYPE", serviceType);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(itemsAvailableToLoadMore) {
                    if(!loadingMore) {
                        // Check if end of the list is reached and we should load more items. If so, invoke the task to get more items
                        int lastInScreen = firstVisibleItem + visibleItemCount;
                        // Reached when the last visible row is the last row, e.g. firstVisibleItem
                        // 5 plus visibleItemCount 5 equals totalItemCount 10, which requests
                        // offset 10.
                        if (lastInScreen == totalItemCount) {
                            // Set before calling getProducts so the footer gets attached and later
                            // onScroll calls start no second request.
                            loadingMore = true;
                            getProducts(creativeProductsList.size());
                        }
                    }
                }
            }
        });

        // First load at offset 0 with loadingMore false, so a progress dialog is shown rather than
        // the footer.
        getProducts(creativeProductsList.size());
    }

    private void getProducts(int offset) {
        if (Utility.isNetworkAvailable(ServiceProvidersListActivity.this)) {
            try {
                // Only scroll-triggered requests show the footer; onPostExecute removes it again.
                if (loadingMore) {
                    listView.addFooterView(footerView);
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone", session.getUserMobile());
                jsonObject.put("password", session.getUserPassword());
                jsonObject.put("categoryid", categoryId);
                jsonObject.put("offset", offset);
                if(zipcode != null && zipcode.length() > 0) {
                    jsonObject.put("pincode", zipcode);
                }

                // Log the request without the password
                JSONObject loggedJson = new JSONObject(jsonObject.toString());
                loggedJson.remove("password");
                Utility.printLog("JSONObject = " + loggedJson.toString());
                String GET_PRODUCTS_URL = "https://shop1.example/app/getCreativeProducts";
                // doInBackground reads the URL from index 0 and the JSON body from index 1.
                String[] parmas = new String[]{GET_PRODUCTS_URL, jsonObject.toString()};
                new GetProvidersTask().execute(parmas);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Cleared so a later scroll can retry the page once the network is back.
            loadingMore = false;
            Toast.makeText(ServiceProvidersListActivity.this, "Please check your network connection.", Toast.LENGTH_LONG).show();
        }
    }

    private class GetProvidersTask extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is only created for non-paging loads; otherwise it stays null, which
            // onPostExecute checks before dismissing.
            if(!loadingMore) {
                dialog = new ProgressDialog(ServiceProvidersListActivity.this);
                dialog.setMessage(getString(R.string.please_wait));
                dialog.show();
                dialog.setCancelable(false);
            }
        }
        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; a null result is reported as an error in onPostExecute.
            String result = Utility.setUpHttpsConnection(params[0], params[1]); // parameters 0--url, 1--json string
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
            // Cleared before the reply is parsed, so the next scroll can request another page even
            // when this reply is an error.
            if(loadingMore) {
                loadingMore = false;
                listView.removeFooterView(footerView);//removing footer view if the data has fetched with the scrolling
            }
            if (result != null) {
                Utility.printLog("GetProvidersTask result "+result);
                try {
                    JSONObject mainJson = new JSONObject(result);
                    String responseResult = mainJson.getString("result");
                    if (responseResult != null && responseResult.equals("success")) {
                        Gson gson = new Gson();
                        CreativeProductsHelper creativeProductsHelper = gson.fromJson(result, CreativeProductsHelper.class);
                        // An end flag of "0" keeps paging on, and any other non-empty value stops
                        // it. A null or empty flag leaves the previous state, so a first page with
                        // "0" followed by a page with "1" ends paging.
                        if (creativeProductsHelper.getEndflag() != null && creativeProductsHelper.getEndflag().length() > 0) {
                            if (creativeProductsHelper.getEndflag().equalsIgnoreCase("0")) {
                                itemsAvailableToLoadMore = true;
                            } else {
                                itemsAvailableToLoadMore = false;
                            }
                        }
                        if (creativeProductsHelper.getCreativeproducts().size() > 0) {
                            mNoServices.setVisibility(View.GONE);
                            for (int i=0; i<creativeProductsHelper.getCreativeproducts().size(); i++){
                                creativeProductsList.add(creativeProductsHelper.getCreativeproducts().get(i));
                            }
                        } else if (creativeProductsList.isEmpty()) {
                            mNoServices.setVisibility(View.VISIBLE);
                        }
                        // Needed so the adapter re-reads creativeProductsList after the appends.
                        adapter.notifyDataSetChanged();

                    } else if (responseResult != null && responseResult.equals("failure")) {
                        // A failure reply is expected to carry an error text; if the field is
                        // missing, getString throws and the catch shows the generic alert.
                        String error = mainJson.getString("error");
                        Utility.showDialog(ServiceProvidersListActivity.this, error);
                    } else {
                        Utility.showErrorAlert(ServiceProvidersListActivity.this);
                    }
                } catch (Exception e) {
                    Utility.showErrorAlert(ServiceProvidersListActivity.this);
                    e.printStackTrace();
                }
            } else {
                Utility.showErrorAlert(ServiceProvidersListActivity.this);
            }
        }
    }

    /**
     * getCount, getItem and getView read the outer creativeProductsList directly, the same list
     * given to the super constructor, so appended items appear after notifyDataSetChanged.
     */
    public class ProductsAdapter extends ArrayAdapter<CreativeProductItemHelper> {

        Context context;

        public ProductsAdapter(Context context, int resourceId,
                               List<CreativeProductItemHelper> items) {
            super(context, resourceId, items);
            this.context = context;
        }

        @Override
        public int getCount() {
            return creativeProductsList.size();
        }

        @Override
        public CreativeProductItemHelper getItem(int i) {
            return creativeProductsList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id, since items carry no id of their own here.
            return i;
        }

        /*private view holder class*/
        private class ViewHolder {
            TextView name;
            TextView description;
            RatingBar ratingBar;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            ViewHolder holder = null;
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Child views are looked up once per inflated row and cached in its tag; recycled rows
            // reuse the cached holder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.service_provider_row_item, null);
                holder = new ViewHolder();

                holder.name = (TextView) convertView.findViewById(R.id.shop_name);
                holder.description = (TextView) convertView.findViewById(R.id.shop_address);
                holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            holder.name.setText(creativeProductsList.get(i).getCompanyinfo().getName());
            holder.description.setText(creativeProductsList.get(i).getCompanyinfo().getDescription());

            // Every branch sets the bar's visibility because rows are recycled, so a row must
            // never keep the previous row's bar. For example, "3.5" shows three and a half stars,
            // while "0", an empty value or an unparseable one like "abc" hides the bar.
            if(creativeProductsList.get(i).getCompanyinfo().getRating()!= null && creativeProductsList.get(i).getCompanyinfo().getRating().length() > 0) {
                try {
                    float rating = Float.parseFloat(creativeProductsList.get(i).getCompanyinfo().getRating());
                    if(rating > 0) {
                        holder.ratingBar.setVisibility(View.VISIBLE);
                        holder.ratingBar.setRating(rating);
                    } else {
                        holder.ratingBar.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    holder.ratingBar.setVisibility(View.GONE);
                }
            } else {
                holder.ratingBar.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // The toolbar Up button reuses onBackPressed, so both paths play the same closing
            // animation; other items return false.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition is called right after finish so that this closing transition
        // uses these animations.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }
}
