package com.calteto;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.news.MediaTabsActivity;

/** Radio stations of a country: favourites and all. */
public class RadioActivity extends MediaTabsActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpTabs("Radio", FavouriteRadioFragment.newInstance(), AllRadiosFragment.newInstance());
    }
}
