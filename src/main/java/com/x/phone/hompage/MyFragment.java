/*
 * A fragment whose view is the shared HomepageRecommendView.getInstance() result; the inflater and
 * container go unused.
 */
package com.x.phone.hompage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

class MyFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return HomepageRecommendView.getInstance();
	}
}
