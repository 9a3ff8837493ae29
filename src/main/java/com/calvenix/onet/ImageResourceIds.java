/*
 * Gathers ImageIds values into lookup arrays: three five-entry arrays, one per tile-face kind, and
 * a 48-entry card array, plus a single id for the first card.
 */
package com.calvenix.onet;

public abstract class ImageResourceIds {
	
	/**
	 * Index i in each set refers to digit i+1, so index 0 of all three sets belongs to digit 1.
	 * Set A holds the normal faces, B the selected ones and C the hint ones; this is not the order
	 * their values run in.
	 */
	public static int[] cardImageSetA = {ImageIds.tileFaceNormal1, ImageIds.tileFaceNormal2, ImageIds.tileFaceNormal3, ImageIds.tileFaceNormal4, ImageIds.tileFaceNormal5};
	public static int[] cardImageSetB = {ImageIds.tileFaceSelected1, ImageIds.tileFaceSelected2, ImageIds.tileFaceSelected3, ImageIds.tileFaceSelected4, ImageIds.tileFaceSelected5};
	public static int[] cardImageSetC = {ImageIds.tileFaceHint1, ImageIds.tileFaceHint2, ImageIds.tileFaceHint3, ImageIds.tileFaceHint4, ImageIds.tileFaceHint5};
	
	/**
	 * BackgroundImageHolder decodes this id and uses the image's width and height to compute its
	 * scaleX and scaleY.
	 */
	public static int firstCardImageId = ImageIds.card01;
	
	/**
	 * Index n holds card number n+1: index 0 is card01 and index 47 is card48. The array is public
	 * and mutable, so writing an element changes it for every reader.
	 */
	public static int[] cardImageIds = new int[]{
		ImageIds.card01,
		ImageIds.card02,
		ImageIds.card03,
		ImageIds.card04,
		ImageIds.card05,
		ImageIds.card06,
		ImageIds.card07,
		ImageIds.card08,
		ImageIds.card09,
		ImageIds.card10,
		ImageIds.card11,
		ImageIds.card12,
		ImageIds.card13,
		ImageIds.card14,
		ImageIds.card15,
		ImageIds.card16,
		ImageIds.card17,
		ImageIds.card18,
		ImageIds.card19,
		ImageIds.card20,
		ImageIds.card21,
		ImageIds.card22,
		ImageIds.card23,
		ImageIds.card24,
		ImageIds.card25,
		ImageIds.card26,
		ImageIds.card27,
		ImageIds.card28,
		ImageIds.card29,
		ImageIds.card30,
		ImageIds.card31,
		ImageIds.card32,
		ImageIds.card33,
		ImageIds.card34,
		ImageIds.card35,
		ImageIds.card36,
		ImageIds.card37,
		ImageIds.card38,
		ImageIds.card39,
		ImageIds.card40,
		ImageIds.card41,
		ImageIds.card42,
		ImageIds.card43,
		ImageIds.card44,
		ImageIds.card45,
		ImageIds.card46,
		ImageIds.card47,
		ImageIds.card48
	};
}
