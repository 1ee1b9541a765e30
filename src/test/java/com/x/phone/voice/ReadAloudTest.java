/*
 * Tests reading the page aloud from the tool menu. The test hands page HTML to the JavaScript
 * bridge the app registered on the web view, as the page's script would, then reads what the
 * text-to-speech engine was last given. A site with its own rule has its title and paragraphs read
 * in order.
 */
package com.x.phone.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.x.phone.BrowserActivity;
import com.x.phone.BrowserHost;
import com.x.phone.R;
import com.x.dialogs.EasyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** Reading the page aloud from the tool menu's broadcast item. */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {

	/** The page's body, as the web view's JavaScript hands it to the app's bridge. */
	private static void pageAnswers(BrowserActivity a, String body) throws Exception {
		WebView page = a.getController().getCurrentTab().getWebViewbyPublic();
		// getDeclaredMethod finds only a method declared on the bridge's own class, and
		// setAccessible lets a non-public one be called.
		Object bridge = shadowOf(page).getJavascriptInterface("local_obj");
		java.lang.reflect.Method load = bridge.getClass().getDeclaredMethod("loadContent", String.class);
		load.setAccessible(true);
		load.invoke(bridge, body);
		BrowserHost.idle(500);
	}

	/** What the speech engine was last given, once the engine is there. */
	private static String spoken() {
		// Waits up to 20 steps of 100 ms of clock for a speech engine instance to appear.
		for (int i = 0; i < 20 && ShadowTextToSpeech.getLastTextToSpeechInstance() == null; i++) {
			BrowserHost.idle(100);
		}
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}

	private static void broadcast(BrowserActivity a) {
		a.switchToolPop(110);
		BrowserHost.idle(50);
		// The tool menu gets 50 ms of clock to lay out before the broadcast item is tapped.
		a.findViewById(R.id.menu_broadcast).performClick();
		BrowserHost.idle(100);
	}

	@Test
	public void thePageIsSpokenAfterTheMobileDataWarningAndAnEmptyPageIsTold() throws Exception {
		BrowserActivity a = BrowserHost.start();
		a.getController().loadUrlFromContext("http://news.example/story");
		BrowserHost.idle(200);

		broadcast(a);
		// on mobile data the warning comes first
		EasyDialog warning = (EasyDialog) ShadowDialog.getLatestDialog();
		assertTrue(warning.isShowing());
		warning.findViewById(R.id.positive_dialog_button).performClick();
		// Only the paragraph's text is checked, whatever becomes of the script.
		pageAnswers(a, "<div><p>The river rose overnight.</p><script>var x=1;</script></div>");
		String spoken = spoken();
		assertTrue(spoken, spoken.contains("The river rose overnight."));

		// An empty body gives the empty-content toast.
		pageAnswers(a, "");
		assertEquals(a.getString(R.string.TTS_Read_ContentNull), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewsSitesRuleReadsItsTitleAndParagraphs() throws Exception {
		BrowserActivity a = BrowserHost.start();
		a.getController().loadUrlFromContext("http://m.sohu.com/n/123/");
		BrowserHost.idle(200);
		broadcast(a);
		// The mobile-data warning is confirmed here too.
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_dialog_button).performClick();
		pageAnswers(a, "<h1 class=\"finTit\">Floods</h1><div class=\"finCnt\"><p class=\"para\">Roads closed.</p></div>");
		String spoken = spoken();
		// The title comes first, ended by the ideographic full stop U+3002, then the paragraph:
		// Floods。Roads closed.
		assertTrue(spoken, spoken.startsWith("Floods\u3002Roads closed."));
	}
}
