package com.games.yaniv.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.games.yaniv.utils.MutableMediaPlayer;
import com.norvinex.R;

/*
 * Yaniv settings: sounds on or off, and the match losing score used for new online invitations.
 */
public class SettingsDialog extends Dialog {

    public static final String PREFS_NAME = "it.feio.android.omninotes_preferences";

    public SettingsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Settings");
        setContentView(R.layout.yaniv_settings);
        final SharedPreferences sounds = PreferenceManager.getDefaultSharedPreferences(getContext());
        final SharedPreferences prefs = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        final CheckBox mute = (CheckBox) findViewById(R.id.settings_mute);
        final EditText losingScore = (EditText) findViewById(R.id.settings_losing_score);
        mute.setChecked(sounds.getBoolean(MutableMediaPlayer.PREF_MUTE, false));
        losingScore.setText("" + prefs.getInt("yaniv_loosing_score", 50));
        ((Button) findViewById(R.id.settings_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sounds.edit().putBoolean(MutableMediaPlayer.PREF_MUTE, mute.isChecked()).apply();
                try {
                    int score = Integer.parseInt(losingScore.getText().toString().trim());
                    if (score > 0) {
                        prefs.edit().putInt("yaniv_loosing_score", score).apply();
                    }
                } catch (NumberFormatException e) {
                    losingScore.setError("Enter a number");
                    return;
                }
                dismiss();
            }
        });
    }
}
