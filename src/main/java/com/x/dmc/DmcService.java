/*
 * Android service that owns the UPnP controller and a NanoHTTPD server on port 4569 rooted at "/".
 * onCreate takes the controller singleton, publishes it through CworldUpnpLruCache, sets
 * ConstantDefine.upnpControl_Flag and starts the server; onDestroy reverses these steps. The
 * binder only lets clients register or unregister IDMCCallback entries in a static list.
 */
package com.x.dmc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.x.data.ConstantDefine;
import com.x.utils.XLog;

import java.io.File;
import java.io.IOException;

public class DmcService extends Service {
	private static DmcService mDmcInstance;
	private static String TAG = "DmcService";
	private CworldUpnpControl cworldUpnpControl = null;
	public static final int mNanoPort = 4569;
	/**
	 * Static, so registrations are shared by every service instance and reachable through
	 * getCallBacks.
	 */
	public static RemoteCallbackList<IDMCCallback> mCallbacks = new RemoteCallbackList<IDMCCallback>();
	private static NanoHTTPD mNanoHTTPD = null;

	@Override
	public void onCreate() {
		super.onCreate();
		XLog.v(TAG, "onCreate");
		cworldUpnpControl = CworldUpnpControl.getInstance(this);
		ConstantDefine.upnpControl_Flag = true;
		CworldUpnpLruCache cUpnpLruCache=CworldUpnpLruCache.getInstance(this);
		if(cUpnpLruCache!=null){
			cUpnpLruCache.setUpnpController(cworldUpnpControl);
		}
		startHttpServer();
		mDmcInstance = this;
	}

	@Override
	public void onDestroy() {
		 // Controller teardown and server stop run on a new thread, while the flag and the cache
		 // are cleared at once, before that thread finishes.
		 new Thread(new Runnable() {
			@Override
			public void run() {
				 cworldUpnpControl.destroy();
				 cworldUpnpControl = null;
				 if (mNanoHTTPD != null)
					 mNanoHTTPD.stop();
			}
		}).start();
		ConstantDefine.upnpControl_Flag = false;
		CworldUpnpLruCache cUpnpLruCache=CworldUpnpLruCache.getInstance(this);
		if(cUpnpLruCache!=null){
			cUpnpLruCache.setUpnpController(null);
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	private IService.Stub mBinder = new IService.Stub() {
		@Override
		public void unregisterCallback(IDMCCallback cb) throws RemoteException {
			if (cb != null) {
				mCallbacks.unregister(cb);
			}
		}

		@Override
		public void registerCallback(IDMCCallback cb) throws RemoteException {
			if (cb != null) {
				mCallbacks.register(cb);
			}
		}

	};

	public RemoteCallbackList<IDMCCallback> getCallBacks() {
		return mCallbacks;
	}

	private void startHttpServer() {
		File wwwroot = new File("/");
		try {
			// On IOException the field keeps its previous value, and onDestroy stops a server only
			// when one exists.
			mNanoHTTPD = new NanoHTTPD(mNanoPort, wwwroot);
			XLog.v(TAG, "start nano http success...");
		} catch (IOException ioe) {
			XLog.v(TAG, "start error!");
			ioe.printStackTrace();
		}
	}
	
	public static DmcService getInstance(){
		// Returns the most recently created service; onDestroy does not clear it.
		return mDmcInstance == null?null:mDmcInstance;
	}
}
