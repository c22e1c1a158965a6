/*
 * Checks the menu activity under Robolectric. Each test launches it through Host.launch, clicks
 * its views, then reads back the "xfire" preferences, view visibility, button labels, sounds
 * recorded on the menu's SoundPool shadow and intents recorded as started. Calling open() again
 * builds a fresh Menu that reads the same preferences, which is how persistence is checked. No
 * started activity actually runs: getNextStartedActivity only hands back the recorded intent.
 */
package com.zalvonor.xfire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.ads.AdView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Replaced on every open(), so after a second open() the helpers act on the new instance.
	 */
	Menu menu;

	Menu open() throws Exception {
		menu = (Menu) Host.launch().get();
		return menu;
	}

	SharedPreferences prefs() {
		return menu.getSharedPreferences("xfire", 0);
	}

	String label(final int id) {
		return ((TextView) menu.findViewById(id)).getText().toString();
	}

	void click(final int id) {
		menu.findViewById(id).performClick();
	}

	/**
	 * The shadow keeps every resource ever played, so a true result holds for any earlier play in
	 * the test, not just the last click.
	 */
	boolean played(final int rawId) throws Exception {
		return shadowOf((SoundPool) Host.field(menu.sounds, "soundPool")).wasResourcePlayed(rawId);
	}

	void pressBack() {
		// Both down and up are sent, as a real key press would deliver them.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The started intent is the game, launched without history or animation. */
	void assertGameStarted() {
		// Each call consumes one recorded intent, so the difficulty loop checks three separate
		// starts.
		final Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
		// The flags are compared exactly, so any added flag fails the check.
		assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION, started.getFlags());
	}

	void assertOpensTheMarket(final int buttonId, final String uri) throws Exception {
		open();
		click(buttonId);
		final Intent market = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(uri, market.getDataString());
		assertTrue(played(R.raw.button_click));
		// With no app for the market scheme, the menu stays.
		shadowOf(menu.getApplication()).checkActivities(true);
		click(buttonId);
		assertFalse(menu.isFinishing());
	}

	void assertMainMenuShown() {
		assertEquals(View.VISIBLE, menu.findViewById(R.id.menuLayout).getVisibility());
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.difficultyLayout).getVisibility());
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.settingsLayout).getVisibility());
		// The title text is only shown on the difficulty and settings screens.
		assertEquals(View.INVISIBLE, menu.titleText.getVisibility());
	}

	@Test
	public void opensWithItsFontsBannerAnimationSoundsAndSavedSettings() throws Exception {
		open();
		assertNotNull(Menu.titleFont);
		assertEquals(Menu.buttonFont, ((Button) menu.findViewById(R.id.btn1Player)).getTypeface());
		assertTrue(menu.findViewById(R.id.adView) instanceof AdView);
		assertNotNull(menu.menuLayout.getLayoutAnimation());
		// Three sound effects are expected to be loaded when the menu opens.
		assertEquals(3, ((Map<?, ?>) Host.field(menu.sounds, "soundIds")).size());
		assertMainMenuShown();
		assertEquals("Sound: On", label(R.id.btnSound));
		assertEquals("Music: On", label(R.id.btnMusic));
		assertTrue(((CheckBox) menu.findViewById(R.id.chkTips)).isChecked());

		click(R.id.btnSound);
		click(R.id.btnMusic);
		click(R.id.chkTips);
		// Reopening after the three toggles shows all three settings read back as off, including
		// the effects switch on the menu's sounds.
		open();
		assertFalse(menu.sounds.sfxEnabled);
		assertEquals("Sound: Off", label(R.id.btnSound));
		assertEquals("Music: Off", label(R.id.btnMusic));
		assertFalse(((CheckBox) menu.findViewById(R.id.chkTips)).isChecked());
	}

	@Test
	public void onePlayerChoosesADifficultyAndStartsTheGame() throws Exception {
		open();
		click(R.id.btn1Player);
		// One player is stored as mode 1 and two players as mode 2.
		assertEquals(1, prefs().getInt("mode", 0));
		assertEquals("Choose Difficulty", menu.titleText.getText().toString());
		assertEquals(View.VISIBLE, menu.titleText.getVisibility());
		assertEquals(View.VISIBLE, menu.difficultyLayout.getVisibility());
		assertEquals(View.INVISIBLE, menu.menuLayout.getVisibility());

		// Each button's index matches the difficulty it stores: easy 0, normal 1, hard 2.
		final int[] buttons = {R.id.btnEasy, R.id.btnNormal, R.id.btnHard};
		for (int difficulty = 0; difficulty < 3; difficulty++) {
			click(buttons[difficulty]);
			assertEquals(difficulty, prefs().getInt("difficulty", -1));
			assertGameStarted();
		}
		assertTrue(played(R.raw.button_start));
	}

	@Test
	public void closingTheInterstitialStartsTheGame() throws Exception {
		open();
		// Closing the interstitial starts the game just as a difficulty button does without an ad.
		menu.onAdClosed();
		assertGameStarted();
	}

	@Test
	public void twoPlayersStartsTheGame() throws Exception {
		open();
		click(R.id.btn2Players);
		assertEquals(2, prefs().getInt("mode", 0));
		assertGameStarted();
	}

	@Test
	public void settingsShowsTheSettingsScreen() throws Exception {
		open();
		click(R.id.btnSettings);
		assertEquals("Settings", menu.titleText.getText().toString());
		assertEquals(View.VISIBLE, menu.titleText.getVisibility());
		assertEquals(View.VISIBLE, menu.settingsLayout.getVisibility());
		assertEquals(View.INVISIBLE, menu.menuLayout.getVisibility());
	}

	@Test
	public void soundToggleFlipsBothWaysAndTheMenuSoundsFollow() throws Exception {
		open();
		click(R.id.btnSound);
		assertFalse(prefs().getBoolean("sound", true));
		assertEquals("Sound: Off", label(R.id.btnSound));
		click(R.id.btnSettings);
		// With sound off, a later button click plays nothing.
		assertFalse(played(R.raw.button_click));

		click(R.id.btnSound);
		assertTrue(prefs().getBoolean("sound", false));
		assertEquals("Sound: On", label(R.id.btnSound));
		assertTrue(menu.sounds.sfxEnabled);
		// Turning sound back on plays button_start and re-enables effects.
		assertTrue(played(R.raw.button_start));
	}

	@Test
	public void musicToggleFlipsBothWays() throws Exception {
		open();
		click(R.id.btnMusic);
		assertFalse(prefs().getBoolean("music", true));
		assertEquals("Music: Off", label(R.id.btnMusic));
		click(R.id.btnMusic);
		assertTrue(prefs().getBoolean("music", false));
		assertEquals("Music: On", label(R.id.btnMusic));
	}

	@Test
	public void tipsBoxSavesTheSetting() throws Exception {
		open();
		click(R.id.chkTips);
		assertFalse(prefs().getBoolean("tips", true));
		// Toggling the tips box plays button_back.
		assertTrue(played(R.raw.button_back));
		click(R.id.chkTips);
		assertTrue(prefs().getBoolean("tips", false));
	}

	@Test
	public void rateOpensTheGamesMarketPage() throws Exception {
		assertOpensTheMarket(R.id.btnRate, "market://details?id=com.zalvonor.xfire");
	}

	@Test
	public void moreGamesOpensTheMakersGamesInTheMarket() throws Exception {
		assertOpensTheMarket(R.id.btnMoreGames, "market://search?q=pub:Zalvonor");
	}

	@Test
	public void backReturnsFromEachScreenThenLeaves() throws Exception {
		open();
		click(R.id.btn1Player);
		// Back from the difficulty or settings screen returns to the main menu without finishing
		// the activity; only a back on the main menu finishes it.
		pressBack();
		assertMainMenuShown();
		click(R.id.btnSettings);
		pressBack();
		assertMainMenuShown();
		assertFalse(menu.isFinishing());
		pressBack();
		assertTrue(menu.isFinishing());
	}
}
