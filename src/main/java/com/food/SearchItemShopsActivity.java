package com.food;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.ServiceUrls;
import com.app.utilities.Utility;
import com.google.gson.Gson;
import com.norvinex.R;
import com.ralvivik.MallHelper;
import com.ralvivik.MallsListHelper;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The shops near a pincode that sell one product (picked in ConsumerSearchItemActivity): each row
 * shows the shop and its price; a row opens the shop's items.
 */
public class SearchItemShopsActivity extends AppCompatActivity {

    private ListView mShopsList;
    private TextView mNoShops;
    private ArrayList<MallHelper> malls = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_item_shops);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_item_shops);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Shops");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        mShopsList = (ListView) findViewById(R.id.shops_list);
        mNoShops = (TextView) findViewById(R.id.no_shops_found);
        mShopsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchItemShopsActivity.this, RestaurantTabsActivity.class);
                intent.putExtra("ID", malls.get(position).getMallinfo().getId());
                intent.putExtra("NAME", malls.get(position).getMallinfo().getName());
                intent.putExtra("SHOP", (Serializable) malls.get(position).getMallinfo());
                startActivity(intent);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("productid", getIntent().getStringExtra("ID"));
            jsonObject.put("pincode", getIntent().getStringExtra("ZIPCODE"));
            new GetShopsTask().execute(ServiceUrls.SEARCH_SHOP_PRODUCTS, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    private class GetShopsTask extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(SearchItemShopsActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                if (result != null) {
                    MallsListHelper response = new Gson().fromJson(result, MallsListHelper.class);
                    if (response.getMalls() != null && response.getMalls().size() > 0) {
                        malls = response.getMalls();
                        mShopsList.setAdapter(new ShopsAdapter(SearchItemShopsActivity.this));
                        mNoShops.setVisibility(View.GONE);
                    } else {
                        mNoShops.setVisibility(View.VISIBLE);
                    }
                } else {
                    mNoShops.setVisibility(View.VISIBLE);
                    Utility.showErrorAlert(SearchItemShopsActivity.this);
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showErrorAlert(SearchItemShopsActivity.this);
            }
        }
    }

    private class ShopsAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final Context ctx;

        ShopsAdapter(Context context) {
            ctx = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return malls.size();
        }

        @Override
        public Object getItem(int position) {
            return malls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : inflater.inflate(R.layout.categories_viewpager_rowitem, parent, false);
            MallHelper mall = malls.get(position);
            ((TextView) view.findViewById(R.id.shop_name)).setText(mall.getMallinfo().getName());
            ((TextView) view.findViewById(R.id.shop_address)).setText(mall.getMallinfo().getAddress());
            ((TextView) view.findViewById(R.id.rating_count)).setText(mall.getProductinfo().getName() + " "
                    + getString(R.string.rs) + mall.getProductinfo().getMrp());
            view.findViewById(R.id.social_layout).setVisibility(View.GONE);
            view.findViewById(R.id.ratingBar).setVisibility(View.GONE);
            String image = mall.getMallinfo().getImage_url();
            if (image != null && image.length() > 0) {
                Picasso.with(ctx).load(image.contains("http") ? image : "http://images.shop.example/" + image)
                        .placeholder(R.drawable.ic_food_icon).into((ImageView) view.findViewById(R.id.shop_ivImage));
            }
            return view;
        }
    }
}
