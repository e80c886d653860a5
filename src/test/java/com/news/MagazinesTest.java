package com.news;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.norvinex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MagazinesTest extends MediaTest {

    /** Filter by category, star a magazine; a later visit shows it in Favourites from the server. */
    @Test
    public void categoryFilterAndFavouriteKeptByServer() throws Exception {
        MagazinesActivity hub = openHub("Magazines", MagazinesActivity.class, AllMagazinesFragment.class);
        ListView all = list(hub, R.id.news_listview);
        hub.findViewById(R.id.fab_filter).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2); // All, Business, Sports
        assertEquals("India - Sports", hub.getSupportActionBar().getTitle());
        assertEquals(1, all.getAdapter().getCount());
        star(all, 0);

        MagazinesActivity again = openHub("Magazines", MagazinesActivity.class, AllMagazinesFragment.class);
        waitFor(() -> "Boundary".equals(name(list(again, R.id.favourites_list), 0)));
    }
}
