package com.x.phone;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.security.KeyChain;
import android.security.KeyChainException;

/**
 * Simple AsyncTask to lookup private key and certificate.
 *
 */
final class KeyChainLookup extends AsyncTask<Void, Void, Void> {

    private final Context mContext;
    private final Handler mHandler;
    private final String mAlias;

    KeyChainLookup(Context context, Handler handler, String alias) {
        // The application context avoids holding on to a caller's activity.
        mContext = context.getApplicationContext();
        mHandler = handler;
        mAlias = alias;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Both lookups run off the main thread. The handler is told the key and its chain, as
        // { key, chain }, or, when a lookup fails, a message with none.
        try {
            mHandler.obtainMessage(0, new Object[] { KeyChain.getPrivateKey(mContext, mAlias),
                    KeyChain.getCertificateChain(mContext, mAlias) }).sendToTarget();
        } catch (InterruptedException e) {
            mHandler.sendEmptyMessage(0);
        } catch (KeyChainException e) {
            mHandler.sendEmptyMessage(0);
        }
        return null;
    }
}
