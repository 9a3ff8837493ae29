/*
 * Package-private callbacks for menu actions: choosing a mode from a RadioGroup, rate, share,
 * settings, info, showing the shop dialog, and reporting the current mode.
 */
package com.calvenix.onet;

import android.widget.RadioGroup;

interface iCommonMenuClick {
	
	boolean onModeClick(RadioGroup group, int difficulty);
	
	void onRateClick();
	void onShareClick();
	void onSettingsClick();
	void onInfoClick();	
	void showShopDialog(boolean isPlaying);
	
	int getCurrentMode();

}
