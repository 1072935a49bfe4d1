/*
 * Supplies this app's versions of the shared game hooks: intents that open this package's Money,
 * Flip and Preferences activities, and an AdWhirl banner. ad looks up layoutAd in the given
 * activity. If that view is missing it logs an error and adds nothing; otherwise it appends a
 * horizontally centered AdWhirlLayout capped at 320 by 52 density-independent pixels.
 */
package com.seltevia.coinflip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;

public class Common extends com.seltevia.coinfliplib.Common {
	
	@Override
	protected Intent intentMoney(Context context) {
    	return new Intent(context, Money.class);
	}
	@Override
	protected Intent intentFlip(Context context) {
    	return new Intent(context, Flip.class);
	}
	@Override
	protected Intent intentPreferences(Context context) {
    	return new Intent(context, Preferences.class);
	}
	
    @Override
	protected void ad(Activity a) {
	    LinearLayout layout = (LinearLayout) a.findViewById(R.id.layoutAd);
	    if (layout == null) {
	        Log.e("AdWhirl", "Layout is null!");
	    } else {
	        // Converts the dp limits to pixels; at density 1.5 the banner is capped at 480 by 78
	        // pixels.
	        final float scale = a.getResources().getDisplayMetrics().density;
	        int width = (int) (320 * scale);
	        int height = (int) (52 * scale);
	        AdWhirlLayout adWhirlLayout = new AdWhirlLayout(a, "YOUR_ADWHIRL_KEY");
	        adWhirlLayout.setMaxWidth(width);
	        adWhirlLayout.setMaxHeight(height);
	        RelativeLayout.LayoutParams adWhirlLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height);
	        adWhirlLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	        layout.setGravity(Gravity.CENTER_HORIZONTAL);
	        layout.addView(adWhirlLayout, adWhirlLayoutParams);
	        layout.invalidate();
	    }
	}
}
