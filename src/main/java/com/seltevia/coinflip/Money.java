/*
 * Gives the library money screen this app's shared Common instance.
 */
package com.seltevia.coinflip;

public class Money extends com.seltevia.coinfliplib.Money {

	@Override
	protected Common common() {
		return (Common) Main.common;
	}

}
