/*
 * Checks the rules the jobs depend on: Common's figures with no rounds or no starting credits,
 * that saveData and readData use the same keys, a bet toss's loss and broke branches, the way back
 * to Money in continuous play, and the moving of the earlier version's save files at launch. Bet
 * tosses are set up through betToss, which uses the real screens with the coin fixed to tails. The
 * earlier version's files are cleared after each test, because they lie on the host's file system.
 */
package com.seltevia.coinfliplib;

import static com.seltevia.coinfliplib.Screens.idle;
import static com.seltevia.coinfliplib.Screens.launch;
import static com.seltevia.coinfliplib.Screens.next;
import static com.seltevia.coinfliplib.Screens.ready;
import static com.seltevia.coinfliplib.Screens.writeOld;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The rules that the jobs rest on: figures, saving, the toss's branches and the old save file. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@After
	public void removeOldFiles() {
		Screens.removeOld();
	}

	SharedPreferences save() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("save", 0);
	}

	@Test
	public void figuresWithNoRoundsShowZeroAndScoreOverNoStartingCreditsStaysInfinite() {
		Common common = new Common();
		// With zero rounds, every percentage shows "0" rather than dividing by zero.
		assertEquals("0", common.formatScore());
		assertEquals("0", common.totalWinPercent());
		assertEquals("0", common.sessionWinPercent());
		assertEquals("0", common.gameWinPercent());
		common.money = 5;
		// 5 credits over 0 starting credits is a float division, which gives infinity rather than
		// an exception.
		common.calcScore();
		assertEquals(Float.POSITIVE_INFINITY, common.score, 0f);
		common.totalWins = 3;
		common.totalRounds = 4;
		// 3 wins in 4 rounds shows as "75", with no decimals.
		assertEquals("75", common.totalWinPercent());
	}

	@Test
	public void savedFiguresReadBackUnderTheSameKeys() {
		Common saved = new Common();
		saved.money = 30;
		saved.initialMoney = 20;
		saved.bet = 4;
		saved.winStreak = 2;
		saved.highWinStreak = 5;
		saved.gameRounds = 6;
		saved.gameWins = 3;
		saved.totalRounds = 9;
		saved.totalWins = 7;
		saved.highScore = 2.5f;
		saved.sessionRounds = 8;
		saved.saveData(RuntimeEnvironment.getApplication());
		Common read = new Common();
		read.readData(RuntimeEnvironment.getApplication());
		assertEquals(30, read.money);
		assertEquals(20, read.initialMoney);
		assertEquals(4, read.bet);
		assertEquals(2, read.winStreak);
		assertEquals(5, read.highWinStreak);
		assertEquals(6, read.gameRounds);
		assertEquals(3, read.gameWins);
		assertEquals(9, read.totalRounds);
		assertEquals(7, read.totalWins);
		// The score is not stored; it is worked out on reading as 30 / 20 = 1.5.
		assertEquals(1.5f, read.score, 0f);
		assertEquals(2.5f, read.highScore, 0f);
		// Session rounds are not read back, so each start begins a new session at 0.
		assertEquals(0, read.sessionRounds);
	}

	/** Opens a bet toss of the given bet from a saved game, with the coin fixed to tails. */
	Flip betToss(int money, int bet, boolean continuous) throws Exception {
		// Starting credits equal the credits, so the score starts at 1.
		save().edit().putInt("money", money).putInt("initmoney", money).commit();
		Main main = launch();
		android.preference.PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("prefCont", continuous).commit();
		main.btnContinue.performClick();
		Money screen = next(main, com.seltevia.coinflip.Money.class);
		screen.edtxtMoney.setText(Integer.toString(bet));
		screen.btnOk.performClick();
		// The coin is fixed to tails, so a heads guess loses and a tails guess wins.
		return ready(next(screen, com.seltevia.coinflip.Flip.class), 2);
	}

	@Test
	public void brokeOnlyAtExactlyZeroCredits() throws Exception {
		// Losing 4 of 10 leaves 6, which is not broke, so OK is enabled right after the result.
		Flip flip = betToss(10, 4, false);
		flip.btnHeads.performClick();
		idle(1500);
		assertEquals("You lose the toss", flip.txtCoin.getText().toString());
		assertEquals(6, Main.common.money);
		assertTrue(flip.btnOk.isEnabled());

		flip = betToss(5, 5, true);
		flip.btnHeads.performClick();
		// Losing 5 of 5 shows the loss first with OK still disabled; the broke message and OK
		// follow about 500 ms later, and the zero is saved.
		idle(1200);
		assertEquals("You lose the toss", flip.txtCoin.getText().toString());
		assertFalse(flip.btnOk.isEnabled());
		idle(500);
		assertEquals("You're broke!", flip.txtCoin.getText().toString());
		assertTrue(flip.btnOk.isEnabled());
		assertEquals(0, save().getInt("money", -1));
		// Continuous play goes back to Money only while credits remain.
		flip.btnOk.performClick();
		assertTrue(flip.isFinishing());
		assertEquals(null, shadowOf(flip).getNextStartedActivity());
	}

	@Test
	public void continuousBetGameGoesBackToMoney() throws Exception {
		Flip flip = betToss(10, 4, true);
		flip.btnTails.performClick();
		idle(1500);
		// Winning 4 from 10 gives 14, and with continuous play OK starts Money with the new
		// credits.
		assertEquals(14, Main.common.money);
		flip.btnOk.performClick();
		assertTrue(flip.isFinishing());
		Money money = next(flip, com.seltevia.coinflip.Money.class);
		assertTrue(money.txtMoney.getText().toString().startsWith("Credits: 14\n"));
	}

	@Test
	public void startMovesTheEarlierSaveFileEvenWhenShortOrMissing() throws Exception {
		File old = writeOld("coinflip.sav", new int[] {150, 100}, 1.2);
		// The temp file holds only a single int.
		File temp = writeOld("coinflip.tmp", new int[] {1});
		launch();
		// Launch imports the save file's money and starting money into "save" and deletes both old
		// files.
		assertFalse(old.exists() || temp.exists());
		assertEquals(150, save().getInt("money", 0));
		assertEquals(100, save().getInt("initmoney", 0));

		save().edit().clear().commit();
		// A save file holding only one int still gives 7 credits; starting money is stored as 0,
		// not left unset, which is why the default of -1 is not read.
		old = writeOld("coinflip.sav", new int[] {7});
		launch();
		assertFalse(old.exists());
		assertEquals(7, Main.common.money);
		assertEquals(7, save().getInt("money", 0));
		assertEquals(0, save().getInt("initmoney", -1));

		save().edit().clear().commit();
		// A temp file on its own is deleted, and nothing is imported from it.
		temp = writeOld("coinflip.tmp", new int[] {1});
		launch();
		assertFalse(temp.exists());
		assertTrue(save().getAll().isEmpty());
	}
}
