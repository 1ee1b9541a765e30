/*
 * A warning panel with a refresh button. When no network is connected, the button opens
 * NetSwitcherDlg. Otherwise it reloads the current top web view, if there is one, and ignores any
 * exception from that lookup or reload.
 */
package com.x.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.x.phone.Controller;
import com.x.phone.R;
import com.x.utils.NetManager;
import com.x.view.CustomWebView;

public class NetWarningView extends LinearLayout {
	final Context mCon;

	public NetWarningView(final Context context) {
		super(context);

		mCon = context;
		inflate(context, R.layout.layout_net_warning, this);
		findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					

				if(!NetManager.isNetworkConnected(context)){
					NetSwitcherDlg dlg = new NetSwitcherDlg(context);
					dlg.show();
				} else {	
					try {
						CustomWebView wv = Controller.getInstance().getCurrentTopWebView();
						if (wv != null) {
							wv.reload();
						}
					} catch (Exception e) {

					}
				}
			}
		});
	}
}
