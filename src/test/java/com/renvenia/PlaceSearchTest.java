package com.renvenia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.norvinex.AppTest;
import com.norvinex.HomeTest;
import com.norvinex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Picking a place by typing part of its name, as the shops screen starts it (as do the ride, service and college screens). */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchTest extends AppTest {

    private SearchAddressGooglePlacesActivity search(String text) throws Exception {
        com.food.FoodActivity shops = HomeTest.openTile(com.norvinex.MainFragment.class, "Diyo Food", com.food.FoodActivity.class);
        SearchAddressGooglePlacesActivity screen = HomeTest.openNext(shops, SearchAddressGooglePlacesActivity.class);
        EditText box = screen.findViewById(R.id.search_place);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return screen;
    }

    @Test
    public void typedNamePicksThePlace() throws Exception {
        SearchAddressGooglePlacesActivity screen = search("gateway");
        ListView list = screen.findViewById(R.id.places_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("Mumbai", result.getStringExtra("city"));
        assertEquals(18.922, Double.parseDouble(result.getStringExtra("lat")), 0.001);
    }

    @Test
    public void noMatchSaysSo() throws Exception {
        SearchAddressGooglePlacesActivity screen = search("zzqx");
        View none = screen.findViewById(R.id.no_places);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) screen.findViewById(R.id.places_list)).getAdapter().getCount());
    }
}
