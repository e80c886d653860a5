/*
 * Shows the bus tickets of the user held in the session, split into tabs by status. onCreate sets
 * up the toolbar and views and then calls getHistory, which posts the user's phone number on a
 * background task. onPostExecute parses the reply, sorts the tickets into lists by status and
 * hands each list to a BusHistoryFragment through a new ViewPagerAdapter. When a details screen
 * started with request code 119 returns RESULT_OK, the history is loaded again and replaces the
 * tabs.
 */
package com.travel.bus;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusHistoryActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView mNoOrders;
    private SessionManager session;
    /**
     * Counts adapters built in this process. Each ViewPagerAdapter takes the next value when it is
     * constructed, so the first one gets 1, and getItemId puts that value in the high 32 bits of
     * every item id.
     */
    private static long sAdapterGeneration;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bushistory);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_bus_history);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Trips");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        // Runs before getInstance because session is read just below and again in getHistory.
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();
        Utility.sendFirebaseLogEvent(this,"BusHistory",session.getUserMobile(),session.getUserName(),"BusHistory","List");

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        mNoOrders = (TextView)findViewById(R.id.no_bus_history);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        Utility.applyFontForTabsTitle(this, tabLayout);

        // The tabs, pager and empty message keep their layout state until the reply arrives; only
        // onPostExecute switches their visibility.
        getHistory();
    }

    /**
     * Does nothing visible beyond a toast when offline, so the screen stays in its initial layout
     * state. Otherwise it builds the body {"phone": <mobile>} and starts one GetBusBookingsHistory
     * task.
     */
    private void getHistory() {
        if(Utility.isNetworkAvailable(this)){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("phone",session.getUserMobile());
                // The task reads params[0] as the address and params[1] as the JSON body, so the
                // two must stay in this order.
                String[] params = {"https://shop.example/app/getBusHistory",jsonObject.toString()};
                new GetBusBookingsHistory().execute(params);
            } catch (JSONException e) {

            }
        }else {
            Toast.makeText(this,"Please check your network.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds three tabs whose fragments get no arguments, so each fragment would show its own
     * empty message.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new BusHistoryFragment(),"Upcoming");
        adapter.addFragment(new BusHistoryFragment(),"Completed");
        adapter.addFragment(new BusHistoryFragment(),"Cancelled");
        viewPager.setAdapter(adapter);
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        /**
         * Pre-increment, so every adapter instance gets a distinct generation that never changes
         * for its lifetime.
         */
        private final long mGeneration = ++sAdapterGeneration;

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
        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter looks up existing fragments by this id. A new generation after
            // a reload gives new ids, so the fragments from the previous load, with their old
            // lists, are not reused. Example: generation 2, position 1 gives (2 << 32) + 1 =
            // 8589934593.
            return (mGeneration << 32) + position;
        }
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Runs the history request off the main thread while a blocking progress dialog is shown. The
     * reply is parsed and bound to the tabs back on the main thread.
     */
    private class GetBusBookingsHistory extends AsyncTask<String,Void,String>{

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(BusHistoryActivity.this);
            dialog.setMessage("Loading history please wait...");
            dialog.show();
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            dialog.setCancelable(false);
        }
        @Override
        protected String doInBackground(String... params) {
            // Whatever Utility.POST returns is handed unchanged to onPostExecute as result.
            return Utility.POST(params[0],params[1]);
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utility.printLog("GetBusBookingsHistory onPostExecute result="+result);

            ArrayList<TicketHistoryPojo> upcomingTicketsList = new ArrayList<>();
            ArrayList<TicketHistoryPojo> completedTicketsList = new ArrayList<>();
            ArrayList<TicketHistoryPojo> cancelledTicketsList = new ArrayList<>();

            JSONObject jsonObject = null;
            try {
                // If the body is not JSON, or "result" is missing, a JSONException is thrown and
                // the catch below shows the generic server error.
                jsonObject = new JSONObject(result);
                String response = jsonObject.getString("result");
                if(response != null && response.equalsIgnoreCase("success")){

                    JSONArray tripsArray = jsonObject.getJSONArray("tickets");
                    Utility.printLog("GetBusBookingsHistory tripsArray size="+tripsArray.length());
                    JSONObject tripDetails = null;
                    // An empty "tickets" array shows the activity-level empty message and hides
                    // the pager and tabs entirely.
                    if(tripsArray != null && tripsArray.length() > 0){
                        mNoOrders.setVisibility(View.GONE);
                        viewPager.setVisibility(View.VISIBLE);
                        tabLayout.setVisibility(View.VISIBLE);

                        // Each field is read with getString, so one ticket missing any field
                        // throws and aborts the whole parse into the server error dialog.
                        for(int i=0;i<tripsArray.length();i++){
                            tripDetails = tripsArray.getJSONObject(i);

                            TicketHistoryPojo dataBean = new TicketHistoryPojo();
                            dataBean.setPnr(tripDetails.getString("pnr"));
                            dataBean.setTin(tripDetails.getString("tin"));
                            dataBean.setStatus(tripDetails.getString("status"));
                            dataBean.setTravelname(tripDetails.getString("travelname"));
                            dataBean.setTotalfare(tripDetails.getString("totalfare"));
                            dataBean.setSourcecity(tripDetails.getString("sourcecity"));
                            dataBean.setDestcity(tripDetails.getString("destcity"));
                            dataBean.setDoj(tripDetails.getString("doj"));
                            dataBean.setDeptime(tripDetails.getString("deptime"));
                            dataBean.setSeatnumbers(tripDetails.getString("seatnumbers"));
                            dataBean.setPickuppoint(tripDetails.getString("pickuppoint"));

                            // The check ignores case, so "Booked" and "BOOKED" also match.
                            // Statuses other than booked or cancelled match neither branch, so
                            // those tickets appear in no tab.
                            if(tripDetails.getString("status").equalsIgnoreCase("booked")){
                                upcomingTicketsList.add(dataBean);
                            }else if(tripDetails.getString("status").equalsIgnoreCase("cancelled")){
                                cancelledTicketsList.add(dataBean);
                            }
                        }

                        Utility.printLog("GetBusBookingsHistory upcomingTicketsList size="+upcomingTicketsList.size());

                        // A new adapter is built on every load. Its new generation keeps the pager
                        // from reusing fragments created by an earlier load.
                        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

                        Fragment upComingFragment = new BusHistoryFragment();
                        Bundle upComingBundle = new Bundle();
                        // The key "LIST" must match the key BusHistoryFragment reads in
                        // onCreateView.
                        upComingBundle.putSerializable("LIST",upcomingTicketsList);
                        upComingFragment.setArguments(upComingBundle);
                        adapter.addFragment(upComingFragment,"Booked");

                        Fragment completedFragment = new BusHistoryFragment();
                        Bundle completedBundle = new Bundle();
                        completedBundle.putSerializable("LIST",cancelledTicketsList);
                        completedFragment.setArguments(completedBundle);
                        adapter.addFragment(completedFragment,"Cancelled");

                        viewPager.setAdapter(adapter);
                        // Runs after setAdapter so the tabs are built from this adapter's page
                        // titles.
                        tabLayout.setupWithViewPager(viewPager);
                    }else {
                        mNoOrders.setVisibility(View.VISIBLE);
                        viewPager.setVisibility(View.GONE);
                        tabLayout.setVisibility(View.GONE);
                    }
                }else {
                    // A reply whose result is not "success" must still carry "reason". If it does
                    // not, getString throws into the server error branch below.
                    Utility.showDialog(BusHistoryActivity.this,jsonObject.getString("reason"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utility.showDialog(BusHistoryActivity.this,getString(R.string.server_error_msg));
            }
            // Placed after the try so the dialog is dismissed on success, on a failed result and
            // on a parse error alike.
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Utility.printLog("onActivityResult history activity requestCode="+requestCode);
        // 119 is the code BusHistoryFragment uses when it starts the details screen through this
        // activity, so the result is delivered here rather than to the fragment.
        if(requestCode == 119){ //Flag to indicate whether ticket is cancelled and changes
            //are done.
            if(resultCode == Activity.RESULT_OK){
                Utility.printLog("onActivityResult history activity RESULT_OK");
                // A fresh request rebuilds both lists and installs a new adapter, so the tabs
                // reflect the changed ticket.
                getHistory();
            }else {
                Utility.printLog("onActivityResult history activity");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        // The toolbar's up arrow goes through onBackPressed, so it uses the same finish and exit
        // animation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }else{
            returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish so the custom exit animation replaces the default transition.
        overridePendingTransition(R.anim.anim_three,R.anim.anim_four);
    }
}
