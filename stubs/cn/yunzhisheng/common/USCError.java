/*
 * Stand-in for the Yunzhisheng (Unisound) SDK's error (no registry serves the SDK).
 */
package cn.yunzhisheng.common;

public class USCError {
	public String msg;

	public USCError(String msg) {
		this.msg = msg;
	}
}
