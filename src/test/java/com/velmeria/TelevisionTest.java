package com.velmeria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.news.MediaTest;
import com.norvinex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TelevisionTest extends MediaTest {

    /** A channel plays on YouTube, a star puts it in Favourites; a channel without video says so. */
    @Test
    public void channelsPlayAndFavourite() throws Exception {
        TelevisionActivity hub = openHub("Television", TelevisionActivity.class, AllTvsFragment.class);
        ListView all = list(hub, R.id.news_listview);
        all.performItemClick(row(all, 0), 0, 0);
        assertEquals("vnd.youtube:n24LiveNews", shadowOf(hub).getNextStartedActivity().getDataString());
        star(all, 0);
        assertEquals("Nation 24", name(list(hub, R.id.favourites_list), 0));

        pickCountry(hub, "aus");
        waitFor(() -> "Pitch TV".equals(name(all, 0)));
        all.performItemClick(row(all, 0), 0, 0);
        assertEquals("Sorry, video not available for this module", ShadowToast.getTextOfLatestToast());
    }
}
