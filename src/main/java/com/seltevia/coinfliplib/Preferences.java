/*
 * Shows the settings from R.xml.preferences and adds two actions. Reset clears the default
 * preferences, restores their defaults and restarts this screen so the widgets show the restored
 * values. Delete clears the in-memory game state in the shared Common and every entry in the
 * "save" store, then disables itself. It starts disabled when the store is already empty, which is
 * also what Main checks at launch to decide between loading and moving the old save.
 */
package com.seltevia.coinfliplib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class Preferences extends PreferenceActivity{
	/**
	 * Captured at construction, so Main.onCreate must have set Main.common first.
	 */
	Common common = common();
	protected Common common() {
		return Main.common;
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		final Context context = this.getBaseContext();
		Preference prefReset = findPreference("prefReset");
		prefReset.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
				preferencesEditor.clear();
				preferencesEditor.commit();
				// After clear, every preference has no value, so all the defaults are written back
				// before the screen restarts.
				PreferenceManager.setDefaultValues(context, R.xml.preferences, true);
				startActivity(getIntent());
				finish();
				Toast.makeText(getApplicationContext(), "Preferences reset", Toast.LENGTH_LONG).show();
				return true;
			}
		});
		final Preference prefDelete = findPreference("prefDelete");
		if(getSharedPreferences("save",Context.MODE_PRIVATE).getAll().isEmpty()) {
			prefDelete.setEnabled(false);
		}
		prefDelete.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				// Both the in-memory state and the stored copy are cleared. An empty "save" makes
				// Main try moveOldSave at the next launch.
				common.clearCommon();
				SharedPreferences.Editor preferencesEditor = context.getSharedPreferences("save",Context.MODE_PRIVATE).edit();
				preferencesEditor.clear();
				preferencesEditor.commit();
				prefDelete.setEnabled(false);
				Toast.makeText(getApplicationContext(), "Deleted game data", Toast.LENGTH_LONG).show();
				return true;
			}
		});
	}
}
