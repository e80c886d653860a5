package com.calteto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.news.MediaTest;
import com.norvinex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RadioTest extends MediaTest {

    /** Star a station, open it in the player, play it (foreground notification) and stop it. */
    @Test
    public void playAndStopAStation() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://streams.radioapp.example/cityfm.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        RadioActivity hub = openHub("Radio", RadioActivity.class, AllRadiosFragment.class);
        star(list(hub, R.id.news_listview), 0);
        assertEquals("City FM", name(list(hub, R.id.favourites_list), 0));

        PlayerActivity player = openStation(hub, 0);
        assertEquals("City FM", text(player, R.id.station_name));
        player.findViewById(R.id.player_button).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("org.y20k.transistor.action.PLAY", play.getAction());
        PlayerService service = Robolectric.buildService(PlayerService.class, play).create().startCommand(0, 1).get();
        waitFor(() -> "Playing".equals(notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
        assertEquals("City FM", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Stop", notification().actions[0].title.toString());
        assertEquals("Stop", text(player, R.id.player_button));

        player.findViewById(R.id.player_button).performClick();
        service.onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 2);
        assertEquals("Play", notification().actions[0].title.toString());
        assertEquals("Play", text(player, R.id.player_button));
    }

    /** A station whose address is not a URL opens the player without a station. */
    @Test
    public void stationWithoutAddress() throws Exception {
        PlayerActivity player = openStation(openHub("Radio", RadioActivity.class, AllRadiosFragment.class), 1);
        assertEquals("Station not available", text(player, R.id.station_name));
        assertFalse(player.findViewById(R.id.player_button).isEnabled());
    }

    private PlayerActivity openStation(RadioActivity hub, int position) throws Exception {
        ListView all = list(hub, R.id.news_listview);
        all.performItemClick(row(all, position), position, position);
        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(PlayerActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
    }

    private static Notification notification() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }
}
