package com.games.yaniv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.games.yaniv.logic.GameData;
import com.games.yaniv.logic.PlayingCard;
import com.games.yaniv.ui.Yaniv;
import com.norvinex.R;
import com.norvinex.SocialTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class YanivInviteTest extends SocialTest {

    private YanivActivitySender invite() throws Exception {
        YanivActivitySender sender = askBen(R.id.layout_games, "Yaniv", YanivActivitySender.class);
        startNext(YanivActivityReceiver.class);
        return sender;
    }

    private void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void acceptedInvitationDealsTheSameCardsAndMovesReachTheOtherSide() throws Exception {
        invite();
        answer(DialogInterface.BUTTON_POSITIVE);
        Yaniv bens = startNext(Yaniv.class);
        loginAs(ANA, "Ana");
        deliverPushes(ANA, 2);
        Yaniv anas = startNext(Yaniv.class);
        GameData anaGame = ReflectionHelpers.getField(anas, "gameData");
        PlayingCard dropped = anaGame.getP1Hand().getCards()[0];
        anas.findViewById(R.id.p1c1).performClick();
        anas.findViewById(R.id.deck).performClick();

        loginAs(BEN, "Ben");
        deliverPushes(BEN, 2);
        GameData benGame = ReflectionHelpers.getField(bens, "gameData");
        assertEquals(anaGame.getO2Hand().getCards()[3], benGame.getP1Hand().getCards()[3]);
        assertEquals(dropped, benGame.getThrownCards().peekTopCard());
        assertEquals(anaGame.getDeck().count(), benGame.getDeck().count());
        assertEquals("YOUR  TURN", ((TextView) bens.findViewById(R.id.NextPlayer)).getText().toString());
    }

    @Test
    public void declinedInvitationEndsTheInvite() throws Exception {
        YanivActivitySender sender = invite();
        answer(DialogInterface.BUTTON_NEGATIVE);
        loginAs(ANA, "Ana");
        deliverPushes(ANA, 2);
        assertTrue(sender.isFinishing());
        assertEquals("Ben  rejected your play yaniv invitation", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unansweredInvitationTimesOut() throws Exception {
        YanivActivitySender sender = invite();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        loginAs(ANA, "Ana");
        deliverPushes(ANA, 2);
        assertTrue(sender.isFinishing());
    }
}
