/*
 * Builds a launcher screen of icon tiles, laid out three to a row, where each tile opens another
 * screen, a login prompt or a chooser dialog. onCreateView reads feature flags from the fragment
 * arguments and a few booleans from shared preferences. It then asks getDigitalServicesApps for
 * the tile list and hands it to addDigitalServicesApps, which inflates the rows and wires each
 * tile's click. The other list builders and row builders use the same list-then-rows pattern for
 * the activities, news, wisdom and social containers. The wisdom tiles share tipsList with the
 * BackGroundGetLorlaRia task, which fills it from a network call and opens one image full-screen,
 * and Firebase Analytics records the screen on each resume.
 */
package com.norvinex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.CircleTransform;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.banking.BankingActivity;
import com.cricket.CricketActivity;
import com.syvilia.HealthandFitnessActivity;
import com.briledor.BrileDorActivity;
import com.lorlaria.FullScreenImageActivity;
import com.bellarix.BellaRixActivity;
import com.bellarix.MallListActivity;
import com.lordator.ConferenceCallListActivity;
import com.dormevio.DormeVioActivity;
import com.dormevio.GamePracticeActivity;
import com.renvenia.EducationActivity;
import com.bellabex.personalloan.FinancialServicesListActivity;
import com.food.FoodActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.peldelin.HabitsMainActivity;
import com.torviLia.HomeServiceCategoriesListActivity;
import com.sollano.MoviesLanguageListActivity;
import com.music.MusicActivity;
import com.news.MagazinesActivity;
import com.news.MyNewsActivity;
import com.news.NewsFeedActivity;
import com.news.NewspapersActivity;
import com.jalrovia.NotesMainActivity;
import com.jalrovia.todo.TodoListsActivity;
import com.ralvivik.ConversationChatHelper;
import com.ralvivik.CountryDetailsHelper;
import com.ralvivik.LorlaRiaHelper;
import com.calnoVo.ServicesListActivity;
import com.calteto.RadioActivity;
import com.lanbefen.RechargeActivity;
import com.squareup.picasso.Picasso;
import com.velmeria.TelevisionActivity;
import com.travel.bus.BusActivityMain;
import com.travel.flights.FlightsMainActivity;
import com.travel.rideshare.ShareRidesActivity;
import com.wallet.WalletActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The host gets an instance from newInstance. onCreateView must run before any click handler or
 * onResume, because those read prefs, session and mFirebaseAnalytics, which are assigned only
 * there.
 */
public class MyAppsFragment extends Fragment {

    /**
     * Containers from R.layout.grid_view, one per section. Each add…Apps method appends horizontal
     * row layouts to its own container, and all of them stay null until onCreateView has found
     * them.
     */
    private LinearLayout mActivitiesLayout, mNewsLayout, mWisdomLayout, mHealthLayout, mDigitalServicesLayout, mSocialLayout;
    /**
     * Assigned in onCreateView before getDigitalServicesApps runs, because that method reads the
     * four service-tile booleans from it.
     */
    private SharedPreferences prefs;
    /**
     * Login state source: the DiyoWallet and LordaTor tiles check isLoggedIn and fall back to
     * showLoginDialog when it is false.
     */
    private SessionManager session;
    /**
     * Set in onCreateView, then used by recordScreenView on each resume and by sendEvent.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Feature switches copied from the argument bundle in onCreateView, each defaulting to false;
     * a list builder adds an optional tile only when its switch is true. showDailyHealth and
     * showBrileDor drive the activities list, and the rest drive the digital services list.
     */
    private boolean showDiyoAssistant, showDiyoMedia, showDiyoWallet, showDiyoPay, showDiyoTravel, showDiyoEdu, showDiyoBank, showDiyoMall,showDailyHealth,showBrileDor;
    private boolean showCalvaNo, showDiyoFood, showFinancialServices;

    /**
     * Items for the wisdom tiles, indexed by tile position. The list starts empty, so the first
     * click on a wisdom tile starts a fetch. BackGroundGetLorlaRia replaces the list with the
     * server's category list, and later clicks whose position fits within its size open the image
     * with no new request.
     */
    private ArrayList<CountryDetailsHelper> tipsList = new ArrayList<>();

    /**
     * Returns a fragment with an empty argument bundle, so every flag read in onCreateView comes
     * out false and only the fixed and preference-driven tiles appear.
     */
    public static MyAppsFragment newInstance() {
        MyAppsFragment f = new MyAppsFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }


    /**
     * The steps run in a set order: flags, then prefs and the session, then the containers, and
     * only then the digital services grid. That order matters because getDigitalServicesApps reads
     * the flags and prefs, and addDigitalServicesApps appends to mDigitalServicesLayout. The view
     * is inflated without being attached, since the last inflate argument is false.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Required for this fragment to take part in the options menu, so that
        // onOptionsItemSelected receives the help item.
        setHasOptionsMenu(true);
        View view =  inflater.inflate(R.layout.grid_view, container, false);

        //Data
        Bundle bundle = getArguments();
        // A null bundle leaves every flag at its field default of false, the same result as the
        // empty bundle from newInstance.
        if (bundle != null) {
            // The keys do not all match the field names: HEALTH sets showDailyHealth, MONEY sets
            // showBrileDor, SHOPS sets showCalvaNo and FINANCE sets showFinancialServices. A
            // missing key reads as false.
            showDiyoAssistant = bundle.getBoolean("ASSISTANT", false);
            showDiyoMedia = bundle.getBoolean("MEDIA", false);
            showDiyoWallet = bundle.getBoolean("WALLET", false);
            showDiyoPay = bundle.getBoolean("PAY", false);
            showDiyoTravel = bundle.getBoolean("TRAVEL", false);
            showDiyoEdu = bundle.getBoolean("EDUCATION", false);
            showDiyoBank = bundle.getBoolean("BANK", false);
            showDiyoMall = bundle.getBoolean("MALL", false);
            showDailyHealth =  bundle.getBoolean("HEALTH", false);
            showBrileDor = bundle.getBoolean("MONEY", false);
            showCalvaNo = bundle.getBoolean("SHOPS", false);
            showFinancialServices = bundle.getBoolean("FINANCE", false);
            showDiyoFood = bundle.getBoolean("FOOD", false);
        } else {
            Utility.printLog("onCreateView bundle null");
        }

        // The service-tile booleans come from this named preferences file. MODE_MULTI_PROCESS
        // makes the framework recheck the file on disk for changes made by another process, even
        // if it was already loaded here.
        prefs = getActivity().getSharedPreferences(
                "it.feio.android.omninotes_preferences", Context.MODE_MULTI_PROCESS);

        //Firebase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        //Session Manager
        SessionManager.createInstance(getActivity());
        session = SessionManager.getInstance();

        // Each id must exist in R.layout.grid_view. Otherwise findViewById returns null and the
        // matching add…Apps method throws when it calls addView on that container.
        mActivitiesLayout =  (LinearLayout)view.findViewById(R.id.activities_apps);
        mNewsLayout =  (LinearLayout)view.findViewById(R.id.news_apps);
        mWisdomLayout =  (LinearLayout)view.findViewById(R.id.knowledge_apps);
        mHealthLayout =  (LinearLayout)view.findViewById(R.id.health_apps);
        mDigitalServicesLayout =  (LinearLayout)view.findViewById(R.id.digital_services_apps);
        mSocialLayout =  (LinearLayout)view.findViewById(R.id.social_apps);

        // The size passed is the list's own size, and addDigitalServicesApps counts it down as
        // tiles are placed.
        ArrayList<ConversationChatHelper> digitalApps = getDigitalServicesApps();
        addDigitalServicesApps(digitalApps.size(), digitalApps);

        return view;
    }

    /**
     * Three fixed tiles sit at indexes 0 to 2, followed by Daily Health and Daily Money when their
     * flags are set. The Daily Money index moves: it is 4 with both flags on and 3 when only
     * showBrileDor is on. That is why addActivitiesApps matches the first three tiles by index and
     * these two by name.
     */
    private ArrayList<ConversationChatHelper> getActivitiesApps() {
        ArrayList<ConversationChatHelper> socialApps = new ArrayList<ConversationChatHelper>();

        ConversationChatHelper helper = new ConversationChatHelper();
        helper.setName("Habits");
        helper.setDrawable(R.drawable.daily_habits_icon);
        socialApps.add(helper);

        helper = new ConversationChatHelper();
        helper.setName("Notes");
        helper.setDrawable(R.drawable.daily_notes_icon);
        socialApps.add(helper);

        helper = new ConversationChatHelper();
        helper.setName("To-dos");
        helper.setDrawable(R.drawable.daily_todo_list);
        socialApps.add(helper);

        if(showDailyHealth){
            helper = new ConversationChatHelper();
            helper.setName("Daily Health");
            helper.setDrawable(R.drawable.daily_health_icon);
            socialApps.add(helper);
        }

        if(showBrileDor){
            helper = new ConversationChatHelper();
            helper.setName("Daily Money");
            helper.setDrawable(R.drawable.daily_expenses_icon_dollar);
            socialApps.add(helper);
        }
        return socialApps;
    }

    /**
     * Eight tiles in a fixed order at indexes 0 to 7, for example 4 for Radio and 7 for My news.
     * addNewsApps dispatches clicks by index, so reordering or inserting entries here changes
     * which activity each tile opens.
     */
    private ArrayList<ConversationChatHelper> getNewsApps() {
            ArrayList<ConversationChatHelper> socialApps = new ArrayList<ConversationChatHelper>();
        ConversationChatHelper helper = new ConversationChatHelper();
        helper = new ConversationChatHelper();
        helper.setName("News Papers");
        helper.setDrawable(R.drawable.daily_news_icon);
        socialApps.add(helper);

        helper = new ConversationChatHelper();
        helper.setName("Magazines");
        helper.setDrawable(R.drawable.daily_magazines);
        socialApps.add(helper);

        helper = new ConversationChatHelper();
        helper.setName("Television");
        helper.setDrawable(R.drawable.ic_tvicon);
        socialApps.add(helper);

        helper = new ConversationChatHelper();
        helper.setName("Movies");
        helper.setDrawable(R.drawable.ic_movies);
        socialApps.add(helper);

        helper = new ConversationChatHelper();
        helper.setName("Radio");
        helper.setDrawable(R.drawable.ic_radio_icon);
        socialApps.add(helper);

        helper = new ConversationChatHelper();
        helper.setName("Music");
        helper.setDrawable(R.drawable.daily_music_icon);
        socialApps.add(helper);

        helper = new ConversationChatHelper();
        helper.setName("Cricket");
        helper.setDrawable(R.drawable.ic_cricket_icon);
        socialApps.add(helper);

        helper = new ConversationChatHelper();
        helper.setName("My news");
        helper.setDrawable(R.drawable.daily_my_news_icon);
        socialApps.add(helper);

        return socialApps;
    }

    /**
     * Three tiles at indexes 0 to 2. addWisdomApps ignores their names on click and uses the index
     * to pick an entry from tipsList.
     */
    private ArrayList<ConversationChatHelper> getWisdomApps() {
        ArrayList<ConversationChatHelper> socialApps = new ArrayList<ConversationChatHelper>();

        ConversationChatHelper helper = new ConversationChatHelper();
        helper.setName("Daily Tips");
        helper.setDrawable(R.drawable.daily_tips_icon);
        socialApps.add(helper);

        helper = new ConversationChatHelper();
        helper.setName("Daily Word");
        helper.setDrawable(R.drawable.ic_word_of_day);
        socialApps.add(helper);

        helper = new ConversationChatHelper();
        helper.setName("Daily Quote");
        helper.setDrawable(R.drawable.ic_quote_of_day);
        socialApps.add(helper);

        return socialApps;
    }

    /**
     * Two tiles. addSocialApps maps index 0 to DormeVioActivity and index 1 to
     * GamePracticeActivity, so the order here must match.
     */
    private ArrayList<ConversationChatHelper> getSocialApps() {
        ArrayList<ConversationChatHelper> socialApps = new ArrayList<ConversationChatHelper>();

        ConversationChatHelper ConversationChatHelper = new ConversationChatHelper();
        ConversationChatHelper.setName("DiyoFriends");
        ConversationChatHelper.setDrawable(R.drawable.ic_diyo_friends);
        socialApps.add(ConversationChatHelper);

        ConversationChatHelper = new ConversationChatHelper();
        ConversationChatHelper.setName("Games");
        ConversationChatHelper.setDrawable(R.drawable.ic_game_practice);
        socialApps.add(ConversationChatHelper);

        return socialApps;
    }

    /**
     * DiyoFriends, Games and LordaTor are always first. Argument-driven tiles follow in this fixed
     * order, then preference-driven ones. With no flags or preferences set, the grid has exactly
     * three tiles.
     */
    private ArrayList<ConversationChatHelper> getDigitalServicesApps() {
        ArrayList<ConversationChatHelper> socialApps = new ArrayList<ConversationChatHelper>();

        ConversationChatHelper ConversationChatHelper = new ConversationChatHelper();
        ConversationChatHelper.setName("DiyoFriends");
        ConversationChatHelper.setDrawable(R.drawable.ic_diyo_friends);
        socialApps.add(ConversationChatHelper);

        ConversationChatHelper = new ConversationChatHelper();
        ConversationChatHelper.setName("Games");
        ConversationChatHelper.setDrawable(R.drawable.ic_game_practice);
        socialApps.add(ConversationChatHelper);

        ConversationChatHelper = new ConversationChatHelper();
        ConversationChatHelper.setName("LordaTor");
        ConversationChatHelper.setDrawable(R.drawable.ic_lordator);
        socialApps.add(ConversationChatHelper);

        // DiyoAssistant and DiyoMedia open chooser dialogs rather than activities when clicked.
        // Their icons reuse drawables from the activities and news lists.
        if (showDiyoAssistant) {
            ConversationChatHelper = new ConversationChatHelper();
            ConversationChatHelper.setName("DiyoAssistant");
            ConversationChatHelper.setDrawable(R.drawable.daily_notes_icon);
            socialApps.add(ConversationChatHelper);
        }

        if (showDiyoMedia) {
            ConversationChatHelper = new ConversationChatHelper();
            ConversationChatHelper.setName("DiyoMedia");
            ConversationChatHelper.setDrawable(R.drawable.ic_tvicon);
            socialApps.add(ConversationChatHelper);
        }

        if (showDiyoMall) {
            ConversationChatHelper = new ConversationChatHelper();
            ConversationChatHelper.setName("DiyoMall");
            ConversationChatHelper.setDrawable(R.drawable.ic_mall);
            socialApps.add(ConversationChatHelper);
        }

        if (showDiyoTravel) {
            ConversationChatHelper = new ConversationChatHelper();
            ConversationChatHelper.setName("DiyoTravel");
            ConversationChatHelper.setDrawable(R.drawable.ic_travel);
            socialApps.add(ConversationChatHelper);
        }

        if (showDiyoWallet) {
            ConversationChatHelper = new ConversationChatHelper();
            ConversationChatHelper.setName("DiyoWallet");
            ConversationChatHelper.setDrawable(R.drawable.ic_wallet);
            socialApps.add(ConversationChatHelper);
        }

        if (showDiyoPay) {
            ConversationChatHelper = new ConversationChatHelper();
            ConversationChatHelper.setName("DiyoPay");
            ConversationChatHelper.setDrawable(R.drawable.ic_payments);
            socialApps.add(ConversationChatHelper);
        }

        if (showDiyoEdu) {
            ConversationChatHelper = new ConversationChatHelper();
            ConversationChatHelper.setName("DiyoEdu");
            ConversationChatHelper.setDrawable(R.drawable.ic_education);
            socialApps.add(ConversationChatHelper);
        }

        if (showDiyoBank) {
            ConversationChatHelper = new ConversationChatHelper();
            ConversationChatHelper.setName("DiyoBank");
            ConversationChatHelper.setDrawable(R.drawable.ic_banking);
            socialApps.add(ConversationChatHelper);
        }

        if (showCalvaNo) {
            ConversationChatHelper = new ConversationChatHelper();
            ConversationChatHelper.setName("CalvaNo");
            ConversationChatHelper.setDrawable(R.drawable.ic_shops_icon);
            socialApps.add(ConversationChatHelper);
        }

        if (showDiyoFood) {
            ConversationChatHelper = new ConversationChatHelper();
            ConversationChatHelper.setName("DiyoFood");
            ConversationChatHelper.setDrawable(R.drawable.ic_food_icon);
            socialApps.add(ConversationChatHelper);
        }

        if (showFinancialServices) {
            ConversationChatHelper = new ConversationChatHelper();
            // This label is compared with "FINANCIAL SERVICES" in the click handler, and the match
            // works only because that comparison ignores case. DiyoBank uses the same drawable, so
            // on screen only the label tells the two apart.
            ConversationChatHelper.setName("Financial Services");
            ConversationChatHelper.setDrawable(R.drawable.ic_banking);
            socialApps.add(ConversationChatHelper);
        }

        // These four tiles depend on the preferences file rather than the arguments, so the set of
        // tiles can change between view creations while the arguments stay the same. A missing key
        // leaves its tile out.
        if (prefs.getBoolean("professional_services", false)) {
            ConversationChatHelper = new ConversationChatHelper();
            ConversationChatHelper.setName("Professional Services");
            ConversationChatHelper.setDrawable(R.drawable.ic_company_services);
            socialApps.add(ConversationChatHelper);
        }

        if (prefs.getBoolean("company_services", false)) {
            ConversationChatHelper = new ConversationChatHelper();
            ConversationChatHelper.setName("Company Services");
            ConversationChatHelper.setDrawable(R.drawable.ic_professional_services);
            socialApps.add(ConversationChatHelper);
        }

        if (prefs.getBoolean("home_services", false)) {
            ConversationChatHelper = new ConversationChatHelper();
            ConversationChatHelper.setName("Home Services");
            ConversationChatHelper.setDrawable(R.drawable.ic_home_services);
            socialApps.add(ConversationChatHelper);
        }

        if (prefs.getBoolean("automobile_services", false)) {
            ConversationChatHelper = new ConversationChatHelper();
            ConversationChatHelper.setName("Automobile Services");
            ConversationChatHelper.setDrawable(R.drawable.ic_automobile_services);
            socialApps.add(ConversationChatHelper);
        }

        return socialApps;
    }

    /**
     * Places tiles three to a row. size counts the tiles not yet placed and drops by three after
     * each row, while count runs across all rows as the index into categories. With 5 tiles, rows
     * is 1, so the outer loop runs twice: the first pass places indexes 0 to 2 and leaves size at
     * 2, and the second places 3 and 4. When size is a multiple of three, such as 3, the last pass
     * places nothing but still appends an empty row layout.
     */
    private void addDigitalServicesApps(int size, final ArrayList<ConversationChatHelper> categories) {

        final int ROW_COUNT = 3;
        int rows = size / ROW_COUNT;

        // Starts at -1 because it is incremented before use, so the first tile reads index 0.
        int count = -1;
        Utility.printLog("Activity", "addImageView rows="
                + rows);
        // j <= rows gives rows + 1 passes, which leaves room for a final partial row.
        for (int j = 0; j <= rows; j++) {

            LinearLayout linearlayout = new LinearLayout(getActivity());

            // k < size ends the row early when fewer than three tiles remain, and k < ROW_COUNT
            // caps a full row.
            for (int k = 0; k < size && k < ROW_COUNT; k++) {
                count++;

                linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutInflater inflater = getActivity().getLayoutInflater();
                // The container is passed as the parent so the item's root layout params are
                // generated, but false keeps the view detached; the tile goes into the row layout
                // instead and gets its own params below.
                final View view = inflater.inflate(R.layout.homenew_griditem,
                        mDigitalServicesLayout, false);

                TextView textView = (TextView) view
                        .findViewById(R.id.service_name);
                ImageView imageView = (ImageView) view
                        .findViewById(R.id.service_pic);

                // count stays below the list size because the inner loop stops once the remaining
                // size runs out, so get never goes past the last tile.
                textView.setText(categories.get(count).getName());

                // Picasso loads the drawable resource id stored in the helper, shows the launcher
                // icon until the load finishes, and passes the bitmap through CircleTransform
                // before setting it.
                Picasso.with(getActivity())
                        .load(categories.get(count).getDrawable())
                        .placeholder(R.drawable.ic_launcher)
                        .transform(new CircleTransform()).into(imageView);

                // Each tile is a third of the screen width in pixels minus 2. With the 1 px left
                // margin set below, a 1080 px screen gives 358 px tiles that take 359 px each, so
                // a full row uses 1077 px.
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;

                LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(
                        ((width / ROW_COUNT - 2)), LinearLayout.LayoutParams.WRAP_CONTENT);
                llparams.setMargins(1, 0, 0, 0);
                view.setLayoutParams(llparams);
                // The index goes into the tag because count keeps changing after this iteration,
                // and the listener cannot capture it. The click handler reads the tag back
                // instead.
                view.setTag(count);
                linearlayout.addView(view);
                Utility.printLog("", "count="
                        + count);

                // Dispatches on the tile's name, compared ignoring case, so a tile works only if
                // its name in getDigitalServicesApps matches one of these strings. A name that
                // matches no branch does nothing.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // pos is the tile's index into categories as recorded at creation, for
                        // example 2 for LordaTor.
                        int pos = (Integer) view.getTag();
                        if (categories.get(pos).getName()
                                .equalsIgnoreCase("DiyoFriends")) {
                            Intent intent = new Intent(getActivity(),
                                    DormeVioActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_two,
                                    R.anim.anim_one);
                        } else if (categories.get(pos).getName()
                                .equalsIgnoreCase("Games")) {
                            Intent intent = new Intent(getActivity(),
                                    GamePracticeActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_two,
                                    R.anim.anim_one);
                        } else if (categories.get(pos).getName()
                                .equalsIgnoreCase("My Team")) {
                            Intent intent = new Intent(getActivity(),
                                    MyTeamActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_two,
                                    R.anim.anim_one);
                        } else if (categories.get(pos).getName()
                                .equalsIgnoreCase("DiyoEdu")) {
                            Intent intent = new Intent(getActivity(),
                                    EducationActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_two,
                                    R.anim.anim_one);
                        } else if (categories.get(pos).getName()
                                .equalsIgnoreCase("DiyoBank")) {
                            Intent intent = new Intent(getActivity(),
                                    BankingActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_two,
                                    R.anim.anim_one);
                        } else if (categories.get(pos).getName()
                                .equalsIgnoreCase("DiyoTravel")) {
                            // DiyoTravel, DiyoMedia and DiyoAssistant open chooser dialogs instead
                            // of an activity. Each dialog closes itself before starting the chosen
                            // screen.
                            showTravelDialog();
                        } else if (categories.get(pos).getName()
                                .equalsIgnoreCase("DiyoWallet")) {
                            // The wallet needs a logged-in session. Without one, showLoginDialog
                            // explains why, and its OK button opens the login screen.
                            if (session.isLoggedIn()) {
                                Intent intent = new Intent(getActivity(),
                                        WalletActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.anim_two,
                                        R.anim.anim_one);
                            } else {
                                showLoginDialog("Please Login/Signup to check your DiyoWallet");
                            }
                        } else if (categories.get(pos).getName()
                                .equalsIgnoreCase("DiyoPay")) {
                            Intent intent = new Intent(getActivity(),
                                    BellaRixActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_two,
                                    R.anim.anim_one);
                        } else if (categories.get(pos).getName()
                                .equalsIgnoreCase("DiyoMall")) {
                            Intent intent = new Intent(getActivity(),
                                    MallListActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_two,
                                    R.anim.anim_one);
                        } else if (categories.get(pos).getName()
                                .equalsIgnoreCase("DiyoMedia")) {
                            showMediaDialog();
                        } else if (categories.get(pos).getName()
                                .equalsIgnoreCase("DiyoAssistant")) {
                            showAssistanceDialog();
                        } else if (categories.get(pos).getName()
                                .equalsIgnoreCase("LordaTor")) {
                            // The conference call list also requires login and uses a shorter
                            // prompt.
                            if (session.isLoggedIn()) {
                                Intent intent = new Intent(getActivity(),
                                        ConferenceCallListActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.anim_two,
                                        R.anim.anim_one);
                            } else {
                                showLoginDialog("Please Login/Signup to proceed.");
                            }
                        }
                        else if (categories.get(pos).getName()
                                .equalsIgnoreCase("DormeVio")) {
                            Intent intent = new Intent(getActivity(),
                                    DormeVioActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_two,
                                    R.anim.anim_one);
                        }
                        else if (categories.get(pos).getName()
                                .equalsIgnoreCase("CalvaNo")) {
                            Intent intent = new Intent(getActivity(),
                                    FoodActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_two,
                                    R.anim.anim_one);

                        }else if (categories.get(pos).getName()
                                .equalsIgnoreCase("DiyoFood")) {
                            Intent intent = new Intent(getActivity(),
                                    FoodActivity.class);
                            // CalvaNo and DiyoFood open the same activity, and this extra is the
                            // only difference between them.
                            intent.putExtra("FOOD", true);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_two,
                                    R.anim.anim_one);
                        }
                        else if (categories.get(pos).getName()
                                .equalsIgnoreCase("FINANCIAL SERVICES")) {
                            Intent intent = new Intent(getActivity(),
                                    FinancialServicesListActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_two,
                                    R.anim.anim_one);

                        }
                        else if (categories.get(pos).getName()
                                .equalsIgnoreCase("Professional Services")) {

                            // Professional, Company and Automobile Services all open
                            // ServicesListActivity. The TYPE string extra, "1", "2" or "9", is the
                            // only difference between the three launches.
                            Intent intent = new Intent(getActivity(),
                                    ServicesListActivity.class);
                            intent.putExtra("TYPE", "1");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_two,
                                    R.anim.anim_one);
                        }
                        else if (categories.get(pos).getName()
                                .equalsIgnoreCase("Company Services")) {
                            Intent intent = new Intent(getActivity(),
                                    ServicesListActivity.class);
                            intent.putExtra("TYPE", "2");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_two,
                                    R.anim.anim_one);
                        }
                        else if (categories.get(pos).getName()
                                .equalsIgnoreCase("Home Services")) {
                            // Home Services opens a separate category list activity and sends no
                            // extra.
                            Intent intent = new Intent(getActivity(),
                                    HomeServiceCategoriesListActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_two,
                                    R.anim.anim_one);
                        }
                        else if (categories.get(pos).getName()
                                .equalsIgnoreCase("Automobile Services")) {

                            Intent intent = new Intent(getActivity(),
                                    ServicesListActivity.class);
                            intent.putExtra("TYPE", "9");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_two,
                                    R.anim.anim_one);
                        }
                    }
                });

            }
            // Can reach zero or below on the last pass; the inner loop then runs no iterations,
            // and the outer loop ends after rows + 1 passes.
            size = size - ROW_COUNT;
            mDigitalServicesLayout.addView(linearlayout);
        }
    }

    /**
     * Uses the same row layout as addDigitalServicesApps, with a literal 3 per row, a 1 px bottom
     * margin as well as the left one, and rows appended to mActivitiesLayout.
     */
    private void addActivitiesApps(int size, final ArrayList<ConversationChatHelper> categories) {

        int rows = size / 3;

        int count = -1;
        Utility.printLog("Activity", "addImageView rows="
                + rows);
        for (int j = 0; j <= rows; j++) {

            LinearLayout linearlayout = new LinearLayout(getActivity());

            for (int k = 0; k < size && k < 3; k++) {
                count++;

                linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutInflater inflater = getActivity().getLayoutInflater();
                final View view = inflater.inflate(R.layout.homenew_griditem,
                        mActivitiesLayout, false);

                TextView textView = (TextView) view
                        .findViewById(R.id.service_name);
                ImageView imageView = (ImageView) view
                        .findViewById(R.id.service_pic);

                textView.setText(categories.get(count).getName());

                Picasso.with(getActivity())
                        .load(categories.get(count).getDrawable())
                        .placeholder(R.drawable.ic_launcher)
                        .transform(new CircleTransform()).into(imageView);

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;

                LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(
                        ((width / 3 - 2)), LinearLayout.LayoutParams.WRAP_CONTENT);
                llparams.setMargins(1, 0, 0, 1);
                view.setLayoutParams(llparams);
                view.setTag(count);
                linearlayout.addView(view);
                Utility.printLog("", "count="
                        + count);

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (Integer) view.getTag();
                        // The index checks come first, so a name-based branch is reached only for
                        // index 3 or above, where the optional Daily Health and Daily Money tiles
                        // sit.
                        if (pos == 0) {
                            Intent intent = new Intent(getActivity(),
                                    HabitsMainActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_two,
                                    R.anim.anim_one);
                        } else if (pos == 1) {
                            Intent intent = new Intent(getActivity(),
                                    NotesMainActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_two,
                                    R.anim.anim_one);
                        } else if (pos == 2) {
                            Intent intent = new Intent(getActivity(),
                                    TodoListsActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_two,
                                    R.anim.anim_one);
                        }else if (categories.get(pos).getName()
                                .equalsIgnoreCase("Daily Health")) {
                            Intent intent = new Intent(getActivity(),
                                    HealthandFitnessActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_two,
                                    R.anim.anim_one);
                        }else if (categories.get(pos).getName()
                                .equalsIgnoreCase("Daily Money")) {
                            Intent intent = new Intent(getActivity(),
                                    BrileDorActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_two,
                                    R.anim.anim_one);
                        }

                    }
                });

            }
            size = size - 3;
            mActivitiesLayout.addView(linearlayout);
        }
    }

    /**
     * Uses the same row layout, filling mNewsLayout, with clicks dispatched purely by index. The
     * branches are not in index order, but each index from 0 to 7 has its own branch that matches
     * getNewsApps.
     */
    private void addNewsApps(int size, final ArrayList<ConversationChatHelper> categories) {

        int rows = size / 3;

        int count = -1;
        Utility.printLog("Activity", "addImageView rows="
                + rows);
        for (int j = 0; j <= rows; j++) {

            LinearLayout linearlayout = new LinearLayout(getActivity());

            for (int k = 0; k < size && k < 3; k++) {
                count++;

                linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutInflater inflater = getActivity().getLayoutInflater();
                final View view = inflater.inflate(R.layout.homenew_griditem,
                        mNewsLayout, false);

                TextView textView = (TextView) view
                        .findViewById(R.id.service_name);
                ImageView imageView = (ImageView) view
                        .findViewById(R.id.service_pic);

                textView.setText(categories.get(count).getName());

                Picasso.with(getActivity())
                        .load(categories.get(count).getDrawable())
                        .placeholder(R.drawable.ic_launcher)
                        .transform(new CircleTransform()).into(imageView);

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;

                LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(
                        ((width / 3 - 2)), LinearLayout.LayoutParams.WRAP_CONTENT);
                llparams.setMargins(1, 0, 0, 1);
                view.setLayoutParams(llparams);
                view.setTag(count);
                linearlayout.addView(view);
                Utility.printLog("", "count="
                        + count);

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (Integer) view.getTag();
                        // Indexes are distinct, so the order in which the branches are tested does
                        // not change which activity opens.
                        if (pos == 0) {
                            Intent intent = new Intent(getActivity(),
                                    NewspapersActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_two,
                                    R.anim.anim_one);
                        } else if (pos == 1) {
                            Intent intent = new Intent(getActivity(),
                                    MagazinesActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_two,
                                    R.anim.anim_one);
                        }  else if (pos == 7) {
                            Intent intent = new Intent(getActivity(),
                                    MyNewsActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_two,
                                    R.anim.anim_one);
                        } else if (pos == 2) {
                            Intent intent = new Intent(getActivity(),
                                    TelevisionActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_two,
                                    R.anim.anim_one);
                        }
                        else if (pos == 4) {
                            // Radio is gated for one manufacturer, matched ignoring case. On those
                            // devices it opens only on API level 21 (LOLLIPOP) or higher; below
                            // that, a toast shows the current SDK level, such as 19. Every other
                            // manufacturer opens it directly.
                            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                                int currentVersion = Build.VERSION.SDK_INT;
                                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                    Intent intent = new Intent(getActivity(),
                                            RadioActivity.class);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.anim_two,
                                            R.anim.anim_one);
                                } else {
                                    Toast.makeText(getActivity(), "this feature works if android version > 5.0 for redmi phones.. your current version is " + currentVersion, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Intent intent = new Intent(getActivity(),
                                        RadioActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.anim_two,
                                        R.anim.anim_one);
                            }
                        } else if (pos == 5) {
                            Intent intent = new Intent(getActivity(),
                                    MusicActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_two,
                                    R.anim.anim_one);
                        } else if (pos == 3) {
                            Intent intent = new Intent(getActivity(),
                                    MoviesLanguageListActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_two,
                                    R.anim.anim_one);
                        } else if (pos == 6) {
                            Intent intent = new Intent(getActivity(),
                                    CricketActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_two,
                                    R.anim.anim_one);
                        }
                    }
                });

            }
            size = size - 3;
            mNewsLayout.addView(linearlayout);
        }
    }

    /**
     * Uses the same row layout, filling mWisdomLayout. A click needs a network connection; it then
     * either opens the stored image for its index or starts a fetch that fills tipsList and opens
     * that index.
     */
    private void addWisdomApps(int size, final ArrayList<ConversationChatHelper> categories) {

        int rows = size / 3;

        int count = -1;
        Utility.printLog("Activity", "addImageView rows="
                + rows);

        for (int j = 0; j <= rows; j++) {

            LinearLayout linearlayout = new LinearLayout(getActivity());

            for (int k = 0; k < size && k < 3; k++) {
                count++;

                linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutInflater inflater = getActivity().getLayoutInflater();
                final View view = inflater.inflate(R.layout.homenew_griditem,
                        mWisdomLayout, false);

                TextView textView = (TextView) view
                        .findViewById(R.id.service_name);
                ImageView imageView = (ImageView) view
                        .findViewById(R.id.service_pic);

                textView.setText(categories.get(count).getName());

                Picasso.with(getActivity())
                        .load(categories.get(count).getDrawable())
                        .placeholder(R.drawable.ic_launcher)
                        .transform(new CircleTransform()).into(imageView);

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;

                LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(
                        ((width / 3 - 2)), LinearLayout.LayoutParams.WRAP_CONTENT);
                llparams.setMargins(1, 0, 0, 1);
                view.setLayoutParams(llparams);
                view.setTag(count);
                linearlayout.addView(view);
                Utility.printLog("", "count="
                        + count);

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (Integer) view.getTag();

                        // Without a connection, only a toast is shown and no fetch starts.
                        if (Utility.isNetworkAvailable(getActivity())) {
                            // The stored list serves a click only when it has an entry at this
                            // index. With the initial empty list the size check fails, so the
                            // fetch path runs.
                            if (tipsList != null && tipsList.size() > pos) {
                                Intent intent = new Intent(getActivity(),
                                        FullScreenImageActivity.class);
                                intent.putExtra("IMAGE", tipsList.get(pos)
                                        .getUrllink());

                                startActivity(intent);
                            } else {
                                try {
                                    // The request body is an empty JSON object. Its text is passed
                                    // to the task along with the URL.
                                    JSONObject object = new JSONObject();

                                    Utility.printLog("JSONObject = " + object.toString());

                                    String URL = "https://shop.example/app/lorlariaCategory";

                                    String paramString = object.toString();

                                    // Task params are positional: 0 is the URL, 1 is the body
                                    // text, and 2 is the tile index as a string, which
                                    // doInBackground parses back to an int.
                                    String[] params = new String[]{URL, paramString, ""+pos};

                                    new BackGroundGetLorlaRia()
                                            .execute(params);

                                } catch (Exception e) {
                                    // A failure to build or start the task is only printed, and
                                    // the user sees no message.
                                    e.printStackTrace();
                                }
                            }

                        } else {
                            Toast.makeText(getActivity(),
                                    "Please check your internet connection.",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }
            size = size - 3;
            mWisdomLayout.addView(linearlayout);
        }
    }

    /**
     * Uses the same row layout with ROW_COUNT, filling mSocialLayout.
     */
    private void addSocialApps(int size, final ArrayList<ConversationChatHelper> categories) {

        final int ROW_COUNT = 3;
        int rows = size / ROW_COUNT;

        int count = -1;
        Utility.printLog("Activity", "addImageView rows="
                + rows);
        for (int j = 0; j <= rows; j++) {

            LinearLayout linearlayout = new LinearLayout(getActivity());

            for (int k = 0; k < size && k < ROW_COUNT; k++) {
                count++;

                linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutInflater inflater = getActivity().getLayoutInflater();
                final View view = inflater.inflate(R.layout.homenew_griditem,
                        mSocialLayout, false);

                TextView textView = (TextView) view
                        .findViewById(R.id.service_name);
                ImageView imageView = (ImageView) view
                        .findViewById(R.id.service_pic);

                textView.setText(categories.get(count).getName());

                Picasso.with(getActivity())
                        .load(categories.get(count).getDrawable())
                        .placeholder(R.drawable.ic_launcher)
                        .transform(new CircleTransform()).into(imageView);

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;

                LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(
                        ((width / ROW_COUNT - 2)), LinearLayout.LayoutParams.WRAP_CONTENT);
                llparams.setMargins(1, 0, 0, 1);
                view.setLayoutParams(llparams);
                view.setTag(count);
                linearlayout.addView(view);
                Utility.printLog("", "count="
                        + count);

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (Integer) view.getTag();
                        // Only indexes 0 and 1 have branches, and a click on any other index does
                        // nothing.
                        if (pos == 0) {
                            Intent intent = new Intent(getActivity(),
                                    DormeVioActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_two,
                                    R.anim.anim_one);
                        } else if (pos == 1) {
                            Intent intent = new Intent(getActivity(),
                                    GamePracticeActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_two,
                                    R.anim.anim_one);
                        }
                    }
                });

            }
            size = size - ROW_COUNT;
            mSocialLayout.addView(linearlayout);
        }
    }


    /**
     * Fetches the wisdom items off the main thread behind a non-cancelable progress dialog. On
     * success it stores the list in tipsList and opens the item at the clicked index full-screen.
     * The dialog is built when the task object is constructed on the click, so getActivity()
     * refers to the host at that moment.
     */
    private class BackGroundGetLorlaRia extends AsyncTask<String, Void, String> {

        ProgressDialog dialog = new ProgressDialog(getActivity());
        /**
         * The tile index is -1 until doInBackground parses it from params[2]. It is written on the
         * worker thread and read in onPostExecute, which AsyncTask runs only after doInBackground
         * completes.
         */
        int position = -1;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            // Making the dialog non-cancelable keeps back presses from closing it while the
            // request runs; onPostExecute is the only place that dismisses it.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // A non-numeric params[2] would throw NumberFormatException here. The click handler
            // passes the tile index converted to a string.
            position = Integer.parseInt(params[2]);
            // Returns whatever Utility.setUpHttpsConnection returns for the URL and body, and
            // onPostExecute treats null as failure.
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog closes before the result is examined, so it closes on success, on an
            // empty response and on error alike.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            try {
                if (result != null) {
                    // Gson maps the response JSON onto LorlaRiaHelper. getCategory supplies the
                    // list whose entries carry the image link read through getUrllink.
                    Gson gson = new Gson();

                    LorlaRiaHelper response = gson.fromJson(result,
                            LorlaRiaHelper.class);

                    // A missing or empty category list leaves tipsList unchanged and opens
                    // nothing, with no message.
                    if (response != null && response.getCategory() != null
                            && response.getCategory().size() > 0) {
                        tipsList = response.getCategory();

                        Intent intent = new Intent(getActivity(), FullScreenImageActivity.class);
                        // If the list is shorter than position + 1, get throws
                        // IndexOutOfBoundsException, and the catch below turns that into the error
                        // alert. tipsList has already been replaced by then, so a later click on a
                        // lower index can use it.
                        intent.putExtra("IMAGE", tipsList.get(position).getUrllink());

                        startActivity(intent);
                    }

                } else {
                    // A null result from the connection helper shows Utility's error alert.
                    Utility.showErrorAlert(getActivity());
                }
            } catch (Exception e) {
                // Malformed JSON from Gson and the index error above both end here and show the
                // same alert as a null result.
                Utility.printLog("Exception " + e.toString());
                Utility.showErrorAlert(getActivity());
            }
        }
    }

    @Override
    public void onResume(){
        // Records the screen on every resume, not only the first. mFirebaseAnalytics is already
        // set, because onCreateView runs before onResume in the fragment lifecycle.
        super.onResume();
        recordScreenView();
    }


    private void recordScreenView() {
        // The screen name is the runtime class's simple name, MyAppsFragment for this class.
        // Passing null leaves the screen class override unset.
        String screenName = this.getClass().getSimpleName();
        mFirebaseAnalytics.setCurrentScreen(getActivity(), screenName, null);
    }

    /**
     * Logs a SELECT_CONTENT event with the given id and name, and the content type fixed to image.
     */
    private void sendEvent(String id, String name){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Opens the help screen for menu_help, then returns the superclass result, the same as for
        // any other item.
        if (item.getItemId() == R.id.menu_help) {
            Intent intent = new Intent(getActivity(), HelpActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the given message under a fixed title with a single OK button. OK dismisses the dialog
     * and opens LoginSignupActivity; closing the dialog any other way just closes it.
     */
    private void showLoginDialog(final String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle("Login/Signup");
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(),
                        LoginSignupActivity.class);
                startActivity(intent);
            }
        });
        dialogBuilder.show();
    }

    /**
     * A custom chooser with five entries: Habits, Notes, To-dos, Health and Money. Each entry
     * opens the same activity as the matching tile in the activities section. Listeners are
     * attached after show, which works because they go on views inside dialogView, and that view
     * is already inflated.
     */
    private void showAssistanceDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the dialog supplies its own window; the builder
        // wraps the view.
        View dialogView = inflater.inflate(R.layout.home_assistant_dialog, null);
        dialogBuilder.setView(dialogView);
        // Kept final so each entry's listener can dismiss it.
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        LinearLayout habitsLayout = (LinearLayout) dialogView.findViewById(R.id.layout_habits);
        LinearLayout notesLayout = (LinearLayout) dialogView.findViewById(R.id.layout_notes);
        LinearLayout toDosLayout = (LinearLayout) dialogView.findViewById(R.id.layout_todos);
        LinearLayout healthLayout = (LinearLayout) dialogView.findViewById(R.id.layout_health);
        LinearLayout moneyLayout = (LinearLayout) dialogView.findViewById(R.id.layout_money);

        habitsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before startActivity keeps the dialog from still being open over this
                // screen when the user comes back.
                alertDialog.dismiss();
                Intent intent = new Intent(getActivity(),
                        HabitsMainActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two,
                        R.anim.anim_one);
            }
        });

        notesLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(getActivity(),
                        NotesMainActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two,
                        R.anim.anim_one);
            }
        });

        toDosLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(getActivity(),
                        TodoListsActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two,
                        R.anim.anim_one);
            }
        });

        healthLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(getActivity(),
                        HealthandFitnessActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two,
                        R.anim.anim_one);
            }
        });

        moneyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(getActivity(),
                        BrileDorActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two,
                        R.anim.anim_one);
            }
        });

    }

    /**
     * A chooser with eight entries that match the news tiles, except that the news entry opens
     * NewsFeedActivity while the My news tile opens MyNewsActivity. The listeners follow the same
     * dismiss-then-start pattern as showAssistanceDialog.
     */
    private void showMediaDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.home_media_dialog, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        LinearLayout newspapersLayout = (LinearLayout) dialogView.findViewById(R.id.layout_newspapers);
        LinearLayout magazinesLayout = (LinearLayout) dialogView.findViewById(R.id.layout_magazines);
        LinearLayout televisionLayout = (LinearLayout) dialogView.findViewById(R.id.layout_television);
        LinearLayout moviesLayout = (LinearLayout) dialogView.findViewById(R.id.layout_movies);
        LinearLayout radioLayout = (LinearLayout) dialogView.findViewById(R.id.layout_radio);
        LinearLayout musicLayout = (LinearLayout) dialogView.findViewById(R.id.layout_music);
        LinearLayout cricketLayout = (LinearLayout) dialogView.findViewById(R.id.layout_cricket);
        LinearLayout newsLayout = (LinearLayout) dialogView.findViewById(R.id.layout_news);

        newspapersLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(getActivity(),
                        NewspapersActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two,
                        R.anim.anim_one);
            }
        });

        magazinesLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(getActivity(),
                        MagazinesActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two,
                        R.anim.anim_one);
            }
        });

        televisionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(getActivity(),
                        TelevisionActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two,
                        R.anim.anim_one);
            }
        });

        moviesLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(getActivity(),
                        MoviesLanguageListActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two,
                        R.anim.anim_one);
            }
        });

        radioLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The manufacturer and API level check here is the same as in addNewsApps. It runs
                // after the dismiss, so on an older device the toast appears once the dialog is
                // already closed.
                if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                    int currentVersion = Build.VERSION.SDK_INT;
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        Intent intent = new Intent(getActivity(),
                                RadioActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.anim_two,
                                R.anim.anim_one);
                    } else {
                        Toast.makeText(getActivity(), "this feature works if android version > 5.0 for redmi phones.. your current version is " + currentVersion, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Intent intent = new Intent(getActivity(),
                            RadioActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim_two,
                            R.anim.anim_one);
                }
            }
        });

        musicLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(getActivity(),
                        MusicActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two,
                        R.anim.anim_one);
            }
        });

        cricketLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(getActivity(),
                        CricketActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two,
                        R.anim.anim_one);
            }
        });

        newsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(getActivity(),
                        NewsFeedActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two,
                        R.anim.anim_one);
            }
        });

    }

    /**
     * The chooser for the DiyoTravel tile, with ride share, flight and bus entries. Each entry
     * dismisses the dialog before opening its activity.
     */
    private void showTravelDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_travel_types, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        LinearLayout rideShareLayout = (LinearLayout) dialogView.findViewById(R.id.layout_shareride);
        LinearLayout flightLayout = (LinearLayout) dialogView.findViewById(R.id.layout_flight);
        LinearLayout busLayout = (LinearLayout) dialogView.findViewById(R.id.layout_bus);

        rideShareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(getActivity(),
                        ShareRidesActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two,
                        R.anim.anim_one);
            }
        });

        flightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(getActivity(),
                        FlightsMainActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two,
                        R.anim.anim_one);
            }
        });

        busLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(getActivity(),
                        BusActivityMain.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two,
                        R.anim.anim_one);
            }
        });

    }

    /**
     * A chooser with prepaid, postpaid and DTH entries. All three open RechargeActivity and differ
     * only in the TYPE string extra: prepaid, postpaid or dth.
     */
    private void showPayDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.home_pay_dialog, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        LinearLayout prepaidLayout = (LinearLayout) dialogView.findViewById(R.id.layout_prepaid);
        LinearLayout postpaidLayout = (LinearLayout) dialogView.findViewById(R.id.layout_postpaid);
        LinearLayout dthLayout = (LinearLayout) dialogView.findViewById(R.id.layout_dth);

        prepaidLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(getActivity(),
                        RechargeActivity.class);
                intent.putExtra("TYPE", "prepaid");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two,
                        R.anim.anim_one);
            }
        });

        postpaidLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(getActivity(),
                        RechargeActivity.class);
                intent.putExtra("TYPE", "postpaid");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two,
                        R.anim.anim_one);
            }
        });

        dthLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(getActivity(),
                        RechargeActivity.class);
                intent.putExtra("TYPE", "dth");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two,
                        R.anim.anim_one);
            }
        });

    }

}
