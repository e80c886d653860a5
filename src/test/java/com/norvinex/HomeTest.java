package com.norvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.app.utilities.VariableConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The home screen: every tile of both home fragments opens its part; the prime gate; the left menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    private com.norvinex.server.Accounts.Account logIn() {
        return HubTest.logIn(server);
    }

    /** Tile name, then the screen it opens. */
    private static final String[] MAIN_TILES = {
            "DiyoFriends", "com.dormevio.DormeVioActivity", "Games", "com.dormevio.GamePracticeActivity",
            "Habits", "com.peldelin.HabitsMainActivity", "Notes", "com.jalrovia.NotesMainActivity",
            "To-dos", "com.jalrovia.todo.TodoListsActivity", "Daily Health", "com.syvilia.HealthandFitnessActivity",
            "Daily Money", "com.briledor.BrileDorActivity",
            "News Papers", "com.news.NewspapersActivity", "Magazines", "com.news.MagazinesActivity",
            "Television", "com.velmeria.TelevisionActivity", "Movies", "com.sollano.MoviesLanguageListActivity",
            "Radio", "com.calteto.RadioActivity", "Music", "com.music.MusicActivity",
            "Cricket", "com.cricket.CricketActivity", "My news", "com.news.MyNewsActivity",
            "Ride Share", "com.travel.rideshare.ShareRidesActivity", "Flight", "com.travel.flights.FlightsMainActivity",
            "Bus", "com.travel.bus.BusActivityMain",
            "Prepaid", "com.lanbefen.RechargeActivity", "Postpaid", "com.lanbefen.RechargeActivity", "DTH", "com.lanbefen.RechargeActivity",
            "CBSE", "com.renvenia.ClassSubjectsActivity", "ENGINEERING", "com.renvenia.EngineeringCourcesActivity",
            "Diyo Food", "com.food.FoodActivity", "Diyo Shops", "com.food.FoodActivity",
            "Diyo Bank", "com.banking.BankingActivity", "Personal Loan", "com.bellabex.personalloan.PersonalLoanFormActivity",
            "Professional Services", "com.calnoVo.ServicesListActivity", "Company Services", "com.calnoVo.ServicesListActivity",
            "My Team", "com.norvinex.MyTeamActivity", "Diyo Mall", "com.bellarix.MallListActivity",
            "Diyo Wallet", "com.wallet.WalletActivity"};

    private static final String[] APPS_TILES = {
            "DiyoFriends", "com.dormevio.DormeVioActivity", "Games", "com.dormevio.GamePracticeActivity",
            "DiyoMall", "com.bellarix.MallListActivity", "DiyoWallet", "com.wallet.WalletActivity",
            "DiyoPay", "com.bellarix.BellaRixActivity", "DiyoEdu", "com.renvenia.EducationActivity",
            "DiyoBank", "com.banking.BankingActivity", "CalvaNo", "com.food.FoodActivity", "DiyoFood", "com.food.FoodActivity",
            "Financial Services", "com.bellabex.personalloan.FinancialServicesListActivity",
            "Professional Services", "com.calnoVo.ServicesListActivity", "Company Services", "com.calnoVo.ServicesListActivity",
            "Home Services", "com.torviLia.HomeServiceCategoriesListActivity", "Automobile Services", "com.calnoVo.ServicesListActivity"};

    /** Chooser dialogs of MyAppsFragment: tile, option view, screen. */
    private static final Object[] APPS_DIALOGS = {
            "DiyoAssistant", R.id.layout_habits, "com.peldelin.HabitsMainActivity",
            "DiyoAssistant", R.id.layout_money, "com.briledor.BrileDorActivity",
            "DiyoMedia", R.id.layout_television, "com.velmeria.TelevisionActivity",
            "DiyoMedia", R.id.layout_news, "com.news.NewsFeedActivity",
            "DiyoTravel", R.id.layout_shareride, "com.travel.rideshare.ShareRidesActivity",
            "DiyoTravel", R.id.layout_bus, "com.travel.bus.BusActivityMain"};

    private MainActivity openHome() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A fresh start of the launcher: taps the named tile of its HOME (MainFragment) or APPS page and builds the screen it opens. */
    public static <T extends Activity> T openTile(Class<?> fragment, String name, Class<T> screen) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        tile(page(home, fragment), name).performClick();
        return openNext(home, screen);
    }

    /** Builds the screen the given one started last, checking which it is. */
    public static <T extends Activity> T openNext(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** A fresh start of the launcher: left menu History, the named tile (then the travel dialog's option, unless 0), the screen it opens. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openHistory(String name, int option, Class<T> screen) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = home.findViewById(R.id.left_menu);
        shadowOf(menu).performItemClick(((android.widget.ArrayAdapter<String>) menu.getAdapter()).getPosition("History"));
        HistoryItemsActivity hub = openNext(home, HistoryItemsActivity.class);
        tile(hub.findViewById(R.id.history_apps), name).performClick();
        if (option != 0) {
            ShadowDialog.getLatestDialog().findViewById(option).performClick();
        }
        return openNext(hub, screen);
    }

    /** A fresh start of the launcher on the owner's HISTORY tab: its page of tabs (ride share, banking). */
    public static View ownersHistory() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.main_pager)).setCurrentItem(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return page(home, OwnersHistory.class);
    }

    public static View page(android.support.v4.app.FragmentActivity home, Class<?> fragment) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(fragment + " not shown");
    }

    public static View tile(View root, String name) {
        List<View> found = new ArrayList<>();
        collect(root, name, found);
        assertEquals(name, 1, found.size());
        return (View) found.get(0).getParent();
    }

    private static void collect(View v, String name, List<View> found) {
        if (v.getId() == R.id.service_name && ((TextView) v).getText().toString().startsWith(name)) {
            found.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), name, found);
            }
        }
    }

    private static void assertOpens(Activity from, String screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen, next);
        assertEquals(screen, next.getComponent().getClassName());
    }

    @Test
    public void everyHomeTileOpensItsPart() throws Exception {
        logIn().membership = "1";
        SessionManager.getInstance().setPrimeSubscriber(true); // as the login stores it for a prime member
        MainActivity home = openHome();
        View main = page(home, MainFragment.class);
        for (int i = 0; i < MAIN_TILES.length; i += 2) {
            tile(main, MAIN_TILES[i]).performClick();
            assertOpens(home, MAIN_TILES[i + 1]);
        }
        View apps = page(home, MyAppsFragment.class);
        for (int i = 0; i < APPS_TILES.length; i += 2) {
            tile(apps, APPS_TILES[i]).performClick();
            assertOpens(home, APPS_TILES[i + 1]);
        }
        for (int i = 0; i < APPS_DIALOGS.length; i += 3) {
            tile(apps, (String) APPS_DIALOGS[i]).performClick();
            Dialog chooser = ShadowDialog.getLatestDialog();
            chooser.findViewById((Integer) APPS_DIALOGS[i + 1]).performClick();
            assertTrue(!chooser.isShowing());
            assertOpens(home, (String) APPS_DIALOGS[i + 2]);
        }
    }

    @Test
    public void walletTileAsksForALoginFirst() throws Exception {
        MainActivity home = openHome();
        tile(page(home, MyAppsFragment.class), "DiyoWallet").performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) login).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertOpens(home, LoginSignupActivity.class.getName());
    }

    @Test
    public void mediaTilesWaitFor45DaysThenMakeThePrimeMember() throws Exception {
        com.norvinex.server.Accounts.Account me = logIn();
        SessionManager session = SessionManager.getInstance();
        MainActivity home = openHome();
        View main = page(home, MainFragment.class);
        tile(main, "Television").performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("another 45 day(s)"));

        session.storeCreationDate(System.currentTimeMillis() - 46L * 24 * 60 * 60 * 1000);
        tile(main, "Television").performClick();
        assertOpens(home, "com.velmeria.TelevisionActivity");
        waitFor(() -> session.isPrimeSubscriber());
        assertEquals("1", me.membership);
        // The first two media tiles are free.
        session.setPrimeSubscriber(false);
        session.storeCreationDate(System.currentTimeMillis());
        tile(main, "News Papers").performClick();
        assertOpens(home, "com.news.NewspapersActivity");
    }

    @Test
    public void leftMenuFollowsTheLoginAndOrderScreenSelectsTheOrdersTab() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ListView menu = controller.get().findViewById(R.id.left_menu);
        assertEquals("Login/Signup", menu.getAdapter().getItem(0));
        logIn();
        VariableConstants.MODIFY_LEFT_MENU = true;
        controller.pause().resume();
        assertEquals("History", menu.getAdapter().getItem(0));
        shadowOf(menu).performItemClick(2);
        Intent settings = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("app_settings", settings.getStringExtra("TYPE"));

        // A cash order placed: OK on its success dialog opens the home screen on the ORDERS tab.
        com.food.RestaurantTabsActivity items = com.food.ShopsTestBase.firstRestaurant();
        com.food.ShopsTestBase.tap(com.food.ShopsTestBase.rowNamed(com.food.ShopsTestBase.rowsOfCurrentTab(items), "Paneer Tikka")
                .findViewById(R.id.plus_button));
        com.food.SummaryNew summary = com.food.ShopsTestBase.checkOut(items);
        summary.findViewById(R.id.cod).performClick();
        summary.findViewById(R.id.checkOut).performClick();
        ((android.support.v7.app.AlertDialog) com.food.ShopsTestBase.waitForDialog("Order successful."))
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MainActivity home = openNext(summary, MainActivity.class);
        assertEquals(2, ((ViewPager) home.findViewById(R.id.main_pager)).getCurrentItem());
        page(home, com.food.FoodOrdersFragment.class);
    }

    /** History tile, then the screen it opens (a travel choice opens a dialog first), then ITEM if any. */
    private static final String[] HISTORY_TILES = {
            "Recharge", "com.lanbefen.RechargeHistoryActivity", null,
            "CalvaNo", "com.norvinex.HistoryItemsFragment", "CalvaNo",
            "DiyoBank", "com.norvinex.HistoryItemsFragment", "DiyoBank",
            "Personal Loan", "com.bellabex.personalloan.LoansHistoryActivity", null,
            "Professional Services", "com.calnoVo.ServiceRequestsActivity", null,
            "Company Services", "com.calnoVo.ServiceRequestsActivity", null,
            "Home Services", "com.calnoVo.ServiceRequestsActivity", null,
            "Automobile Services", "com.calnoVo.ServiceRequestsActivity", null};

    @Test
    public void historyHubOpensEachHistory() throws Exception {
        logIn();
        MainActivity home = openHome();
        ListView menu = home.findViewById(R.id.left_menu);
        shadowOf(menu).performItemClick(0);
        Intent next = shadowOf(home).getNextStartedActivity();
        HistoryItemsActivity hub = Robolectric.buildActivity(HistoryItemsActivity.class, next).setup().get();
        View grid = hub.findViewById(R.id.history_apps);
        List<Intent> itemScreens = new ArrayList<>();
        for (int i = 0; i < HISTORY_TILES.length; i += 3) {
            tile(grid, HISTORY_TILES[i]).performClick();
            Intent history = shadowOf(hub).getNextStartedActivity();
            assertEquals(HISTORY_TILES[i + 1], history.getComponent().getClassName());
            assertEquals(HISTORY_TILES[i + 2], history.getStringExtra("ITEM"));
            if (history.hasExtra("ITEM")) {
                itemScreens.add(history);
            }
        }
        Object[] travel = {R.id.layout_shareride, "com.norvinex.HistoryItemsFragment", R.id.layout_flight,
                "com.travel.flights.FlightHistoryActivity", R.id.layout_bus, "com.travel.bus.BusHistoryActivity"};
        for (int i = 0; i < travel.length; i += 2) {
            tile(grid, "DiyoTravel").performClick();
            ShadowDialog.getLatestDialog().findViewById((Integer) travel[i]).performClick();
            Intent history = shadowOf(hub).getNextStartedActivity();
            assertEquals(travel[i + 1], history.getComponent().getClassName());
            if (i == 0) {
                assertEquals("DiyoTravel", history.getStringExtra("ITEM"));
                itemScreens.add(history);
            }
        }
        for (Intent intent : itemScreens) {
            HistoryItemsFragment screen = Robolectric.buildActivity(HistoryItemsFragment.class, intent).setup().get();
            assertNotNull(intent.getStringExtra("ITEM"), screen.getSupportFragmentManager().findFragmentById(R.id.container_items));
        }
    }

    @Test
    public void ownerHistoryTabShowsTheOwnersRides() throws Exception {
        logIn();
        org.robolectric.util.ReflectionHelpers.setStaticField(com.banking.DBServicesHistory.class, "instance", null);
        // A ride request pushed to the owner
        java.util.Map<String, String> request = new java.util.HashMap<>();
        String[] data = {"appName", "shareRide", "type", "REQUEST", "fromphone", "+919800000001", "name", "Ravi", "imageUrl", "",
                "ownerType", "OWNER", "from_to", "Pune - Mumbai", "rideId", "5", "rideTime", "10:00", "totalSeats", "3",
                "bookingSeats", "1", "pricePerSeat", "200", "msg", "", "messageId", "r1"};
        for (int i = 0; i < data.length; i += 2) {
            request.put(data[i], data[i + 1]);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new com.google.firebase.messaging.RemoteMessage(request));
        MainActivity home = openHome();
        ((ViewPager) home.findViewById(R.id.main_pager)).setCurrentItem(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View history = page(home, OwnersHistory.class);
        assertEquals(View.GONE, history.findViewById(R.id.no_history).getVisibility());
        assertEquals("RIDE SHARE", ((ViewPager) history.findViewById(R.id.history_pager)).getAdapter().getPageTitle(0));
    }
}
