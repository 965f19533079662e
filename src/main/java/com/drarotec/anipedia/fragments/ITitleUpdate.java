/*
 * Declares a single callback, updateTitle, which receives a TitleItem to show.
 */
package com.drarotec.anipedia.fragments;

import com.drarotec.anipedia.datamodel.TitleItem;

public interface ITitleUpdate {

	public void updateTitle(TitleItem item);
	
}
