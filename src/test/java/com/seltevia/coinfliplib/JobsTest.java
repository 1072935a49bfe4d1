/*
 * Runs each of the app's jobs from Main, the way a user would, stepping from screen to screen with
 * Screens.launch, next, ready and idle. Game state is seeded into the "save" shared preferences
 * before launch, and results are read from the static Main.common, which the screens share.
 * Settings come from the default shared preferences; launch fills in their defaults, and later
 * edits take effect on screens opened afterwards. Native graphics mode gives bitmaps real pixels,
 * so the coin images can be compared by colour.
 */
package com.seltevia.coinfliplib;

import static com.seltevia.coinfliplib.Screens.idle;
import static com.seltevia.coinfliplib.Screens.launch;
import static com.seltevia.coinfliplib.Screens.next;
import static com.seltevia.coinfliplib.Screens.ready;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Each job of the app, run from its launcher screen as a user runs it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {

	/**
	 * commit() writes synchronously, so the next launch() already reads these keys.
	 */
	static void saveGame(int money, int initialMoney, int bet) {
		RuntimeEnvironment.getApplication().getSharedPreferences("save", 0).edit()
				.putInt("money", money).putInt("initmoney", initialMoney).putInt("bet", bet).commit();
	}

	static SharedPreferences settings() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void startShowsTheFiguresAndTheBanner() {
		Main main = launch();
		// With no saved game, every figure shows 0 and Continue stays disabled.
		assertEquals("Credits: 0\nScore (current/best): 0/0\nWin streak (current/best): 0/0\nWin % (session/all): 0/0",
				main.txtData.getText().toString());
		assertFalse(main.btnContinue.isEnabled());
		assertTrue(main.btnNew.isEnabled() && main.btnPlay.isEnabled() && main.btnFlip.isEnabled());
		assertTrue(((LinearLayout) main.findViewById(R.id.layoutAd)).getChildAt(0) instanceof AdWhirlLayout);
		// Launching writes the default speed setting, even though it has never been opened.
		assertEquals("500", settings().getString("prefSpeed", null));

		saveGame(30, 20, 5);
		main = launch();
		// The score is 30 / 20 = 1.5; the best score stays 0 because saveGame stores no high
		// score.
		assertTrue(main.txtData.getText().toString().startsWith("Credits: 30\nScore (current/best): 1.5/0\n"));
		assertTrue(main.btnContinue.isEnabled());
	}

	@Test
	public void newGameAsksForStartingCredits() {
		Main main = launch();
		main.btnNew.performClick();
		Money money = next(main, com.seltevia.coinflip.Money.class);
		assertEquals("How many credits to start with?", money.txtMoney.getText().toString());
		// The bet presets stay hidden while the starting credits are being entered.
		assertEquals(View.INVISIBLE, money.presetLayout.getVisibility());
		money.edtxtMoney.setText("lots");
		money.btnOk.performClick();
		assertEquals("Invalid entry, try again.", money.txtMoney.getText().toString());
		// The error text reverts to the prompt after two seconds of looper time.
		idle(2000);
		assertEquals("How many credits to start with?", money.txtMoney.getText().toString());
		money.edtxtMoney.setText("100");
		money.btnOk.performClick();
		// Valid starting credits are stored as initmoney, and the same screen switches to the bet
		// prompt.
		assertEquals(100, RuntimeEnvironment.getApplication().getSharedPreferences("save", 0).getInt("initmoney", 0));
		assertTrue(money.txtMoney.getText().toString().startsWith("Credits: 100\n"));
		assertTrue(money.txtMoney.getText().toString().endsWith("What is your bet?"));
	}

	@Test
	public void betPresetsCheckTheBetAndOpenABetToss() {
		saveGame(10, 10, 3);
		Main main = launch();
		main.btnContinue.performClick();
		Money money = next(main, com.seltevia.coinflip.Money.class);
		int[] presets = {R.id.btn14, R.id.btn12, R.id.btn34, R.id.btnAll, R.id.btnLast};
		// With 10 credits and a last bet of 3, a quarter of 10 (2.5) shows as 2, half shows as 5,
		// three quarters (7.5) shows as 7, all shows as 10, and last shows the saved 3.
		String[] expected = {"2", "5", "7", "10", "3"};
		for (int i = 0; i < presets.length; i++) {
			money.findViewById(presets[i]).performClick();
			assertEquals(expected[i], money.edtxtMoney.getText().toString());
		}
		money.edtxtMoney.setText("x");
		money.btnOk.performClick();
		assertEquals("Invalid entry, try again.", money.txtMoney.getText().toString());
		idle(2000);
		money.edtxtMoney.setText("11");
		money.btnOk.performClick();
		assertEquals("You can't bet higher than your credits.", money.txtMoney.getText().toString());
		// A bet above the credits, like an invalid entry, starts no activity.
		assertEquals(null, shadowOf(money).getNextStartedActivity());
		idle(2000);
		money.edtxtMoney.setText("-5");
		money.btnOk.performClick();
		assertEquals("Invalid entry, try again.", money.txtMoney.getText().toString());
		assertEquals(null, shadowOf(money).getNextStartedActivity());
		idle(2000);
		// A bet of exactly all the credits is accepted; Flip is started as a bet and Money
		// finishes.
		money.edtxtMoney.setText("10");
		money.btnOk.performClick();
		Intent toss = shadowOf(money).getNextStartedActivity();
		assertEquals(com.seltevia.coinflip.Flip.class.getName(), toss.getComponent().getClassName());
		assertTrue(toss.getBooleanExtra("isbet", false));
		assertTrue(money.isFinishing());
	}

	@Test
	public void betTossWinsTheBet() throws Exception {
		saveGame(10, 10, 0);
		Main main = launch();
		main.btnContinue.performClick();
		Money money = next(main, com.seltevia.coinflip.Money.class);
		money.edtxtMoney.setText("4");
		money.btnOk.performClick();
		// The coin is fixed to heads, so guessing heads wins.
		Flip flip = ready(next(money, com.seltevia.coinflip.Flip.class), 1);
		flip.btnHeads.performClick();
		assertEquals("Flip!", flip.txtCoin.getText().toString());
		// The result replaces "Flip!" within 1.5 seconds of looper time.
		idle(1500);
		assertEquals("You win the toss!", flip.txtCoin.getText().toString());
		Common common = Main.common;
		// Winning a bet of 4 from 10 gives 14; the high score becomes 14 / 10 = 1.4, and the money
		// is saved at once.
		assertEquals(14, common.money);
		assertEquals(1, common.gameRounds);
		assertEquals(1, common.gameWins);
		assertEquals(1, common.winStreak);
		assertEquals(1.4f, common.highScore, 0.0001f);
		assertEquals(14, RuntimeEnvironment.getApplication().getSharedPreferences("save", 0).getInt("money", 0));
		assertTrue(flip.btnOk.isEnabled());
		// Without continuous play, OK simply closes the toss.
		flip.btnOk.performClick();
		assertTrue(flip.isFinishing());
	}

	@Test
	public void continueOpensTheBetPromptWithTheSavedGame() {
		saveGame(50, 20, 0);
		Main main = launch();
		main.btnContinue.performClick();
		Money money = next(main, com.seltevia.coinflip.Money.class);
		// Presets appear when a saved game is continued, and the score shows 50 / 20 = 2.5.
		assertEquals(View.VISIBLE, money.presetLayout.getVisibility());
		assertTrue(money.txtMoney.getText().toString().startsWith("Credits: 50\nScore (current/best): 2.5/0\n"));
	}

	@Test
	public void playGuessesWithoutABetAndGoesOnWithContinuousPlay() throws Exception {
		saveGame(10, 10, 2);
		Main main = launch();
		// Set after launch but before Flip opens, so the toss screen still reads it.
		settings().edit().putBoolean("prefCont", true).commit();
		main.btnPlay.performClick();
		// The coin is fixed to heads, so the tails guess loses. OK stays disabled until the toss
		// ends.
		Flip flip = ready(next(main, com.seltevia.coinflip.Flip.class), 1);
		assertFalse(flip.btnOk.isEnabled());
		flip.btnTails.performClick();
		idle(1500);
		assertEquals("You lose the toss", flip.txtCoin.getText().toString());
		// Play places no bet: the money and the game rounds stay unchanged, while the session and
		// total rounds both count the toss.
		assertEquals(10, Main.common.money);
		assertEquals(0, Main.common.gameRounds);
		assertEquals(1, Main.common.sessionRounds);
		assertEquals(1, Main.common.totalRounds);
		// With continuous play, OK clears the result and enables the guesses again instead of
		// finishing the screen.
		flip.btnOk.performClick();
		assertFalse(flip.isFinishing());
		assertEquals("", flip.txtCoin.getText().toString());
		assertTrue(flip.btnHeads.isEnabled() && flip.btnTails.isEnabled());
		// The coin is fixed to tails this time, so the same guess now wins.
		ready(flip, 2).btnTails.performClick();
		idle(1500);
		assertEquals("You win the toss!", flip.txtCoin.getText().toString());
		assertEquals(2, Main.common.totalRounds);
	}

	@Test
	public void flipShowsASideWithItsImageAndKeepsTheFigures() throws Exception {
		Main main = launch();
		main.btnFlip.performClick();
		Flip flip = ready(next(main, com.seltevia.coinflip.Flip.class), 2);
		assertEquals("Flip!", flip.btnOk.getText().toString());
		// A plain flip hides the guess buttons and uses OK as the flip button.
		assertEquals(View.GONE, flip.findViewById(R.id.layoutGuess).getVisibility());
		flip.btnOk.performClick();
		assertFalse(flip.btnOk.isEnabled());
		// OK is disabled while the coin is in the air; 500 ms later it shows the side and is
		// enabled again.
		idle(500);
		assertEquals("Tails!", flip.txtCoin.getText().toString());
		Bitmap shown = ((BitmapDrawable) flip.imgCoin.getDrawable()).getBitmap();
		// The centre of the shown image must match the tails bitmap's pixel at (60, 60).
		assertEquals(flip.bmpCoinTails.getPixel(60, 60), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		assertTrue(flip.btnOk.isEnabled());
		// A plain flip adds no rounds to the figures.
		assertEquals(0, Main.common.totalRounds);
		flip.btnOk.performClick();
		assertTrue(flip.isFinishing());
	}

	/**
	 * Reads the private pool inside SoundManager by reflection and asks Robolectric's shadow
	 * whether that resource was played.
	 */
	static boolean played(SoundManager sound, int resource) {
		SoundPool pool = ReflectionHelpers.getField(sound, "mSoundPool");
		return shadowOf(pool).wasResourcePlayed(resource);
	}

	@Test
	public void soundFollowsPrefSoundAndPrefCoinPicksTheImages() throws Exception {
		Main main = launch();
		// The coin setting chooses the bitmaps; each set is told apart by its pixel at (60, 60).
		settings().edit().putString("prefCoin", "cad2d").commit();
		main.btnFlip.performClick();
		Flip flip = ready(next(main, com.seltevia.coinflip.Flip.class), 1);
		assertEquals(0xFFB22222, flip.bmpCoinHeads.getPixel(60, 60));
		assertEquals(0xFF2E8B57, flip.bmpCoinTails.getPixel(60, 60));
		flip.btnOk.performClick();
		// The thumb sound plays at the click, while the landing sound waits until the coin lands
		// 500 ms later.
		assertTrue(played(flip.sndFlipT, R.raw.flip_thumb));
		assertFalse(played(flip.sndFlipL, R.raw.flip_land));
		idle(500);
		assertTrue(played(flip.sndFlipL, R.raw.flip_land));

		// With sound switched off, neither sound is played on the new Flip.
		settings().edit().putBoolean("prefSound", false).putString("prefCoin", "us1d").commit();
		main.btnFlip.performClick();
		flip = ready(next(main, com.seltevia.coinflip.Flip.class), 1);
		assertEquals(0xFFDAA520, flip.bmpCoinHeads.getPixel(60, 60));
		flip.btnOk.performClick();
		idle(500);
		assertEquals("Heads!", flip.txtCoin.getText().toString());
		assertFalse(played(flip.sndFlipT, R.raw.flip_thumb));
		assertFalse(played(flip.sndFlipL, R.raw.flip_land));
	}

	@Test
	public void preferencesResetAndDeleteGameData() {
		saveGame(10, 10, 2);
		Main main = launch();
		settings().edit().putString("prefCoin", "cad2d").commit();
		shadowOf(main).clickMenuItem(R.id.menu_prefs);
		Preferences prefs = next(main, com.seltevia.coinflip.Preferences.class);
		// The listener is called directly; reset shows a toast and then restarts Preferences,
		// which is why next() finds a new screen.
		prefs.findPreference("prefReset").getOnPreferenceClickListener().onPreferenceClick(prefs.findPreference("prefReset"));
		assertEquals("Preferences reset", ShadowToast.getTextOfLatestToast());
		prefs = next(prefs, com.seltevia.coinflip.Preferences.class);
		assertEquals("usq", settings().getString("prefCoin", null));
		assertEquals("500", settings().getString("prefSpeed", null));

		android.preference.Preference delete = prefs.findPreference("prefDelete");
		// Delete is enabled only while a saved game exists; it empties the "save" preferences,
		// zeroes Main.common's money and then disables itself.
		assertTrue(delete.isEnabled());
		delete.getOnPreferenceClickListener().onPreferenceClick(delete);
		assertEquals("Deleted game data", ShadowToast.getTextOfLatestToast());
		assertFalse(delete.isEnabled());
		assertTrue(main.getSharedPreferences("save", 0).getAll().isEmpty());
		assertEquals(0, Main.common.money);
	}

	@Test
	public void aboutShowsDetailsHistoryChangelogAndMarket() {
		Main main = launch();
		shadowOf(main).clickMenuItem(R.id.menu_about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("About Coinflip", shadowOf(about).getTitle().toString());
		String text = ((TextView) shadowOf(about).getView()).getText().toString();
		assertTrue(text.startsWith("Coinflip - version 1.0\n"));
		assertTrue(text.contains("developer@example.com"));
		// Each button dismisses the dialog, and idle(0) runs the work it posted; about.show()
		// reopens the dialog before each following button.
		about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		AlertDialog history = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("History of Coinflip", shadowOf(history).getTitle().toString());
		assertEquals(main.getString(R.string.history_text), ((TextView) shadowOf(history).getView()).getText().toString());
		about.show();
		// The neutral button reuses the history dialog, giving it a new title and text.
		about.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle(0);
		assertEquals("Changelog", shadowOf(history).getTitle().toString());
		assertTrue(((TextView) shadowOf(history).getView()).getText().toString().endsWith(main.getString(R.string.changelog_text)));

		about.show();
		about.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertEquals("market://search?q=pub:Example_Publisher", shadowOf(main).getNextStartedActivity().getDataString());
		// From here on, Robolectric throws ActivityNotFoundException for intents that no activity
		// handles, so the market button falls back to a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		about.show();
		about.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertEquals("Unable to find Market, most likely not installed.", ShadowToast.getTextOfLatestToast());
	}
}
