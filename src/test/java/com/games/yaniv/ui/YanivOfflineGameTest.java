package com.games.yaniv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.games.yaniv.logic.GameData;
import com.games.yaniv.logic.Hand;
import com.games.yaniv.logic.PlayingCard;
import com.dormevio.GamePracticeActivity;
import com.norvinex.HomeTest;
import com.norvinex.MainActivity;
import com.norvinex.MainFragment;
import com.norvinex.R;
import com.norvinex.SocialTest;
import com.games.GamesRankingListActivity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class YanivOfflineGameTest extends SocialTest {

    private static void deal(Hand hand, String cards) {
        for (int i = 0; i < 5; i++) {
            hand.getCards()[i] = i * 2 < cards.length() ? new PlayingCard(cards.charAt(i * 2), cards.charAt(i * 2 + 1)) : null;
        }
    }

    /** Starts the game as the games hub does, with the hands fixed: the player is low, the computer holds kings. */
    private YanivOfflineGame start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YanivOfflineGame.class);
        intent.putExtra("contact", "computer").putExtra("name", "computer").putExtra("flipped", "false")
                .putExtra("state", GameData.GAME_STATES.start);
        YanivOfflineGame game = Robolectric.buildActivity(YanivOfflineGame.class, intent).setup().get();
        GameData data = ReflectionHelpers.getField(game, "gameData");
        deal(data.getP1Hand(), "h1d1c1s1h2");
        deal(data.getO2Hand(), "hkdkckhqsq");
        data.getDeck().cards.add(new PlayingCard('c', '9'));
        data.getDeck().cards.add(new PlayingCard(PlayingCard.RED_SUIT, PlayingCard.JOKER));
        return game;
    }

    @Test
    public void roundEndsWhenThePlayerCallsYaniv() {
        YanivOfflineGame game = start();
        game.findViewById(R.id.p1c5).performClick();
        game.findViewById(R.id.deck).performClick();
        // The computer dropped its three kings and took the thrown two: it is the player's turn again.
        assertEquals("computer dropped 3 cards and picked up from the thrown cards",
                ((TextView) game.findViewById(R.id.headingText)).getText().toString());
        assertEquals(View.VISIBLE, game.findViewById(R.id.PerformYaniv).getVisibility());
        game.findViewById(R.id.PerformYaniv).performClick();
        ScoresAlertDialog dialog = (ScoresAlertDialog) ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.gridview);
        // Round, you, computer: the heading, round 1 (the player won: 0 against 2+10+10), the totals.
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals("22", grid.getAdapter().getItem(5));
        assertEquals("Proceed to Next Round", dialog.<android.widget.Button>findViewById(R.id.scoresDialogOkButton).getText().toString());
    }

    @Test
    public void beatingTheComputerPostsTheResultForTheRankings() throws Exception {
        loginAs(ANA, "Ana");
        RuntimeEnvironment.getApplication().getSharedPreferences(SettingsDialog.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putInt("yaniv_loosing_score", 20).commit();
        YanivOfflineGame game = start();
        game.findViewById(R.id.p1c5).performClick();
        game.findViewById(R.id.deck).performClick();
        game.findViewById(R.id.PerformYaniv).performClick();
        ScoresAlertDialog dialog = (ScoresAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("   Exit   ", dialog.<android.widget.Button>findViewById(R.id.scoresDialogOkButton).getText().toString());
        runStartedServices();
        // Today's Yaniv ranking lists the player.
        GamesRankingListActivity ranks = Robolectric.buildActivity(GamesRankingListActivity.class).setup().get();
        ListView list = ranks.findViewById(R.id.ranks_listView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Your Rank : 1", ((TextView) ranks.findViewById(R.id.my_rank)).getText().toString());
    }

    /** From the home screen's Games tile and the hub's Yaniv tile: the first card shown is the one dealt, in its suit's colour. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHandShowsTheDealtCardsRankAndSuitColour() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeTest.tile(HomeTest.page(home, MainFragment.class), "Games").performClick();
        GamePracticeActivity hub = startNext(GamePracticeActivity.class);
        ((ViewGroup) ((ViewGroup) hub.findViewById(R.id.layout_games)).getChildAt(0)).getChildAt(0).performClick();
        YanivOfflineGame game = startNext(YanivOfflineGame.class);
        PlayingCard card = ReflectionHelpers.<GameData>getField(game, "gameData").getP1Hand().getCardByLocation(0);
        ImageView shown = game.findViewById(R.id.p1c1);
        assertEquals(card.getPngName(), game.getResources().getResourceEntryName(shadowOf(shown.getDrawable()).getCreatedFromResId()));
        // Hearts and diamonds (and the red joker) are red, clubs and spades (and the black joker) dark.
        int pixel = ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(3, 40);
        assertEquals(card.toString(), "hdr".indexOf(card.getSuit()) >= 0, Color.red(pixel) > 150);
        assertTrue(card.toString(), Color.green(pixel) < 60);
    }
}
