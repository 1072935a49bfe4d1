/*
 * Runs one coin toss screen, either a plain flip or a heads-or-tails guess, and records the
 * outcome in the shared Common object. onCreate reads preferences and intent extras and loads the
 * coin bitmaps and sounds. setupToss then waits for layout before afterLayout allows clicks. A
 * click calls flip, which picks the coin and after prefSpeed milliseconds calls coinResult to draw
 * it rotated; in guess mode guessResult then updates counters through win or lose and saves them.
 * guessResult swaps Ok's listener, so what Ok does depends on which stage has run.
 */
package com.seltevia.coinfliplib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Flip extends Activity implements View.OnClickListener {
	
	/** Obtain shared instance of {@code com.seltevia.coinflip.Common} */
	Common common = common();
	
	Button btnHeads;
	Button btnTails;
	Button btnOk;
	TextView txtCoin;
	protected ImageView imgCoin;
	protected ImageView imgCoin2;
	
	/**
	 * Player's pick: 1 for heads, 2 for tails, compared with coin; it stays 0 in flip mode.
	 */
	int guess;
	/**
	 * Toss outcome, 1 heads or 2 tails; 0 until the first flip of this activity, which setupToss
	 * checks.
	 */
	int coin;
	/**
	 * From the "isbet" extra; when true, wins and losses move common.money by common.bet and count
	 * game rounds.
	 */
	boolean isBet;
	/**
	 * From the "flip" extra; when true there is no guess and no statistic changes.
	 */
	boolean isFlip;
	
	Bitmap bmpCoinHeads;
	Bitmap bmpCoinTails;
	
	SharedPreferences prefs;
	/**
	 * Delay in milliseconds for every CountDownTimer here, read once in onCreate.
	 */
	int prefSpeed;
	/**
	 * When true, Ok after a result continues to Money or another toss instead of finishing.
	 */
	boolean prefCont;
	
	/** Allows random numbers to be generated. */
	Random rand_gen = new Random();
	
	/**
	 * Each manager holds one sound under key 1: the thumb flick for the start, the landing for the
	 * result.
	 */
	SoundManager sndFlipL;
	SoundManager sndFlipT;
	
	/** Used for debug logging. */
    String TAG = common.TAG;
    
    /** Returns the common object to be used within variables and methods.
     * Note that the common object for your app must extend
     * {@link com.seltevia.coinfliplib.Common}. */
    protected Common common() {
    	return Main.common;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flip);
		// Lets the app's Common subclass add an ad to the flip layout.
		common.ad(this);
		btnOk = (Button)findViewById(R.id.btnOk);
		btnHeads = (Button)findViewById(R.id.btnHeads);
		btnHeads.setOnClickListener(this);
		btnTails = (Button)findViewById(R.id.btnTails);
		btnTails.setOnClickListener(this);
		txtCoin = (TextView)findViewById(R.id.txtCoin);
		imgCoin = (ImageView)findViewById(R.id.imgCoin);
		imgCoin2 = (ImageView)findViewById(R.id.imgCoin2);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		prefSpeed = Integer.parseInt(prefs.getString("prefSpeed", null));
		prefCont = prefs.getBoolean("prefCont", false);
		// Picks the bitmap pair by coin code; a code other than these three leaves both bitmaps
		// null.
		String prefCoin = prefs.getString("prefCoin", "usq");
		if (prefCoin.equals("cad2d")) {
			bmpCoinHeads = BitmapFactory.decodeResource(getResources(), R.drawable.cad_2dollar_heads);
			bmpCoinTails = BitmapFactory.decodeResource(getResources(), R.drawable.cad_2dollar_tails);
		} else if (prefCoin.equals("us1d")) {
			bmpCoinHeads = BitmapFactory.decodeResource(getResources(), R.drawable.us_1dollar_heads);
			bmpCoinTails = BitmapFactory.decodeResource(getResources(), R.drawable.us_1dollar_tails);
		} else if (prefCoin.equals("usq")) {
			bmpCoinHeads = BitmapFactory.decodeResource(getResources(), R.drawable.us_quarter_heads);
			bmpCoinTails = BitmapFactory.decodeResource(getResources(), R.drawable.us_quarter_tails);
		}
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		sndFlipT = new SoundManager();
		sndFlipT.initSounds(getBaseContext());
		sndFlipT.addSound(1, R.raw.flip_thumb);
		sndFlipL = new SoundManager();
		sndFlipL.initSounds(getBaseContext());
		sndFlipL.addSound(1, R.raw.flip_land);
		
		// Extras choose the mode: isbet for money games, flip for a toss with no guess.
		isBet = getIntent().getBooleanExtra("isbet", false);
		isFlip = getIntent().getBooleanExtra("flip", false);

		setupToss();
	}
	
	void setupToss() {		
		// Flip mode hides the guess row and makes Ok the trigger; guess mode keeps Ok disabled
		// until win or lose enables it.
		if (isFlip) {
	    	btnHeads.setEnabled(false);
	    	btnTails.setEnabled(false);
	    	((LinearLayout)findViewById(R.id.layoutGuess)).setVisibility(View.GONE);
	    	btnOk.setText("Flip!");
		} else {
			btnHeads.setEnabled(true);
	    	btnTails.setEnabled(true);
	    	btnOk.setEnabled(false);
		}
    	
		// Puts this activity back as Ok's listener, undoing the replacement made in guessResult
		// when a toss repeats.
		btnOk.setOnClickListener(this);
		// Every button stays unclickable until afterLayout runs. The view sizes that padding and
		// scaling need are zero before layout.
		btnOk.setClickable(false);
    	btnHeads.setClickable(false);
    	btnTails.setClickable(false);

    	imgCoin.setScaleType(ImageView.ScaleType.FIT_CENTER);
    	// Each toss starts with the hand at FIT_CENTER; coinResult later switches imgCoin to
    	// CENTER with the coin bitmap.
    	imgCoin.setImageResource(R.drawable.hand_preflip);
    	// Poll until imgCoin has been laid out, then continue on the UI thread.
    	Timer timer = new Timer();
    	timer.scheduleAtFixedRate(new TimerTask() {
    		public void run() {
    			if (!imgCoin.isLayoutRequested()) {
    				// Stops the 10 ms task after the first check that passes, so afterLayout is
    				// reached once per setupToss.
    				cancel();
    				runOnUiThread(new Runnable() {
						@Override
						public void run() {
        	    			// On SDK "3", before the first flip only, afterLayout waits one more
        	    			// second.
        	    			if (Build.VERSION.SDK.equals("3") & coin==0) {
        	    				// Shifts imgCoin2 right by imgCoin's full width during the wait;
        	    				// padding() in afterLayout then replaces this.
        	    				imgCoin2.setPadding(imgCoin.getWidth(), 0, 0, 0);
        	    				new CountDownTimer(1000, 1000) {
        	    					public void onTick(long millisUntilFinished) {
        	    						return;
        	    					}
        	    					public void onFinish() {
        	    						afterLayout();
        	    					}
        	    				}.start();
        	    			} else afterLayout();
    					}
        	    	});
        	    }
        	}
        }, 0, 10);
	}
	
	void afterLayout() {
		padding();
		float scale, scale2;
		// Scale is imgCoin's shorter side over 2300, so a 460-pixel short side gives 0.2 and
		// scale2 0.4.
		if (imgCoin.getWidth() > imgCoin.getHeight()) scale = (float) imgCoin.getHeight() / 2300;
		else scale = (float) imgCoin.getWidth() / 2300;
		scale2 = scale * 2;
		Matrix matrix2 = new Matrix();
		// The heads overlay is scaled twice as much horizontally as vertically.
		matrix2.postScale(scale2, scale);
		imgCoin2.setImageMatrix(matrix2);
		imgCoin2.setImageDrawable(new BitmapDrawable(bmpCoinHeads));
		// Guess buttons take clicks only in guess mode, while Ok is made clickable in both modes.
		if (isFlip == false) {
			btnHeads.setClickable(true);
			btnTails.setClickable(true);
		}
		btnOk.setClickable(true);
	}
	
	/**
	 * Places imgCoin2 over imgCoin's centered square and adds a top offset of the short side over
	 * 3.1: 600x400 gives left 100, top 129; 400x600 gives top 100 + 129 = 229.
	 */
	protected void padding() {
		Log.d(TAG, "imgCoin.getWidth() = " + imgCoin.getWidth() + " | imgCoin.getHeight() = " + imgCoin.getHeight());
		if (imgCoin.getWidth() > imgCoin.getHeight()) {
    		imgCoin2.setPadding((imgCoin.getWidth() - imgCoin.getHeight()) / 2, (int) (imgCoin.getHeight() / 3.1), 0, 0);
    	} else imgCoin2.setPadding(0, (imgCoin.getHeight() - imgCoin.getWidth()) / 2 + (int) (imgCoin.getWidth() / 3.1), 0, 0);
	}
	
	@Override
	public void onClick(View v) {		
		// Locks the current orientation from the first click; only the repeat path in guessResult
		// unlocks it.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		switch(v.getId()){
			case R.id.btnOk:
				flip();
				btnOk.setEnabled(false);
				break;
			case R.id.btnHeads:
				guess = 1;
				flip();
				// The chosen button keeps its enabled look but stops taking clicks, while the
				// other is disabled.
				btnHeads.setClickable(false);
				btnTails.setEnabled(false);
				break;
			case R.id.btnTails:
				guess = 2;
				flip();
				btnHeads.setEnabled(false);
				btnTails.setClickable(false);
				break;
		}
	}
	
	void flip() {
    	// Sound plays unless the prefSound preference is off; it defaults to on.
    	if (prefs.getBoolean("prefSound", true) == true) sndFlipT.playSound(1);
    	txtCoin.setText("Flip!");
    	// Clears the overlay coin so only the hand shows during the wait.
    	imgCoin2.setImageBitmap(null);
    	imgCoin.setImageResource(R.drawable.hand_postflip);
		// nextInt(2) gives 0 or 1, so coin is 1 (heads) or 2 (tails).
		coin = rand_gen.nextInt(2) + 1; // Generate coin
		// One interval of prefSpeed ms with an empty tick, then the result is shown.
		new CountDownTimer(prefSpeed, prefSpeed) {
			public void onTick(long millisUntilFinished) {
				return;
			}
			public void onFinish() {
				coinResult();
			}
		}.start();
	}
	
	void coinResult() {
		btnOk.setText("Ok");
		Bitmap bmpCoin = null;
		if (prefs.getBoolean("prefSound", true) == true) sndFlipL.playSound(1);
		if (coin == 1) {
			txtCoin.setText("Heads!");
			bmpCoin = bmpCoinHeads;
		} else if (coin == 2) {
			txtCoin.setText("Tails!");
			bmpCoin = bmpCoinTails;
		}
		// Setup and display coin
		DisplayMetrics dm = new DisplayMetrics(); // Save display information into "dm"
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Scales the bitmap by screen dpi relative to 200: an xdpi of 300 gives scaleWidth 1.5.
		int ppi = 200;
		// Determine image size at current dpi
		float scaleWidth = dm.xdpi / ppi;
		float scaleHeight = dm.ydpi / ppi;
		int height = bmpCoin.getHeight();
		int width = bmpCoin.getWidth();
    	Log.d(TAG, dm.heightPixels + " height = " + height + " | imgCoin.getHeight() = " + imgCoin.getHeight() + " | scaleWidth = " + scaleWidth + " | scaleHeight = " + scaleHeight);
		// For a bitmap taller than imgCoin, both scales become imgCoin height over
		// height/scaleHeight: imgCoin 400, bitmap 500 and scaleHeight 1.5 give 400 / 333.3 = 1.2.
		if (height > imgCoin.getHeight()) {
			Log.d(TAG, "height > imgCoin.getHeight()");
			scaleHeight = (float) imgCoin.getHeight() / ((float) height / scaleHeight);
			Log.d(TAG, "imgCoin.getHeight() / height = " + scaleHeight);
			scaleWidth = scaleHeight;
		}
		// Setup matrix to clone and rotate image
		Matrix matrix = new Matrix();
		matrix.preScale(scaleWidth, scaleHeight);
		// A random angle of 1 to 360 degrees; the matrix rotates the new bitmap by it before
		// scaling.
		float coinRot = rand_gen.nextInt(360) + 1;
		matrix.preRotate(coinRot);
		bmpCoin = Bitmap.createBitmap(bmpCoin, 0, 0, width, height, matrix, false);
		// CENTER draws the bitmap unscaled, so its size comes only from the matrix.
		imgCoin.setScaleType(ImageView.ScaleType.CENTER);
		imgCoin.setImageDrawable(new BitmapDrawable(bmpCoin));// Display the coin
		// Guess mode waits another prefSpeed ms before judging; flip mode judges at once.
		if (isFlip == false) {
			new CountDownTimer(prefSpeed, prefSpeed) {
				public void onTick(long millisUntilFinished) {
					return;
				}
				public void onFinish() {
					guessResult();
				}
			}.start();
		} else guessResult();
	}
	
	/**Shows winning or losing and sets game, round and win streak info.*/
	void guessResult() {
		// Score and high score are checked before the counters change; every guessed toss counts a
		// session and total round, and only bet games count a game round.
		if (isFlip == false) {
			common.calcScore();
			if (common.score > common.highScore) common.highScore = common.score;
	        if (isBet) {
    			common.gameRounds++;
    		}
			common.sessionRounds++;
			common.totalRounds++;
			if (guess==coin) {
				win();
			} else if (guess!=coin) {
				lose();
			}
			// Saved after every guessed toss; session counters are not among the saved keys.
			common.saveData(this);
		} else {
			btnOk.setEnabled(true);
		}
		// Replaces the Ok listener so that after a result Ok continues or closes. setupToss sets it
		// back to flipping.
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch(v.getId()){
					case R.id.btnOk:
						// A bet game with money left reopens Money, and a plain toss with continue
						// resets in place. Otherwise, including a broke bet game or continue
						// turned off, the activity finishes.
						if (prefCont & isBet & common.money > 0) {
							startActivity(common.intentMoney(Flip.this));
							finish();
						} else if (prefCont & !isBet) {
							txtCoin.setText("");
							setupToss();
							// Releases the orientation lock set in onClick.
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
						} else finish();
						break;
				}
			}
		});
	}
	
	/**Display win message, update win streak, money and bet game data.*/
	void win() {
		txtCoin.setText("You win the toss!");
    	if (isBet) {
    		// A win adds the stake: money 100 and bet 20 give 120.
    		common.money += common.bet;
			common.gameWins++;
    	}
		btnOk.setEnabled(true);
		
		common.winStreak++;
		common.sessionWins++;
		common.totalWins++;
		if (common.winStreak > common.highWinStreak) {
			common.highWinStreak = common.winStreak;
		}
		// Recomputed after money changes, so a winning bet can raise the high score.
		common.calcScore();
		if (common.score > common.highScore) {
			common.highScore = common.score;
		}
	}
	
	/**Display lose message, reset win streak and update money and bet information.*/
	void lose() {
		txtCoin.setText("You lose the toss");
		// Any loss ends the streak, bet or not.
		common.winStreak = 0;
		if (isBet) {
			common.money -= common.bet;
			// At exactly zero, Ok stays disabled for another prefSpeed ms before the broke message
			// shows.
			if (common.money == 0) {	// If player is broke
				new CountDownTimer(prefSpeed, prefSpeed) {
					public void onTick(long millisUntilFinished) {
						return;
					}
					public void onFinish() {
						txtCoin.setText("You're broke!");
						btnOk.setEnabled(true);
					}
				}.start();
			} else btnOk.setEnabled(true);
		} else btnOk.setEnabled(true);
	}
	
	/**Clear saved preferences for flip type.*/
	void clearFlipPref() {
		// Clears every key in the fliptype file, which is separate from the "save" file that
		// Common uses.
		SharedPreferences prefs = getSharedPreferences("fliptype", Context.MODE_PRIVATE);
        SharedPreferences.Editor editprefs = prefs.edit();
		editprefs.clear();
		editprefs.commit();
	}
}
