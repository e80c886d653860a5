package com.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.app.utilities.SessionManager;
import com.norvinex.AppTest;
import com.norvinex.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Base of the media tests: a signed-in user and the steps every media hub shares. */
public abstract class MediaTest extends AppTest {

    protected static final String PHONE = "9000000001";

    @Before
    public void signIn() {
        server.accounts.create(PHONE, "secret", "Asha", "asha@example.com").active = true;
        SessionManager.createInstance(RuntimeEnvironment.getApplication());
        SessionManager.getInstance().storeUserMobile(PHONE);
        SessionManager.getInstance().storeUserPassword("secret");
    }

    /**
     * Opens a hub and waits for the first country's items in its All tab. The All fragment keeps
     * its countries and the picked one in statics; they are reset first, as on a fresh start.
     */
    protected <T extends Activity> T openHub(Class<T> hub, Class<?> allFragment) throws Exception {
        ((java.util.List<?>) allFragment.getField("mCountriesList").get(null)).clear();
        java.lang.reflect.Field selected = allFragment.getDeclaredField("selectedItem");
        selected.setAccessible(true);
        selected.setInt(null, 0);
        T activity = Robolectric.buildActivity(hub).setup().get();
        waitFor(() -> list(activity, R.id.news_listview).getAdapter().getCount() > 0);
        return activity;
    }

    protected static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the row's star and waits for the server's answer. */
    protected void star(ListView list, int position) throws Exception {
        row(list, position).findViewById(R.id.add_favourite).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the country field, types into the picker, picks its first match and hands the result back. */
    protected Intent pickCountry(Activity hub, String typed) throws Exception {
        hub.findViewById(R.id.country).performClick();
        Intent pick = shadowOf(hub).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(CountrySearchActivity.class, pick).setup().get();
        waitFor(() -> list(picker, R.id.listview).getAdapter().getCount() > 0);
        ((EditText) picker.findViewById(R.id.atv_places)).setText(typed);
        waitFor(() -> list(picker, R.id.listview).getAdapter().getCount() == 1);
        ListView countries = list(picker, R.id.listview);
        countries.performItemClick(row(countries, 0), 0, 0);
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(hub).receiveResult(pick, Activity.RESULT_OK, result);
        return result;
    }
}
