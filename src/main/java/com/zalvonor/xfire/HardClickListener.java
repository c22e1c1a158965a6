/*
 * Handles the hard-difficulty button: it stores difficulty 2 in the menu preferences and plays
 * sound 3. It then shows the menu's interstitial if one has loaded, or otherwise starts
 * GameActivity with no history entry and no transition animation.
 */
package com.zalvonor.xfire;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

final class HardClickListener implements View.OnClickListener {

    final Menu menu;

    HardClickListener(Menu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // Set difficulty
        SharedPreferences.Editor ed = this.menu.prefs.edit();
        ed.putInt("difficulty", 2);
        ed.commit();
        this.menu.sounds.playSound(3);

        if(menu.interstitial != null && menu.interstitial.isLoaded()) {
            menu.interstitial.show();
        } else {
            final Intent gameIntent = new Intent(this.menu, GameActivity.class);
            gameIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            this.menu.startActivity(gameIntent);
        }
    }
}
