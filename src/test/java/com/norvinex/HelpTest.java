package com.norvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.news.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The help list, opened from the home screen's menu, and a module's help opened by HelpAsyncTask. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest extends AppTest {

    @Test
    public void helpListOpensAnEntry() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_help));
        Intent next = shadowOf(home).getNextStartedActivity();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, next).setup().get();
        ListView list = help.findViewById(R.id.listView_help);
        waitFor(() -> list.getAdapter().getCount() == 7);

        shadowOf(list).performItemClick(0);
        Intent web = shadowOf(help).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://help.example/signup.html", web.getStringExtra("Link"));

        shadowOf(list).performItemClick(1);
        assertEquals("vnd.youtube:hElPvIdEo01", shadowOf(help).getNextStartedActivity().getDataString());
    }

    @Test
    public void moduleHelpOpensItsFirstEntry() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        new HelpAsyncTask(home, "wallet").execute("https://shop.example/api/helpDiyo");
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("https://help.example/wallet.html", shadowOf(home).getNextStartedActivity().getStringExtra("Link"));
    }

    @Test
    public void turningWhileHelpLoadsClosesTheWaitDialog() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_help));
        Intent next = shadowOf(home).getNextStartedActivity();
        List<Runnable> requests = holdRequests();      // the fetch is still running
        ActivityController<HelpActivity> help = Robolectric.buildActivity(HelpActivity.class, next).setup();
        Dialog wait = ShadowDialog.getLatestDialog();
        help.recreate();
        assertFalse(wait.isShowing());
        releaseRequests(requests);
        ListView list = help.get().findViewById(R.id.listView_help);
        waitFor(() -> list.getAdapter().getCount() == 7);
    }
}
