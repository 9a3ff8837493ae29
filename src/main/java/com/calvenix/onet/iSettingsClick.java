/*
 * Package-private callbacks that switch sound and music, report both current states and open info.
 */
package com.calvenix.onet;

interface iSettingsClick {
	
	boolean onSoundClick(boolean value);
	boolean onMusicClick(boolean value);
	
	boolean isSoundState();
	boolean isMusicState();
	
	void onInfoClick();

}
