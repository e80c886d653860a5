package com.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.norvinex.AppTest;
import com.norvinex.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/** Base of the media tests: a signed-in user and the steps the media hubs share. */
public abstract class MediaTest extends AppTest {

    @Before
    public void signIn() {
        com.norvinex.server.Accounts.Account me = server.accounts.create("9000000001", "secret", "Asha", "asha@example.com");
        me.active = true;
        me.membership = "1";
        SessionManager.createInstance(RuntimeEnvironment.getApplication());
        SessionManager.getInstance().storeUserMobile("9000000001");
        SessionManager.getInstance().storeUserPassword("secret");
        SessionManager.getInstance().setPrimeSubscriber(true); // as the login stores it for a prime member
    }

    /**
     * Opens a hub from its home tile and waits for the first country's items in its All tab. The All fragment keeps
     * its countries and the picked one in statics; they are reset first, as on a fresh start.
     */
    protected <T extends Activity> T openHub(String tile, Class<T> hub, Class<?> allFragment) throws Exception {
        ((List<?>) allFragment.getField("mCountriesList").get(null)).clear();
        for (Field f : allFragment.getDeclaredFields()) {
            if (f.getName().equals("selectedItem")) {
                f.setAccessible(true);
                f.setInt(null, 0);
            }
        }
        T activity = com.norvinex.HomeTest.openTile(com.norvinex.MainFragment.class, tile, hub);
        waitFor(() -> list(activity, R.id.news_listview).getAdapter().getCount() > 0);
        return activity;
    }

    protected static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The name shown in the row, or null when the list is shorter. */
    protected static String name(ListView list, int position) {
        return list.getAdapter().getCount() <= position ? null : text(row(list, position), R.id.newspaper_name);
    }

    /** Taps the row's star and waits for the server's answer. */
    protected void star(ListView list, int position) throws Exception {
        row(list, position).findViewById(R.id.add_favourite).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the country field, types into the picker, picks its only match and hands the result back. */
    protected Intent pickCountry(Activity hub, String typed) throws Exception {
        hub.findViewById(R.id.country).performClick();
        Intent pick = shadowOf(hub).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(CountrySearchActivity.class, pick).setup().get();
        ListView countries = list(picker, R.id.listview);
        waitFor(() -> countries.getAdapter().getCount() > 0);
        ((EditText) picker.findViewById(R.id.atv_places)).setText(typed);
        waitFor(() -> countries.getAdapter().getCount() == 1);
        countries.performItemClick(row(countries, 0), 0, 0);
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(hub).receiveResult(pick, Activity.RESULT_OK, result);
        return result;
    }
}
