/*
 * Shows a grid of shopping links under an offer banner whose texts come from Firebase Remote
 * Config. onCreate creates the session and sets up the config (developer mode off, defaults from
 * an XML resource). It then builds the tiles through getApps and addApps and starts
 * fetchRemoteMessage. When the fetch succeeds, the fetched values are activated and
 * displayOfferMessage writes the offer text and percentage into their views. Tapping a tile opens
 * a link carrying the user's mobile number in Base64, trying a store app first, then the browser
 * package, then whatever the system picks.
 */
package com.bellarix;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.app.utilities.VariableConstants;
import com.norvinex.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.news.WebActivity;
import com.ralvivik.ConversationChatHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MallListActivity extends AppCompatActivity {

    private LinearLayout mMallsLayout;
    private SessionManager session;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Remote Config parameter names for the offer message and its percentage, read in
     * displayOfferMessage.
     */
    private static final String OFFER_MESSAGE_KEY = "diyomalloffer";
    private static final String OFFER_PERCENTAGE_MESSAGE_KEY = "diyopercent";
    private TextView mOfferText;

    private TextView mOfferPercentage;
    private TextView mDetails;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_list);
        Toolbar mToolbar = findViewById(R.id.toolbar_malls);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Malls");
        Utility.applyFontForToolbarTitle(this, mToolbar);
        // The session is created with this activity before it is fetched; the tile click handlers
        // read the user's mobile number from it.
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();
        mMallsLayout = findViewById(R.id.malls_apps);
        mOfferText = findViewById(R.id.offer_text);
        mOfferPercentage = findViewById(R.id.offer_percentage_text);
        mDetails = findViewById(R.id.text_details);
        //FireBase Config
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        // For a key that has not been fetched and activated, getString returns the value from
        // these defaults.
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        ArrayList<ConversationChatHelper> activitiesApps = getApps();
        addApps(activitiesApps.size(), activitiesApps);
        // The fetch starts after the tiles are built and completes asynchronously, so the banner
        // keeps the layout's texts until a fetch succeeds.
        fetchRemoteMessage();

        // Details opens WebActivity with the cashback details link and a title, passed as the Link
        // and Title extras.
        mDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MallListActivity.this, WebActivity.class);
                intent.putExtra("Link", VariableConstants.MALLS_CASHBACK_DETAILS);
                intent.putExtra("Title", "Details");
                startActivity(intent);
            }
        });

    }

    /**
     * The single entry sits at index 0, which is the index the click handler in addApps acts on.
     */
    private ArrayList<ConversationChatHelper> getApps() {
        ArrayList<ConversationChatHelper> apps = new ArrayList<>();
        ConversationChatHelper helper = new ConversationChatHelper();
        helper.setName("Flipkart");
        helper.setDrawable(R.drawable.ic_flipkart);
        apps.add(helper);
        return apps;
    }

    /**
     * Uses the same rows-of-three tiling as the other list screens, except that these tiles load
     * their image with no transform. With one entry, rows = 0, so a single pass places index 0 and
     * the inner loop stops at size 1.
     */
    private void addApps(int size, final ArrayList<ConversationChatHelper> categories) {
        final int ROW_COUNT = 3;
        int rows = size / ROW_COUNT;
        int count = -1;
        Utility.printLog("Activity", "addImageView rows=" + rows);
        for (int j = 0; j <= rows; j++) {
            LinearLayout linearlayout = new LinearLayout(this);
            for (int k = 0; k < size && k < ROW_COUNT; k++) {
                count++;
                linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutInflater inflater = getLayoutInflater();
                final View view = inflater.inflate(R.layout.homenew_griditem, mMallsLayout, false);

                TextView textView = (TextView) view.findViewById(R.id.service_name);
                ImageView imageView = (ImageView) view.findViewById(R.id.service_pic);
                textView.setText(categories.get(count).getName());
                Picasso.with(this).load(categories.get(count).getDrawable())
                        .placeholder(R.drawable.ic_launcher)
                        .into(imageView);

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(width / ROW_COUNT - 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                llparams.setMargins(1, 0, 0, 1);
                view.setLayoutParams(llparams);
                view.setTag(count);
                linearlayout.addView(view);
                Utility.printLog("Spotsoon", "count=" + count);
                //onClick event
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // pos is the tag set above, that is, the tile's index in categories.
                        int pos = (int) view.getTag();

                        if (pos == 0) {
                            Intent intent = new Intent();
                            // The link is the FLIPKART constant followed by the user's mobile
                            // number, Base64-encoded through Utility. Setting a package sends the
                            // intent to that app: the store's own package is tried first, then the
                            // browser package. With neither installed, the intent is started with
                            // no package and the system chooses a handler.
                            intent.setData(Uri.parse(VariableConstants.FLIPKART + Utility.Base64Encode(session.getUserMobile())));
                            if (appInstalledOrNot("com.flipkart.android")) {
                                intent.setPackage("com.flipkart.android");
                                startActivity(intent);
                            } else if (appInstalledOrNot("com.android.chrome")) {
                                intent.setPackage("com.android.chrome");
                                startActivity(intent);
                            } else {
                                startActivity(intent);
                            }

                        } else if (pos == 1) {
                            Intent intent = new Intent();
                            // This branch uses another link constant in the same way, but tries
                            // only the browser package before falling back to an intent with no
                            // package.
                            intent.setData(Uri.parse(VariableConstants.AMAZON + Utility.Base64Encode(session.getUserMobile())));
                            if (appInstalledOrNot("com.android.chrome")) {
                                intent.setPackage("com.android.chrome");
                                startActivity(intent);
                            } else {
                                startActivity(intent);
                            }
                        }
                    }
                });
            }
            size = size - ROW_COUNT;
            mMallsLayout.addView(linearlayout);
        }
    }

    /**
     * Returns whether a package with the given name is installed. getPackageInfo throws
     * NameNotFoundException for an unknown package, which gives false. The argument is a package
     * name even though the parameter is called uri.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    private void fetchRemoteMessage() {
        // A cache expiration of 0 asks for fresh values on every fetch instead of reusing cached
        // ones.
        long cacheExpiration = 0;
        // Because the listener is registered with this activity, the Tasks API removes it when the
        // activity stops, so a late result is not delivered to a stopped screen.
        mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Utility.printLog("fetchRemoteMessage MallsActivity");
                    // Fetched values take effect only after activateFetched, so it must run before
                    // displayOfferMessage reads them. If the fetch fails, neither call runs and
                    // the views keep the layout's texts.
                    mFirebaseRemoteConfig.activateFetched();
                    displayOfferMessage();
                }
            }
        });
    }

    /**
     * A view is left unchanged when its value is null or empty, so a blank parameter keeps the
     * current text. The percentage gets a % suffix: a value of 10 shows as 10%.
     */
    private void displayOfferMessage() {
        String offerMessage = mFirebaseRemoteConfig.getString(OFFER_MESSAGE_KEY);
        String offerPerc = mFirebaseRemoteConfig.getString(OFFER_PERCENTAGE_MESSAGE_KEY);
        Utility.printLog("displayOfferMessage offerMessage=" + offerMessage);
        if (offerMessage != null && offerMessage.length() > 0) {
            mOfferText.setText(offerMessage);
        }
        if (offerPerc != null && offerPerc.length() > 0) {
            mOfferPercentage.setText(offerPerc + "%");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the help menu from menu_help appear in the toolbar.
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // Help opens WebActivity with the link explaining how cashback works, which differs
            // from the details link on the banner.
            case R.id.menu_help:
                Intent intent = new Intent(MallListActivity.this, WebActivity.class);
                intent.putExtra("Link", VariableConstants.MALLS_CASHBACK_WORKING);
                intent.putExtra("Title", "Help");
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Calling overridePendingTransition right after finish applies these animations to this
        // screen's closing.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }
}
