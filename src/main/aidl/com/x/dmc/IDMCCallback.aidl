package com.x.dmc;

interface IDMCCallback {
	void sendMsg(int resid);
	void upnpInitFail();
}
