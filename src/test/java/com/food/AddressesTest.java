package com.food;

import android.os.Looper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Customer: adds a delivery address on the map screen, then edits it (no second copy). */
@RunWith(RobolectricTestRunner.class)
public class AddressesTest extends ShopsTestBase {

    /** Fills the map screen the intent opens, saves, and hands the result back to the list. */
    private static void save(AddressesListActivity list, Intent intent, String house, String street) throws Exception {
        MapWithAddressActivity map = Robolectric.buildActivity(MapWithAddressActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) map.findViewById(R.id.house_number)).setText(house);
        ((EditText) map.findViewById(R.id.address)).setText(street);
        map.findViewById(R.id.type_office).performClick();
        map.findViewById(R.id.save_address).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
    }

    @Test
    public void addThenEditAddress() throws Exception {
        FoodActivity shops = openShops("Diyo Food");
        shops.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_addresses));
        AddressesListActivity list = com.norvinex.HomeTest.openNext(shops, AddressesListActivity.class);
        list.findViewById(R.id.add_address).performClick();
        save(list, nextStarted(list, MapWithAddressActivity.class), "Flat 4", "Park Road");
        ListView addresses = list.findViewById(R.id.list_addresses);
        assertEquals(1, addresses.getAdapter().getCount());
        TextView row = addresses.getAdapter().getView(0, null, addresses).findViewById(R.id.address);
        assertEquals("Flat 4, Park Road, null, null", row.getText().toString());

        addresses.performItemClick(null, 0, 0);
        Intent edit = nextStarted(list, MapWithAddressActivity.class);
        assertEquals(0, edit.getIntExtra("POSITION", -1));
        save(list, edit, "Flat 9", "Lake Road");
        addresses = list.findViewById(R.id.list_addresses);
        assertEquals(1, addresses.getAdapter().getCount());
        row = addresses.getAdapter().getView(0, null, addresses).findViewById(R.id.address);
        assertEquals("Flat 9, Lake Road, null, null", row.getText().toString());
    }

    /** The map screen the intent opens, centred where the phone is. */
    private static MapWithAddressActivity open(Intent intent) {
        MapWithAddressActivity map = Robolectric.buildActivity(MapWithAddressActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return map;
    }

    /** Diyo Food → menu Addresses → the list of addresses. */
    private static AddressesListActivity addresses() throws Exception {
        FoodActivity shops = openShops("Diyo Food");
        shops.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_addresses));
        return com.norvinex.HomeTest.openNext(shops, AddressesListActivity.class);
    }

    /** A fresh phone (GPS and network on, no fix yet): leaving the map screen stops its location updates. */
    @Test
    public void leavingTheMapWithoutAFixStopsLocationUpdates() throws Exception {
        AddressesListActivity list = addresses();
        LocationManager locations = (LocationManager) list.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        list.findViewById(R.id.add_address).performClick();
        ActivityController<MapWithAddressActivity> map = Robolectric.buildActivity(MapWithAddressActivity.class,
                nextStarted(list, MapWithAddressActivity.class)).setup();
        map.get().findViewById(R.id.back_arrow).performClick();
        map.pause().stop().destroy();
        assertFalse(shadowOf(locations).getLocationUpdateListeners().contains(map.get()));
    }

    @Test
    public void streetNotFoundIsNotSaved() throws Exception {
        AddressesListActivity list = addresses();
        list.findViewById(R.id.add_address).performClick();
        MapWithAddressActivity map = open(nextStarted(list, MapWithAddressActivity.class));
        map.findViewById(R.id.address).performClick();
        pickPlace(map, "hitec");
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) map.findViewById(R.id.house_number)).setText("Flat 4");
        map.findViewById(R.id.save_address).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(map).getResultCode());
        waitForDialog("Please enter Street Address.");
    }

    /** The device's geocoder: Hyderabad with its city and pincode; farther south only a street. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address place = new Address(Locale.getDefault());
            place.setThoroughfare(latitude > 15 ? "Hitech City Main Road" : "Kasturba Road");
            if (latitude > 15) {
                place.setLocality("Hyderabad");
                place.setPostalCode("500081");
            }
            return Collections.singletonList(place);
        }
    }

    @Test
    @Config(shadows = StreetGeocoder.class)
    public void placeWithoutCityDropsEarlierCity() throws Exception {
        AddressesListActivity list = addresses();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(17.44);
        here.setLongitude(78.38);
        shadowOf((LocationManager) list.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        list.findViewById(R.id.add_address).performClick();
        Intent intent = nextStarted(list, MapWithAddressActivity.class);
        MapWithAddressActivity map = open(intent);
        assertEquals("Hitech City Main Road, Hyderabad, 500081", ((EditText) map.findViewById(R.id.address)).getText().toString());
        map.findViewById(R.id.address).performClick();
        pickPlace(map, "cubbon");
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) map.findViewById(R.id.house_number)).setText("Flat 4");
        map.findViewById(R.id.save_address).performClick();
        shadowOf(list).receiveResult(intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        ListView addresses = list.findViewById(R.id.list_addresses);
        TextView row = addresses.getAdapter().getView(0, null, addresses).findViewById(R.id.address);
        assertEquals("Flat 4, Kasturba Road, null, null", row.getText().toString());
    }
}
