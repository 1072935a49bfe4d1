/*
 * Starts the activity that the package manager's launch intent names and takes it through a full
 * start. It then prints the screen's title and class, followed by every visible text and button
 * found by walking down from the content view.
 */
package com.seltevia.coinflip;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone's launcher would, and prints what its first screen shows. Left out of
 * the default test run; run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.seltevia.coinflip");
		// The class is looked up by name, so whichever screen the manifest marks as the launcher
		// is the one built.
		Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		System.out.println("== " + activity.getTitle() + " (" + screen.getName() + ")");
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
	}

	private static void print(View view) {
		// A view that is invisible or gone is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) return;
		// Button is tested before TextView because Button is a subclass of TextView. Views that
		// are neither a text view nor a group print nothing.
		if (view instanceof Button) {
			Button button = (Button) view;
			System.out.println("[" + button.getText() + "] " + (button.isEnabled() ? "enabled" : "disabled"));
		} else if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
		}
	}
}
