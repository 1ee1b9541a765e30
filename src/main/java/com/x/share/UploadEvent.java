/*
 * Carries an action code with progress and either a total or an info string; the other field stays
 * at its default, 0 or null.
 */
package com.x.share;

public class UploadEvent {

	public int action;
	public long prog;
	public long total;
	public String info;
	
	public UploadEvent(int act, long prog, long total) {
		super();
		this.action = act;
		this.prog = prog;
		this.total = total;
	}

	public UploadEvent(int act, long prog, String info) {
		super();
		this.action = act;
		this.prog = prog;
		this.info = info;
	}
	
}
