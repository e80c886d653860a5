package com.calteto;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.norvinex.R;

/**
 * Shows one station and plays or stops it through PlayerService. Extras: STATION (null when its
 * address could not be read), PLAYBACK_STATE (whether it plays already) and, from the
 * notification, STATION_ID.
 */
public class PlayerActivity extends AppCompatActivity {

    private Station mStation;
    private boolean mPlayback;
    private TextView mStatus;
    private Button mButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_player);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Radio");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        TextView name = (TextView) findViewById(R.id.station_name);
        mStatus = (TextView) findViewById(R.id.player_status);
        mButton = (Button) findViewById(R.id.player_button);

        mStation = (Station) getIntent().getSerializableExtra("STATION");
        if (mStation == null) {
            name.setText(R.string.station_not_available);
            mButton.setEnabled(false);
            return;
        }
        name.setText(mStation.getStationName());
        mPlayback = getIntent().getBooleanExtra("PLAYBACK_STATE", mStation.getPlaybackState());
        showState();

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlayerActivity.this, PlayerService.class);
                if (mPlayback) {
                    intent.setAction(PlayerService.ACTION_STOP);
                } else {
                    intent.setAction(PlayerService.ACTION_PLAY);
                    intent.putExtra("STATION", mStation);
                }
                startService(intent);
                mPlayback = !mPlayback;
                showState();
            }
        });
    }

    private void showState() {
        mStatus.setText(mPlayback ? R.string.player_playing : R.string.player_stopped);
        mButton.setText(mPlayback ? R.string.notification_stop : R.string.notification_play);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }
}
