package com.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NewspapersTest extends MediaTest {

    /** Pick a country, star a paper, see it in Favourites, open it, then remove it there. */
    @Test
    public void newspapersOfAPickedCountryAndFavourites() throws Exception {
        NewspapersActivity hub = openHub(NewspapersActivity.class, AllNewsPaperFragment.class);
        ListView all = list(hub, R.id.news_listview);
        assertEquals("India", ((EditText) hub.findViewById(R.id.country)).getText().toString());
        assertEquals(2, all.getAdapter().getCount());

        Intent picked = pickCountry(hub, "aus");
        assertEquals("Australia", picked.getStringExtra("NAME"));
        waitFor(() -> all.getAdapter().getCount() == 1);
        assertEquals("Harbour Herald", ((TextView) row(all, 0).findViewById(R.id.newspaper_name)).getText().toString());

        star(all, 0);
        ListView favourites = list(hub, R.id.favourites_list);
        assertEquals(1, favourites.getAdapter().getCount());
        assertEquals("Harbour Herald", ((TextView) row(favourites, 0).findViewById(R.id.newspaper_name)).getText().toString());

        all.performItemClick(row(all, 0), 0, 0);
        Intent web = shadowOf(hub).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://harbourherald.example/", web.getStringExtra("Link"));

        star(favourites, 0);
        assertEquals(0, favourites.getAdapter().getCount());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.empty_view).getVisibility());
        assertEquals(false, row(all, 0).findViewById(R.id.add_favourite).isSelected());
    }

    /** The picker answers the country's place in the whole list, not in the filtered one. */
    @Test
    public void pickedPositionIndexesTheWholeList() throws Exception {
        NewspapersActivity hub = openHub(NewspapersActivity.class, AllNewsPaperFragment.class);
        Intent picked = pickCountry(hub, "ken");
        assertEquals("Kenya", picked.getStringExtra("NAME"));
        assertEquals(AllNewsPaperFragment.mCountriesList.indexOf(AllNewsPaperFragment.mCountriesList.stream()
                .filter(c -> c.getName().equals("Kenya")).findFirst().get()), picked.getIntExtra("POSITION", -1));

        // a country without newspapers: empty list, and no categories to filter by
        waitFor(() -> list(hub, R.id.news_listview).getAdapter().getCount() == 0);
        hub.findViewById(R.id.fab_filter).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Categories not available",
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
