/*
 * Main menu of a coin-flip betting game that holds three values (current money, starting money and
 * a best money-to-start ratio) and carries them between screens. On start it takes them from
 * intent extras first, then from a temporary file, then from a save file. Before most buttons and
 * menu entries move to another screen, it writes the values to the temporary file. The save button
 * folds any temporary file back into memory, updates the high score and writes the permanent save
 * file. Both files use one layout: two big-endian ints, then one double, 16 bytes in all.
 */
package com.seltevia.coinflip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;

public class Coinflip extends Activity implements View.OnClickListener {

	/**
	 * Current credits; zero counts as no game in progress, so Continue and Save are disabled.
	 */
	int money;
	Button btnContinue, btnNew, btnPlay, btnSave, btnFlip;
	TextView txtData;
	String app_name, app_ver, changelog_text, dev_name, dev_email, dev_web, about_text, history_text, about, changelog;
	/**
	 * Best ratio of money to initial_money seen at a save, e.g. 150 from 100 gives 1.5.
	 */
	double highscore;
	int initial_money;
	AlertDialog dialogAbout, dialogChanges;
	String TAG = "Coinflip";
	/**
	 * The .tmp file carries state across screen changes; the .sav file holds the player's explicit
	 * save.
	 */
	String filename = "/data/data/com.seltevia.coinflip/coinflip.sav";
	String tmpfile = "/data/data/com.seltevia.coinflip/coinflip.tmp";
	File file = new File(filename);
	File temp = new File(tmpfile);
	/**
	 * Shows up to five decimals and drops trailing zeros, so 1.5 prints as 1.5 and 1.333333 as
	 * 1.33333.
	 */
	DecimalFormat df5 = new DecimalFormat("0.#####");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		btnContinue = (Button)findViewById(R.id.btnContinue);
		btnNew = (Button)findViewById(R.id.btnNew);
		btnPlay = (Button)findViewById(R.id.btnPlay);
		btnSave = (Button)findViewById(R.id.btnSave);
		btnFlip = (Button)findViewById(R.id.btnFlip);
		app_name = getString(R.string.app_name);
		app_ver = getString(R.string.app_version);
		changelog_text = getString(R.string.changelog_text);
		history_text = getString(R.string.history_text);
		about_text = getString(R.string.about_text);
		dev_name = getString(R.string.dev_name);
		dev_email = getString(R.string.dev_email);
		dev_web = getString(R.string.dev_web);
		about = getString(R.string.about);
		changelog = getString(R.string.changelog);
		txtData = (TextView)findViewById(R.id.txtData);
	    // Both dialogs are built once and reused; their titles, text and buttons are set each time
	    // the menu is used.
	    dialogAbout = new AlertDialog.Builder(Coinflip.this).create();
	    dialogChanges = new AlertDialog.Builder(Coinflip.this).create();
	    
		// Makes the volume keys adjust the media stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		btnContinue.setOnClickListener(this);
		btnNew.setOnClickListener(this);
		btnPlay.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnFlip.setOnClickListener(this);
		
		// Extras are present only when another screen started this one with values, and they
		// outrank both files.
		Bundle extras = getIntent().getExtras();
		// Recover data from save file or temporary file if old data exists
		if (file.exists() && extras == null && !temp.exists()) {
			// Read save file
			read_file();
		} else if (temp.exists() && extras == null) {
			// Read temporary file then delete it
			read_temp();
			// After this, the values live only in memory until the next save_temp or save_file.
			clear_temp();
		} else if (extras != null) {
			money = extras.getInt("money");
			initial_money = extras.getInt("initial");
			highscore = extras.getDouble("highscore");
	    }
		// money is still 0 when no source supplied values, because int fields start at zero.
		if (money == 0) {
			btnContinue.setEnabled(false);
			btnSave.setEnabled(false);
		}
		
		if (highscore > 0) txtData.setText("Saved high score: " + df5.format(highscore));
		else txtData.setText("");
	}
	
	// Options Menu
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
	    case R.id.menu_prefs:
	    	// finish() below removes this screen, so the temp file is what lets a later start
	    	// recover the state.
	    	if (!Double.isNaN(highscore) || !Double.isNaN(initial_money) || !Double.isNaN(money)) {
				save_temp();
			}
			Intent settingsActivity = new Intent(getBaseContext(), Preferences.class);
	        startActivity(settingsActivity);
			finish();
	        return true;	
	    case R.id.menu_about:
	    	dialogAbout.setTitle(about + " " + app_name);
			dialogAbout.setIcon(R.drawable.icon);
			dialogAbout.setMessage(app_name + " - version " + app_ver + "\nBy " + dev_name + "\n" + dev_email + "\n" + dev_web + "\n\n\n" + about_text);
			// All three buttons reuse dialogChanges, and each handler overwrites its title and
			// text before showing it.
			dialogAbout.setButton("History", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialogChanges.setTitle("History of " + app_name);
					dialogChanges.setIcon(R.drawable.icon);
					dialogChanges.setMessage(history_text);
					dialogChanges.show();
				}
			});
			dialogAbout.setButton3(changelog, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialogChanges.setTitle(changelog);
					dialogChanges.setIcon(R.drawable.icon);
					dialogChanges.setMessage(app_name + " - version " + app_ver + "\n\n" + changelog_text);
					dialogChanges.show();
				}
			});
			dialogAbout.setButton2("Market", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (!Double.isNaN(highscore) || !Double.isNaN(initial_money) || !Double.isNaN(money)) {
						save_temp();
					}
					// State is written first because another app takes the foreground to show the
					// store listing.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.seltevia.coinflip")));
				}
			});
			dialogAbout.show();
			return true;	
	    case R.id.menu_exit:
			// Dropping the temp file means the next launch falls back to the .sav file, or to a
			// fresh state.
			if(temp.exists()){
				clear_temp();
			}
			exit(1);
	        return true;
	    default:
	        return false;
		}
	}
	
	// Back button
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first press, not to auto-repeat while the key is
		// held.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if(temp.exists()){
				clear_temp();
			}
			exit(1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// Buttons
	public void onClick(View v) {
		// Only Continue and New attach these extras; the other buttons start screens without them.
		Intent nextActivity = new Intent(Coinflip.this, Money.class);
		Bundle extras = new Bundle();
		switch (v.getId()) {
		case R.id.btnContinue:
			if (!Double.isNaN(highscore) || !Double.isNaN(initial_money) || !Double.isNaN(money)) {
				save_temp();
			}
			// These are the same keys onCreate reads, so values sent back under them restore this
			// screen.
			extras.putInt("money", money);
			extras.putInt("initial", initial_money);
			extras.putDouble("highscore", highscore);
			nextActivity.putExtras(extras);
			startActivity(nextActivity);
			finish();
			break;
		// Only the high score is passed on, so the new game does not carry over the old money
		// values. The "new" extra makes Money ask for starting credits.
		case R.id.btnNew:
			if (!Double.isNaN(highscore) || !Double.isNaN(initial_money) || !Double.isNaN(money)) {
				save_temp();
			}
			extras.putDouble("highscore", highscore);
			extras.putBoolean("new", true);
			nextActivity.putExtras(extras);
			startActivity(nextActivity);
			finish();
			break;
		case R.id.btnPlay:
			if (!Double.isNaN(highscore) || !Double.isNaN(initial_money) || !Double.isNaN(money)) {
				save_temp();
			}
			startActivity(new Intent(Coinflip.this, com.seltevia.coinflip.Flip.class));
			finish();
			break;
		case R.id.btnSave:
			// A temp file's values replace memory before the save, and the file is removed so the
			// next start reads the .sav file.
			if(temp.exists()){
				read_temp();
				clear_temp();
			}
			save_file();
			break;
		case R.id.btnFlip:
			if (!Double.isNaN(highscore) || !Double.isNaN(initial_money) || !Double.isNaN(money)) {
				save_temp();
			}
			// The "flip" extra makes Flip open its flip-only mode instead of a guess.
			startActivity(new Intent(Coinflip.this, com.seltevia.coinflip.Flip.class).putExtra("flip", true));
			finish();
			break;
		}
	}
	
	// Methods
	void save_temp() {
		// Mode "rw" overwrites from offset 0 without truncating; since every write is the same 16
		// bytes, no stale tail remains.
		try {
			RandomAccessFile write_file = new RandomAccessFile(temp, "rw");
			write_file.writeInt(money);
			write_file.writeInt(initial_money);
			write_file.writeDouble(highscore);
			write_file.close();
		} catch (IOException e) {
			Log.d(TAG, "Error: Failure to save temp file");
		}
	}
	
	void read_temp() {
		RandomAccessFile read_file = null;
		try {
			read_file = new RandomAccessFile(temp, "r");
			// The read order must match save_temp: int, int, double. A short file throws
			// EOFException partway, so earlier fields may already be updated.
			money = read_file.readInt();
			initial_money = read_file.readInt();
			highscore = read_file.readDouble();
			read_file.close();
		} catch (IOException e) {
			Log.d(TAG, "Error: Failure to read temp file");
			if (read_file != null) try { read_file.close(); } catch (IOException e2) {}
		}
	}
	
	void clear_temp() {
		// These checks only log; the delete below is attempted in every case.
		if (!temp.exists()) Log.d(TAG, "Error: Can't delete missing temp file");
		if (!temp.canWrite()) Log.d(TAG, "Error: Temp file is write protected");
		boolean success = temp.delete();
		if (!success) Log.d(TAG, "Error: Deletion of temp file failed");
	}
	
	void save_file() {
		try {
			RandomAccessFile write_file = new RandomAccessFile(file, "rw");
			write_file.writeInt(money);
			write_file.writeInt(initial_money);
			// The cast avoids integer division. For example, 250 from 100 gives 2.5, which
			// replaces a stored 1.8, while 150/100 in ints would give only 1.
			if ((double) money / initial_money > highscore) {
				highscore = (double) money / initial_money;
			}
			// Always written so read_file finds the high score after the two ints
			write_file.writeDouble(highscore);
			write_file.close();
			// Replaces the high score line with a confirmation until the screen is rebuilt.
			txtData.setText("Saved!");
		} catch (IOException e) {
			Log.d(TAG, "Error: Failure to save file");
		}
	}
	
	void read_file() {
		RandomAccessFile read_file = null;
		try {
			// Same layout as save_file writes, so a save always reads back into the same three
			// fields.
			read_file = new RandomAccessFile(file, "r");
			money = read_file.readInt();
			initial_money = read_file.readInt();
			highscore = read_file.readDouble();
			read_file.close();
		} catch (IOException e) {
			Log.d(TAG, "Error: Failure to read save file");
			if (read_file != null) try { read_file.close(); } catch (IOException e2) {}
		}
	}
	
	/**
	 * Shows a farewell, then ends the whole process after one second. onTick is empty because the
	 * tick interval equals the total time.
	 */
	void exit(final int code) {
		txtData.setText("Thank you for playing!");
		new CountDownTimer(1000, 1000) {
			public void onTick(long millisUntilFinished) {}
			public void onFinish() {
				System.exit(code);
			}
		}.start();
	}
}
