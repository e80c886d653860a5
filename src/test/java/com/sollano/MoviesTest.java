package com.sollano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.news.MediaTest;
import com.norvinex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoviesTest extends MediaTest {

    /** Pick a language, page through its movies, then search them. */
    @Test
    public void moviesByLanguagePagesAndSearch() throws Exception {
        MoviesLanguageListActivity languages = com.norvinex.HomeTest.openTile(com.norvinex.MainFragment.class, "Movies", MoviesLanguageListActivity.class);
        ListView langs = list(languages, R.id.movies_lang);
        waitFor(() -> langs.getAdapter().getCount() == 2);
        assertEquals("Hindi", text(row(langs, 0), R.id.lang_name));
        langs.performItemClick(row(langs, 0), 0, 0);
        Intent open = shadowOf(languages).getNextStartedActivity();

        MoviesListActivity movies = Robolectric.buildActivity(MoviesListActivity.class, open).setup().get();
        assertEquals("Hindi Movies", movies.getSupportActionBar().getTitle());
        ListView list = list(movies, R.id.movies_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertFalse(movies.findViewById(R.id.prev_list).isEnabled());
        movies.findViewById(R.id.next_list).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("River of Stars", text(row(list, 0), R.id.music_title));
        assertFalse(movies.findViewById(R.id.next_list).isEnabled());

        shadowOf(movies).clickMenuItem(R.id.menu_search_icon);
        MovieSearchActivity searching = Robolectric.buildActivity(MovieSearchActivity.class,
                shadowOf(movies).getNextStartedActivity()).setup().get();
        SearchView searchView = (SearchView) ((Toolbar) searching.findViewById(R.id.toolbar_search_movies))
                .getMenu().findItem(R.id.menu_search_list).getActionView();
        searchView.setQuery("river", true);
        ListView found = list(searching, R.id.movies_search_list);
        waitFor(() -> found.getAdapter().getCount() == 2);
        found.performItemClick(row(found, 1), 1, 1);
        assertEquals("vnd.youtube:riverstars3", shadowOf(searching).getNextStartedActivity().getDataString());
    }
}
