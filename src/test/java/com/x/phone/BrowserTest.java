/*
 * Checks the browser's main flows end to end under Robolectric. Each test starts the launcher
 * activity through BrowserHost, then drives it with clicks, key events, activity results and calls
 * on the web view's client. Results are read from the shadow web view's last loaded address,
 * recorded intents and shown views. Started activities are only recorded, so the tests either
 * build them from the recorded intent or answer them with receiveResult. Singletons such as the
 * top bar, bottom bar and home page view are reached through getInstance after each start.
 */
package com.x.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.x.hall.activitys.NavigationActivity;
import com.x.phone.hompage.HomepageRecommendView;
import com.x.phone.search.SearchEngine;
import com.x.phone.topbar.BrowserTopBar;
import com.x.phone.topbar.InputBarActivity;
import com.x.phone.view.BottomBar;
import com.x.utils.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The browser's own jobs, from the launcher's start. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

	/**
	 * The address last passed to a load on the current top web view, as its shadow records it.
	 */
	private static String loaded(BrowserActivity a) {
		return shadowOf(a.getController().getCurrentTopWebView()).getLastLoadedUrl();
	}

	@Test
	public void startShowsBarsAndHomeAndTheGuideOnlyFirstTime() {
		BrowserActivity a = BrowserHost.start();
		assertTrue(BrowserTopBar.getInstance().isShown());
		assertTrue(BottomBar.getInstance().isShown());
		assertTrue(HomepageRecommendView.getInstance().isShown());
		// The first start opens the guide activity for a result.
		Intent guide = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(NavigationActivity.class.getName(), guide.getComponent().getClassName());

		NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, guide).setup().get();
		ViewPager pager = nav.findViewById(R.id.contentPager);
		// The guide's last page is built through its adapter and clicked, and after a short idle
		// the guide is finishing.
		View last = (View) pager.getAdapter().instantiateItem(pager, pager.getAdapter().getCount() - 1);
		last.performClick();
		BrowserHost.idle(200);
		assertTrue(nav.isFinishing());

		// freshProcess clears static fields but not stored preferences, so a second start sees the
		// guide as already shown and starts nothing for a result.
		BrowserActivity again = BrowserHost.start();
		Intent next = shadowOf(again).getNextStartedActivityForResult() == null ? null
				: shadowOf(again).getNextStartedActivityForResult().intent;
		assertNull(next);
	}

	@Test
	public void addressesLoadAndWordsAreSearchedWithTheChosenEngine() {
		BrowserActivity a = BrowserHost.start();
		a.findViewById(R.id.bar_url).performClick();
		// Tapping the address bar starts InputBarActivity; its answer is then simulated by handing
		// ACTION_VIEW intents back with receiveResult.
		Intent input = shadowOf(a).getNextStartedActivity();
		assertEquals(InputBarActivity.class.getName(), input.getComponent().getClassName());

		shadowOf(a).receiveResult(input, Activity.RESULT_OK, new Intent(Intent.ACTION_VIEW, Uri.parse("www.example.org")));
		assertEquals("http://www.example.org", loaded(a));

		BrowserSettings.getInstance().SetSearchEngine(SearchEngine.SEARCH_TYPE.PAGE_GOOGLE);
		// Words that are not an address are searched with the engine just set, with the space
		// encoded as %20.
		shadowOf(a).receiveResult(input, Activity.RESULT_OK, new Intent(Intent.ACTION_VIEW, Uri.parse("red apples")));
		assertEquals("https://www.google.com/search?q=red%20apples", loaded(a));

		// Empty input loads nothing, so the last loaded address is still the search.
		shadowOf(a).receiveResult(input, Activity.RESULT_OK, new Intent(Intent.ACTION_VIEW, Uri.parse("")));
		assertEquals("https://www.google.com/search?q=red%20apples", loaded(a));
	}

	@Test
	public void aSiteAskingForACertificateWaitsForTheUsersChoice() throws Exception {
		BrowserActivity a = BrowserHost.start();
		final java.util.List<String> told = new java.util.ArrayList<String>();
		// Records which of its three answers the browser gives, so the test can see that none
		// comes before the user chooses.
		android.webkit.ClientCertRequest request = new android.webkit.ClientCertRequest() {
			public String[] getKeyTypes() { return new String[] {"RSA"}; }
			public java.security.Principal[] getPrincipals() { return null; }
			public String getHost() { return "certs.example"; }
			public int getPort() { return 443; }
			public void proceed(java.security.PrivateKey key, java.security.cert.X509Certificate[] chain) { told.add("proceed"); }
			public void ignore() { told.add("ignore"); }
			public void cancel() { told.add("cancel"); }
		};
		android.webkit.WebView page = a.getController().getCurrentTab().getWebView();
		shadowOf(page).getWebViewClient().onReceivedClientCertRequest(page, request);
		BrowserHost.idle(100);
		assertTrue(told.isEmpty());

		// the chooser closed with no key: the page goes on without one
		Intent choose = shadowOf(a).getNextStartedActivity();
		// Several activities may have been started; the loop skips to the one whose extras carry a
		// binder named response.
		while (choose.getExtras() == null || choose.getExtras().getBinder("response") == null) {
			choose = shadowOf(a).getNextStartedActivity();
		}
		android.os.IBinder chooser = choose.getExtras().getBinder("response");
		// The binder's alias method is called by reflection with null, the case where the chooser
		// closes with no key chosen.
		java.lang.reflect.Method alias = chooser.getClass().getMethod("alias", String.class);
		alias.setAccessible(true);
		alias.invoke(chooser, (String) null);
		BrowserHost.idle(100);
		assertEquals(java.util.Arrays.asList("ignore"), told);
	}

	@Test
	public void typedTextsAreKeptOfferedAndCleared() {
		BrowserHost.start();
		InputBarActivity input = Robolectric.buildActivity(InputBarActivity.class,
				new Intent().putExtra("KEY", true)).setup().get();
		// onSearch finishes with RESULT_OK and the typed text as the result's data.
		input.onSearch("news today");
		assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
		assertEquals("news today", shadowOf(input).getResultIntent().getDataString());

		InputBarActivity next = Robolectric.buildActivity(InputBarActivity.class,
				new Intent().putExtra("KEY", true)).setup().get();
		// After one kept search, a query matching it lists one entry; after clearing with
		// confirmation, an empty query lists none.
		next.updateSearched("news", true);
		android.widget.ListView list = next.findViewById(R.id.searchhistory_or_suggestion);
		assertEquals(1, list.getAdapter().getCount());
		next.findViewById(R.id.clear_history).performClick();
		((com.x.dialogs.EasyDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.positive_dialog_button).performClick();
		next.updateSearched("", true);
		assertEquals(0, list.getAdapter().getCount());
		// typing on a page does not change the search engine chosen in the settings
		BrowserSettings.getInstance().SetSearchEngine(SearchEngine.SEARCH_TYPE.PAGE_SM);
		// The engine is set in the settings before the edit button is clicked, and its name is
		// read back afterwards.
		next.findViewById(R.id.btn_edit).performClick();
		assertEquals("shenma", BrowserSettings.getInstance().getSearchEngineName());
	}

	@Test
	public void navigatesAndCountsTabs() {
		BrowserActivity a = BrowserHost.start();
		Controller c = a.getController();
		// Robolectric's web view keeps no history by itself, so each load is paired with
		// pushEntryToHistory; without it canGoBack stays false and back and forward have nowhere
		// to go.
		ShadowWebView web = shadowOf(c.getCurrentTopWebView());
		// the web engine keeps the pages' history: the host's part
		c.loadUrlFromContext("http://a.example/");
		web.pushEntryToHistory("http://a.example/");
		c.loadUrlFromContext("http://b.example/");
		web.pushEntryToHistory("http://b.example/");
		assertTrue(c.getCurrentTab().canGoBack());
		// The previous and next buttons move the web view through the pushed entries, and getUrl
		// follows them.
		a.findViewById(R.id.PreviousBtn).performClick();
		assertEquals("http://a.example/", c.getCurrentTopWebView().getUrl());
		a.findViewById(R.id.NextBtn).performClick();
		assertEquals("http://b.example/", c.getCurrentTopWebView().getUrl());
		// The home button puts the home page on top instead of a web page.
		a.findViewById(R.id.HomeBtn).performClick();
		assertTrue(c.isHomepageTopWebView());
		assertTrue(HomepageRecommendView.getInstance().isShown());

		// Opening a tab raises the count shown in hint_num to 2; closing the current one brings
		// both the controller's count and the text back to 1.
		c.openTabToHomePage();
		assertEquals("2", ((android.widget.TextView) a.findViewById(R.id.hint_num)).getText().toString());
		c.closeCurrentTab();
		assertEquals(1, c.getTabsCount());
		assertEquals("1", ((android.widget.TextView) a.findViewById(R.id.hint_num)).getText().toString());
	}

	@Test
	public void backOnTheFirstPageAsksBeforeLeavingWhenSet() {
		BrowserActivity a = BrowserHost.start();
		// Back on the first page, with the settings of a fresh start, shows a dialog and leaves
		// the activity running.
		a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(a.isFinishing());
	}

	@Test
	public void viewAndDesktopShortcutIntentsOpenTheirPage() {
		// A start from an ACTION_VIEW intent loads the intent's data address.
		BrowserActivity a = BrowserHost.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://view.example/")));
		assertEquals("https://view.example/", loaded(a));

		// A later intent with this action and an x_url extra, handed to handleNewIntent, loads
		// that address.
		Intent shortcut = new Intent("android.x.phone.action.OPENDESKTOPICON").putExtra("x_url", "http://short.example/");
		a.getController().handleNewIntent(shortcut);
		assertEquals("http://short.example/", loaded(a));
	}
}
