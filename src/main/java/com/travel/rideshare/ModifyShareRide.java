package com.travel.rideshare;

import android.os.Bundle;

import com.ralvivik.UsedItemDetailsHelper;

import org.json.JSONObject;

/**
 * Modifies an offered ride: the offer form, filled from the ride at extra "INDEX". With extra
 * "TYPE" (from RidesHistoryFragment) the index is into RidesHistoryFragment.productsList, without
 * it (RidesHistoryActivity, OwnerRideDetailsActivity) into RidesHistoryActivity.productsList.
 * Returns RESULT_OK with an empty Intent once the server has stored the change.
 */
public class ModifyShareRide extends CreateShareRideActivity {

    private UsedItemDetailsHelper ride;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Modify Ride");
        int index = getIntent().getIntExtra("INDEX", 0);
        ride = getIntent().hasExtra("TYPE") ? RidesHistoryFragment.productsList.get(index)
                : RidesHistoryActivity.productsList.get(index);

        sourcecity = ride.getSourcecity();
        placename = ride.getPlacename();
        lat = ride.getLat();
        lan = ride.getLan();
        destcity = ride.getDestcity();
        destplacename = ride.getDestplacename();
        deslat = ride.getDeslat();
        deslan = ride.getDeslan();
        depdate = ride.getDepdate();
        depmonth = ride.getDepmonth();
        depyear = ride.getDepyear();
        pickup.setText(placename);
        drop.setText(destplacename);
        date.setText(depdate + "-" + depmonth + "-" + depyear);
        time.setText(ride.getDeptime());
        price.setText(ride.getPrice());
        seats.setText(ride.getTotalseats());
        brand.setText(ride.getBrand());
        model.setText(ride.getModel());
        description.setText(ride.getDescription());
        try {
            rideType.setSelection(Integer.parseInt(ride.getRidetype()));
        } catch (NumberFormatException e) {
            rideType.setSelection(0);
        }
    }

    @Override
    protected String getUrl() {
        return "https://api.rideshare.example/service/ModifyRideShare";
    }

    @Override
    protected JSONObject makeRideJson() throws Exception {
        return super.makeRideJson().put("id", ride.getId());
    }
}
