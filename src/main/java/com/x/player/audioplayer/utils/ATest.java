/*
 * A single static, mutable string that starts empty.
 */
package com.x.player.audioplayer.utils;

public class ATest {
	public static String sharedUrl = "";
}
