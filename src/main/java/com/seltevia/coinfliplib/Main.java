/*
 * Runs the launcher screen. onCreate puts a fresh Common in the static common field, loads saved
 * progress from the private "save" preferences, or moves an old save file into them, and wires
 * four buttons. Money and Preferences read Main.common when they are constructed, so this
 * activity's onCreate must run in the process before either of them starts. onResume redraws the
 * stats each time the screen returns to the front. The options menu opens the preferences screen
 * or an About dialog whose buttons open a second, shared dialog or a store search.
 */
package com.seltevia.coinfliplib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Main extends Activity implements View.OnClickListener {
	
	/**
	 * Shared game state for every screen. Money and Preferences copy this reference into their own
	 * field when they are created, so if it is replaced later those screens keep using the object
	 * they already hold.
	 */
	public static Common common;
	/**
	 * onCreate calls this before anything reads common; a subclass can override it to install a
	 * different Common object.
	 */
	protected void newCommon() {
		common = new Common();
	}
	Button btnContinue, btnNew, btnPlay, btnFlip;
	TextView txtData;
	String TAG, app_name,app_ver,app_web,dev_name,dev_email,dev_web,dev_twitter,changelog_text,history_text,about_text,about,changelog;
	AlertDialog dialogAbout, dialogChanges;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = getString(R.string.app_name);
		newCommon();
		// Money copies common.TAG into its own TAG field when it is created, so the tag has to be
		// set here first.
		common.TAG = TAG;
		setContentView(R.layout.main);
		// Gives each preference that has no stored value the default from R.xml.preferences.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, true);
		common.ad(this);
		btnContinue = (Button)findViewById(R.id.btnContinue);
		btnNew = (Button)findViewById(R.id.btnNew);
		btnPlay = (Button)findViewById(R.id.btnPlay);
		btnFlip = (Button)findViewById(R.id.btnFlip);
		app_name = getString(R.string.app_name);
		app_ver = getString(R.string.app_version);
		app_web = getString(R.string.app_web);
		dev_name = getString(R.string.dev_name);
		dev_email = getString(R.string.dev_email);
		dev_web = getString(R.string.dev_web);
		dev_twitter = getString(R.string.dev_twitter);
		changelog_text = getString(R.string.changelog_text);
		history_text = getString(R.string.history_text);
		about_text = getString(R.string.about_text);
		about = getString(R.string.about);
		changelog = getString(R.string.changelog);
		txtData = (TextView)findViewById(R.id.txtData);
		dialogAbout = new AlertDialog.Builder(this).create();
		dialogChanges = new AlertDialog.Builder(this).create();
		
		btnContinue.setOnClickListener(this);
		btnNew.setOnClickListener(this);
		btnPlay.setOnClickListener(this);
		btnFlip.setOnClickListener(this);
		
		// allows volume control via hardware buttons
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Any entry in "save" means there is current progress to read. Otherwise moveOldSave looks
		// for the old file; on a first run with neither, common stays as newCommon made it.
		if(!getSharedPreferences("save",MODE_PRIVATE).getAll().isEmpty()) common.readData(this);
		else moveOldSave();
	}
	/**
	 * Runs after onCreate and again each time the user returns from another screen, so the text
	 * shows updated values. Continue is enabled only with credits above zero; for example, 0
	 * credits disables it, so a finished game can only be restarted with New.
	 */
	protected void onResume() {
		super.onResume();
		if(common.money > 0) btnContinue.setEnabled(true);
		else btnContinue.setEnabled(false);
		txtData.setText("Credits: "+common.money+"\n"
				+"Score (current/best): "+common.formatScore()+"/"+common.formatScore(common.highScore)+"\n"
				+"Win streak (current/best): "+common.winStreak+"/"+common.highWinStreak+"\n"
				+"Win % (session/all): "+common.sessionWinPercent()+"/"+common.totalWinPercent());
	}
	/**
	 * Also ends the process. Because common is static, the next launch builds a new Common and
	 * reloads it from the save.
	 */
	public void finish() {
		super.finish();
		System.exit(1);
	}
	/**
	 * Both intents are rebuilt from common on every click. New adds "new"=true, which makes Money
	 * ask for starting credits, while Continue goes straight to the bet prompt. Play and Flip open
	 * the same screen and differ only in the "flip" extra.
	 */
	public void onClick(View src) {
		Intent intentMoney = common.intentMoney(this);
		Intent intentFlip = common.intentFlip(this);
		switch (src.getId()) {
		case R.id.btnContinue:
			startActivity(intentMoney);
			break;
		case R.id.btnNew:
			intentMoney.putExtra("new", true);
			startActivity(intentMoney);
			break;
			
		case R.id.btnPlay:
			startActivity(intentFlip);
			break;
		case R.id.btnFlip:
			intentFlip.putExtra("flip", true);
			startActivity(intentFlip);
			break;
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return true;
	}
	/**
	 * Returns false for items not handled here, so the framework can process them.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case R.id.menu_prefs:
			startActivity(common.intentPreferences(getBaseContext()));
			break;
		case R.id.menu_about:
			// A new TextView is built on every open because setView replaces the previous one.
			// LinkMovementMethod makes the links added by Linkify clickable.
			final TextView messageAbout = new TextView(this);
			messageAbout.setMovementMethod(LinkMovementMethod.getInstance());
			dialogAbout.setTitle(about+" "+app_name);
			dialogAbout.setIcon(R.drawable.icon);
			final SpannableString s = new SpannableString(app_name+" - version "+app_ver+"\n"+app_web
					+"\nBy "+dev_name+"\n"+dev_email+"\n"+dev_web+"\n"+dev_twitter
					+"\n\n\n"+about_text);
			// Only web URLs become links; the email line stays plain text.
			Linkify.addLinks(s, Linkify.WEB_URLS);
			messageAbout.setText(s);
			messageAbout.setTextColor(Color.LTGRAY);
			dialogAbout.setView(messageAbout);
			// setButton, setButton3 and setButton2 fill the positive, neutral and negative slots.
			// History and Changelog share dialogChanges, so whichever opens last sets its title and
			// view.
			dialogAbout.setButton("History", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialogChanges.setTitle("History of Coinflip");
					dialogChanges.setIcon(R.drawable.icon);
					final TextView messageHistory = new TextView(Main.this);
					messageHistory.setMovementMethod(LinkMovementMethod.getInstance());
					final SpannableString s = new SpannableString(history_text);
					messageHistory.setText(s);
					messageHistory.setTextColor(Color.LTGRAY);
					dialogChanges.setView(messageHistory);
					dialogChanges.show();
				}
			});
			dialogAbout.setButton3(changelog, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialogChanges.setTitle(changelog);
					dialogChanges.setIcon(R.drawable.icon);
					final TextView messageChanges = new TextView(Main.this);
					messageChanges.setMovementMethod(LinkMovementMethod.getInstance());
					final SpannableString s = new SpannableString(app_name+" - version "+app_ver+"\n\n"+changelog_text);
					messageChanges.setText(s);
					messageChanges.setTextColor(Color.LTGRAY);
					dialogChanges.setView(messageChanges);
					dialogChanges.show();
				}
			});
			dialogAbout.setButton2("More Apps", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// FLAG_ACTIVITY_NEW_TASK is added before the store search is launched. If no
					// app handles the market scheme, the exception is caught and a toast is shown.
					final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example_Publisher"));
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						Main.this.startActivity(i);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(Main.this, "Unable to find Market, most likely not installed.", Toast.LENGTH_LONG).show();
					}
				}
			});
			dialogAbout.show();
			break;
		default:
			ret = false;
		}
		return ret;
	}
	/**
	 * Reads an int (money), an int (initialMoney) and a double (score), in that order, and narrows
	 * the score to float. If a read fails partway, the values already read stay in common and the
	 * others keep what they had. Either way the file is deleted and saveData writes whatever
	 * common now holds, so the migration runs at most once.
	 */
	void moveOldSave() {
		File oldSave = new File("/data/data/com.seltevia.coinflip/coinflip.sav");
		if(oldSave.exists()) {
			Log.i(TAG, "Old save file exists. Moving to new save.");
			RandomAccessFile raf = null;
			try {
				raf = new RandomAccessFile(oldSave, "r");
				common.money = raf.readInt();
				common.initialMoney = raf.readInt();
				common.score = (float) raf.readDouble();
				raf.close();
			} catch (IOException e) {
				// A short file ends the reads early, so it is closed here before the delete.
				if(raf != null) try { raf.close(); } catch (IOException e2) {}
			}
			oldSave.delete();
			common.saveData(this);
		}
		// The temporary file is removed whether or not an old save existed.
		File tempFile = new File("/data/data/com.seltevia.coinflip/coinflip.tmp");
		if(tempFile.exists()) tempFile.delete();
	}
}
