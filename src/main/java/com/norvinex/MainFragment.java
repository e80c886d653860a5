package com.norvinex;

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
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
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
import com.bellarix.MallListActivity;
import com.dormevio.DormeVioActivity;
import com.dormevio.GamePracticeActivity;
import com.renvenia.ClassSubjectsActivity;
import com.renvenia.EngineeringCourcesActivity;
import com.bellabex.personalloan.PersonalLoanFormActivity;
import com.food.FoodActivity;
import com.peldelin.HabitsMainActivity;
import com.sollano.MoviesLanguageListActivity;
import com.music.MusicActivity;
import com.news.MagazinesActivity;
import com.news.MyNewsActivity;
import com.news.NewspapersActivity;
import com.jalrovia.NotesMainActivity;
import com.jalrovia.todo.TodoListsActivity;
import com.ralvivik.ConversationChatHelper;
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

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment{

    private LinearLayout mSocialAppsLayout;
    private LinearLayout mAssistantAppsLayout;
    private LinearLayout mMediaAppsLayout;
    private LinearLayout mTravelAppsLayout;
    private LinearLayout mPaymentAppsLayout;
    private LinearLayout mEducationAppsLayout;
    private LinearLayout mShopsAppsLayout;
    private LinearLayout mServicesAppsLayout;
    private LinearLayout mOtherAppsLayout;
    private CardView mSocialAppsCardView;
    private CardView mAssistantAppsCardView;
    private CardView mMediaAppsCardView;
    private CardView mTravelAppsCardView;
    private CardView mPaymentAppsCardView;
    private CardView mEducationAppsCardView;
    private CardView mShopsAppsCardView;
    private CardView mServicesAppsCardView;
    private CardView mOtherAppsCardView;
    private SessionManager session;
    public static MainFragment newInstance() {
        MainFragment f = new MainFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    private boolean showDiyoWallet;
    private boolean showDiyoMall;
    private boolean showDiyoMedia;
    private boolean showDiyoPay;
    private boolean showDiyoEdu;
    private boolean showDiyoTravel;
    private boolean showCalvaNo;
    private boolean showDiyoBank;
    private boolean showDiyoAssistant;
    private boolean showDailyHealth;
    private boolean showBrileDor;
    private boolean showFinancialServices;
    private boolean showDiyoFood;

    private SharedPreferences prefs;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        setHasOptionsMenu(true);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            showDiyoAssistant = bundle.getBoolean("ASSISTANT",false);
            showDiyoMedia = bundle.getBoolean("MEDIA",false);
            showDiyoWallet = bundle.getBoolean("WALLET",false);
            showDiyoPay = bundle.getBoolean("PAY",false);
            showDiyoTravel = bundle.getBoolean("TRAVEL",false);
            showDiyoEdu = bundle.getBoolean("EDUCATION",false);
            showDiyoBank = bundle.getBoolean("BANK",false);
            showDiyoMall = bundle.getBoolean("MALL",false);
            showDailyHealth = bundle.getBoolean("HEALTH",false);
            showBrileDor = bundle.getBoolean("MONEY",false);
            showCalvaNo = bundle.getBoolean("SHOPS",false);
            showFinancialServices = bundle.getBoolean("FINANCE",false);
            showDiyoFood = bundle.getBoolean("FOOD",false);
        }
        else {
            Utility.printLog("onCreateView bundle null");
        }
        return inflater.inflate(R.layout.main_fragment, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SessionManager.createInstance(getActivity());
        session = SessionManager.getInstance();
        prefs = this.getActivity().getSharedPreferences("it.feio.android.omninotes_preferences", Context.MODE_MULTI_PROCESS);

        mSocialAppsLayout = (LinearLayout)view.findViewById(R.id.social_apps_layout);
        mAssistantAppsLayout = (LinearLayout)view.findViewById(R.id.assistant_apps_layout);
        mMediaAppsLayout = (LinearLayout)view.findViewById(R.id.media_apps_layout);
        mTravelAppsLayout = (LinearLayout)view.findViewById(R.id.travel_apps_layout);
        mPaymentAppsLayout = (LinearLayout)view.findViewById(R.id.payment_apps_layout);
        mEducationAppsLayout = (LinearLayout)view.findViewById(R.id.education_apps_layout);
        mShopsAppsLayout = (LinearLayout)view.findViewById(R.id.shops_apps_layout);
        mServicesAppsLayout = (LinearLayout)view.findViewById(R.id.services_apps_layout);
        mOtherAppsLayout = (LinearLayout)view.findViewById(R.id.other_apps_layout);

        mSocialAppsCardView = (CardView) view.findViewById(R.id.social_apps_cardview);
        mAssistantAppsCardView = (CardView) view.findViewById(R.id.assistant_apps_cardview);
        mMediaAppsCardView = (CardView) view.findViewById(R.id.media_apps_cardview);
        mTravelAppsCardView = (CardView) view.findViewById(R.id.travel_apps_cardview);
        mPaymentAppsCardView = (CardView) view.findViewById(R.id.payment_apps_cardview);
        mEducationAppsCardView = (CardView) view.findViewById(R.id.education_apps_cardview);
        mShopsAppsCardView = (CardView) view.findViewById(R.id.shops_apps_cardview);
        mServicesAppsCardView = (CardView) view.findViewById(R.id.services_apps_cardview);
        mOtherAppsCardView = (CardView) view.findViewById(R.id.other_apps_cardview);

        ArrayList<ConversationChatHelper> socialApps = getSocialApps();
        addSocialApps(socialApps.size(), socialApps);

        if (showDiyoAssistant) {
            ArrayList<ConversationChatHelper> assistantsApps = getAssistantsApps();
            addAssistantApps(assistantsApps.size(), assistantsApps);
        }
        else {
            mAssistantAppsCardView.setVisibility(View.GONE);
        }

        if (showDiyoMedia) {
            ArrayList<ConversationChatHelper> mediaApps = getMediaApps();
            addMediaApps(mediaApps.size(), mediaApps);
        }
        else {
            mMediaAppsCardView.setVisibility(View.GONE);
        }

        if (showDiyoTravel) {
            ArrayList<ConversationChatHelper> travelApps = getTravelApps();
            addTravelApps(travelApps.size(), travelApps);
        }
        else {
            mTravelAppsCardView.setVisibility(View.GONE);
        }

        if (showDiyoPay) {
            ArrayList<ConversationChatHelper> paymentApps = getPaymentApps();
            if (paymentApps.size() > 0) {
                addPaymentApps(paymentApps.size(), paymentApps);
            }
            else {
                mPaymentAppsCardView.setVisibility(View.GONE);
            }
        }
        else {
            mPaymentAppsCardView.setVisibility(View.GONE);
        }

        if (showDiyoEdu) {
            ArrayList<ConversationChatHelper> educationApps = getEducationApps();
            addEducationApps(educationApps.size(), educationApps);
        }
        else {
            mEducationAppsCardView.setVisibility(View.GONE);
        }

        ArrayList<ConversationChatHelper> shopsApps = getShopsApps();
        if (shopsApps.size() > 0) {
            addShopsApps(shopsApps.size(), shopsApps);
        }
        else {
            mShopsAppsCardView.setVisibility(View.GONE);
        }

        ArrayList<ConversationChatHelper> servicesApps = getServicesApps();
        if (servicesApps.size() > 0) {
            addServicesApps(servicesApps.size(), servicesApps);
        }
        else {
            mServicesAppsCardView.setVisibility(View.GONE);
        }

        ArrayList<ConversationChatHelper> otherApps = getOtherApps();
        addOtherApps(otherApps.size(), otherApps);

    }

    private ArrayList<ConversationChatHelper> getSocialApps() {
        ArrayList<ConversationChatHelper> socialApps = new ArrayList<>();

        ConversationChatHelper helper = new ConversationChatHelper();
        helper.setName("DiyoFriends");
        helper.setDrawable(R.drawable.ic_diyo_friends);
        socialApps.add(helper);

        ConversationChatHelper helper1 = new ConversationChatHelper();
        helper1.setName("Games");
        helper1.setDrawable(R.drawable.ic_game_practice);
        socialApps.add(helper1);

        return socialApps;
    }

    private void addSocialApps(int size, final ArrayList<ConversationChatHelper> categories) {
        final int ROW_COUNT = 3;
        int rows = size / ROW_COUNT;
        int count = -1;
        Utility.printLog("Activity", "addImageView rows=" + rows);
        for (int j = 0; j <= rows; j++) {
            LinearLayout linearlayout = new LinearLayout(getActivity());
            for (int k = 0; k < size && k < ROW_COUNT; k++) {
                count ++;
                linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutInflater inflater = getActivity().getLayoutInflater();
                final View view = inflater.inflate(R.layout.home_scrollview_item,mSocialAppsLayout, false);
                final TextView textView = (TextView) view.findViewById(R.id.service_name);
                final ImageView imageView = (ImageView) view.findViewById(R.id.service_pic);
                textView.setText(categories.get(count).getName());
                Picasso.with(getActivity()).load(categories.get(count).getDrawable()).placeholder(R.drawable.ic_launcher).transform(new CircleTransform()).into(imageView);

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;

                LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(width / ROW_COUNT - 30, LinearLayout.LayoutParams.WRAP_CONTENT);
                llparams.setMargins(1, 0, 0, 1);
                view.setLayoutParams(llparams);
                view.setTag(count);
                linearlayout.addView(view);
                Utility.printLog("", "count=" + count);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int pos = (int) view.getTag();
                        if (pos == 0) {
                            Intent intent = new Intent(getActivity(), DormeVioActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one );
                        }
                        else if (pos == 1) {
                            Intent intent = new Intent(getActivity(), GamePracticeActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one );
                        }

                    }
                });
            }
            size = size - ROW_COUNT;
            mSocialAppsLayout.addView(linearlayout);
        }
    }

    private ArrayList<ConversationChatHelper> getAssistantsApps() {
        ArrayList<ConversationChatHelper> socialApps = new ArrayList<>();

        ConversationChatHelper helper = new ConversationChatHelper();
        helper.setName("Habits");
        helper.setDrawable(R.drawable.daily_habits_icon);
        socialApps.add(helper);

        ConversationChatHelper helper1 = new ConversationChatHelper();
        helper1.setName("Notes");
        helper1.setDrawable(R.drawable.daily_notes_icon);
        socialApps.add(helper1);

        ConversationChatHelper helper2 = new ConversationChatHelper();
        helper2.setName("To-dos");
        helper2.setDrawable(R.drawable.daily_todo_list);
        socialApps.add(helper2);

        if (showDailyHealth) {
            ConversationChatHelper helper3 = new ConversationChatHelper();
            helper3.setName("Daily Health");
            helper3.setDrawable(R.drawable.daily_health_icon);
            socialApps.add(helper3);
        }

        if (showBrileDor) {
            ConversationChatHelper helper3 = new ConversationChatHelper();
            helper3.setName("Daily Money");
            helper3.setDrawable(R.drawable.daily_expenses_icon_dollar);
            socialApps.add(helper3);
        }

        return socialApps;
    }

    private void addAssistantApps(int size, final ArrayList<ConversationChatHelper> categories) {
        final int ROW_COUNT = 3;
        int rows = size / ROW_COUNT;
        int count = -1;
        Utility.printLog("Activity", "addImageView rows=" + rows);
        for (int j = 0; j <= rows; j++) {
            LinearLayout linearlayout = new LinearLayout(getActivity());
            for (int k = 0; k < size && k < ROW_COUNT; k++) {
                count ++;
                linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutInflater inflater = getActivity().getLayoutInflater();
                final View view = inflater.inflate(R.layout.home_scrollview_item,mAssistantAppsLayout, false);
                final TextView textView = (TextView) view.findViewById(R.id.service_name);
                final ImageView imageView = (ImageView) view.findViewById(R.id.service_pic);
                textView.setText(categories.get(count).getName());
                Picasso.with(getActivity()).load(categories.get(count).getDrawable()).placeholder(R.drawable.ic_launcher).transform(new CircleTransform()).into(imageView);

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;

                LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(width / ROW_COUNT - 30, LinearLayout.LayoutParams.WRAP_CONTENT);
                llparams.setMargins(1, 0, 0, 1);
                view.setLayoutParams(llparams);
                view.setTag(count);
                linearlayout.addView(view);
                Utility.printLog("", "count=" + count);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int pos = (int) view.getTag();
                        if (pos == 0) {
                            Intent intent = new Intent(getActivity(), HabitsMainActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one );
                        }
                        else if (pos == 1) {
                            Intent intent = new Intent(getActivity(), NotesMainActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one );
                        }
                        else if (pos == 2) {
                            Intent intent = new Intent(getActivity(), TodoListsActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one );
                        }
                        else if (categories.get(pos).getName().equalsIgnoreCase("Daily Health")) {
                            Intent intent = new Intent(getActivity(), HealthandFitnessActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one );
                        }
                        else if (categories.get(pos).getName().equalsIgnoreCase("Daily Money")) {
                            Intent intent = new Intent(getActivity(), BrileDorActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one );
                        }
                    }
                });
            }
            size = size - ROW_COUNT;
            mAssistantAppsLayout.addView(linearlayout);
        }

    }


    private ArrayList<ConversationChatHelper> getMediaApps() {
        ArrayList<ConversationChatHelper> socialApps = new ArrayList<>();

        ConversationChatHelper helper00 = new ConversationChatHelper();
        helper00.setName("News Papers");
        helper00.setDrawable(R.drawable.daily_news_icon);
        socialApps.add(helper00);

        ConversationChatHelper helper01 = new ConversationChatHelper();
        helper01.setName("Magazines");
        helper01.setDrawable(R.drawable.daily_magazines);
        socialApps.add(helper01);


        ConversationChatHelper helper1 = new ConversationChatHelper();
        helper1.setName("Television");
        helper1.setDrawable(R.drawable.ic_tvicon);
        socialApps.add(helper1);

        ConversationChatHelper helper2 = new ConversationChatHelper();
        helper2.setName("Movies");
        helper2.setDrawable(R.drawable.ic_movies);
        socialApps.add(helper2);

        ConversationChatHelper helper3 = new ConversationChatHelper();
        helper3.setName("Radio");
        helper3.setDrawable(R.drawable.ic_radio_icon);
        socialApps.add(helper3);

        ConversationChatHelper helper4 = new ConversationChatHelper();
        helper4.setName("Music");
        helper4.setDrawable(R.drawable.daily_music_icon);
        socialApps.add(helper4);

        ConversationChatHelper helper5 = new ConversationChatHelper();
        helper5.setName("Cricket");
        helper5.setDrawable(R.drawable.ic_cricket_icon);
        socialApps.add(helper5);

        ConversationChatHelper helper6 = new ConversationChatHelper();
        helper6.setName("My news");
        helper6.setDrawable(R.drawable.daily_my_news_icon);
        socialApps.add(helper6);

        return socialApps;
    }

    private void addMediaApps(int size, final ArrayList<ConversationChatHelper> categories) {
        final int ROW_COUNT = 3;
        int rows = size / ROW_COUNT;
        int count = -1;
        Utility.printLog("Activity", "addImageView rows=" + rows);
        for (int j = 0; j <= rows; j++) {
            LinearLayout linearlayout = new LinearLayout(getActivity());
            for (int k = 0; k < size && k < ROW_COUNT; k++) {
                count ++;
                linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutInflater inflater = getActivity().getLayoutInflater();
                final View view = inflater.inflate(R.layout.home_scrollview_item,mMediaAppsLayout, false);
                final TextView textView = (TextView) view.findViewById(R.id.service_name);
                final ImageView imageView = (ImageView) view.findViewById(R.id.service_pic);
                textView.setText(categories.get(count).getName());
                Picasso.with(getActivity()).load(categories.get(count).getDrawable()).placeholder(R.drawable.ic_launcher).transform(new CircleTransform()).into(imageView);

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;

                LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(width / ROW_COUNT - 30, LinearLayout.LayoutParams.WRAP_CONTENT);
                llparams.setMargins(1, 0, 0, 1);
                view.setLayoutParams(llparams);
                view.setTag(count);
                linearlayout.addView(view);
                Utility.printLog("", "count=" + count);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int pos = (int) view.getTag();
                        if (pos == 0) {
                            Intent intent = new Intent(getActivity(), NewspapersActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one );
                        }
                        else if (pos == 1) {
                            Intent intent = new Intent(getActivity(), MagazinesActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one );
                        }
                        else if (pos == 2) {
                            if (isPrimeUser()) {
                                Intent intent = new Intent(getActivity(), TelevisionActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                            }
                        }
                        else if (pos == 3) {
                            if (isPrimeUser()) {
                                Intent intent = new Intent(getActivity(), MoviesLanguageListActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                            }
                        }
                        else if (pos == 4) {
                            if (isPrimeUser()) {
                                if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                                    int currentVersion = android.os.Build.VERSION.SDK_INT;
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                        Intent intent = new Intent(getActivity(), RadioActivity.class);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                                    }
                                    else {
                                        Toast.makeText(getActivity(), "this feature works if android version > 5.0 for redmi phones.. your current version is "+currentVersion, Toast.LENGTH_LONG).show();
                                    }
                                }
                                else {
                                    Intent intent = new Intent(getActivity(), RadioActivity.class);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                                }

                            }
                        }
                        else if (pos == 5) {
                            if (isPrimeUser()) {
                                Intent intent = new Intent(getActivity(), MusicActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                            }
                        }
                        else if (pos == 6) {
                            if (isPrimeUser()) {
                                Intent intent = new Intent(getActivity(), CricketActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                            }
                        }
                        else if (pos == 7) {
                            if (isPrimeUser()) {
                                Intent intent = new Intent(getActivity(), MyNewsActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                            }
                        }
                    }
                });
            }
            size = size - ROW_COUNT;
            mMediaAppsLayout.addView(linearlayout);
        }

    }

    private boolean isPrimeUser() {
        if (session.isPrimeSubscriber()) {
            return true;
        }
        else {
            if (session.getCreationDate() == 0){
                session.storeCreationDate(System.currentTimeMillis());
            }
            long creation_date = session.getCreationDate();
            long current_date = System.currentTimeMillis();
            long diff=0;
            int days = 0;
            diff = current_date - creation_date;
            days = (int) (diff / (24 * 60 * 60 * 1000));
            Utility.printLog("creation days=" + days);
            // Users become prime automatically after 45 days of use
            if (days >= 45) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("phone",session.getUserMobile());
                    jsonObject.put("password",session.getUserPassword());
                    jsonObject.put("membershiptype","1");

                    Utility.printLog("updatePrimeSubscriber request built");
                    if (com.jalrovia.utils.Utility.isNetworkAvailable(getActivity())) {
                        String url = "https://api.example/app/updateversion";
                        new updatePrimeSubscriber().execute(url, jsonObject.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            }
            else {
                int _days_left = 45 - days;

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setTitle("Prime subscriber");
                dialogBuilder.setMessage("This feature available only for Diyo Prime subscribers. You will automatically become prime subscriber after using the App for 45 days.\n\nUse Diyo app another " + _days_left + " day(s) to become Prime subscriber.");
                dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogBuilder.show();
            }
            return false;
        }
    }

    private ArrayList<ConversationChatHelper> getTravelApps() {
        ArrayList<ConversationChatHelper> socialApps = new ArrayList<>();

        ConversationChatHelper helper = new ConversationChatHelper();
        helper.setName("Ride Share");
        helper.setDrawable(R.drawable.ic_ride_share);
        socialApps.add(helper);

        if (prefs.getBoolean("show_flight_booking", false)) {

            ConversationChatHelper helper1 = new ConversationChatHelper();
            helper1.setName("Flight");
            helper1.setDrawable(R.drawable.ic_flights);
            socialApps.add(helper1);
        }
        if (prefs.getBoolean("show_bus_booking", false)) {
            ConversationChatHelper helper1 = new ConversationChatHelper();
            helper1.setName("Bus");
            helper1.setDrawable(R.drawable.ic_bus);
            socialApps.add(helper1);
        }

        return socialApps;
    }

    private void addTravelApps(int size, final ArrayList<ConversationChatHelper> categories) {
        final int ROW_COUNT = 3;
        int rows = size / ROW_COUNT;
        int count = -1;
        Utility.printLog("Activity", "addImageView rows=" + rows);
        for (int j = 0; j <= rows; j++) {
            LinearLayout linearlayout = new LinearLayout(getActivity());
            for (int k = 0; k < size && k < ROW_COUNT; k++) {
                count ++;
                linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutInflater inflater = getActivity().getLayoutInflater();
                final View view = inflater.inflate(R.layout.home_scrollview_item,mTravelAppsLayout, false);
                final TextView textView = (TextView) view.findViewById(R.id.service_name);
                final ImageView imageView = (ImageView) view.findViewById(R.id.service_pic);
                textView.setText(categories.get(count).getName());
                Picasso.with(getActivity()).load(categories.get(count).getDrawable()).placeholder(R.drawable.ic_launcher).transform(new CircleTransform()).into(imageView);

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;

                LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(width / ROW_COUNT - 30, LinearLayout.LayoutParams.WRAP_CONTENT);
                llparams.setMargins(1, 0, 0, 1);
                view.setLayoutParams(llparams);
                view.setTag(count);
                linearlayout.addView(view);
                Utility.printLog("", "count=" + count);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int pos = (int) view.getTag();
                        if (pos == 0) {
                            Intent intent = new Intent(getActivity(), ShareRidesActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one );
                        }
                        else if (categories.get(pos).getName().equalsIgnoreCase("Flight")) {
                            Intent intent = new Intent(getActivity(), FlightsMainActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one );
                        }
                        else if (categories.get(pos).getName().equalsIgnoreCase("Bus")) {
                            Intent intent = new Intent(getActivity(), BusActivityMain.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one );
                        }

                     }
                });
            }
            size = size - ROW_COUNT;
            mTravelAppsLayout.addView(linearlayout);
        }
    }

    private ArrayList<ConversationChatHelper> getPaymentApps() {
        ArrayList<ConversationChatHelper> socialApps = new ArrayList<>();
        if (prefs.getBoolean("show_prepaid", false)) {
           ConversationChatHelper helper = new ConversationChatHelper();
            helper.setName("Prepaid");
            helper.setDrawable(R.drawable.ic_recharge);
            socialApps.add(helper);
        }
        if (prefs.getBoolean("show_postpaid", false)) {
            ConversationChatHelper helper = new ConversationChatHelper();
            helper.setName("Postpaid");
            helper.setDrawable(R.drawable.ic_recharge);
            socialApps.add(helper);
        }
        if (prefs.getBoolean("show_dth", false)) {
            ConversationChatHelper helper = new ConversationChatHelper();
            helper.setName("DTH");
            helper.setDrawable(R.drawable.ic_dth);
            socialApps.add(helper);
        }

        return socialApps;
    }

    private void addPaymentApps(int size, final ArrayList<ConversationChatHelper> categories) {
        final int ROW_COUNT = 3;
        int rows = size / ROW_COUNT;
        int count = -1;
        Utility.printLog("Activity", "addImageView rows=" + rows);
        for (int j = 0; j <= rows; j++) {
            LinearLayout linearlayout = new LinearLayout(getActivity());
            for (int k = 0; k < size && k < ROW_COUNT; k++) {
                count ++;
                linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutInflater inflater = getActivity().getLayoutInflater();
                final View view = inflater.inflate(R.layout.home_scrollview_item,mPaymentAppsLayout, false);
                final TextView textView = (TextView) view.findViewById(R.id.service_name);
                final ImageView imageView = (ImageView) view.findViewById(R.id.service_pic);
                textView.setText(categories.get(count).getName());
                Picasso.with(getActivity()).load(categories.get(count).getDrawable()).placeholder(R.drawable.ic_launcher).transform(new CircleTransform()).into(imageView);

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;

                LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(width / ROW_COUNT - 30, LinearLayout.LayoutParams.WRAP_CONTENT);
                llparams.setMargins(1, 0, 0, 1);
                view.setLayoutParams(llparams);
                view.setTag(count);
                linearlayout.addView(view);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int pos = (int) view.getTag();
                        if (categories.get(pos).getName().equalsIgnoreCase("Prepaid")) {
                            Intent intent = new Intent(getActivity(), RechargeActivity.class);
                            intent.putExtra("TYPE","prepaid");
                            startActivity(intent);
                            getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one );
                        }
                        else if (categories.get(pos).getName().equalsIgnoreCase("Postpaid")) {
                            Intent intent = new Intent(getActivity(), RechargeActivity.class);
                            intent.putExtra("TYPE","postpaid");
                            startActivity(intent);
                            getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one );

                        }
                        else if (categories.get(pos).getName().equalsIgnoreCase("DTH")) {
                            Intent intent = new Intent(getActivity(), RechargeActivity.class);
                            intent.putExtra("TYPE","dth");
                            startActivity(intent);
                            getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one );
                        }

                    }
                });
            }
            size = size - ROW_COUNT;
            mPaymentAppsLayout.addView(linearlayout);
        }
    }

    private ArrayList<ConversationChatHelper> getEducationApps() {
        ArrayList<ConversationChatHelper> socialApps = new ArrayList<>();

        ConversationChatHelper helper = new ConversationChatHelper();
        helper.setName("CBSE");
        helper.setDrawable(R.drawable.ic_edu_cbse);
        socialApps.add(helper);

        ConversationChatHelper helper1 = new ConversationChatHelper();
        helper1.setName("ENGINEERING");
        helper1.setDrawable(R.drawable.ic_edu_engg);
        socialApps.add(helper1);

        ConversationChatHelper helper2 = new ConversationChatHelper();
        helper2.setName("MANAGEMENT");
        helper2.setDrawable(R.drawable.ic_dormevio);
        socialApps.add(helper2);

        ConversationChatHelper helper3 = new ConversationChatHelper();
        helper3.setName("TECH and SOFTWARE");
        helper3.setDrawable(R.drawable.ic_edu_tech_soft);
        socialApps.add(helper3);


        ConversationChatHelper helper4 = new ConversationChatHelper();
        helper4.setName("HUMANITIES and SOCIAL SCIENCES");
        helper4.setDrawable(R.drawable.ic_education);
        socialApps.add(helper4);

        return socialApps;
    }

    private void addEducationApps(int size, final ArrayList<ConversationChatHelper> categories) {
        final int COLUMS = 3;
        int rows = size / COLUMS;
        int count = -1;
        Utility.printLog("Activity", "addImageView rows=" + rows);
        for (int j = 0; j <= rows; j++) {
            LinearLayout linearlayout = new LinearLayout(getActivity());
            for (int k = 0; k < size && k < COLUMS; k++) {
                count ++;
                linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutInflater inflater = getActivity().getLayoutInflater();
                final View view = inflater.inflate(R.layout.home_scrollview_item,mEducationAppsLayout, false);
                final TextView textView = (TextView) view.findViewById(R.id.service_name);
                final ImageView imageView = (ImageView) view.findViewById(R.id.service_pic);
                textView.setText(categories.get(count).getName());
                Picasso.with(getActivity()).load(categories.get(count).getDrawable()).placeholder(R.drawable.ic_launcher).transform(new CircleTransform()).into(imageView);

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;

                LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(width / COLUMS - 30, LinearLayout.LayoutParams.WRAP_CONTENT);
                llparams.setMargins(1, 0, 0, 1);
                view.setLayoutParams(llparams);
                view.setTag(count);
                linearlayout.addView(view);
                Utility.printLog("", "count=" + count);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int pos = (int) view.getTag();
                        if (categories.get(pos).getName().equalsIgnoreCase("CBSE")) {
                            Intent intent = new Intent(getActivity(), ClassSubjectsActivity.class);
                            intent.putExtra("NAME", "CBSE");
                            intent.putExtra("ID", "1");
                            startActivity(intent);
                            getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one );
                        }
                        else {
                            Intent intent = new Intent(getActivity(), EngineeringCourcesActivity.class);
                            if (pos==1) {
                                intent.putExtra("NAME", "ENGINEERING");
                                intent.putExtra("ID", "10");
                            }
                            else if (pos==2) {
                                intent.putExtra("NAME", "MANAGEMENT");
                                intent.putExtra("ID", "11");
                            }
                            else if (pos==3) {
                                intent.putExtra("NAME", "TECH and SOFTWARE");
                                intent.putExtra("ID", "12");
                            }
                            else if (pos==4) {
                                intent.putExtra("NAME", "HUMANITIES and SOCIAL SCIENCES");
                                intent.putExtra("ID", "13");
                            }
                            startActivity(intent);
                            getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one );
                        }
                    }
                });
            }
            size = size - COLUMS;
            mEducationAppsLayout.addView(linearlayout);
        }
    }

    private ArrayList<ConversationChatHelper> getShopsApps() {
        ArrayList<ConversationChatHelper> socialApps = new ArrayList<>();

        if (showDiyoFood) {
            ConversationChatHelper helper = new ConversationChatHelper();
            helper.setName("Diyo Food");
            helper.setDrawable(R.drawable.ic_food_icon);
            socialApps.add(helper);
        }
        if (showCalvaNo) {
            ConversationChatHelper helper = new ConversationChatHelper();
            helper.setName("Diyo Shops");
            helper.setDrawable(R.drawable.ic_shops_icon);
            socialApps.add(helper);

        }
        
        return socialApps;
    }

    private void addShopsApps(int size, final ArrayList<ConversationChatHelper> categories) {
        final int COLUMS = 3;
        int rows = size / COLUMS;
        int count = -1;
        Utility.printLog("Activity", "addImageView rows=" + rows);
        for (int j = 0; j <= rows; j++) {
            LinearLayout linearlayout = new LinearLayout(getActivity());
            for (int k = 0; k < size && k < COLUMS; k++) {
                count ++;
                linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutInflater inflater = getActivity().getLayoutInflater();
                final View view = inflater.inflate(R.layout.home_scrollview_item,mShopsAppsLayout, false);
                final TextView textView = (TextView) view.findViewById(R.id.service_name);
                final ImageView imageView = (ImageView) view.findViewById(R.id.service_pic);
                textView.setText(categories.get(count).getName());
                Picasso.with(getActivity()).load(categories.get(count).getDrawable()).placeholder(R.drawable.ic_launcher).transform(new CircleTransform()).into(imageView);

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;

                LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(width / COLUMS - 30, LinearLayout.LayoutParams.WRAP_CONTENT);
                llparams.setMargins(1, 0, 0, 1);
                view.setLayoutParams(llparams);
                view.setTag(count);
                linearlayout.addView(view);
                Utility.printLog("", "count=" + count);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int pos = (int) view.getTag();
                        if (categories.get(pos).getName().equalsIgnoreCase("Diyo Shops")) {
                            Intent intent = new Intent(getActivity(), FoodActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one );
                        }
                        else if (categories.get(pos).getName().equalsIgnoreCase("Diyo Food")) {
                            Intent intent = new Intent(getActivity(), FoodActivity.class);
                            intent.putExtra("FOOD",true);
                            startActivity(intent);
                            getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one );
                        }
                        
                    }
                });
            }
            size = size - COLUMS;
            mShopsAppsLayout.addView(linearlayout);
        }
    }

    private ArrayList<ConversationChatHelper> getServicesApps() {
        ArrayList<ConversationChatHelper> socialApps = new ArrayList<>();
        if (showDiyoBank) {
            ConversationChatHelper helper = new ConversationChatHelper();
            helper.setName("Diyo Bank");
            helper.setDrawable(R.drawable.ic_banking);
            socialApps.add(helper);
        }
        if (showFinancialServices) {
            ConversationChatHelper helper = new ConversationChatHelper();
            helper.setName("Personal Loan");
            helper.setDrawable(R.drawable.daily_expenses_icon_dollar);
            socialApps.add(helper);
        }
        if (prefs.getBoolean("professional_services", true)) {
            ConversationChatHelper helper = new ConversationChatHelper();
            helper.setName("Professional Services");
            helper.setDrawable(R.drawable.ic_company_services);
            socialApps.add(helper);
        }
        if (prefs.getBoolean("company_services", false)) {
            ConversationChatHelper helper = new ConversationChatHelper();
            helper.setName("Company Services");
            helper.setDrawable(R.drawable.ic_professional_services);
            socialApps.add(helper);
        }

        return socialApps;
    }

    private void addServicesApps(int size, final ArrayList<ConversationChatHelper> categories) {
        final int ROW_COUNT = 3;
        int rows = size / ROW_COUNT;
        int count = -1;
        Utility.printLog("Activity", "addImageView rows=" + rows);
        for (int j = 0; j <= rows; j++) {
            LinearLayout linearlayout = new LinearLayout(getActivity());
            for (int k = 0; k < size && k < ROW_COUNT; k++) {
                count ++;
                linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutInflater inflater = getActivity().getLayoutInflater();
                final View view = inflater.inflate(R.layout.home_scrollview_item,mServicesAppsLayout, false);
                final TextView textView = (TextView) view.findViewById(R.id.service_name);
                final ImageView imageView = (ImageView) view.findViewById(R.id.service_pic);
                textView.setText(categories.get(count).getName());
                Picasso.with(getActivity()).load(categories.get(count).getDrawable()).placeholder(R.drawable.ic_launcher).transform(new CircleTransform()).into(imageView);

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;

                LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(width / ROW_COUNT - 30, LinearLayout.LayoutParams.WRAP_CONTENT);
                llparams.setMargins(1, 0, 0, 1);
                view.setLayoutParams(llparams);
                view.setTag(count);
                linearlayout.addView(view);
                Utility.printLog("", "count=" + count);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int pos = (int) view.getTag();
                        if (categories.get(pos).getName().equalsIgnoreCase("Diyo Bank")) {
                            Intent intent = new Intent(getActivity(), BankingActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one );
                        }
                        else if (categories.get(pos).getName().equalsIgnoreCase("Personal Loan")) {
                            Intent intent = new Intent(getActivity(), PersonalLoanFormActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one );
                        }
                        else if (categories.get(pos).getName().equalsIgnoreCase("Professional Services")) {
                            Intent intent = new Intent(getActivity(), ServicesListActivity.class);
                            intent.putExtra("TYPE", "1");
                            startActivity(intent);
                            getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one );
                        }
                        else if (categories.get(pos).getName().equalsIgnoreCase("Company Services")) {
                            Intent intent = new Intent(getActivity(), ServicesListActivity.class);
                            intent.putExtra("TYPE", "2");
                            startActivity(intent);
                            getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one );
                        }
                        
                    }
                });
            }
            size = size - ROW_COUNT;
            mServicesAppsLayout.addView(linearlayout);
        }
    }

    private ArrayList<ConversationChatHelper> getOtherApps() {
        ArrayList<ConversationChatHelper> socialApps = new ArrayList<>();
        ConversationChatHelper helper = new ConversationChatHelper();
        helper.setName("My Team");
        helper.setDrawable(R.drawable.ic_dormevio);
        socialApps.add(helper);

        if (showDiyoMall) {
            ConversationChatHelper helper1 = new ConversationChatHelper();
            helper1.setName("Diyo Mall");
            helper1.setDrawable(R.drawable.ic_mall);
            socialApps.add(helper1);
        }
        if (showDiyoWallet) {
            ConversationChatHelper helper1 = new ConversationChatHelper();
            helper1.setName("Diyo Wallet");
            helper1.setDrawable(R.drawable.ic_wallet);
            socialApps.add(helper1);
        }

        return socialApps;
    }

    private void addOtherApps(int size, final ArrayList<ConversationChatHelper> categories) {
        final int ROW_COUNT = 3;
        int rows = size / ROW_COUNT;
        int count = -1;
        Utility.printLog("Activity", "addImageView rows=" + rows);
        for (int j = 0; j <= rows; j++) {
            LinearLayout linearlayout = new LinearLayout(getActivity());
            for (int k = 0; k < size && k < ROW_COUNT; k++) {
                count ++;
                linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutInflater inflater = getActivity().getLayoutInflater();
                final View view = inflater.inflate(R.layout.home_scrollview_item,mOtherAppsLayout, false);
                final TextView textView = (TextView) view.findViewById(R.id.service_name);
                final ImageView imageView = (ImageView) view.findViewById(R.id.service_pic);
                textView.setText(categories.get(count).getName());
                Picasso.with(getActivity()).load(categories.get(count).getDrawable()).placeholder(R.drawable.ic_launcher).transform(new CircleTransform()).into(imageView);

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;

                LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(width / ROW_COUNT - 30, LinearLayout.LayoutParams.WRAP_CONTENT);
                llparams.setMargins(1, 0, 0, 1);
                view.setLayoutParams(llparams);
                view.setTag(count);
                linearlayout.addView(view);
                Utility.printLog("", "count=" + count);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int pos = (int) view.getTag();
                        if (categories.get(pos).getName().equalsIgnoreCase("My Team")) {
                            Intent intent = new Intent(getActivity(), MyTeamActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one );
                        }
                        else if (categories.get(pos).getName().equalsIgnoreCase("Diyo Mall")) {
                            Intent intent = new Intent(getActivity(), MallListActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one );
                        }
                        else if (categories.get(pos).getName().equalsIgnoreCase("Diyo Wallet")) {
                            Intent intent = new Intent(getActivity(), WalletActivity.class);
                            intent.putExtra("TYPE","1");
                            startActivity(intent);
                            getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one );
                        }  
                        
                    }
                });
            }
            size = size - ROW_COUNT;
            mOtherAppsLayout.addView(linearlayout);
        }
    }

    private class updatePrimeSubscriber extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            return com.app.utilities.Utility.setUpHttpsConnection(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utility.printLog("updatePrimeSubscriber result=" + result);
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("result");
                    if (status.equalsIgnoreCase("success")) {
                        session.setPrimeSubscriber(true);
                    }
                }
                catch (Exception e) {}
            }
        }
    }
}
