/*
 * Contract for reporting external and internal device info as MountInfo.DevInfo.
 */
package com.x.common;

interface IDev {
	MountInfo.DevInfo getExternalInfo();
	MountInfo.DevInfo getInternalInfo();
}
