/*
 * Wraps one raw ArrayList that starts empty; callers add and read its elements directly, as
 * unchecked Objects.
 */
package com.calvenix.onet;

import java.util.ArrayList;

public class ItemListHolder {
	
	public ArrayList items = new ArrayList<>();
	
	public ItemListHolder(){
	}
}
