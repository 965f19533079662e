/*
 * Builds LinkControl, ListingControl and BitmapFader directly, each on a fresh object, and checks
 * their visible results; native graphics mode makes pixel reads reflect the actual drawing.
 */
package com.drarotec.anipedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.drarotec.anipedia.controls.LinkControl;
import com.drarotec.anipedia.controls.ListingControl;
import com.drarotec.anipedia.datamodel.DatedLink;
import com.drarotec.anipedia.datamodel.Link;
import com.drarotec.anipedia.utility.BitmapFader;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The parts that nothing calls yet, which must work when called.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UncalledPartsTest {

	@Test
	public void linkControlDatesOnlyADatedLink() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinkControl control = new LinkControl(activity);
		DatedLink dated = new DatedLink();
		dated.setTitle("Dated");
		// GregorianCalendar counts months from zero, so month 2 is March, which is why the date
		// label below reads March.
		dated.setDate(new GregorianCalendar(2026, 2, 5, 14, 7).getTime());
		control.setLink(dated);
		assertEquals("Dated", ((TextView)control.findViewById(R.id.lblListingAnimeName)).getText().toString());
		assertEquals("05 March 2026, 14:07", ((TextView)control.findViewById(R.id.lblListingStudioName)).getText().toString());

		Link plain = new Link();
		plain.setTitle("Plain");
		control.setLink(plain);
		assertEquals("Plain", ((TextView)control.findViewById(R.id.lblListingAnimeName)).getText().toString());
		// A plain Link leaves the date label as it was, so it still shows the earlier dated link's
		// text.
		assertEquals("05 March 2026, 14:07", ((TextView)control.findViewById(R.id.lblListingStudioName)).getText().toString());
	}

	@Test
	public void listingControlCanBeBuiltFromALayout() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The constructor that takes an AttributeSet is used here with null; the name label starts
		// empty.
		ListingControl control = new ListingControl(activity, null);
		assertEquals("", ((TextView)control.findViewById(R.id.lblListingAnimeName)).getText().toString());
	}

	@Test
	public void bitmapFaderFadesTheLeftQuarterAndTheBottomHalf() throws Exception {
		// At 400 by 200 pixels, the left quarter covers x from 0 to 99 and the bottom half y from
		// 100 to 199.
		Bitmap red = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);

		Bitmap faded = BitmapFader.fade(red);
		assertTrue(Color.alpha(faded.getPixel(0, 100)) < 8);
		// x = 200 lies past the left quarter, so that pixel keeps full alpha.
		assertEquals(255, Color.alpha(faded.getPixel(200, 100)));
		assertEquals(Color.RED, faded.getPixel(399, 0));

		Bitmap vertical = BitmapFader.verticalFade(red);
		// y = 50 lies in the top half, so the vertical fade leaves that pixel pure red.
		assertEquals(Color.RED, vertical.getPixel(200, 50));
		assertTrue(Color.alpha(vertical.getPixel(200, 199)) < 8);
	}
}
