package com.music;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.news.MediaTest;
import com.norvinex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MusicTest extends MediaTest {

    /** Star a playlist, open it and play one of its songs. */
    @Test
    public void openAPlaylistAndPlayASong() throws Exception {
        MusicActivity hub = openHub("Music", MusicActivity.class, AllMusicFragment.class);
        ListView all = list(hub, R.id.news_listview);
        star(all, 0);
        assertEquals("Top Hits", name(list(hub, R.id.favourites_list), 0));

        all.performItemClick(row(all, 0), 0, 0);
        Intent open = shadowOf(hub).getNextStartedActivity();
        MusicListActivity playlist = Robolectric.buildActivity(MusicListActivity.class, open).setup().get();
        assertEquals("Top Hits", playlist.getSupportActionBar().getTitle());
        ListView songs = list(playlist, R.id.music_list);
        waitFor(() -> songs.getAdapter().getCount() == 2);
        assertEquals("Morning Raga", text(row(songs, 0), R.id.music_title));
        songs.performItemClick(row(songs, 0), 0, 0);
        assertEquals("vnd.youtube:mraga000001", shadowOf(playlist).getNextStartedActivity().getDataString());
    }

    /** Another playlist opened without a network shows none of the songs of the one opened before. */
    @Test
    public void aPlaylistOpenedOfflineShowsNoSongsOfAnother() throws Exception {
        MusicActivity hub = openHub("Music", MusicActivity.class, AllMusicFragment.class);
        ListView all = list(hub, R.id.news_listview);
        all.performItemClick(row(all, 0), 0, 0);
        MusicListActivity topHits = Robolectric.buildActivity(MusicListActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        ListView topSongs = list(topHits, R.id.music_list);
        waitFor(() -> topSongs.getAdapter().getCount() == 2);
        topHits.onBackPressed();

        pickCountry(hub, "aus");
        waitFor(() -> "Beach Songs".equals(name(all, 0)));
        all.performItemClick(row(all, 0), 0, 0);
        Intent open = shadowOf(hub).getNextStartedActivity();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MusicListActivity beach = Robolectric.buildActivity(MusicListActivity.class, open).setup().get();
        assertEquals("Beach Songs", beach.getSupportActionBar().getTitle());
        assertEquals(0, list(beach, R.id.music_list).getAdapter().getCount());
    }
}
