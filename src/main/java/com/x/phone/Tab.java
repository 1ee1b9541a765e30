/*
 * Wraps one CustomWebView and passes its events on to the Controller. The constructor wires a page
 * client, a chrome client and a download listener. Between them they keep the tab's title and
 * favicon current, record history when a page finishes unless no-history mode is on, answer
 * client-certificate requests through the system KeyChain, hand full-screen video to
 * TabVideoProxy, and hand downloads to DownloadHandler. The navigation methods call the web view
 * and then report onPageStarted to the controller themselves. destroy stops loading and releases
 * the web view.
 */
package com.x.phone;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.security.KeyChain;
import android.security.KeyChainAliasCallback;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.x.phone.commom.JSInvokeClass;
import com.x.phone.runnables.HistoryUpdater;
import com.x.view.CustomWebView;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Map;

/**
 * One browser tab: its web view and what the controller must hear of its pages.
 */
public class Tab {

    private final Controller mController;
    private final Activity mActivity;
    private final CustomWebView mWebView;
    /**
     * A main-looper handler: history writes are posted through it, so they run after the current
     * callback has returned.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mTitle = "";
    /**
     * Set from onPageStarted's icon and replaced by onReceivedIcon; it may be null and is stored
     * into history as it is.
     */
    private Bitmap mFavicon;

    Tab(Controller controller, Activity activity) {
        mController = controller;
        mActivity = activity;
        mWebView = new CustomWebView(activity);
        // Long presses on the page reach the activity's context-menu callbacks.
        activity.registerForContextMenu(mWebView);
        // Page scripts can call this object under the name JSInvokeClass; it is bound to the
        // BrowserActivity singleton, not to the activity passed in.
        mWebView.addJavascriptInterface(JSInvokeClass.getInstance(BrowserActivity.getInstance()), "JSInvokeClass");
        BrowserSettings.getInstance().applyTo(mWebView);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mFavicon = favicon;
                mController.onPageStarted(Tab.this, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Falls back to the URL when the page has no title, so the history entry and the
                // tab list still get a label.
                mTitle = view.getTitle() != null ? view.getTitle() : url;
                if (!BrowserSettings.getInstance().isNoHistoryMode()) {
                    // Both the final URL and the original request URL go into the entry.
                    mHandler.post(new HistoryUpdater(mActivity, mTitle, url, view.getOriginalUrl(), mFavicon));
                }
                mController.onPageFinished(Tab.this);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mController.onReceivedError(Tab.this);
            }

            @Override
            public void onReceivedClientCertRequest(WebView view, final ClientCertRequest request) {
                // The page gets the chosen key and its chain; with none chosen or found, it goes on without.
                final Handler answer = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        // A null obj is the case where no key was chosen, sent as an empty message
                        // below; otherwise the array is read as the key at 0 and the certificate
                        // chain at 1.
                        if (msg.obj == null) {
                            request.ignore();
                        } else {
                            Object[] keys = (Object[]) msg.obj;
                            request.proceed((PrivateKey) keys[0], (X509Certificate[]) keys[1]);
                        }
                    }
                };
                // Shows the system key picker, narrowed by the request's key types, issuers, host
                // and port; whatever the user chooses reaches the request only through the
                // main-looper handler above.
                KeyChain.choosePrivateKeyAlias(mActivity, new KeyChainAliasCallback() {
                    @Override
                    public void alias(String alias) {
                        if (alias != null) {
                            // KeyChainLookup fetches the key and chain for the chosen alias and
                            // delivers them to answer.
                            new KeyChainLookup(mActivity, answer, alias).execute();
                        } else {
                            // Cancelling the picker ends in request.ignore(), so the page carries
                            // on without a client certificate.
                            answer.sendEmptyMessage(0);
                        }
                    }
                }, request.getKeyTypes(), request.getPrincipals(), request.getHost(), request.getPort(), null);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The chrome client's title overrides the one taken at page finish, and the
                // controller is told so it can redraw.
                mTitle = title;
                mController.onReceivedTitle(Tab.this);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                mFavicon = icon;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // A global flag that other code reads to know a full-screen video is up; it is
                // cleared again on hide.
                Constants.mIsPlayingVideo = true;
                // The proxy decides whether the app's own player or the engine's view is shown.
                new TabVideoProxy(mActivity, mController, mTitle, callback).open(mWebView, view);
            }

            @Override
            public void onHideCustomView() {
                Constants.mIsPlayingVideo = false;
                mController.hideCustomView();
            }
        });
        mWebView.setDownloadListener(new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                // The user agent is not passed on; only the URL, disposition, type and length are
                // used to name and size the file.
                DownloadHandler.onDownloadStart(mActivity, url, contentDisposition, mimetype, contentLength);
            }
        });
    }

    public CustomWebView getWebView() {
        return mWebView;
    }

    public CustomWebView getWebViewbyPublic() {
        return mWebView;
    }

    public String getTitle() {
        return mTitle;
    }

    public Bitmap getFavicon() {
        return mFavicon;
    }

    public String getUrl() {
        return mWebView.getUrl();
    }

    public boolean isHomepage() {
        String url = getUrl();
        // A tab with no URL yet counts as the home page, as does one whose URL equals the homepage
        // string exactly.
        return url == null || url.equals(mActivity.getString(R.string.homepage_base));
    }

    public void loadUrl(String url, Map<String, String> headers) {
        if (headers == null) {
            mWebView.loadUrl(url);
        } else {
            mWebView.loadUrl(url, headers);
        }
        // The controller hears of the load at once, without waiting for the engine's own start
        // callback.
        mController.onPageStarted(this, url);
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public boolean canGoForward() {
        return mWebView.canGoForward();
    }

    public void goBack() {
        mWebView.goBack();
        // The controller is given the address the web view reports right after the call.
        mController.onPageStarted(this, mWebView.getUrl());
    }

    public void goForward() {
        mWebView.goForward();
        mController.onPageStarted(this, mWebView.getUrl());
    }

    void destroy() {
        // Loading is stopped before destroy; the web view must not be used after this.
        mWebView.stopLoading();
        mWebView.destroy();
    }
}
