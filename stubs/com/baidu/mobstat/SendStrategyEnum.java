/*
 * Stand-in for the Baidu mobile statistics SDK's send strategies (see StatService): only the value the app names.
 */
package com.baidu.mobstat;

public enum SendStrategyEnum {
	APP_START
}
