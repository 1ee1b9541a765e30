package com.x.phone.hompage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.x.phone.R;

/**
 * A page of the home page's pager that shows a web page.
 */
public class HomepageMoreView extends Fragment {

	/** For the fragment manager, which rebuilds the page with the address kept in its arguments. */
	public HomepageMoreView() {
	}

	public HomepageMoreView(String url) {
		Bundle args = new Bundle();
		args.putString("url", url);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.homepage_more, container, false);
		((WebView) view.findViewById(R.id.webview)).loadUrl(getArguments().getString("url"));
		return view;
	}
}
