package com.x.view;

import android.view.View;

import com.x.downloadmanager.DownloadRequest;

/**
 * A page in the download screen. Bottom bar actions and download events reach it through these
 * callbacks.
 */
public interface Pager {

	/*
	 * return the layout view to show;
	 */
	View getView();

	/*
	 * Called when fragment has been active
	 */
	void onShow();

	/*
	 * Hide previous pager;
	 */
	void onHide();

	void onEnterDeleting();

	void onExitDeleting();

	void onDelete();

	void onSelectAll();

	boolean onBack();

	/*
	 * @return true if this pager has been operated,else return false;
	 */
	boolean onManager();

	void onUpdate(DownloadRequest download);

	void onError(DownloadRequest download);

	void onComplete(DownloadRequest download);

	void  onDestroy();

}
