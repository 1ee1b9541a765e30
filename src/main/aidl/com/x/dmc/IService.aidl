package com.x.dmc;

import com.x.dmc.IDMCCallback;

interface IService {
	void registerCallback(IDMCCallback cb);
	void unregisterCallback(IDMCCallback cb);
}
