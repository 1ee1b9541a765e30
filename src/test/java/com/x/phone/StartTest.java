package com.x.phone;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app starts from its launcher intent, as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void starts() {
		BrowserActivity a = BrowserHost.start();
		assertTrue(a.getWindow().getDecorView().isShown());
		assertNotNull(Controller.getInstance().getCurrentTab());
	}
}
