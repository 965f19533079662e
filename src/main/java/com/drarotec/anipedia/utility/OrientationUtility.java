/*
 * Infers a device's natural orientation by comparing its display rotation with the configuration's
 * current orientation.
 */
package com.drarotec.anipedia.utility;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

public class OrientationUtility {

	public static int getDeviceDefaultOrientation(Context context) {
		WindowManager windowManager =  (WindowManager) context.getSystemService(
				Context.WINDOW_SERVICE);
		Configuration config = context.getResources().getConfiguration();
		int rotation = windowManager.getDefaultDisplay().getRotation();
		
		// A device reporting landscape at 0 or 180 degrees, or portrait at 90 or 270 degrees, is
		// naturally landscape; every other combination is treated as portrait.
		if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
				config.orientation == Configuration.ORIENTATION_LANDSCAPE)
		 || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
				config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
		    return Configuration.ORIENTATION_LANDSCAPE;
		}
		else {
		    return Configuration.ORIENTATION_PORTRAIT;
		}
	}
}
