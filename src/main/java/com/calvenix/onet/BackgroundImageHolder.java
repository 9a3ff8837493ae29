/*
 * Decodes the first card image in the constructor and derives two factors that stretch it to
 * TileView's tile width and height.
 */
package com.calvenix.onet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BackgroundImageHolder {

	private Bitmap background;
	private float scaleX;
	private float scaleY;
	private Context context;
	private int frameCount = 0;
	
	public void loadBackground(){
		background = BitmapFactory.decodeResource(context.getResources(), ImageResourceIds.firstCardImageId);
		// Example: a tileWidth of 90 over a 120-pixel-wide bitmap gives 0.75. The float cast makes
		// this float division, so the fraction is kept instead of truncated to 0. If
		// decodeResource returns null because the image can't be decoded, getWidth throws here.
		scaleX = (float)TileView.tileWidth / background.getWidth();
		scaleY = (float)TileView.tileHeight / background.getHeight();
	}
	public BackgroundImageHolder(Context context) {
		this.context = context;
		loadBackground();
	}
}
