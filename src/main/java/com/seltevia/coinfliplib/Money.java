/*
 * Asks for a number in one of two modes. When the intent has "new"=true, it asks for starting
 * credits, resets the game counters and saves. It then asks for a bet, with preset buttons that
 * fill in a share of the credits. An accepted bet opens the flip screen with "isbet" and closes
 * this screen. Invalid or too-high input shows a message, and after two seconds the prompt is
 * redrawn.
 */
package com.seltevia.coinfliplib;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Money extends Activity {
	/**
	 * Field initializers run before onCreate, so Main.common must already exist; the TAG
	 * initializer below reads from it too.
	 */
	Common common = common();
	protected Common common() {
		return Main.common;
	}
	LinearLayout presetLayout;
	Button btnOk, btn14, btn12, btn34, btnAll, btnLast;
	EditText edtxtMoney;
	TextView txtMoney;
	String TAG = common.TAG;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money);
		common.ad(this);
		presetLayout = (LinearLayout)findViewById(R.id.layoutPreset);
		btnOk = (Button)findViewById(R.id.btnOk);
		btn14 = (Button)findViewById(R.id.btn14);
		btn12 = (Button)findViewById(R.id.btn12);
		btn34 = (Button)findViewById(R.id.btn34);
		btnAll = (Button)findViewById(R.id.btnAll);
		btnLast = (Button)findViewById(R.id.btnLast);
		txtMoney = (TextView)findViewById(R.id.txtMoney);
		edtxtMoney = (EditText)findViewById(R.id.edtxtMoney);
		// Phone input shows a numeric keypad. parseInt still rejects characters such as '*', '#'
		// or an empty field, and amounts below 1 are rejected the same way.
		edtxtMoney.setRawInputType(InputType.TYPE_CLASS_PHONE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		if(getIntent().getBooleanExtra("new",false)) get_money();
		else get_bet();
	}
	/**
	 * Hides the preset row and attaches a click listener to OK only; get_bet attaches a new one to
	 * each button.
	 */
	void get_money() {
		presetLayout.setVisibility(View.INVISIBLE);
		txtMoney.setText("How many credits to start with?");
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View src) {
				switch (src.getId()) {
				case R.id.btnOk:
					try {
						int credits = Integer.parseInt(edtxtMoney.getText().toString());
						if(credits < 1) throw new NumberFormatException();
						common.money = credits;
					} catch (NumberFormatException e) {
						txtMoney.setText("Invalid entry, try again.");
						// With the interval equal to the duration, only onFinish matters. After 2
						// s, get_money redraws the prompt. The bad entry stays in the field.
						new CountDownTimer(2000, 2000) {
							public void onTick(long millisUntilFinished) {}
							public void onFinish() {
								get_money();
							}
						}.start();
						break;
					}
					// Starting credits become the game baseline, and the round and win counters
					// restart at zero before the save is written.
					common.initialMoney = common.money;
					common.gameRounds = 0;
					common.gameWins = 0;
					edtxtMoney.setText("");
					common.saveData(Money.this);
					get_bet();
					break;
				}
			}
		});
	}
	void get_bet() {
		presetLayout.setVisibility(View.VISIBLE);
		// calcScore runs before the text is built, so the score line reflects its result.
		common.calcScore();
		txtMoney.setText("Credits: "+common.money
				+"\nScore (current/best): "+common.formatScore()+"/"+common.formatScore(common.highScore)
				+"\nWin streak (current/best): "+common.winStreak+"/"+common.highWinStreak
				+"\nWin % (game/all): "+common.gameWinPercent()+"/"+common.totalWinPercent()
				+"\n\nWhat is your bet?");
		final View.OnClickListener ocl = new View.OnClickListener() {
			public void onClick(View src) {
				switch (src.getId()) {
				case R.id.btnOk:
					read_bet();
					break;
				case R.id.btn14:
					// Integer division truncates. For 10 credits, 1/4 gives 2 and 1/2 gives 5. For
					// 1 credit, 1/4 gives 0, which read_bet rejects.
					edtxtMoney.setText(Integer.toString(common.money/4));
					break;
				case R.id.btn12:
					edtxtMoney.setText(Integer.toString(common.money/2));
					break;
				case R.id.btn34:
					// Multiplying first keeps more precision: 10*3/4 gives 7, where 10/4*3 would
					// give 6.
					edtxtMoney.setText(Integer.toString(common.money*3/4));
					break;
				case R.id.btnAll:
					edtxtMoney.setText(Integer.toString(common.money));
					break;
				case R.id.btnLast:
					// Fills in the most recent value stored by read_bet, including one that
					// place_bet then refused as too high.
					edtxtMoney.setText(Integer.toString(common.bet));
					break;
				}
			}
		};
		btnOk.setOnClickListener(ocl);
		btn14.setOnClickListener(ocl);
		btn12.setOnClickListener(ocl);
		btn34.setOnClickListener(ocl);
		btnAll.setOnClickListener(ocl);
		btnLast.setOnClickListener(ocl);
	}
	void read_bet() {
		try {
			int bet = Integer.parseInt(edtxtMoney.getText().toString());
			if(bet < 1) throw new NumberFormatException();
			// Stored before place_bet compares it with the credits.
			common.bet = bet;
			place_bet();
		} catch (NumberFormatException e) {
			txtMoney.setText("Invalid entry, try again.");
			new CountDownTimer(2000, 2000) {
				public void onTick(long millisUntilFinished) {}
				public void onFinish() {
					get_bet();
				}
			}.start();
		}
	}
	void place_bet() {
		// read_bet has already refused bets below 1, and a bet equal to the credits is accepted.
		if(common.bet > common.money) {
			txtMoney.setText("You can't bet higher than your credits.");
			new CountDownTimer(2000, 2000) {
				public void onTick(long millisUntilFinished) {}
				public void onFinish() {
					get_bet();
				}
			}.start();
		}
		else {
			// Finishing removes this screen, so the flip screen does not lead back to a bet prompt
			// that is already used.
			Intent flipIntent = common.intentFlip(this);
			flipIntent.putExtra("isbet", true);
			startActivity(flipIntent);
			finish();
		}
	}
}
