/*
 * Upload status event with an action, a long progress and optional info; the two-argument
 * constructor leaves info null.
 */
package com.x.hall.intf;

public class UploadEvent {
	public int action;
	public String info; 
	public long prog;
	public UploadEvent(int action, long prog, String info){
		this.action = action;
		this.prog = prog;
		this.info = info;
	} 

	public UploadEvent(int action, long prog){
		this.action = action;
		this.prog = prog;
	} 
	
}
