package com.velmeria;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.news.MediaTabsActivity;

/** Television channels of a country: favourites and all. */
public class TelevisionActivity extends MediaTabsActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpTabs("Television", FavouriteTvsFragment.newInstance(), AllTvsFragment.newInstance());
    }
}
