package com.norvinex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.app.utilities.ServiceUrls;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.app.utilities.VariableConstants;
import com.astuetz.PagerSlidingTabStrip;
import com.bellabex.personalloan.LoansHistoryActivity;
import com.calnoVo.ServiceDetailsActivity;
import com.calvano.ShopOrderReceiverActivity;
import com.calvano.ShopOrdersActivity;
import com.food.ChatActivity;
import com.food.FoodOrdersFragment;
import com.jalrilia.CaptainOrdersActivity;
import com.jalrilia.CaptainServiceProvidersOrdersActivity;
import com.jalrilia.CaptainServiceProvidersShopsActivity;
import com.jalrilia.CaptainShopsActivity;
import com.jalrilia.CreateDealerActivity;
import com.jalrovia.todo.TodoListsActivity;
import com.lorlaria.LorlaRiaActivity;
import com.news.NewsFeedActivity;
import com.peldelin.HabitProgressActivity;
import com.travel.bus.BusTicketDetailsActivity;
import com.wallet.WalletActivity;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The launcher and home screen: toolbar with the help menu, the left menu, and the way to
 * Login/Signup while nobody is logged in. Its tabs hold the home tiles (MainFragment and
 * MyAppsFragment), the user's orders and the owner's history. ORDER_SCREEN selects the orders
 * tab; TYPE (from notifications and finished bookings) opens the screen it names.
 */
public class MainActivity extends AppCompatActivity {

    private static final int TAB_ORDERS = 2;

    private SessionManager sessionManager;
    private View mLoginSignupLayout;
    private DrawerLayout mDrawerLayout;
    private ListView mLeftMenu;
    private ViewPager mPager;
    private final ArrayList<String> mLeftMenuItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        Utility.applyFontForToolbarTitle(MainActivity.this, mToolbar);

        SessionManager.createInstance(MainActivity.this);
        sessionManager = SessionManager.getInstance();
        turnOn("it.feio.android.omninotes_preferences", "show_prepaid", "show_postpaid", "show_dth", "show_flight_booking",
                "show_bus_booking", "professional_services", "company_services", "home_services", "automobile_services");
        turnOn("norvinex_session", "show_admob");

        mLoginSignupLayout = findViewById(R.id.login_signup_layout);
        findViewById(R.id.btn_login_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, LoginSignupActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                R.string.app_name, R.string.app_name);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        mLeftMenu = (ListView) findViewById(R.id.left_menu);
        mLeftMenu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mLeftMenuItems));
        mLeftMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                onLeftMenuItem(mLeftMenuItems.get(position));
            }
        });
        buildLeftMenu();

        mPager = (ViewPager) findViewById(R.id.main_pager);
        mPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager(), getSections()));
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.main_tabs);
        tabs.setViewPager(mPager);
        tabs.setIndicatorColor(getResources().getColor(R.color.app_color));

        ContactsSync.start(this);
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sessionManager.isLoggedIn()) {
            mLoginSignupLayout.setVisibility(View.GONE);
            getSupportActionBar().setSubtitle(sessionManager.getUserName());
        } else {
            mLoginSignupLayout.setVisibility(View.VISIBLE);
            getSupportActionBar().setSubtitle(null);
        }
        // Set after a login (LoginFragment): the left menu changes with the login state.
        if (VariableConstants.MODIFY_LEFT_MENU) {
            VariableConstants.MODIFY_LEFT_MENU = false;
            buildLeftMenu();
        }
    }

    /**
     * The section flags of the home fragments. The parts that every build holds are on; shops,
     * food, bank and personal loan follow the settings HistoryItemsActivity reads (on unless set
     * off).
     */
    private Bundle getSections() {
        SharedPreferences prefs = getSharedPreferences("it.feio.android.omninotes_preferences", Context.MODE_MULTI_PROCESS);
        Bundle b = new Bundle();
        b.putBoolean("ASSISTANT", true);
        b.putBoolean("MEDIA", true);
        b.putBoolean("WALLET", true);
        b.putBoolean("PAY", true);
        b.putBoolean("TRAVEL", true);
        b.putBoolean("EDUCATION", true);
        b.putBoolean("MALL", true);
        b.putBoolean("HEALTH", true);
        b.putBoolean("MONEY", true);
        b.putBoolean("SHOPS", prefs.getBoolean("show_shops", true));
        b.putBoolean("FOOD", prefs.getBoolean("show_shops", true));
        b.putBoolean("BANK", prefs.getBoolean("show_bank", true));
        b.putBoolean("FINANCE", prefs.getBoolean("show_personal_loan", true));
        return b;
    }

    /** Stores each switch as on where it is not set yet (recharge, travel, service tiles, the rewarded video). */
    private void turnOn(String file, String... keys) {
        SharedPreferences prefs = getSharedPreferences(file, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys) {
            if (!prefs.contains(key)) {
                editor.putBoolean(key, true);
            }
        }
        editor.commit();
    }

    private void buildLeftMenu() {
        mLeftMenuItems.clear();
        if (!sessionManager.isLoggedIn()) {
            mLeftMenuItems.add("Login/Signup");
        }
        mLeftMenuItems.add("History");
        mLeftMenuItems.add("My Team");
        mLeftMenuItems.add("Settings");
        mLeftMenuItems.add("Captain");
        mLeftMenuItems.add("Help");
        ((ArrayAdapter) mLeftMenu.getAdapter()).notifyDataSetChanged();
    }

    private void onLeftMenuItem(String item) {
        Intent intent;
        if (item.equals("Login/Signup")) {
            intent = new Intent(this, LoginSignupActivity.class);
        } else if (item.equals("History")) {
            intent = new Intent(this, HistoryItemsActivity.class);
        } else if (item.equals("My Team")) {
            intent = new Intent(this, MyTeamActivity.class);
        } else if (item.equals("Settings")) {
            intent = new Intent(this, MainFragmentActivity.class);
            intent.putExtra("TITLE", "Settings");
            intent.putExtra("TYPE", "app_settings");
        } else if (item.equals("Captain")) {
            getDealer();
            return;
        } else {
            intent = new Intent(this, HelpActivity.class);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
    }

    /** ORDER_SCREEN selects the orders tab; TYPE opens its screen over the home screen. */
    private void handleIntent(Intent intent) {
        if (intent.getBooleanExtra("ORDER_SCREEN", false)) {
            mPager.setCurrentItem(TAB_ORDERS);
        }
        int type = intent.getIntExtra("TYPE", 0);
        Intent next = null;
        switch (type) {
            case 102:
                next = new Intent(this, LorlaRiaActivity.class);
                break;
            case 103:
                next = new Intent(this, NewsFeedActivity.class);
                break;
            case 104:
                next = new Intent(this, TodoListsActivity.class);
                break;
            case 106:
                next = new Intent(this, HabitProgressActivity.class);
                next.putExtra("Edit", true);
                next.putExtra("HABIT", intent.getSerializableExtra("HABIT"));
                break;
            case 107:
                next = new Intent(this, WalletActivity.class);
                next.putExtra("FromPush", true);
                next.putExtra("title", intent.getStringExtra("title"));
                next.putExtra("desc", intent.getStringExtra("desc"));
                break;
            case 109:
                new AlertDialog.Builder(this).setTitle(intent.getStringExtra("title"))
                        .setMessage(intent.getStringExtra("desc"))
                        .setPositiveButton(R.string.label_ok, null).show();
                break;
            case 110:
                next = new Intent(this, BusTicketDetailsActivity.class);
                next.putExtra("TIN", intent.getStringExtra("TIN"));
                break;
            case 111:
                next = new Intent(this, HistoryItemsFragment.class);
                next.putExtra("ITEM", "DiyoTravel");
                break;
            case 113:
                next = new Intent(this, LoansHistoryActivity.class);
                break;
            case 114:
                // IS_USER is set for an order of the user's own shop.
                if (intent.getBooleanExtra("IS_USER", false)) {
                    next = new Intent(this, ShopOrdersActivity.class);
                    next.putExtra("ID", intent.getStringExtra("STORE_ID"));
                } else {
                    mPager.setCurrentItem(TAB_ORDERS);
                }
                break;
            case 115:
                next = new Intent(this, ShopOrderReceiverActivity.class);
                next.putExtra("ORDER_ID", intent.getStringExtra("ORDER_ID"));
                next.putExtra("STORE_ID", intent.getStringExtra("STORE_ID"));
                break;
            case 116:
                next = new Intent(this, ChatActivity.class);
                next.putExtra("NAME", intent.getStringExtra("NAME"));
                next.putExtra("NUMBER", intent.getStringExtra("NUMBER"));
                next.putExtra("GROUP_ID", intent.getStringExtra("GROUP_ID"));
                break;
            case 117:
                next = new Intent(this, ServiceDetailsActivity.class);
                next.putExtra("USER", intent.getBooleanExtra("USER", false));
                next.putExtra("ORDER_ID", intent.getStringExtra("ORDER_ID"));
                break;
            default:
                break;
        }
        if (next != null) {
            startActivity(next);
            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
        }
    }

    /** READ_CONTACTS granted at ContactsSync's request (code 1): the sync runs now. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ContactsSync.start(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_help) {
            startActivity(new Intent(MainActivity.this, HelpActivity.class));
            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /** The captain's registration (none yet: the chooser opens a blank registration), then the chooser. */
    private void getDealer() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", sessionManager.getUserMobile());
            jsonObject.put("password", sessionManager.getUserPassword());
            new GetDealer().execute(ServiceUrls.GET_DEALER, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class GetDealer extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            return Utility.POST(strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            JSONObject dealer = null;
            try {
                dealer = new JSONObject(result).optJSONObject("dealer");
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MainActivity.this, "Could not load your registration. Please try again.", Toast.LENGTH_SHORT).show();
                return;
            }
            showCaptainDialog(dealer);
        }
    }

    /**
     * Chooser of the captain's screens, in the style of MyAppsFragment's choosers. The area screens
     * get the registered area; the registration opens for editing once there is one.
     */
    private void showCaptainDialog(final JSONObject dealer) {
        View dialogView = getLayoutInflater().inflate(R.layout.home_captain_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(dialogView).create();
        alertDialog.show();
        int[] options = {R.id.layout_captain_register, R.id.layout_area_shops, R.id.layout_area_orders,
                R.id.layout_area_providers, R.id.layout_area_service_orders};
        final Class<?>[] screens = {CreateDealerActivity.class, CaptainShopsActivity.class, CaptainOrdersActivity.class,
                CaptainServiceProvidersShopsActivity.class, CaptainServiceProvidersOrdersActivity.class};
        for (int i = 0; i < options.length; i++) {
            final int option = i;
            dialogView.findViewById(options[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    Intent intent = new Intent(MainActivity.this, screens[option]);
                    if (dealer != null) {
                        intent.putExtra("EDIT", true);
                        intent.putExtra("DEALER", dealer.toString());
                        intent.putExtra("PINCODE", dealer.optString("shoppincode"));
                        intent.putExtra("CITY", dealer.optString("cityName"));
                        intent.putExtra("TYPE_ID", dealer.optString("servicetype"));
                        intent.putExtra("MALL_TYPE", option < 3 ? "product" : "service");
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                }
            });
        }
    }

    private class HomePagerAdapter extends FragmentPagerAdapter {

        private final String[] TITLES = {"HOME", "APPS", "ORDERS", "HISTORY"};
        private final Bundle sections;

        HomePagerAdapter(FragmentManager fm, Bundle sections) {
            super(fm);
            this.sections = sections;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position == 0) {
                fragment = MainFragment.newInstance();
                fragment.getArguments().putAll(sections);
            } else if (position == 1) {
                fragment = MyAppsFragment.newInstance();
                fragment.getArguments().putAll(sections);
            } else if (position == TAB_ORDERS) {
                fragment = new FoodOrdersFragment();
            } else {
                fragment = new OwnersHistory();
            }
            return fragment;
        }
    }
}
