/*
 * Shows a full-screen bug report dialog and posts what the user types to a feedback server.
 * showBugReport inflates the layout and wires the two bottom-bar buttons: the left one closes the
 * dialog, and the right one validates the text, shows a thanks toast, dismisses the dialog and
 * hands the report to a new background thread. That thread puts any non-blank phone, QQ and mail
 * fields in front of the text and calls sendReport. sendReport makes one form-encoded HTTP POST
 * and maps the outcome to a small status code.
 */
package com.x.setting;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.x.phone.BrowserSettings;
import com.x.phone.R;
import com.x.phone.view.CustomBottomBar;
import com.x.utils.XLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class DebugDialog {

	/**
	 * Passed through XConfig.server to build the URL that is actually posted to.
	 */
	private final static String FEEDBACK_SERVER = "http://www.feedback.example/?r=feedback";

	public static void showBugReport(final Activity ac) {
		final Dialog dialog = new Dialog(ac, BrowserSettings.getInstance()
				.getTheme());
		dialog.show();
		// Content is set before any of the findViewById calls below, which would otherwise find no
		// views.
		dialog.setContentView(R.layout.bug_report);

		CustomBottomBar bottomBar = (CustomBottomBar) dialog
				.findViewById(R.id.bottom_bar);
		bottomBar.findViewById(R.id.txtCenterFir).setVisibility(View.GONE);
		bottomBar.findViewById(R.id.txtCenterSec).setVisibility(
				View.INVISIBLE);
		
		TextView txtLeft = (TextView) bottomBar.findViewById(R.id.txtLeft);
		txtLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView txtRight = (TextView) bottomBar.findViewById(R.id.txtRight);
		txtRight.setText(R.string.SettingActivity_CommitBugs);
		txtRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText mEditText = (EditText) dialog
						.findViewById(R.id.editText);
				final String reportText = mEditText.getText().toString();
				final String telStr = ((EditText) dialog.findViewById(R.id.et_tel)).getText().toString();
				final String qqStr = ((EditText) dialog.findViewById(R.id.et_qq)).getText().toString();
				final String mailStr = ((EditText) dialog.findViewById(R.id.et_mail)).getText().toString();
				// The text must keep at least two characters after trimming: "a" is rejected with
				// a warning toast, while " ab " is sent.
				if (reportText != null && reportText.trim().length() > 1) {
					String sendSuccess = ac
							.getString(R.string.SettingActivity_ResponseThanks);
					Toast.makeText(ac, sendSuccess, Toast.LENGTH_SHORT)
							.show();
					// The network call runs off the UI thread, and the thanks toast and dismissal
					// happen at once without waiting for its result.
					new Thread(new Runnable() {
						public void run() {
							// Example: tel "123", an empty QQ field, mail "m" and text "crash"
							// give "Tel:123; Mail:m; crash".
							StringBuffer report = new StringBuffer();
							if(telStr != null && !telStr.trim().isEmpty())
								report.append("Tel:" +telStr.trim() + "; ");
							if (qqStr != null && !qqStr.trim().isEmpty())
								report.append("QQ:" +qqStr.trim() + "; ");
							if(mailStr != null && !mailStr.trim().isEmpty())
								report.append("Mail:" +mailStr.trim() + "; ");
							report.append(reportText);
							sendReport(report.toString());
						}
					}).start();
					dialog.dismiss();
				} else {
					String warnText = ac
							.getString(R.string.SettingActivity_WarnForCommitAfterFeedback);
					Toast.makeText(ac, warnText, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		// -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
		lp.width = -1;
		lp.height = -1;
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Returns 0 for HTTP 200, 1 for any other status, 2 for a protocol error, 3 for other I/O
	 * failures and 4 for any other exception; 2 is also the starting value.
	 */
	private static int sendReport(String reportText) {
		String httpUrl = com.x.config.XConfig.server(FEEDBACK_SERVER);
		HttpPost httpRequest = new HttpPost(httpUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		int result = 2;
		XLog.d(" feedback " + reportText);
		HttpClient httpclient = null;
		try {
			byte[] bytes = reportText.getBytes("UTF-8");
			params.add(new BasicNameValuePair("contents", new String(bytes,
					"utf-8")));
			// The report goes as one URL-encoded UTF-8 form field named contents.
			HttpEntity httpentity = new UrlEncodedFormEntity(params, "utf-8");
			httpRequest.setEntity(httpentity);
			httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				strResult = strResult.replace("\r", "");
				result = 0;
			} else {
				result = 1;
				XLog.d(" feedback failed, status "
						+ httpResponse.getStatusLine().getStatusCode());
			}
		} catch (ClientProtocolException e) {
			result = 2;
			XLog.d(" feedback failed: " + e);
		} catch (IOException e) {
			result = 3;
			XLog.d(" feedback failed: " + e);
		} catch (Exception e) {
			result = 4;
			e.printStackTrace();
		} finally {
			// Runs on every path, releasing connections even after an exception; the client is
			// null only if the failure came before it was built.
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return result;
	}
}
