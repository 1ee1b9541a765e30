package com.x.updatechecker;

/**
 * Listener for update checker.
 */
public interface OnUpdateCheckListener {
	/**
	 * Called with the result of the update check.
	 * 
	 * @param res
	 *            Result code of the check.
	 */
	void OnInfo(int res);
}
