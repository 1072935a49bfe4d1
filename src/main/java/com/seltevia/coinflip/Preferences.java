/*
 * Gives the library preferences screen this app's shared Common instance.
 */
package com.seltevia.coinflip;

public class Preferences extends com.seltevia.coinfliplib.Preferences {

	@Override
	protected Common common() {
		return (Common) Main.common;
	}

}
