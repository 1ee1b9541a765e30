/*
 * Tests the settings screen, the about screen and the page-error path on a running browser by
 * pressing real views and confirming dialogs. The settings screen is opened by tapping the tool
 * menu's item and building the activity from the intent the browser tried to start. Choices are
 * checked both on the live web view and on a BrowserSettings instance re-initialised from the app,
 * which reads back what was stored. The feedback test points the app at a local MakerServer
 * through the x.server system property.
 */
package com.x.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.x.hall.activitys.AboutActivity;
import com.x.hall.activitys.FuctionRecommendActivity;
import com.x.hall.activitys.NavigationActivity;
import com.x.phone.provider.BookmarksProviderWrapper;
import com.x.phone.search.SearchedDBHelper;
import com.x.phone.voice.AssistantController;
import com.x.ui.NetSwitcherDlg;
import com.x.utils.SharedPref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

import stub.server.MakerServer;

/** Settings, about, feedback, the guide and the network warning. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Set only by the feedback test; tearDown stops it when present.
	 */
	private MakerServer mServer;

	@After
	public void tearDown() {
		// The property is cleared so later tests in the same JVM do not post to a stopped server.
		System.clearProperty("x.server");
		if (mServer != null) {
			mServer.stop();
		}
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static void pick(int position) {
		ListView list = dialog().findViewById(R.id.dialog_listview);
		// The row view is built through the adapter, and its position is passed as both position
		// and id, as a tap on that row would pass them.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static SettingActivity openSettings(BrowserActivity a) {
		// The tool menu is opened and given 50 ms of clock to lay out before its settings item is
		// looked up.
		a.switchToolPop(110);
		BrowserHost.idle(50);
		a.findViewById(R.id.menu_setting).performClick();
		Intent settings = shadowOf(a).getNextStartedActivity();
		// Robolectric only records the started intent, so the settings activity is built and set
		// up from it here.
		return Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
	}

	@Test
	public void choicesApplyAndOutliveARestart() {
		BrowserActivity a = BrowserHost.start();
		a.getController().loadUrlFromContext("http://page.example/");
		SettingActivity s = openSettings(a);
		android.webkit.WebSettings web = a.getController().getCurrentTopWebView().getSettings();

		s.findViewById(R.id.item_textsize).performClick();
		// The third entry of the text-size list; the page's zoom then reads 120.
		pick(2);
		assertEquals(120, web.getTextZoom());
		s.findViewById(R.id.item_ua).performClick();
		// List position 1 is stored as user agent 2, and the reverted default reads back as 1.
		pick(1);
		assertEquals(BrowserSettings.UA_IPAD, web.getUserAgentString());
		s.findViewById(R.id.item_search_engineer).performClick();
		pick(2);
		// Typed words load as a search on the chosen engine, with the space encoded as %20.
		a.getController().loadUrlFromContext("blue sky");
		assertEquals("https://m.so.com/s?q=blue%20sky", shadowOf(a.getController().getCurrentTopWebView()).getLastLoadedUrl());
		s.findViewById(R.id.item_tts_role).performClick();
		pick(0);
		s.findViewById(R.id.item_download).performClick();
		dialog().findViewById(R.id.positive_dialog_button).performClick();
		// All three toggles start on, as the false checks below show after a single press each.
		for (int id : new int[]{R.id.item_ad, R.id.item_exit, R.id.item_quick_control}) {
			((ToggleButton) s.findViewById(id).findViewById(R.id.toggle_item)).performClick();
		}

		// Re-initialising reads back what the choices stored.
		BrowserSettings.initialize(BrowserHost.app());
		BrowserSettings st = BrowserSettings.getInstance();
		assertEquals(120, st.getTextZoom());
		assertEquals(2, st.getUserAgent());
		assertEquals("so", st.getSearchEngineName());
		assertEquals(AssistantController.TTS_ROLE.Standard_F, st.getTTSRole());
		assertNotNull(new SharedPref(s, "download").getString("location", null));
		assertFalse(st.isADEnable());
		assertFalse(st.isExitDlgShown());
		assertFalse(st.isQuickControl());

		// Reverting updates this same instance: the checks below run without re-initialising.
		s.findViewById(R.id.item_revert_default).performClick();
		dialog().findViewById(R.id.positive_dialog_button).performClick();
		assertEquals(100, st.getTextZoom());
		assertEquals(1, st.getUserAgent());
		assertEquals(BrowserSettings.UA_PHONE, st.getUserAgentString());
		assertEquals("baidu", st.getSearchEngineName());
		assertTrue(st.isADEnable() && st.isExitDlgShown() && st.isQuickControl());
	}

	@Test
	public void clearingRemovesWhatIsChosen() {
		BrowserActivity a = BrowserHost.start();
		// One history entry and one typed search give the clearing something to remove.
		BookmarksProviderWrapper.updateHistory(a.getContentResolver(), "h", "http://h.example/", null, null);
		SearchedDBHelper searched = new SearchedDBHelper(a);
		searched.insert(0, "typed words", "");
		SettingActivity s = openSettings(a);
		s.findViewById(R.id.item_clear_cache).performClick();
		dialog().findViewById(R.id.positive_dialog_button).performClick();
		assertEquals(0, BookmarksProviderWrapper.getStockHistory(a.getContentResolver()).getCount());
		assertEquals(0, new SearchedDBHelper(a).getAllStrings().size());
		assertTrue(shadowOf(a.getController().getCurrentTopWebView()).wasClearCacheCalled());
	}

	@Test
	public void theDefaultBrowserProbeIsNotLoaded() {
		BrowserActivity a = BrowserHost.start();
		a.getController().loadUrlFromContext("http://page.example/");
		// An outside view intent for this help address must leave the page already loaded in
		// place.
		BrowserHost.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.browser.example?help")));
		assertEquals("http://page.example/", shadowOf(a.getController().getCurrentTopWebView()).getLastLoadedUrl());

		SettingActivity s = openSettings(a);
		s.findViewById(R.id.item_default_browser).performClick();
		// The toast says the browser is already the default.
		assertEquals("亲，已是默认浏览器", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackIsPostedAndAnEmptyOneRefused() throws Exception {
		mServer = new MakerServer();
		// Set before the browser starts, so the feedback is sent to the local server.
		System.setProperty("x.server", mServer.address());
		SettingActivity s = openSettings(BrowserHost.start());
		s.findViewById(R.id.item_feedback).performClick();
		Dialog d = dialog();
		// Submitting before anything is typed shows the warning toast.
		d.findViewById(R.id.txtRight).performClick();
		assertEquals(s.getString(R.string.SettingActivity_WarnForCommitAfterFeedback), ShadowToast.getTextOfLatestToast());

		((EditText) d.findViewById(R.id.editText)).setText("pages load slowly");
		((EditText) d.findViewById(R.id.et_tel)).setText("12345");
		((EditText) d.findViewById(R.id.et_mail)).setText("me@example.org");
		d.findViewById(R.id.txtRight).performClick();
		// The post is awaited in 100 ms sleeps, at most 50 times (about five seconds); if none
		// comes, get(0) below fails the test.
		for (int i = 0; i < 50 && mServer.posts("/").isEmpty(); i++) {
			Thread.sleep(100);
		}
		// The body holds the phone, then the mail, then the text, each part but the last ended by
		// a semicolon and a space.
		assertEquals("contents=Tel:12345; Mail:me@example.org; pages load slowly",
				URLDecoder.decode(mServer.posts("/").get(0), "UTF-8"));
	}

	@Test
	public void aboutCopiesOpensAndShowsTheGuideAndRecommendations() {
		// The browser is started first, since the official-site link is checked as loaded in its
		// web view.
		BrowserActivity a = BrowserHost.start();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		ClipboardManager clip = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		about.findViewById(R.id.itemQQ).performClick();
		assertEquals(about.getString(R.string.AboutActivity_QQ), clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(about.getString(R.string.AboutActivity_ToastQQ), ShadowToast.getTextOfLatestToast());
		about.findViewById(R.id.itemVersion).performClick();
		// The version text is compared after everything from the first to the last parenthesis is
		// removed and the rest trimmed.
		assertEquals("1.0", clip.getPrimaryClip().getItemAt(0).getText().toString().replaceAll("\\(.*\\)", "").trim());
		about.findViewById(R.id.itemOfficialWebSite).performClick();
		assertEquals("http://www.vendor.example", shadowOf(a.getController().getCurrentTopWebView()).getLastLoadedUrl());

		about.findViewById(R.id.itemNewbieGuide).performClick();
		assertEquals(NavigationActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		about.findViewById(R.id.itemFunctionRec).performClick();
		Intent rec = shadowOf(about).getNextStartedActivity();
		// The recommendation screen is built from the intent the about screen tried to start; its
		// left button must then finish it.
		FuctionRecommendActivity f = Robolectric.buildActivity(FuctionRecommendActivity.class, rec).setup().get();
		f.findViewById(R.id.txtLeft).performClick();
		assertTrue(f.isFinishing());
	}

	@Test
	public void aPageThatCantLoadOffersReloadAndTheNetworkSwitches() {
		BrowserActivity a = BrowserHost.start();
		Controller c = a.getController();
		c.loadUrlFromContext("http://page.example/");
		// The web view client is told of a failed load, which puts a refresh button on the page.
		shadowOf(c.getCurrentTopWebView()).getWebViewClient().onReceivedError(c.getCurrentTopWebView(), -2, "offline", "http://page.example/");
		assertNotNull(a.findViewById(R.id.btn_refresh));
		a.findViewById(R.id.btn_refresh).performClick();
		// With a network present, the refresh reloads exactly once.
		assertEquals(1, shadowOf(c.getCurrentTopWebView()).getReloadInvocations());

		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the same button opens the network switcher dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		a.findViewById(R.id.btn_refresh).performClick();
		Dialog d = dialog();
		assertTrue(d instanceof NetSwitcherDlg);
		assertEquals(View.VISIBLE, d.findViewById(R.id.switcher_wifi).getVisibility());
		ToggleButton mobile = d.findViewById(R.id.switcher_mobile).findViewById(R.id.toggle_net);
		mobile.performClick();
		// the platform lets no app switch mobile data: the dialog gives up
		assertFalse(d.isShowing());
		c.loadUrlFromContext("http://page.example/");
		// Loading the page again removes the refresh button.
		assertNull(a.findViewById(R.id.btn_refresh));
	}
}
