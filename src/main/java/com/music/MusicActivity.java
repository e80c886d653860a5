package com.music;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.news.MediaTabsActivity;

/** Music playlists of a country: favourites and all. */
public class MusicActivity extends MediaTabsActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpTabs("Music", FavouriteMusicFragment.newInstance(), AllMusicFragment.newInstance());
    }
}
