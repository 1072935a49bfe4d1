/*
 * Helpers that every test uses to move through the app as a user would. launch and next build each
 * screen from the intent that started it, going through create to resume, and next checks that the
 * intent names the expected class. ready and idle drive Robolectric's main looper, running Flip's
 * posted layout poll and its timed steps. writeOld and removeOld manage the earlier version's
 * files in OLD_DIR on the host's file system, so a test that writes there should clear them
 * afterwards.
 */
package com.seltevia.coinfliplib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Random;

/** Follows the app from its launcher screen to each next screen, as a user would. */
public class Screens {

	/** Starts the app's launcher screen from the intent that the package manager gives. */
	public static Main launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.seltevia.coinflip");
		return (Main) open(launch);
	}

	/** Builds the screen that the given one started last, checking its class. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		// This is the most recent intent the screen started; the class check fails the test if
		// another screen was opened.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return expected.cast(open(intent));
	}

	static Activity open(Intent intent) {
		try {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into a test failure, so callers need not declare it.
			throw new AssertionError(e);
		}
	}

	/** Waits until Flip's layout poll has made its buttons clickable, and fixes the toss to a side (1 heads, 2 tails). */
	public static <T extends Flip> T ready(T flip, final int side) throws InterruptedException {
		// Tries up to 500 times, waiting 10 ms of real time on each pass, about 5 seconds in all,
		// and runs the looper each pass so the posted poll can make OK clickable.
		for (int i = 0; i < 500 && !flip.btnOk.isClickable(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		flip.rand_gen = new Random() {
			@Override
			public int nextInt(int bound) {
				// nextInt(2) returns side - 1, so 1 gives 0 and 2 gives 1; any other bound gives
				// 0.
				return bound == 2 ? side - 1 : 0;
			}
		};
		return flip;
	}

	public static void idle(long millis) {
		// Advances the looper's clock by millis and runs every task that falls due; idle(0) runs
		// only what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The earlier version's folder; under Robolectric a folder of this machine. */
	public static final File OLD_DIR = new File("/data/data/com.seltevia.coinflip");

	/** Writes an earlier version's file in its big-endian layout: ints, then doubles. */
	public static File writeOld(String name, int[] ints, double... doubles) throws IOException {
		OLD_DIR.mkdirs();
		File file = new File(OLD_DIR, name);
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			for (int i : ints) out.writeInt(i);
			for (double d : doubles) out.writeDouble(d);
		}
		return file;
	}

	/** Removes the earlier version's files that a test made, and their folder once empty. */
	public static void removeOld() {
		new File(OLD_DIR, "coinflip.sav").delete();
		new File(OLD_DIR, "coinflip.tmp").delete();
		// The folder is deleted only once it is empty, and each delete fails silently if the file
		// is missing.
		OLD_DIR.delete();
	}
}
