/*
 * Flips the menu's sound-effect setting on each click, keeps SoundManager.sfxEnabled in step with
 * it, saves it under "sound" and relabels the button.
 */
package com.zalvonor.xfire;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

final class SoundToggleListener implements View.OnClickListener {

    private final Button sfxButton;
    final Menu menu;
    SoundToggleListener(Menu menu, Button sfxButton) {
        this.menu = menu;
        this.sfxButton = sfxButton;
    }

    @Override
    public void onClick(View v) {

        // The manager is enabled before playSound, so the confirmation sound plays only when
        // effects are turned on.
        if (!this.menu.sfxEnabled) {
            this.menu.sounds.sfxEnabled = true;
            this.menu.sounds.playSound(3);
        } else {
            this.menu.sounds.sfxEnabled = false;
        }

        this.menu.sfxEnabled = !this.menu.sfxEnabled;
        SharedPreferences.Editor ed = this.menu.prefs.edit();
        ed.putBoolean("sound", this.menu.sfxEnabled);
        ed.commit();

        this.sfxButton.setText(this.menu.sfxEnabled ? R.string.sfx_on : R.string.sfx_off);
    }
}
