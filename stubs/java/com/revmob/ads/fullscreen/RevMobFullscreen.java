// Stand-in for the RevMob SDK's RevMobFullscreen. It never holds a loaded ad, so show() has
// nothing to display.
package com.revmob.ads.fullscreen;

public class RevMobFullscreen {

	public void show() {
	}
}
