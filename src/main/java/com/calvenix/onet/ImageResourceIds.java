package com.calvenix.onet;

/**
 * Card image id tables. Each array holds the ImageIds values read when this class is initialised,
 * so later writes to ImageIds fields do not reach them.
 */
public abstract class ImageResourceIds {
	
	/**
	 * The three five-entry sets share no id with each other or with cardImageIds.
	 */
	public static int[] cardImageSetA = {ImageIds.imageLowerN0, ImageIds.imageLowerQ0, ImageIds.imageLowerT0, ImageIds.imageLowerW0, ImageIds.imageLowerZ0};
	public static int[] cardImageSetB = {ImageIds.imageLowerP0, ImageIds.imageLowerS0, ImageIds.imageLowerV0, ImageIds.imageLowerY0, ImageIds.imageUpperB0};
	public static int[] cardImageSetC = {ImageIds.imageLowerO0, ImageIds.imageLowerR0, ImageIds.imageLowerU0, ImageIds.imageLowerX0, ImageIds.imageUpperA0};
	
	/**
	 * Same id as cardImageIds[0]. BackgroundImageHolder decodes it to size its tile scaling.
	 */
	public static int firstCardImageId = ImageIds.imageLowerM;
	
	/**
	 * 48 entries. The array is public and mutable, so a write to an element is seen by every
	 * reader.
	 */
	public static int[] cardImageIds = new int[]{
		ImageIds.imageLowerM,
		ImageIds.imageLowerX,
		ImageIds.imageUpperI,
		ImageIds.imageUpperT,
		ImageIds.imageLowerD0,
		ImageIds.imageLowerE0,
		ImageIds.imageLowerF0,
		ImageIds.imageLowerG0,
		ImageIds.imageLowerH0,
		ImageIds.imageLowerN,
		ImageIds.imageLowerO,
		ImageIds.imageLowerP,
		ImageIds.imageLowerQ,
		ImageIds.imageLowerR,
		ImageIds.imageLowerS,
		ImageIds.imageLowerT,
		ImageIds.imageLowerU,
		ImageIds.imageLowerV,
		ImageIds.imageLowerW,
		ImageIds.imageLowerY,
		ImageIds.imageLowerZ,
		ImageIds.imageUpperA,
		ImageIds.imageUpperB,
		ImageIds.imageUpperC,
		ImageIds.imageUpperD,
		ImageIds.imageUpperE,
		ImageIds.imageUpperF,
		ImageIds.imageUpperG,
		ImageIds.imageUpperH,
		ImageIds.imageUpperJ,
		ImageIds.imageUpperK,
		ImageIds.imageUpperL,
		ImageIds.imageUpperM,
		ImageIds.imageUpperN,
		ImageIds.imageUpperO,
		ImageIds.imageUpperP,
		ImageIds.imageUpperQ,
		ImageIds.imageUpperR,
		ImageIds.imageUpperS,
		ImageIds.imageUpperU,
		ImageIds.imageUpperV,
		ImageIds.imageUpperW,
		ImageIds.imageUpperX,
		ImageIds.imageUpperY,
		ImageIds.imageUpperZ,
		ImageIds.imageLowerA0,
		ImageIds.imageLowerB0,
		ImageIds.imageLowerC0
	};
}
