package com.news;

import android.os.Bundle;
import android.support.annotation.Nullable;

/** Magazines of a country: favourites and all. */
public class MagazinesActivity extends MediaTabsActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpTabs("Magazines", FavouriteMagazines.newInstance(), AllMagazinesFragment.newInstance());
    }
}
