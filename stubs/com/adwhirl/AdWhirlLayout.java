/*
 * The constructor ignores the key and builds only an empty FrameLayout.
 */
package com.adwhirl;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for the AdWhirl SDK's banner, which no registry serves: an empty view that takes the
 * banner's place in the layout. It fetches and shows no ads.
 */
public class AdWhirlLayout extends FrameLayout {

	public AdWhirlLayout(Activity context, String keyAdWhirl) {
		super(context);
	}

	/** No banner is drawn, so there is no width to bound. */
	public void setMaxWidth(int width) {
	}

	/** No banner is drawn, so there is no height to bound. */
	public void setMaxHeight(int height) {
	}
}
