/*
 * Tests the Coinflip screen by seeding save files in the earlier version's layout through
 * Screens.writeOld, then opening Coinflip with a given intent and checking what it shows and
 * writes. Each test starts the launcher before writing those files, since RulesTest shows that
 * starting Main moves them away; the files then stay in place for Coinflip to read. Coinflip takes
 * its figures from intent extras first, then coinflip.tmp, then coinflip.sav. The @After hook
 * clears OLD_DIR, which lies on the host file system and would otherwise carry over into later
 * tests.
 */
package com.seltevia.coinflip;

import static com.seltevia.coinfliplib.Screens.launch;
import static com.seltevia.coinfliplib.Screens.next;
import static com.seltevia.coinfliplib.Screens.writeOld;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.seltevia.coinfliplib.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/** The earlier version's main screen, opened once the app has started. */
@RunWith(RobolectricTestRunner.class)
public class CoinflipTest {

	@After
	public void removeOldFiles() {
		Screens.removeOld();
	}

	/**
	 * setup() takes the screen through create, start and resume, so its buttons and texts are
	 * filled before the test reads them.
	 */
	static Coinflip open(Intent intent) {
		return Robolectric.buildActivity(Coinflip.class, intent).setup().get();
	}

	@Test
	public void savesOpensTheNextScreensAndSaysGoodbye() throws Exception {
		launch();
		// The save holds money 150, starting money 100 and best score 1.2.
		File save = writeOld("coinflip.sav", new int[] {150, 100}, 1.2);
		File temp = new File(save.getParentFile(), "coinflip.tmp");
		Coinflip coinflip = open(new Intent());
		assertEquals("Saved high score: 1.2", coinflip.txtData.getText().toString());
		assertTrue(coinflip.btnContinue.isEnabled() && coinflip.btnSave.isEnabled());

		// Saving writes the ratio 150 / 100 = 1.5, which beats the stored 1.2, so the third value
		// read back is 1.5.
		coinflip.btnSave.performClick();
		assertEquals("Saved!", coinflip.txtData.getText().toString());
		try (DataInputStream in = new DataInputStream(new FileInputStream(save))) {
			assertEquals(150, in.readInt());
			assertEquals(100, in.readInt());
			assertEquals(1.5, in.readDouble(), 0);
		}

		// A new game leaves coinflip.tmp behind before Money starts; the back key later removes
		// it.
		coinflip.btnNew.performClick();
		assertTrue(temp.exists());
		Money money = next(coinflip, Money.class);
		assertEquals("How many credits to start with?", ((TextView) money.findViewById(R.id.txtMoney)).getText().toString());

		// Each section opens a fresh Coinflip, because next() reads the latest intent started by
		// the screen it is given.
		coinflip = open(new Intent());
		coinflip.btnFlip.performClick();
		Flip flip = next(coinflip, Flip.class);
		assertEquals("Flip!", ((Button) flip.findViewById(R.id.btnOk)).getText().toString());

		coinflip = open(new Intent());
		shadowOf(coinflip).clickMenuItem(R.id.menu_prefs);
		next(coinflip, Preferences.class);

		coinflip = open(new Intent());
		shadowOf(coinflip).clickMenuItem(R.id.menu_about);
		assertEquals("About Coinflip", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		shadowOf(coinflip).clickMenuItem(R.id.menu_exit);
		assertEquals("Thank you for playing!", coinflip.txtData.getText().toString());

		coinflip = open(new Intent());
		// The back key gives the same goodbye as the exit menu item, and it also deletes the temp
		// file made by btnNew.
		coinflip.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Thank you for playing!", coinflip.txtData.getText().toString());
		assertFalse(temp.exists());
	}

	@Test
	public void extrasWinOverTheTempFileWhichWinsOverTheSaveFile() throws Exception {
		launch();
		writeOld("coinflip.sav", new int[] {150, 100}, 1.2);
		// The temp file's high score of 2 wins over the save's 1.2, and the temp file is deleted
		// once it has been read.
		File temp = writeOld("coinflip.tmp", new int[] {80, 40}, 2.0);
		Coinflip coinflip = open(new Intent());
		assertEquals("Saved high score: 2", coinflip.txtData.getText().toString());
		assertFalse(temp.exists());
		// Extras win even though the save file is still present; money 0 disables both Continue
		// and Save.
		coinflip = open(new Intent().putExtra("money", 0).putExtra("highscore", 3.0));
		assertEquals("Saved high score: 3", coinflip.txtData.getText().toString());
		assertFalse(coinflip.btnContinue.isEnabled() || coinflip.btnSave.isEnabled());
	}

	@Test
	public void saveKeepsTheBestRatio() throws Exception {
		launch();
		// save_file writes into OLD_DIR, and here no writeOld call has created that folder.
		Screens.OLD_DIR.mkdirs();
		Coinflip coinflip = open(new Intent().putExtra("money", 50).putExtra("initial", 100).putExtra("highscore", 1.2));
		// The ratio 50 / 100 = 0.5 falls below 1.2, so the best score is kept.
		coinflip.save_file();
		assertEquals(1.2, coinflip.highscore, 0);
		// Zero credits over zero starting credits also leaves 1.2 unchanged, and no exception is
		// thrown.
		coinflip.initial_money = 0;
		coinflip.money = 0;
		coinflip.save_file();
		assertEquals(1.2, coinflip.highscore, 0);
		// The ratio 30 / 20 = 1.5 beats 1.2 and replaces it.
		coinflip.money = 30;
		coinflip.initial_money = 20;
		coinflip.save_file();
		assertEquals(1.5, coinflip.highscore, 0);
	}
}
