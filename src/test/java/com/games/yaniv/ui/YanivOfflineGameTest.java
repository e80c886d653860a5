package com.games.yaniv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.games.yaniv.logic.GameData;
import com.games.yaniv.logic.Hand;
import com.games.yaniv.logic.PlayingCard;
import com.dormevio.GamePracticeActivity;
import com.norvinex.HomeTest;
import com.norvinex.R;
import com.norvinex.SocialTest;
import com.games.GamesRankingListActivity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

    /** Starts the game from the games hub's Yaniv tile, with the hands fixed: the player is low, the computer holds kings. */
    private YanivOfflineGame start(GamePracticeActivity hub) {
        YanivOfflineGame game = tap(hub, R.id.layout_games, "Yaniv", YanivOfflineGame.class);
        GameData data = ReflectionHelpers.getField(game, "gameData");
        deal(data.getP1Hand(), "h1d1c1s1h2");
        deal(data.getO2Hand(), "hkdkckhqsq");
        data.getDeck().cards.add(new PlayingCard('c', '9'));
        data.getDeck().cards.add(new PlayingCard(PlayingCard.RED_SUIT, PlayingCard.JOKER));
        return game;
    }

    @Test
    public void roundEndsWhenThePlayerCallsYaniv() {
        YanivOfflineGame game = start(games());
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
        GamePracticeActivity hub = games();
        // The game's settings: a match ends at 20 points, from the next game on.
        shadowOf(tap(hub, R.id.layout_games, "Yaniv", YanivOfflineGame.class)).clickMenuItem(R.id.settings);
        Dialog settings = ShadowDialog.getLatestDialog();
        ((EditText) settings.findViewById(R.id.settings_losing_score)).setText("20");
        settings.findViewById(R.id.settings_ok).performClick();
        YanivOfflineGame game = start(hub);
        game.findViewById(R.id.p1c5).performClick();
        game.findViewById(R.id.deck).performClick();
        game.findViewById(R.id.PerformYaniv).performClick();
        ScoresAlertDialog dialog = (ScoresAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("   Exit   ", dialog.<android.widget.Button>findViewById(R.id.scoresDialogOkButton).getText().toString());
        runStartedServices();
        // Today's Yaniv ranking lists the player.
        hub.findViewById(R.id.view_rankings).performClick();
        GamesRankingListActivity ranks = HomeTest.openNext(hub, GamesRankingListActivity.class);
        ListView list = ranks.findViewById(R.id.ranks_listView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Your Rank : 1", ((TextView) ranks.findViewById(R.id.my_rank)).getText().toString());
    }

    /** From the home screen's Games tile and the hub's Yaniv tile: the first card shown is the one dealt, in its suit's colour. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHandShowsTheDealtCardsRankAndSuitColour() {
        YanivOfflineGame game = tap(games(), R.id.layout_games, "Yaniv", YanivOfflineGame.class);
        PlayingCard card = ReflectionHelpers.<GameData>getField(game, "gameData").getP1Hand().getCardByLocation(0);
        ImageView shown = game.findViewById(R.id.p1c1);
        assertEquals(card.getPngName(), game.getResources().getResourceEntryName(shadowOf(shown.getDrawable()).getCreatedFromResId()));
        // Hearts and diamonds (and the red joker) are red, clubs and spades (and the black joker) dark.
        int pixel = ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(3, 40);
        assertEquals(card.toString(), "hdr".indexOf(card.getSuit()) >= 0, Color.red(pixel) > 150);
        assertTrue(card.toString(), Color.green(pixel) < 60);
    }
}
