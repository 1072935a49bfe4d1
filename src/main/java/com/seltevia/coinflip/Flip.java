/*
 * Binds the library flip screen to this app's shared Common.
 */
package com.seltevia.coinflip;

public class Flip extends com.seltevia.coinfliplib.Flip {

	@Override
	protected Common common() {
		return (Common) Main.common;
	}

}
