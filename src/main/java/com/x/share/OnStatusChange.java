/*
 * Callback reporting a numeric status for a file path, audio ID and transfer record.
 */
package com.x.share;

public interface OnStatusChange {

	void onStatus( int status , String filepath  , int audioid  , LoadInfo loadinfo) ;
	
}
