package com.games.hex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.widget.TextView;

import com.norvinex.R;
import com.norvinex.SocialTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HexGameTest extends SocialTest {

    private static int stones() {
        int n = 0;
        for (int x = 0; x < GameObject.SIZE; x++) {
            for (int y = 0; y < GameObject.SIZE; y++) {
                n += Global.game.get(x, y) != 0 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void theComputerAnswersEachMove() {
        HexGame game = tap(games(), R.id.layout_games, "Hex", HexGame.class);
        game.onCellTapped(3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, stones());
        assertEquals("YOUR TURN", ((TextView) game.findViewById(R.id.hex_status)).getText().toString());
    }

    @Test
    public void aChainBetweenOwnEdgesWins() {
        Player.Listener none = new Player.Listener() {
            public void onTurn(Player p) {
            }

            public void onGameOver(Player p, boolean won) {
            }
        };
        GameObject game = new GameObject(new Player(Player.HUMAN, 1, "a", none), new Player(Player.HUMAN, 2, "b", none));
        for (int i = 0; i < GameObject.SIZE; i++) {
            assertTrue(game.makeMove(1, i, 6 - i));
            if (i < GameObject.SIZE - 1) {
                assertTrue(game.makeMove(2, i, 0));
            }
        }
        assertEquals(1, game.getWinner());
        assertTrue(!game.makeMove(2, 6, 6));
    }

    @Test
    public void anAcceptedInvitationStartsTheGameAndMovesReachTheOtherSide() throws Exception {
        askBen(R.id.layout_games, "Hex", HexSenderActivity.class);
        startNext(HexReceiverActivity.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent bensIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(2, bensIntent.getIntExtra("player", 0));
        loginAs(ANA, "Ana");
        deliverPushes(ANA, 2);
        HexGame anas = startNext(HexGame.class);
        anas.onCellTapped(0, 3);
        HexGame bens = Robolectric.buildActivity(HexGame.class, bensIntent).setup().get();
        loginAs(BEN, "Ben");
        deliverPushes(BEN);
        assertEquals(1, Global.game.get(0, 3));
        assertEquals("YOUR TURN", ((TextView) bens.findViewById(R.id.hex_status)).getText().toString());
    }

    @Test
    public void aDeclinedInvitationNoLongerListensForTheSendersCancel() throws Exception {
        askBen(R.id.layout_games, "Hex", HexSenderActivity.class);
        Intent invitation = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<HexReceiverActivity> screen = Robolectric.buildActivity(HexReceiverActivity.class, invitation).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        screen.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new Intent("com.games.hex.HexReceiverActivity." + invitation.getStringExtra("contact"))).isEmpty());
    }
}
