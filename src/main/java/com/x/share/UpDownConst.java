/*
 * Integer action codes 1 to 5 and a 409600 buffer size, held in non-final static fields that any
 * code can reassign.
 */
package com.x.share;

public class UpDownConst {
	
	public static int START	= 0x01 ;
	public static int PROGRESS = 0x02  ;
	public static int STOP	= 0x03 ;
	public static int CANCEL = 0x04 ;
	public static int ERROR	= 0x05 ;
	
	public static int BUFFER_SIZE = 1024 * 400 ; 
	
}
