package com.dormevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.games.OnlineGamesResultsActivity;
import com.games.hex.HexGame;
import com.games.hex.HexReceiverActivity;
import com.games.hex.HexSenderActivity;
import com.norvinex.HomeTest;
import com.norvinex.MainFragment;
import com.norvinex.PhoneContacts;
import com.norvinex.R;
import com.norvinex.RewardVideoActivity;
import com.norvinex.SocialTest;
import com.norvinex.server.SocialApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameScoresTest extends SocialTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aWonStakeShowsInResultsAndScores() throws Exception {
        // Ana invites Ben to Hex for 10 coins, then leaves the game: Ben wins by resignation.
        loginAs(BEN, "Ben");
        loginAs(ANA, "Ana");
        PhoneContacts.set("Ben", BEN);
        invite("Hex", R.id.plus_ten, HexSenderActivity.class);
        loginAs(BEN, "Ben");
        deliverPushes(BEN);
        startNext(HexReceiverActivity.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        startNext(HexGame.class);
        loginAs(ANA, "Ana");
        deliverPushes(ANA, 2);
        startNext(HexGame.class).onBackPressed();
        running(HexGame.class);
        loginAs(BEN, "Ben");
        deliverPushes(BEN);
        runStartedServices();

        GamePracticeActivity hub = games();
        hub.findViewById(R.id.view_results).performClick();
        OnlineGamesResultsActivity results = HomeTest.openNext(hub, OnlineGamesResultsActivity.class);
        ListView games = results.findViewById(R.id.games_listView);
        waitFor(() -> games.getAdapter().getCount() == 1);
        TextView amount = games.getAdapter().getView(0, null, games).findViewById(R.id.game_amount);
        assertEquals("Game Amount : +\u20b9 10", amount.getText().toString());

        DormeVioActivity friends = HomeTest.openTile(MainFragment.class, "DiyoFriends", DormeVioActivity.class);
        shadowOf(friends).clickMenuItem(R.id.menu_scrore);
        GameScoresActivity scores = HomeTest.openNext(friends, GameScoresActivity.class);
        waitFor(() -> text(scores, R.id.coins).equals("10"));
        ListView rows = scores.findViewById(R.id.gamescores_listview);
        assertEquals("HEX", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.game_name)).getText().toString());
    }

    /** HOME, DiyoFriends, Scores, Add coins, the video: its reward is credited on the server and shown. */
    @Test
    public void aWatchedVideoAddsCoins() throws Exception {
        loginAs(ANA, "Ana");
        DormeVioActivity friends = HomeTest.openTile(MainFragment.class, "DiyoFriends", DormeVioActivity.class);
        shadowOf(friends).clickMenuItem(R.id.menu_scrore);
        ActivityController<GameScoresActivity> scores = Robolectric.buildActivity(GameScoresActivity.class,
                shadowOf(friends).getNextStartedActivity()).setup();
        waitFor(() -> text(scores.get(), R.id.coins).equals("0"));
        scores.get().findViewById(R.id.add_coins).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.video_layout).performClick();
        Intent video = shadowOf(scores.get()).getNextStartedActivityForResult().intent;
        RewardVideoActivity ad = Robolectric.buildActivity(RewardVideoActivity.class, video).setup().get();
        waitFor(ad::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ad).getResultCode());
        shadowOf(scores.get()).receiveResult(video, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        GameScoresActivity again = scores.get();
        waitFor(() -> text(again, R.id.coins).equals("10"));
        assertEquals(10, SocialApi.of(server).coins(ANA));
    }

    /** HOME, DiyoFriends, Scores, turned while the scores load: the first screen's wait dialog goes with it. */
    @Test
    public void turningWhileScoresLoadClosesTheWaitDialog() throws Exception {
        loginAs(ANA, "Ana");
        DormeVioActivity friends = HomeTest.openTile(MainFragment.class, "DiyoFriends", DormeVioActivity.class);
        shadowOf(friends).clickMenuItem(R.id.menu_scrore);
        List<Runnable> requests = holdRequests();      // the request is still running
        ActivityController<GameScoresActivity> scores = Robolectric.buildActivity(GameScoresActivity.class,
                shadowOf(friends).getNextStartedActivity()).setup();
        Dialog wait = ShadowDialog.getLatestDialog();
        scores.recreate();
        assertFalse(wait.isShowing());
        releaseRequests(requests);
        waitFor(() -> text(scores.get(), R.id.coins).equals("0"));
    }

    /** HOME, DiyoFriends, Scores while the server cannot be reached: the error alert, not a crash. */
    @Test
    public void unreachableServerShowsTheErrorAlert() throws Exception {
        loginAs(ANA, "Ana");
        DormeVioActivity friends = HomeTest.openTile(MainFragment.class, "DiyoFriends", DormeVioActivity.class);
        shadowOf(friends).clickMenuItem(R.id.menu_scrore);
        server.stop();
        HomeTest.openNext(friends, GameScoresActivity.class);
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        assertEquals("Something went wrong. Please try again later.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
