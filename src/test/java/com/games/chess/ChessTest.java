package com.games.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridLayout;
import android.widget.TextView;

import com.norvinex.PhoneContacts;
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
public class ChessTest extends SocialTest {

    @Test
    public void anAcceptedInvitationStartsTheGameAndMovesReachTheOtherSide() throws Exception {
        askBen(R.id.layout_games, "Chess", ChessActivitySender.class);
        startNext(ChessActivityReceiver.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        OnlineGameActivity bens = startNext(OnlineGameActivity.class);
        loginAs(ANA, "Ana");
        deliverPushes(ANA, 2);
        OnlineGameActivity anas = startNext(OnlineGameActivity.class);

        // White (not flipped): grid cell 52 is e2, 36 is e4.
        GridLayout grid = anas.findViewById(R.id.chess_grid);
        grid.getChildAt(52).performClick();
        grid.getChildAt(36).performClick();
        assertEquals("Ben  Turn", ((TextView) anas.findViewById(R.id.chess_status)).getText().toString());
        loginAs(BEN, "Ben");
        deliverPushes(BEN);
        assertEquals(ChessBoard.PAWN, bens.getBoard().get(ChessBoard.square(3, 4)));
        assertEquals("YOUR TURN", ((TextView) bens.findViewById(R.id.chess_status)).getText().toString());
    }

    @Test
    public void anInvitationFromAContactShowsTheContactsName() throws Exception {
        loginAs(BEN, "Ben");
        loginAs(ANA, "Ana");
        PhoneContacts.set("Ben", BEN);
        invite("Chess", R.id.plus_five, ChessActivitySender.class);
        loginAs(BEN, "Ben");
        PhoneContacts.set("Ana Silva", "098000 00001");
        PhoneContacts.home();
        deliverPushes(BEN);
        startNext(ChessActivityReceiver.class);
        assertEquals("Play Chess request from  Ana Silva\n Game Price : \u20b9 5",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aDeclinedInvitationNoLongerListensForTheSendersCancel() throws Exception {
        askBen(R.id.layout_games, "Chess", ChessActivitySender.class);
        Intent invitation = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ChessActivityReceiver> screen = Robolectric.buildActivity(ChessActivityReceiver.class, invitation).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        screen.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new Intent("com.games.chess.ChessActivityReceiver." + invitation.getStringExtra("contact"))).isEmpty());
    }

    private static void play(ChessBoard b, String moves) {
        for (String m : moves.split(" ")) {
            int from = ChessBoard.square(m.charAt(1) - '1', m.charAt(0) - 'a'), to = ChessBoard.square(m.charAt(3) - '1', m.charAt(2) - 'a');
            assertTrue(m, b.move(from, to));
        }
    }

    @Test
    public void rulesCoverCheckmateCastlingAndIllegalMoves() {
        ChessBoard fool = new ChessBoard();
        play(fool, "f2f3 e7e5 g2g4 d8h4");
        assertTrue(fool.isCheckmate());
        ChessBoard b = new ChessBoard();
        assertFalse(b.move(ChessBoard.square(0, 0), ChessBoard.square(2, 0)));
        play(b, "e2e4 e7e5 g1f3 b8c6 f1c4 g8f6 e1g1");
        assertEquals(ChessBoard.ROOK, b.get(ChessBoard.square(0, 5)));
        assertEquals(ChessBoard.KING, b.get(ChessBoard.square(0, 6)));
    }
}
