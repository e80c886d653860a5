package com.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvinex.HomeTest;
import com.norvinex.MainActivity;
import com.norvinex.MyAppsFragment;
import com.norvinex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest extends MediaTest {

    /** First visit: choose the country, then its RSS feed shows stories with their sources. */
    @Test
    public void feedOfTheChosenCountry() throws Exception {
        NewsFeedActivity feed = chooseCountry(news());

        ViewGroup stories = (ViewGroup) feed.findViewById(R.id.new_feed_layout);
        waitFor(() -> stories.getChildCount() == 2);
        assertEquals("News (India (English))", feed.getSupportActionBar().getTitle());
        assertEquals("Monsoon reaches the coast", text(stories.getChildAt(0), R.id.newspaper_name));
        ViewGroup sources = (ViewGroup) stories.getChildAt(0).findViewById(R.id.sources_layout);
        assertEquals(2, sources.getChildCount());
        View source = sources.getChildAt(0);
        assertEquals("Monsoon reaches the coast early", text(source, R.id.description));
        assertEquals("-DailyReader", text(source, R.id.source_name));
        source.performClick();
        assertEquals("https://dailyreader.example/monsoon", shadowOf(feed).getNextStartedActivity().getStringExtra("Link"));
    }

    /** Without a network the feed is not fetched and the user is told so. */
    @Test
    public void myNewsWithoutNetwork() throws Exception {
        chooseCountry(news());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        news();
        assertEquals("Please check your internet connection.",
                text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), android.R.id.message));
    }

    /** The news as the home screen's DiyoMedia chooser opens it. */
    private static NewsFeedActivity news() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeTest.tile(HomeTest.page(home, MyAppsFragment.class), "DiyoMedia").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_news).performClick();
        return HomeTest.openNext(home, NewsFeedActivity.class);
    }

    /** First visit: OK on the prompt, then the selector's first country, handed back to the feed. */
    private static NewsFeedActivity chooseCountry(NewsFeedActivity feed) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(feed).peekNextStartedActivityForResult() != null);
        Intent choose = shadowOf(feed).getNextStartedActivityForResult().intent;
        Activity selector = Robolectric.buildActivity(MyNewsCountrySelectorActivity.class, choose).setup().get();
        ListView countries = list(selector, R.id.media_sites);
        waitFor(() -> countries.getAdapter().getCount() == 2);
        countries.performItemClick(row(countries, 0), 0, 0);
        shadowOf(feed).receiveResult(choose, shadowOf(selector).getResultCode(), null);
        return feed;
    }
}
