/*
 * Shows the rides matching a search. onCreate reads the places, pincodes, type and date parts from
 * the launching intent and builds a JSON request body. BackGroundGetShareRides posts it off the
 * main thread. The response is parsed with Gson, and its ride list replaces the static ridesList
 * and feeds ListAdapter; an empty list shows the no-rides text instead. Tapping a row opens
 * RideDetailsActivity with the row position and the text of the row view's tag.
 */
package com.travel.rideshare;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.CircleTransform;
import com.app.utilities.Utility;
import com.app.utilities.VariableConstants;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.UsedItemDetailsHelper;
import com.ralvivik.UsedItemHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShareRideResultsActivity extends AppCompatActivity {

    private TextView noRides;
    private ListAdapter listAdapter;
    private ListView listView;
    private ProgressDialog dialog;
    /**
     * Public and static, so it outlives this activity and other classes can read it. Each parsed
     * response replaces it, and list row positions are indexes into it.
     */
    public static ArrayList<UsedItemDetailsHelper> ridesList = new ArrayList<>();
    private String source, drop, year, month, day;
    private String source_pincode, drop_pincode, type;
    /**
     * Parsed from the date extras, so onCreate throws NumberFormatException unless YEAR, MONTH and
     * DAY are all numeric strings.
     */
    int year1, month1, day1;

    /**
     * Indexed by the 1-based month minus one, so a server month of "3" shows as "Mar".
     */
    private String[] MONTHS = { "Jan", "Feb","Mar","Apr","May", "Jun",
            "Jul" ,"Aug" ,"Sep" ,"Oct", "Nov", "Dec" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_ride_results);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_ride);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Share Rides");
        Utility.applyFontForToolbarTitle(this, mToolbar);
        Intent intent = getIntent();
        source = intent.getStringExtra("PICKUP");
        source_pincode = intent.getStringExtra("PICKUP_PINCODE");
        drop = intent.getStringExtra("DROP");
        drop_pincode = intent.getStringExtra("DROP_PINCODE");
        year = intent.getStringExtra("YEAR");
        month = intent.getStringExtra("MONTH");
        day = intent.getStringExtra("DAY");
        type = intent.getStringExtra("TYPE");

        year1 = Integer.parseInt(year);
        month1 = Integer.parseInt(month);
        day1 = Integer.parseInt(day);

        // A missing type is treated as INTERCITY. For other types, a null source becomes the empty
        // string so sourcecity still appears in the JSON; JSONObject.put with a null value would
        // leave the key out.
        if (type != null)
        {
            if (!type.equalsIgnoreCase("INTERCITY")) {
                if (source == null || source.length() == 0)
                    source = "";
            }
        } else
            type = "INTERCITY";

        initializeVar();

        // Without a network the request is never sent; a dialog is shown and the list stays empty.
        if (Utility.isNetworkAvailable(this))
        {
            try {
                JSONObject object = new JSONObject();
                object.put("sourcecity", source);
                object.put("destcity", drop);
                object.put("depyear", year);
                object.put("depmonth", month);
                object.put("depdate", day);

                // Only INTRACITY searches add both pincodes and the intracity ride type id; other
                // types send cities and date only.
                if (type != null && type.length() > 0 && type.equalsIgnoreCase("INTRACITY")) {
                    object.put("pincode", source_pincode);
                    object.put("destpincode", drop_pincode);
                    object.put("ridetype", "" + VariableConstants.INTRACITY_ID);
                }

                Utility.printLog("JSONObject = " + object.toString());

                // The URL and the JSON body are handed to doInBackground as params[0] and
                // params[1].
                String[] params = new String[2];
                params[0] = "https://api.rideshare.example/service/getRideSharecity";
                params[1] = object.toString();

                new BackGroundGetShareRides().execute(params);

            } catch (Exception e)
            {
                e.printStackTrace();
            }
        } else {
            Utility.showDialog(this, "Please check your internet connection.");
        }
    }

    private void initializeVar()
    {
        listView = (ListView) findViewById(R.id.rides_list);
        noRides = (TextView) findViewById(R.id.no_rides_found);

        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                                             @Override
                                             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                                 Intent intent = new Intent(ShareRideResultsActivity.this, RideDetailsActivity.class);
                                                 intent.putExtra("INDEX", position);
                                                 intent.putExtra("objectId", view.getTag().toString());
                                                 startActivity(intent);
                                                 overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                                             }
                                         }
        );
    }

    /**
     * Home finishes with the reverse transition; every other item goes to the superclass, whose
     * return value is passed back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            finish();
            overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
        }
        else
            result = super.onOptionsItemSelected(item);

        return result;
    }





    /**
     * Keeps the list reference it is given, so row i always shows rowItems.get(i).
     */
    private class ListAdapter extends BaseAdapter {

        Context context;
        ArrayList<UsedItemDetailsHelper> rowItems;
        LayoutInflater layoutInflater;



        public ListAdapter(Context cxt,
                           ArrayList<UsedItemDetailsHelper> products) {
            this.context = cxt;
            this.rowItems = products;

            layoutInflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return rowItems.size();
        }

        @Override
        public Object getItem(int position) {
            return rowItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, matching INDEX in the click handler.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            // A recycled row reuses the ViewHolder stored in its tag, so the child views are
            // looked up only when a row is first inflated.
            View row = convertView;
            if (row == null) {
                row = layoutInflater.inflate(R.layout.share_ride_row_item, null);

                viewHolder = new ViewHolder();

                viewHolder.rideTime = (TextView) row.findViewById(R.id.share_ride_time);
                viewHolder.ridePrice = (TextView) row.findViewById(R.id.share_ride_price);
                viewHolder.userImage = (ImageView) row.findViewById(R.id.share_ride_image);
                viewHolder.ridePlaces = (TextView) row.findViewById(R.id.share_ride_from_to);
                viewHolder.availableSeats = (TextView) row.findViewById(R.id.share_ride_available_seats);

                row.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) row.getTag();
            }

            // With depdate "12", depmonth "3" and deptime "10:30" the text is "12 Mar 10:30".
            // depmonth must parse to 1 through 12, or the MONTHS lookup throws.
            viewHolder.rideTime.setText(rowItems.get(position).getDepdate() + " " + MONTHS[(Integer.parseInt(rowItems.get(position).getDepmonth()) - 1)] + " " + rowItems.get(position).getDeptime());
            viewHolder.ridePrice.setText("\u20b9 " + rowItems.get(position).getPrice());

            // Seats left are total minus booked: 4 total and 1 booked shows "3 seats available".
            // Both values must be numeric strings.
            int avalSeats = Integer.parseInt(rowItems.get(position).getTotalseats()) -
                    Integer.parseInt(rowItems.get(position).getBookedseats());

            viewHolder.availableSeats.setText(avalSeats + " seats available");

            // Ride type "1" shows place names; any other type, or none, shows city names.
            if (rowItems.get(position).getRidetype() != null) {
                if (rowItems.get(position).getRidetype().equalsIgnoreCase("1"))
                    viewHolder.ridePlaces.setText(rowItems.get(position).getPlacename() + "  -->  " + rowItems.get(position).getDestplacename());
                else
                    viewHolder.ridePlaces.setText(rowItems.get(position).getSourcecity() + "  -->  " + rowItems.get(position).getDestcity());
            } else
                viewHolder.ridePlaces.setText(rowItems.get(position).getSourcecity() + "  -->  " + rowItems.get(position).getDestcity());

            // With an image URL, Picasso loads it cropped to a circle, with the default icon while
            // loading and on error.
            if (rowItems.get(position).getUserimage() != null && rowItems.get(position).getUserimage().length() > 0) {
                Picasso.with(context).
                        load(rowItems.get(position).getUserimage()).
                        transform(new CircleTransform()).
                        placeholder(R.drawable.ic_ride_share).
                        error(R.drawable.ic_ride_share).
                        into(viewHolder.userImage);
            } else {
                // Cancels any load still pending for this recycled image view, so an earlier row's
                // picture cannot land here after the default icon is set.
                Picasso.with(context).cancelRequest(viewHolder.userImage);
                viewHolder.userImage.setImageResource(R.drawable.ic_ride_share);
            }


            return row;
        }

        private class ViewHolder {
            TextView rideTime,ridePrice, ridePlaces, availableSeats;
            ImageView userImage;
        }

    }

    private class BackGroundGetShareRides extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancellable, so the user waits on this screen until onPostExecute dismisses it.
            dialog = new ProgressDialog(ShareRideResultsActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread. Its string is the raw response body, or null, which
            // onPostExecute treats as a failed request.
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            Utility.printLog("result = " + result);

            // Dismissed before parsing, so both the success and the error paths leave no spinner.
            if (dialog != null)
                dialog.dismiss();

                try {
                    if (result != null) {
                        Gson gson = new Gson();
                        UsedItemHelper response = gson.fromJson(result, UsedItemHelper.class);

                        // clear empties the old list object, which earlier adapters also hold,
                        // before the field points at the parsed list. If the parsed response or
                        // its list is null, the exception is caught below.
                        ridesList.clear();
                        ridesList = response.getRideshares();

                        if (ridesList.size() > 0)
                        {
                            noRides.setVisibility(View.GONE);
                            listAdapter = new ListAdapter(ShareRideResultsActivity.this, ridesList);
                            listView.setAdapter(listAdapter);
                        } else
                            noRides.setVisibility(View.VISIBLE);
                    } else
                        Utility.showErrorAlert(ShareRideResultsActivity.this);
                } catch (Exception e) {
                    // Any parse or display failure, including a body Gson cannot map, ends here as
                    // a "Server Error" dialog.
                    Utility.printLog("Exception " + e.toString());
                    Utility.showDialog(ShareRideResultsActivity.this, "Server Error");
                }
            }
        }
    }
