package com.dormevio;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.app.utilities.Utility;
import com.astuetz.PagerSlidingTabStrip;
import com.database.IflyeContactsDatabase;
import com.norvinex.R;

//DiyoFriends: the recent events (RecentTab) and the contacts who use the app; a contact opens its hub.
public class DormeVioActivity extends AppCompatActivity {

    private static final String[] TITLES = {"RECENT", "FRIENDS"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dormevio);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_dormevio);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.applyFontForToolbarTitle(this, toolbar);

        ViewPager pager = (ViewPager) findViewById(R.id.dormevio_pager);
        pager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.dormevio_tabs);
        tabs.setViewPager(pager);
        tabs.setIndicatorColor(getResources().getColor(R.color.app_color));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dormevio, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.menu_scrore) {
            startActivity(new Intent(this, GameScoresActivity.class));
            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static class TabsAdapter extends FragmentPagerAdapter {
        TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? RecentTab.newInstance(position) : new FriendsTab();
        }
    }

    //The contacts who use the app, by name.
    public static class FriendsTab extends ListFragment {
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            IflyeContactsDatabase.createInstance(getActivity());
            Cursor cursor = IflyeContactsDatabase.getInstance().getIflyeContactsData();
            setListAdapter(new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, cursor,
                    new String[]{"iflyecontactName", "iflyecontactNumber"}, new int[]{android.R.id.text1, android.R.id.text2}, 0));
            setEmptyText("No friends using the app yet");
        }

        @Override
        public void onDestroyView() {
            SimpleCursorAdapter adapter = (SimpleCursorAdapter) getListAdapter();
            if (adapter != null) {
                adapter.changeCursor(null);
            }
            super.onDestroyView();
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            Cursor cursor = (Cursor) l.getItemAtPosition(position);
            Intent intent = new Intent(getActivity(), ConversationsListActivity.class);
            intent.putExtra("name", cursor.getString(cursor.getColumnIndexOrThrow("iflyecontactName")));
            intent.putExtra("number", cursor.getString(cursor.getColumnIndexOrThrow("iflyecontactNumber")));
            startActivity(intent);
        }
    }
}
