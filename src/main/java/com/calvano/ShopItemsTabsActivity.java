package com.calvano;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.app.utilities.ServiceUrls;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.google.gson.Gson;
import com.norvinex.R;
import com.ralvivik.CategoriesInfoTypesHelper;
import com.ralvivik.HomeCategoriesStoreTypes;
import com.ralvivik.ShopItemsPojo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The owner's items of a store (ID, NAME, STORE), one tab per category; from the menu the owner
 * adds items and categories and reaches the store's other pages. Answers RESULT_OK when anything
 * was changed.
 */
public class ShopItemsTabsActivity extends AppCompatActivity {

    private static final int ADD_OR_MODIFY_ITEM = 16;
    private static final int CATEGORIES = 17;
    private static final int SETTINGS = 18;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView mNoItems;
    private SessionManager session;
    private String shopId, shopType;
    private CategoriesInfoTypesHelper store;
    private boolean isBranch;
    private ArrayList<HomeCategoriesStoreTypes> categoriesList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_items_tabs);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_shop_items);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.applyFontForToolbarTitle(this, mToolbar);

        SessionManager.createInstance(this);
        session = SessionManager.getInstance();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        mNoItems = (TextView) findViewById(R.id.no_items);

        shopId = getIntent().getStringExtra("ID");
        store = (CategoriesInfoTypesHelper) getIntent().getSerializableExtra("STORE");
        getSupportActionBar().setTitle(getIntent().getStringExtra("NAME"));
        isBranch = "1".equals(store.getInfo().getIs_branch());
        if (store.getType() != null && store.getType().size() > 0) {
            shopType = store.getType().get(0).getStoretype_id();
        }
        getItems();
    }

    private void getItems() {
        try {
            JSONObject object = new JSONObject();
            object.put("id", shopId);
            object.put("phone", session.getUserMobile());
            object.put("password", session.getUserPassword());
            object.put("is_branch", isBranch ? "1" : "0");
            if (isBranch) {
                object.put("parentshopid", store.getInfo().getParentshopid());
            }
            new GetItemsTask().execute(ServiceUrls.RESTAURANTS_PRODUCTS, object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_shop_items, menu);
        // A branch sells its parent's items: it cannot change them or open branches of its own
        menu.findItem(R.id.menu_add_item).setVisible(!isBranch);
        menu.findItem(R.id.menu_categories).setVisible(!isBranch);
        menu.findItem(R.id.menu_store_branches).setVisible(!isBranch);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.menu_add_item) {
            if (categoriesList.size() == 0) {
                Utility.showDialog(this, "Please add a category first.");
            } else {
                Intent intent = new Intent(this, EditShopItemActivity.class);
                intent.putExtra("CATEGORIES", categoriesList);
                intent.putExtra("EDIT", false);
                intent.putExtra("ID", shopId);
                intent.putExtra("TYPE", shopType);
                startActivityForResult(intent, ADD_OR_MODIFY_ITEM);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        } else if (id == R.id.menu_categories) {
            Intent intent = new Intent(this, ShopCategoriesActivity.class);
            intent.putExtra("CATEGORIES", categoriesList);
            intent.putExtra("ID", shopId);
            startActivityForResult(intent, CATEGORIES);
            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
        } else if (id == R.id.menu_store_settings) {
            Intent intent = new Intent(this, ShopSettingsActivity.class);
            intent.putExtra("EDIT", true);
            intent.putExtra("STORE", store);
            startActivityForResult(intent, SETTINGS);
            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
        } else {
            ShopSettingsActivity.openStorePage(this, id, store);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            getItems();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    private class GetItemsTask extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ShopItemsTabsActivity.this);
            dialog.setMessage("Fetching items, please wait...");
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
                ShopItemsPojo response = new Gson().fromJson(result, ShopItemsPojo.class);
                categoriesList = new ArrayList<>();
                for (int i = 0; i < response.getCategories().size(); i++) {
                    categoriesList.add(response.getCategories().get(i).getInfo());
                }
                int current = viewPager.getCurrentItem();
                ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
                for (int i = 0; i < response.getCategories().size(); i++) {
                    adapter.addFragment(ShopItemsFragment.newInstance(response.getCategories().get(i).getProducts(), categoriesList,
                            shopId, shopType, isBranch), response.getCategories().get(i).getInfo().getName());
                }
                viewPager.setAdapter(adapter);
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.setTabMode(adapter.getCount() > 3 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
                Utility.applyFontForTabsTitle(ShopItemsTabsActivity.this, tabLayout);
                viewPager.setCurrentItem(Math.min(current, Math.max(adapter.getCount() - 1, 0)));
                mNoItems.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            } catch (Exception e) {
                Utility.printLog("Exception " + e);
                Utility.showErrorAlert(ShopItemsTabsActivity.this);
            }
        }
    }
}
