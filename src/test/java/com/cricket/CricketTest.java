package com.cricket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.news.MediaTest;
import com.norvinex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CricketTest extends MediaTest {

    /** The cricket sites are listed; a tap opens the site. */
    @Test
    public void openACricketSite() throws Exception {
        CricketActivity cricket = com.norvinex.HomeTest.openTile(com.norvinex.MainFragment.class, "Cricket", CricketActivity.class);
        ListView sites = list(cricket, R.id.media_sites);
        waitFor(() -> sites.getAdapter().getCount() == 2);
        sites.performItemClick(row(sites, 1), 1, 1);
        Intent web = shadowOf(cricket).getNextStartedActivity();
        assertEquals("Test Match Daily", web.getStringExtra("Title"));
        assertEquals("https://testmatch.example/", web.getStringExtra("Link"));
    }
}
