/*
 * Action codes for transfer status callbacks, plus a 400 KB buffer size.
 */
package com.x.hall.intf;

public class UpDownConst {
	public static int START = 1;
	public static int PROGRESS = 2;
	public static int STOP = 3;
	public static int CANCEL = 4;
	public static int ERROR = 5; 
	public static int BUFFER_SIZE = 1024*400; 
}
