package com.dormevio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.games.GamesRankingListActivity;
import com.games.yaniv.logic.GameData;
import com.games.yaniv.ui.YanivOfflineGame;
import com.norvinex.R;
import com.norvinex.SocialTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamePracticeTest extends SocialTest {

    @Test
    public void theFirstOfflineTileStartsYanivAgainstTheComputer() {
        loginAs(ANA, "Ana");
        GamePracticeActivity hub = games();
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) hub.findViewById(R.id.layout_games)).getChildAt(0);
        firstRow.getChildAt(0).performClick();
        Intent game = shadowOf(hub).getNextStartedActivity();
        assertEquals(YanivOfflineGame.class.getName(), game.getComponent().getClassName());
        assertEquals("computer", game.getStringExtra("contact"));
        assertEquals(GameData.GAME_STATES.start, game.getSerializableExtra("state"));
        hub.findViewById(R.id.view_rankings).performClick();
        assertEquals(GamesRankingListActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }
}
