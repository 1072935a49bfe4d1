package com.seltevia.coinfliplib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.text.DecimalFormat;

/** Common variables and methods. */
public class Common {

	/** Used for debug logging. */
	String TAG;
	
	/** Used to format score output. */
	DecimalFormat df2 = new DecimalFormat("0.##");
	
	/** Current money value. */
	int money;
	
	/**	Initial starting money when game began. */
	int initialMoney;
	
	/** Bet set for current game. */
	int bet;
	
	/** Allows score to be saved/read with highest precision. */
	float score;
	
	/** The high score across all games. */
	float highScore;
	
	/** Keeps track of wins in current game. */
	int gameWins;
	
	/** Keeps track of rounds in current game. */
	int gameRounds;
	
	/** Keeps track of wins in current session. */
	int sessionWins;
	
	/** Keeps track of rounds in current session. */
	int sessionRounds;
	
	/** Keeps track of wins in current win streak. */
	int winStreak;
	
	/** Contains highest win streak of all games. */
	int highWinStreak;
	
	/** Keeps track of all wins across all games. */
	int totalWins;
	
	/** Keeps track of all rounds across all games. */
	int totalRounds;
	
	/** Calculates the current score value.
	 * Unlike {@code formatScore()}, values are saved with greatest accuracy. */
	void calcScore() {
		// For example, money 150 and initialMoney 100 give 1.5.
		score = (float) money / initialMoney;
		// With both values at 0 the result is NaN, shown as 0. With money above 0 and initialMoney
		// at 0 it is Infinity, which is kept.
		if (Float.isNaN(score)) {
			score = 0.0f;
    	}
	}
	
	/** Calculates and returns the current score value as formatted text. */
	String formatScore() {
		calcScore();
		return df2.format(score);
	}
	
	/** Returns the specified score as formatted. */
	String formatScore(float score) {
		return df2.format(score);
	}
	
	/** Calculates and returns the total win percentage as formatted text. */
    String totalWinPercent() {
    	// With no rounds, 0/0 is NaN and is shown as 0. For example, 3 wins in 4 rounds gives 75.
    	double totalPercent = ((double) totalWins / (double) totalRounds) * 100;
    	if (Double.isNaN(totalPercent)) {
			totalPercent = 0.0;
    	}
		return df2.format(totalPercent);
    }
    
    /** Calculates and returns the win percentage of the current session as formatted text. */
    String sessionWinPercent() {
    	double sessionPercent = ((double) sessionWins / (double) sessionRounds) * 100;
    	if (Double.isNaN(sessionPercent)) {
    		sessionPercent = 0.0;
    	}
		return df2.format(sessionPercent);
    }
    
    /** Calculates and returns the win percentage of the current game as formatted text. */
    String gameWinPercent() {
    	double gameWinPercent = ((double) gameWins / (double) gameRounds) * 100;
        if (Double.isNaN(gameWinPercent)) {
        	gameWinPercent = 0.0;
    	}
		return df2.format(gameWinPercent);
    }
    
    /** Saves data to preferences. */
    void saveData(Context c) {
    	// These keys must match the ones read in readData. Session counters are not stored, so
    	// they last only while the process lives.
    	SharedPreferences prefs = c.getSharedPreferences("save", Context.MODE_PRIVATE);
        SharedPreferences.Editor editsets = prefs.edit();
    	editsets.putInt("money", money);
    	editsets.putInt("initmoney", initialMoney);
    	editsets.putInt("bet", bet);
    	editsets.putInt("winstreak", winStreak);
   		editsets.putInt("highwinstreak", highWinStreak);
   		editsets.putInt("gamerounds", gameRounds);
    	editsets.putInt("gamewins", gameWins);
    	editsets.putInt("totalrounds", totalRounds);
    	editsets.putInt("totalwins", totalWins);
    	// The score is recomputed here so the saved value matches the current money.
    	calcScore();
   		editsets.putFloat("score", score);
   		editsets.putFloat("highscore", highScore);
   		editsets.commit();
    }
    
	/** Reads saved data to local variables. */
    void readData(Context c) {
    	SharedPreferences prefs = c.getSharedPreferences("save", Context.MODE_PRIVATE);
    	// Missing keys default to zero, the same state clearCommon sets.
    	money = prefs.getInt("money", 0);
    	initialMoney = prefs.getInt("initmoney", 0);
    	bet = prefs.getInt("bet", 0);
		winStreak = prefs.getInt("winstreak", 0);
		highWinStreak = prefs.getInt("highwinstreak", 0);
		score = prefs.getFloat("score", 0);
		gameRounds = prefs.getInt("gamerounds", 0);
    	gameWins = prefs.getInt("gamewins", 0);
    	totalRounds = prefs.getInt("totalrounds", 0);
    	totalWins = prefs.getInt("totalwins", 0);
    	highScore = prefs.getFloat("highscore", 0);
    }
	
	/** Resets variables used in this class to zero. */
	void clearCommon() {
		// This clears memory only; the "save" file keeps its values until saveData runs again.
		money = 0;
		initialMoney = 0;
		bet = 0;
		highWinStreak = 0;
		winStreak = 0;
		score = 0;
		highScore = 0;
		sessionWins = 0;
		sessionRounds = 0;
		gameWins = 0;
		gameRounds = 0;
		totalWins = 0;
		totalRounds = 0;
	}
	
	/** Implement to return an intent which starts the Money activity. */
	protected Intent intentMoney(Context context) {
    	return new Intent(context, Money.class);
	}
	/** Implement to return an intent which starts the Flip activity. */
	protected Intent intentFlip(Context context) {
    	return new Intent(context, Flip.class);
	}
	/** Implement to return an intent which starts the Preferences activity. */
	protected Intent intentPreferences(Context context) {
    	return new Intent(context, Preferences.class);
	}
	
	/** Override to add advertisements to activity. */
	protected void ad(Activity a) {
		// By default no ad is shown.
		return;
	}
}
