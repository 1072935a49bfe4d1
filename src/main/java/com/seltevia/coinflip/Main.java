/*
 * Installs this app's Common subclass as the shared instance activities read.
 */
package com.seltevia.coinflip;

public class Main extends com.seltevia.coinfliplib.Main {

	@Override
	protected void newCommon() {
		Main.common = new Common();
	}

}
