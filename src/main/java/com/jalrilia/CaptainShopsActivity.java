/*
 * Shows the shops for a pincode and city as tabs, one tab per store type. onCreate reads the
 * intent extras and sets up the views and session, then getShops builds a JSON body from the
 * stored credentials and the location and runs GetShopsTask. The task posts that body off the main
 * thread behind a modal progress dialog and parses the reply with Gson into CategoriesHelper. It
 * then fills ViewPagerAdapter with one CaptainShopsListFragment per type. onCreate and the task's
 * onPostExecute share the adapter, pager, tab and empty-view fields.
 */
package com.jalrilia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.CategoriesHelper;
import com.ralvivik.CategoriesInfoHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptainShopsActivity extends AppCompatActivity {


    private ViewPagerAdapter viewPagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView mNoRestaurants;

    private SessionManager session;
    /**
     * Set from intent extras in onCreate before getShops runs; a missing extra leaves the field
     * null, and putting null into a JSONObject leaves that key out of the body.
     */
    private String pincode,cityName,serviceType;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_captain_shops);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_captain_orders);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Manager Shops");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        mNoRestaurants = findViewById(R.id.no_store_orders);


        // The singleton is created with this activity before getInstance, and getShops later reads
        // the stored mobile number and password through it.
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        // The adapter starts empty and is only attached to viewPager once the task's result has
        // filled it.
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        Intent intent = getIntent();
        pincode = intent.getStringExtra("PINCODE");
        cityName = intent.getStringExtra("CITY");
        serviceType = intent.getStringExtra("TYPE_ID");
        // Called last so the request reads location fields that have already been filled.
        getShops();


    }

    private void getShops() {

        // Without a network the task never runs, so only a long toast is shown and no tabs appear.
        if (Utility.isNetworkAvailable(this)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone", session.getUserMobile());
                jsonObject.put("password", session.getUserPassword());
                jsonObject.put("pincode", pincode);
                jsonObject.put("cityname", cityName);


                // The endpoint and the JSON body arrive in doInBackground as params[0] and
                // params[1].
                new GetShopsTask().execute("https://shop.example/api/pincode_restaurants", jsonObject.toString());

            } catch (JSONException e) {
                // On a JSONException no request is sent and only the stack trace is printed.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Please check your network connection.", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean itemSelected = false;
        // The toolbar's up arrow goes through onBackPressed, so both ways out use the same exit
        // animation.
        if (item.getItemId() == android.R.id.home) {
            itemSelected = true;
            onBackPressed();
        } else {
            itemSelected = super.onOptionsItemSelected(item);
        }
        return itemSelected;
    }

    @Override
    public void onBackPressed() {

        finish();
        // Runs right after finish so the custom animations replace the default close transition.
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    /**
     * Keeps fragments and titles in two lists indexed together, so position i in getItem and
     * getPageTitle always describes the same tab.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList = new ArrayList<>();
        private List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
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

        public void removeAllFragments() {
            mFragmentList.clear();
            mFragmentTitleList.clear();
            notifyDataSetChanged();
        }

        /**
         * Does not notify the pager; onPostExecute calls setAdapter after all fragments are added.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    private class GetShopsTask extends AsyncTask<String, Void, String> {

        /**
         * Created on the UI thread in onPreExecute and closed in onPostExecute.
         */
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            dialog = new ProgressDialog(CaptainShopsActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            // Not cancelable, so the user cannot close it while the request is running.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs off the main thread; a null response is handled by the null branch in
            // onPostExecute.
            String response = Utility.setUpHttpsConnection(params[0], params[1]);

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);



            // The dialog is dismissed before parsing so that both the success path and the error
            // path close it.
            if(dialog!=null && dialog.isShowing()){
                dialog.dismiss();
            }

            try {
                if (result != null) {

                    Utility.printLog("GetShopsTask result=" + result);

                    Gson gson = new Gson();

                        CategoriesHelper response = gson.fromJson(result, CategoriesHelper.class);

                    Utility.printLog("homeCategoriesStores size="+response.getRestaurants().size());
                    // An empty types list shows the no-shops view without an error alert.
                    if (response.getTypes().size() > 0) {
                        Utility.printLog("viewPagerAdapter.getCount = " + viewPagerAdapter.getCount());
                        // On a reload, this clears the old tabs and reattaches the emptied adapter
                        // before new ones are added, so earlier results are not mixed in.
                        if (viewPagerAdapter.getCount() > 0) {
                            viewPagerAdapter.removeAllFragments();
                            viewPagerAdapter.notifyDataSetChanged();
                            viewPager.setAdapter(viewPagerAdapter);
                            tabLayout.setupWithViewPager(viewPager);
                        }

                        Utility.printLog("viewPagerAdapter.getCount aft= " + viewPagerAdapter.getCount());

                        // One tab per store type, holding every shop that lists that type
                        for(int i=0;i<response.getTypes().size();i++){

                            ArrayList<CategoriesInfoHelper> shopsList = new ArrayList<>();

                            for(int j=0;j<response.getRestaurants().size();j++){

                                // A shop is added once for each type entry that matches: with
                                // types [A, B], a shop listing A and B appears in both tabs, and a
                                // shop listing A twice appears twice in tab A.
                                for(int k=0;k<response.getRestaurants().get(j).getType().size();k++)
                                {

                                    if(response.getTypes().get(i).getId().equals(response.getRestaurants().get(j).getType().get(k).getStoretype_id())){

                                        shopsList.add(response.getRestaurants().get(j).getInfo());

                                        Utility.printLog("viewPagerAdapter shop="+response.getRestaurants().get(j).getInfo().getName());
                                    }

                                }


                            }

                            // The fragment and its tab title are appended at the same index, so
                            // the tab at position i shows type i's name.
                            viewPagerAdapter.addFragment(CaptainShopsListFragment.newInstance(shopsList,response.getTypes().get(i).getId()),response.getTypes().get(i).getName());

                        }

                        viewPager.setAdapter(viewPagerAdapter);
                        // Keeps every other tab's fragment alive; for example, four types give a
                        // limit of three, so swiping never rebuilds a page.
                        viewPager.setOffscreenPageLimit(response.getTypes().size()-1);
                        tabLayout.setupWithViewPager(viewPager);

                        // Four or more tabs scroll; up to three share the width in fixed mode.
                        if (response.getTypes().size() > 3) {
                            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                        } else {
                            tabLayout.setTabMode(TabLayout.MODE_FIXED);
                        }

                        Utility.applyFontForTabsTitle(CaptainShopsActivity.this, tabLayout);


                    } else
                        mNoRestaurants.setVisibility(View.VISIBLE);




                } else {
                    // A null response shows both the empty view and an error alert.
                    mNoRestaurants.setVisibility(View.VISIBLE);
                    Utility.showErrorAlert(CaptainShopsActivity.this);
                }

            } catch (Exception e) {
                // Any exception thrown while parsing the reply or building the tabs is logged and
                // an alert is shown, and tabs added before the failure stay in the adapter.
                Utility.printLog("Exception " + e.toString());
                Utility.showErrorAlert(CaptainShopsActivity.this);
            }

        }
    }

}
