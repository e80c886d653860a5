package com.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norvinex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewspapersTest extends MediaTest {

    /** Pick a country, star a paper, see it in Favourites, open it, then remove it there. */
    @Test
    public void newspapersOfAPickedCountryAndFavourites() throws Exception {
        NewspapersActivity hub = openHub("News Papers", NewspapersActivity.class, AllNewsPaperFragment.class);
        ListView all = list(hub, R.id.news_listview);
        assertEquals("India", text(hub, R.id.country));
        assertEquals(2, all.getAdapter().getCount());

        pickCountry(hub, "aus");
        waitFor(() -> "Harbour Herald".equals(name(all, 0)));
        star(all, 0);
        ListView favourites = list(hub, R.id.favourites_list);
        assertEquals("Harbour Herald", name(favourites, 0));

        all.performItemClick(row(all, 0), 0, 0);
        Intent web = shadowOf(hub).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://harbourherald.example/", web.getStringExtra("Link"));

        star(favourites, 0);
        assertEquals(0, favourites.getAdapter().getCount());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.empty_view).getVisibility());
        assertFalse(row(all, 0).findViewById(R.id.add_favourite).isSelected());
    }

    /** The picker answers the country's place in the whole list, not in the filtered one. */
    @Test
    public void pickedPositionIndexesTheWholeList() throws Exception {
        NewspapersActivity hub = openHub("News Papers", NewspapersActivity.class, AllNewsPaperFragment.class);
        Intent picked = pickCountry(hub, "ken");
        assertEquals("Kenya", AllNewsPaperFragment.mCountriesList.get(picked.getIntExtra("POSITION", -1)).getName());
    }
}
