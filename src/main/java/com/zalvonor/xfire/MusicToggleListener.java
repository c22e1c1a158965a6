/*
 * Flips the menu's music setting on each click, plays sound 1, saves the new value under "music"
 * and relabels the button to match.
 */
package com.zalvonor.xfire;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

final class MusicToggleListener implements View.OnClickListener {

    private final Button musicButton;
    final Menu menu;

    MusicToggleListener(Menu menu, Button musicButton) {
        this.menu = menu;
        this.musicButton = musicButton;
    }

    @Override
    public void onClick(View v) {
        this.menu.sounds.playSound(1);
        this.menu.musicEnabled = !this.menu.musicEnabled;

        SharedPreferences.Editor ed = this.menu.prefs.edit();
        ed.putBoolean("music", this.menu.musicEnabled);
        ed.commit();

        this.musicButton.setText(this.menu.musicEnabled ? R.string.music_on : R.string.music_off);
    }
}
