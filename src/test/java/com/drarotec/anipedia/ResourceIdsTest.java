/*
 * Walks every nested class of R by reflection and looks each field name up through
 * Resources.getIdentifier. The shipped id must equal the constant. styleable is skipped because
 * its fields are int arrays and indexes, not resource ids.
 */
package com.drarotec.anipedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * R.java is the source of ids: every resource that res/ ships must have the id that R gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void shippedResourcesHaveTheIdsOfRJava() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int shipped = 0;
		for (Class<?> type : R.class.getClasses()) {
			if (type.getSimpleName().equals("styleable")) {
				continue;
			}
			for (Field field : type.getFields()) {
				int id = res.getIdentifier(field.getName(), type.getSimpleName(), "com.drarotec.anipedia");
				if (id != 0) {
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
					shipped++;
				}
			}
		}
		// getIdentifier returns 0 for names that aren't shipped, and those are skipped. Requiring
		// more than 80 matches stops the test from passing when the lookup finds almost nothing.
		assertTrue("only " + shipped + " resources found", shipped > 80);
	}
}
