package com.news;

import android.os.Bundle;
import android.support.annotation.Nullable;

/** Newspapers of a country: favourites and all. */
public class NewspapersActivity extends MediaTabsActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpTabs("NEWS PAPERS", FavouriteNewspaperFragment.newInstance(), AllNewsPaperFragment.newInstance());
    }
}
