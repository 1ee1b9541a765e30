/*
 * Starts the browser on a mobile-data network and checks that the top bar's voice button shows a
 * single dialog saying Wi-Fi is missing.
 */
package com.x.phone.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.x.phone.BrowserActivity;
import com.x.phone.BrowserHost;
import com.x.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The TV assistant from the top bar's voice button. */
@RunWith(RobolectricTestRunner.class)
public class AssistantTest {

	@Test
	public void withoutWifiTheAssistantSaysSo() {
		ConnectivityManager cm = (ConnectivityManager) BrowserHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is set before the browser starts, so it is what the activity finds from
		// launch.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		BrowserActivity a = BrowserHost.start();
		a.findViewById(R.id.bar_voice).performClick();
		// Gives the dialog 300 ms of clock to appear.
		BrowserHost.idle(300);
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		// Counts every dialog shown during the test, so no other dialog may have appeared.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(a.getString(R.string.Voice_NoWifi),
				((TextView) help.findViewById(R.id.dialog_message)).getText().toString());
	}
}
