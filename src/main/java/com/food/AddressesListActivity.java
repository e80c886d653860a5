/*
 * Lists the saved addresses read through DatabaseAddressesHandler and opens MapWithAddressActivity
 * to edit a tapped row or to add a new one. The caller's coordinates arrive in onCreate as the LAT
 * and LOG extras and are kept in fields that each row's directions button reads later. Both
 * launches use request code 100, and onActivityResult reloads the rows from the database and swaps
 * in a new adapter only when that result is RESULT_OK. The loaded rows sit in a static field, so
 * every instance of this screen sees the most recent load.
 */
package com.food;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.database.DBLocations;
import com.database.DatabaseAddressesHandler;
import com.norvinex.R;

import java.util.ArrayList;
import java.util.List;

public class AddressesListActivity extends AppCompatActivity {

    private ListView listView;
    /**
     * Reassigned on every load or reload, so it always refers to the list the current adapter was
     * built from.
     */
    public static ArrayList<DBLocations> dbLocations;
    private ImageButton addTask;
    private CustomListViewAdapterforAddresses adapterforAddresses;
    private DatabaseAddressesHandler addressesHandler;
    /**
     * Zero means the caller gave no position; the directions button then uses the saved address as
     * the start point too.
     */
    private double currentLatitude=0,currentLongitude=0;

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_fragment);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar_address);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Addresses");
        Utility.applyFontForToolbarTitle(AddressesListActivity.this, mToolbar);
        Intent intent = getIntent();
        // Missing extras leave both coordinates at 0, which later selects the fallback route.
        if (intent != null) {
            currentLatitude = intent.getDoubleExtra("LAT", 0);
            currentLongitude = intent.getDoubleExtra("LOG", 0);
        }

        addressesHandler = new DatabaseAddressesHandler(this);
        dbLocations = addressesHandler.getAllLocations();
        listView = (ListView) findViewById(R.id.list_addresses);
        addTask = (ImageButton) findViewById(R.id.add_address);
        adapterforAddresses = new CustomListViewAdapterforAddresses(AddressesListActivity.this, R.layout.custom_home_page_row, dbLocations);
        listView.setAdapter(adapterforAddresses);
        // The tapped row's position is sent with IS_EDIT set to true, so the map screen is told
        // which entry of the list to edit.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AddressesListActivity.this, MapWithAddressActivity.class);
                intent.putExtra("IS_EDIT", true);
                intent.putExtra("POSITION", position);
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });

        addTask.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Request code 100, so the list reloads with the new address
                Intent intent = new Intent(AddressesListActivity.this, MapWithAddressActivity.class);
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Leaving by back uses the same closing animation pair as the toolbar's up arrow.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // A new list comes from the handler, so a new adapter is built and set rather than
                // notifying the old one.
                dbLocations = addressesHandler.getAllLocations();
                adapterforAddresses = new CustomListViewAdapterforAddresses(AddressesListActivity.this, R.layout.custom_home_page_row, dbLocations);
                listView.setAdapter(adapterforAddresses);
            }
        }
    }

    private class CustomListViewAdapterforAddresses extends ArrayAdapter<DBLocations> {
        Context context;
        List<DBLocations> list;

        /**
         * Keeps its own reference to the items so getView can read each row's fields by position.
         */
        public CustomListViewAdapterforAddresses(Context context, int resourceId,
                List<DBLocations> items) {
            super(context, resourceId, items);
            this.context = context;
            list = items;
        }

        /* private view holder class */
        private class ViewHolder {
            TextView mAddress;
            TextView mAddressType;
            ImageView directions;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled row reuses the views stored in its tag, so the lookups happen only once
            // per inflated row.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.address_row_item, null);
                holder = new ViewHolder();
                holder.mAddressType = (TextView) convertView.findViewById(R.id.addressType);
                holder.mAddress = (TextView) convertView.findViewById(R.id.address);
                holder.directions = (ImageView) convertView.findViewById(R.id.directions);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // Joins the two address lines, city and zip code with a comma and space, so "12 Main
            // St", "Apt 4", "Springfield", "12345" shows as "12 Main St, Apt 4, Springfield,
            // 12345".
            holder.mAddress.setText(list.get(position).getAddressLine1() + ", " + list.get(position).getAddressLine2() + ", " + list.get(position).getCity() + ", " + list.get(position).getZipcode());
            holder.mAddressType.setText(list.get(position).getType());
            // The listener is set again on every bind, because a recycled row must open directions
            // for its current position and not the one it was first built for.
            holder.directions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Both coordinates must be non-zero to route from the caller's position;
                        // for example, LAT 12.5 with LOG 0 takes the else branch.
                        if (currentLatitude != 0 && currentLongitude != 0) {
                            // Builds a maps URL with saddr set to the caller's position and daddr
                            // set to the saved address's latitude and longitude, then opens it
                            // with ACTION_VIEW.
                            String path = "http://maps.google.com/maps?saddr=" + currentLatitude
                                    + "," + currentLongitude + "&daddr="
                                    + list.get(position).getLatitude() + "," + list.get(position).getLongitude();
                            Utility.printLog("path=" + path);
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri
                                    .parse(path));
                            startActivity(intent);
                        } else {
                            // With no caller position, start and destination are both the saved
                            // address, so the map simply shows that point.
                            String path = "http://maps.google.com/maps?saddr=" + list.get(position).getLatitude()
                                    + "," + list.get(position).getLongitude() + "&daddr="
                                    + list.get(position).getLatitude() + "," + list.get(position).getLongitude();
                            Utility.printLog("path=" + path);
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri
                                    .parse(path));
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                    }
                }
            });
            return convertView;
        }
    }
}
