/*
 * Shows the browser's dialogs for adding, editing and deleting bookmarks and for deleting history
 * entries, writes the user's choice through BookmarksProviderWrapper and reports the result with a
 * toast. Most public methods only build and show an EasyDialog; the real work runs later in its
 * positive-button listener, after the method has returned. The two add dialogs share a target
 * chooser set up by initBookmarkAddingView, which stores the chosen target (bookmark, homepage or
 * desktop shortcut) in the bookmarkAddingType field that the confirm listener reads on click. List
 * views passed in are kept in fields so the listeners can refresh them once a change is written.
 */
package com.x.phone;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.x.dialogs.EasyDialog;
import com.x.phone.hompage.HomepageRecommendView;
import com.x.phone.hompage.HomepageSQLHelper;
import com.x.phone.items.BookmarkItems;
import com.x.phone.provider.BookmarksProviderWrapper;
import com.x.phone.topbar.BrowserTopBar;
import com.x.view.CustomWebView;

public class BookmarkManagent {

	private static BookmarkManagent sInstance;
	/**
	 * Holds the image of the most recently inflated add dialog; addFavoritePage and
	 * addBlankFavoritePage both overwrite it.
	 */
	private ImageView mBookmarkaddingImageView;
	/**
	 * Set only by addFavoritePage, so it refers to the name field of the last page-based add
	 * dialog; its confirm listener looks the fields up again from the layout.
	 */
	private EditText mEditName;
	private EditText mEditUrl;
	private Activity mAc;
	/**
	 * List to refresh after an edit or id-based delete; it is assigned by the public entry points
	 * before the confirm listener can run, because that listener only runs on a later click.
	 */
	private BookmarksView mBookmarkList = null;
	/* 0 为书签； 1为首页； 2 为桌面 */
	private int bookmarkAddingType = 0;

	HomepageSQLHelper mSqlHelp = null;
	/**
	 * Assigned by the public deleteHistory so that its confirm listener can refresh the history
	 * list after a successful delete.
	 */
	private HistoryListView mHistoryList = null;

	public BookmarkManagent(Activity ac) {
		mAc = ac;
	}

	/**
	 * Opens the add dialog pre-filled with the current tab's title and the current page's URL, so
	 * it needs a current tab and a top web view with a non-null URL.
	 */
	public void addFavoritePage() {
		final View layout = View.inflate(mAc, R.layout.bookmark_add, null);
		mBookmarkaddingImageView = (ImageView) layout.findViewById(R.id.bookmarkaddingImageView);
		mBookmarkaddingImageView.setBackgroundResource(R.drawable.bookmark_adding_selector);

		mEditName = (EditText) layout.findViewById(R.id.editname);
		mEditUrl = (EditText) layout.findViewById(R.id.editurl);
		if(BrowserSettings.getInstance().enableNightModeOn()) {
			mEditName.setBackgroundResource(R.drawable.bookmark_add_edit_bg_night);
			mEditUrl.setBackgroundResource(R.drawable.bookmark_add_edit_bg_night);
			mEditName.setTextColor(mAc.getResources().getColor(R.color.x_item_textcolor_white));
			mEditUrl.setTextColor(mAc.getResources().getColor(R.color.x_item_textcolor_white));
		} else {
			mEditName.setBackgroundResource(R.drawable.bookmark_add_edit_bg);
			mEditUrl.setBackgroundResource(R.drawable.bookmark_add_edit_bg);
		}

		// Called after the edit fields are styled; it fills them and resets the target to
		// bookmark, so each new dialog starts on the bookmark target even if an earlier dialog
		// left another target chosen.
		initBookmarkAddingView(layout, false);

		EasyDialog dialog = new EasyDialog.Builder(mAc).setCancelable(true).setCanceledOnTouchOutside(true).setTitle("收藏网址")
			.setView(layout).setNegativeButton(R.string.Commons_Cancel,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(R.string.Commons_Ok,
							new DialogInterface.OnClickListener() {
								// These initializers run once, when the listener is created while
								// the dialog is built, not on each click; a null top bar at that
								// moment stays null for this dialog.
								EditText editName = (EditText) layout.findViewById(R.id.editname);
								EditText editUrl = (EditText) layout.findViewById(R.id.editurl);
								BrowserTopBar bar = BrowserTopBar.getInstance();
								public void onClick(DialogInterface dialog, int which) {
									// Disabling focus before reading the text takes the fields out
									// of editing before the dialog closes.
									editName.setFocusable(false);
									editUrl.setFocusable(false);
									String text = null;
									String title = editName.getText().toString();
									String url = editUrl.getText().toString();
									// Checks run in order: empty URL, then an invalid URL, and
									// only a URL that passes both reaches the target branch below.
									if (TextUtils.isEmpty(editUrl.getText())) {
										text = mAc.getString(R.string.added_to_bookmark_null);
									} else if(!UrlUtils.isUrl(url)) {
										text = mAc.getString(R.string.BookmarkManagent_InvalideUrl);
									} else {
										// A name made only of whitespace-like characters is
										// replaced by the URL; for example a name of two spaces
										// becomes empty after the replaceAll, so the bookmark is
										// titled with its URL.
										if(TextUtils.isEmpty(editName.getText()) || title.length() <= 0 || title.replaceAll("\\s|　| ", "").length() <= 0) {
											title = url;
										}

										if(bookmarkAddingType == 0) {		//添加书签
											// The duplicate check is by URL only, so a second
											// bookmark with the same URL but another title is
											// refused here.
											if (BookmarksProviderWrapper.isBookmark(
															mAc.getContentResolver(), url)) {
												text = mAc.getString(R.string.added_to_bookmarks_duplicate);
											} else {
												// The favicon is taken from the current top web view
												// at click time, not when the dialog opened.
												CustomWebView w = Controller.getInstance().getCurrentTopWebView();
												BookmarksProviderWrapper.setAsBookmark(
																mAc.getContentResolver(), -1,
																title, url, false,
																w.getFavicon());

												text = mAc.getString(R.string.added_to_bookmarks);
											}
										} else if(bookmarkAddingType == 1) {	//添加到首页
											// Return codes map to messages: 1 means added, 0 a
											// duplicate and 2 a full homepage; any other value
											// leaves text null.
											int ret = HomepageRecommendView.getInstance().addHomepageItem(0,  title, url, 0);
											if(ret == 1) {
												text = mAc.getString(R.string.added_to_homepage);
											} else if (ret == 0) {
												text = mAc.getString(R.string.added_to_homepage_duplicate);
											} else if(ret == 2) {
												text = mAc.getString(R.string.homepage_full);
											}
										} else if(bookmarkAddingType == 2) {	//添加到桌面
											// No duplicate check is made for the desktop target,
											// and the success message is shown whatever the call
											// does.
											BrowserActivity.getInstance().createShortCutPerform(url, title);
											text = mAc.getString(R.string.added_to_desktop);
										}
										// Once the URL is valid, this runs for the bookmark target,
										// and for duplicates too, not only for a new bookmark.
										if(bar != null && bookmarkAddingType == 0) {
											bar.setCurrentUrlIsBookmark(true);
										}
									}
									// One toast reports whichever message the branches chose,
									// including the empty and invalid URL cases, and the dialog
									// then closes in every case.
									Toast.makeText(
											mAc, text,
											Toast.LENGTH_SHORT).show();
									dialog.dismiss();
								}
							}).create();

			dialog.show();
	}

	/**
	 * Opens the add dialog with empty fields and hints instead of the current page, for entering
	 * any address by hand.
	 */
	public void addBlankFavoritePage() {
		final View layout = View.inflate(mAc, R.layout.bookmark_add, null);
		mBookmarkaddingImageView = (ImageView) layout.findViewById(R.id.bookmarkaddingImageView);
		mBookmarkaddingImageView.setBackgroundResource(R.drawable.bookmark_adding_selector);
		// Here the chooser is set up before the fields are styled; the order does not matter
		// because initBookmarkAddingView only sets hints in the blank case.
		initBookmarkAddingView(layout, true);

		final EditText editName = (EditText) layout.findViewById(R.id.editname);
		final EditText editUrl = (EditText) layout.findViewById(R.id.editurl);

		if(BrowserSettings.getInstance().enableNightModeOn()) {
			editName.setBackgroundResource(R.drawable.bookmark_add_edit_bg_night);
			editUrl.setBackgroundResource(R.drawable.bookmark_add_edit_bg_night);
			editName.setTextColor(mAc.getResources().getColor(R.color.x_item_textcolor_white));
			editUrl.setTextColor(mAc.getResources().getColor(R.color.x_item_textcolor_white));
		} else {
			editName.setBackgroundResource(R.drawable.bookmark_add_edit_bg);
			editUrl.setBackgroundResource(R.drawable.bookmark_add_edit_bg);
		}

		EasyDialog dialog = new EasyDialog.Builder(mAc).setCancelable(true).setCanceledOnTouchOutside(true).setTitle("收藏网址")
			.setView(layout).setNegativeButton(R.string.Commons_Cancel,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(R.string.Commons_Ok,
							new DialogInterface.OnClickListener() {
								// Fetched once when the listener is built, as in addFavoritePage.
								BrowserTopBar bar = BrowserTopBar.getInstance();
								public void onClick(DialogInterface dialog, int which) {
									editName.setFocusable(false);
									editUrl.setFocusable(false);
									String text = null;
									String title = editName.getText().toString();
									String url = editUrl.getText().toString();
									if (TextUtils.isEmpty(editUrl.getText())) {
										text = mAc.getString(R.string.added_to_bookmark_null);
									}  else if(!UrlUtils.isUrl(url)) {
										text = mAc.getString(R.string.BookmarkManagent_InvalideUrl);
									} else {
										if(TextUtils.isEmpty(editName.getText()) || title.length() <= 0 || title.replaceAll("\\s|　| ", "").length() <= 0) {
											title = url;
										}

										if(bookmarkAddingType == 0) {		//添加书签
											if (BookmarksProviderWrapper.isBookmark(
															mAc.getContentResolver(), url)) {
												text = mAc.getString(R.string.added_to_bookmarks_duplicate);
											} else {
												// This overload is called without a favicon, since
												// the typed URL need not be the open page.
												BookmarksProviderWrapper.setAsBookmark(
																mAc.getContentResolver(), -1,
																title, url, false);

												text = mAc.getString(R.string.added_to_bookmarks);
											}
										} else if(bookmarkAddingType == 1) {	//添加到首页
											int ret = HomepageRecommendView.getInstance().addHomepageItem(0,  title, url, 0);
											if(ret == 1) {
												text = mAc.getString(R.string.added_to_homepage);
											} else if (ret == 0) {
												text = mAc.getString(R.string.added_to_homepage_duplicate);
											} else if(ret == 2) {
												text = mAc.getString(R.string.homepage_full);
											}
										} else if(bookmarkAddingType == 2) {	//添加到桌面
											BrowserActivity.getInstance().createShortCutPerform(url, title);
											text = mAc.getString(R.string.added_to_desktop);
										}
										// Unlike addFavoritePage, the top bar is marked only when
										// the saved URL, trimmed, equals the current page's URL
										// trimmed; saving another address leaves the bar's state
										// unchanged.
										CustomWebView w = Controller.getInstance().getCurrentTopWebView();
										if(bar != null && bookmarkAddingType == 0 && w != null && w.getUrl() != null
												&& url.trim().equals(w.getUrl().trim())) {
											bar.setCurrentUrlIsBookmark(true);
										}
									}
									Toast.makeText(
											mAc, text,
											Toast.LENGTH_SHORT).show();
									dialog.dismiss();
								}
							}).create();

			dialog.show();
	}

	/**
	 * Fills the name and URL fields, or sets hints when isBlank is true, and wires the three
	 * target buttons as a radio group: each tap activates its own image and text, deactivates the
	 * other two and writes 0, 1 or 2 into bookmarkAddingType.
	 */
	private void initBookmarkAddingView(final View layout, boolean isBlank) {
		EditText editName = (EditText) layout.findViewById(R.id.editname);
		EditText editUrl = (EditText) layout.findViewById(R.id.editurl);

		if(isBlank) {
			editName.setHint(R.string.BookmarkManagent_InputName);
			editUrl.setHint(R.string.BookmarkManagent_InputName);
		} else {
			String title = Controller.getInstance().getCurrentTab().getTitle();
			// The URL is trimmed before being shown, and the same trimming is used when deleting
			// by the current page's URL.
			String url = Controller.getInstance().getCurrentTopWebView().getUrl().trim();
			editName.setText(title);
			editUrl.setText(url);
		}

		final FrameLayout bookMark = (FrameLayout) layout.findViewById(R.id.bookmarkadding);
		final ImageView imgView1 = (ImageView) layout.findViewById(R.id.bookmarkaddingImageView);
		// Activated state marks the selected target; the bookmark target starts selected to match
		// bookmarkAddingType being reset to 0 just below.
		imgView1.setActivated(true);
		final TextView txtView1 = (TextView) layout.findViewById(R.id.bookmarkaddingTextView);
		txtView1.setActivated(true);
		bookmarkAddingType = 0;

		final FrameLayout bookMarkHomePage = (FrameLayout) layout.findViewById(R.id.bookmarkaddinghomepage);
		final ImageView imgView2 = (ImageView) layout.findViewById(R.id.bookmarkaddinghomepageImageView);
		imgView2.setActivated(false);
		final TextView txtView2 = (TextView) layout.findViewById(R.id.bookmarkaddinghomepageTextView);
		txtView2.setActivated(false);
		final FrameLayout bookMarkDeskTop = (FrameLayout) layout.findViewById(R.id.bookmarkaddingdesktop);
		final ImageView imgView3 = (ImageView) layout.findViewById(R.id.bookmarkaddingdesktopImageView);
		imgView3.setActivated(false);
		final TextView txtView3 = (TextView) layout.findViewById(R.id.bookmarkaddingdesktopTextView);
		txtView3.setActivated(false);

		bookMark.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				imgView1.setActivated(true);
				txtView1.setActivated(true);
				imgView2.setActivated(false);
				txtView2.setActivated(false);
				imgView3.setActivated(false);
				txtView3.setActivated(false);
				bookmarkAddingType = 0;
			}
		});

		bookMarkHomePage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				imgView1.setActivated(false);
				txtView1.setActivated(false);
				imgView2.setActivated(true);
				txtView2.setActivated(true);
				imgView3.setActivated(false);
				txtView3.setActivated(false);
				bookmarkAddingType = 1;
			}
		});

		bookMarkDeskTop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				imgView1.setActivated(false);
				txtView1.setActivated(false);
				imgView2.setActivated(false);
				txtView2.setActivated(false);
				imgView3.setActivated(true);
				txtView3.setActivated(true);
				bookmarkAddingType = 2;
			}
		});
	}

	/**
	 * Deletes a bookmark chosen in a list by its row id; the list is stored after the dialog is
	 * shown, which is still before the confirm listener can read it.
	 */
	public void deleteBookmark(BookmarkItems bookmarkItem, long id, BookmarksView bookmarkList) {
		deleteBookmark(bookmarkItem.getTitle(), bookmarkItem.getUrl(), id);
		mBookmarkList = bookmarkList;
	}

	/**
	 * Deletes the bookmark for the current page by URL; passing -1 as the id selects the URL path
	 * in the shared dialog.
	 */
	public void deleteBookmark() {
		String title = Controller.getInstance().getCurrentTab().getTitle();
		String url = Controller.getInstance().getCurrentTopWebView().getUrl().trim();
		deleteBookmark(title, url, -1);
	}

	/**
	 * Shows a confirmation that quotes the title; on confirm, an id other than -1 deletes by id
	 * and refreshes mBookmarkList, while -1 deletes by URL and clears the top bar's bookmark mark.
	 */
	private void deleteBookmark(final String title, final String url, final long id) {
		EasyDialog dialog = new EasyDialog.Builder(mAc).setCancelable(true).setCanceledOnTouchOutside(true).setTitle(mAc.getString(R.string.BookmarkManagent_DeleteTitle))
			.setMessage(mAc.getString(R.string.BookmarksActivity_MenuDeleteBookmark) + "\"" + title + "\" ?").setNegativeButton(R.string.Commons_Cancel,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(R.string.HistoryListActivity_MenuDelete,
							new DialogInterface.OnClickListener() {
								// The message string and top bar are read once, when the dialog is
								// built.
								String text = mAc.getString(R.string.removed_from_bookmarks);
								BrowserTopBar bar = BrowserTopBar.getInstance();
								public void onClick(DialogInterface dialog, int which) {
									// The id path refreshes the list and shows the toast without
									// checking a result, so mBookmarkList must have been set by
									// the public overload.
									if(id != -1) {
										BookmarksProviderWrapper.deleteStockBookmark(
												mAc.getContentResolver(), id);
										mBookmarkList.refreshUI();
										Toast.makeText(
												mAc, text,
												Toast.LENGTH_SHORT)
												.show();
									} else {
										boolean ret = BookmarksProviderWrapper.deleteStockBookmark(
												mAc.getContentResolver(), url);
										// On the URL path the bar update and toast happen only
										// when the provider reports that a row was deleted;
										// otherwise the dialog just closes.
										if(ret) {
											if(bar != null) {
												bar.setCurrentUrlIsBookmark(false);
											}
											Toast.makeText(
													mAc, text,
													Toast.LENGTH_SHORT)
													.show();
										}
									}
									dialog.dismiss();
								}
							}).create();
			dialog.show();
	}

	/**
	 * Reuses the add layout for editing: the label and the target chooser are hidden, so
	 * bookmarkAddingType plays no part here.
	 */
	public void editBookMark(final BookmarkItems oldBookmarkItem, BookmarksView bookmarkList) {
		mBookmarkList = bookmarkList;
		View layout = View.inflate(mAc, R.layout.bookmark_add, null);
		TextView text = (TextView) layout.findViewById(R.id.txtview);
		text.setVisibility(View.GONE);
		LinearLayout bookmarkLayout = (LinearLayout) layout.findViewById(R.id.bookmarkaddingtypeLinearLayout);
		bookmarkLayout.setVisibility(View.GONE);

		final EditText editViewName = (EditText) layout.findViewById(R.id.editname);
		editViewName.setText(oldBookmarkItem.getTitle());
		final EditText editViewUrl = (EditText) layout.findViewById(R.id.editurl);
		editViewUrl.setText(oldBookmarkItem.getUrl());

		// These labels are recoloured only in night mode; in day mode they keep the colours set by
		// the layout.
		TextView pageName = (TextView) layout.findViewById(R.id.pagename);
		TextView pageUrl = (TextView) layout.findViewById(R.id.pageurl);
		if(BrowserSettings.getInstance().enableNightModeOn()) {
			editViewName.setBackgroundResource(R.drawable.bookmark_add_edit_bg_night);
			editViewUrl.setBackgroundResource(R.drawable.bookmark_add_edit_bg_night);
			editViewName.setTextColor(mAc.getResources().getColor(R.color.x_item_textcolor_white));
			editViewUrl.setTextColor(mAc.getResources().getColor(R.color.x_item_textcolor_white));
			pageName.setTextColor(mAc.getResources().getColor(R.color.x_item_textcolor_white));
			pageUrl.setTextColor(mAc.getResources().getColor(R.color.x_item_textcolor_white));
		} else {
			editViewName.setBackgroundResource(R.drawable.bookmark_add_edit_bg);
			editViewUrl.setBackgroundResource(R.drawable.bookmark_add_edit_bg);
		}

		EasyDialog dialog = new EasyDialog.Builder(mAc).setCancelable(true).setCanceledOnTouchOutside(true).setTitle(mAc.getString(R.string.BookmarksActivity_MenuEditBookmark))
			.setView(layout).setNegativeButton(R.string.Commons_Cancel,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(R.string.Commons_Ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									editViewName.setFocusable(false);
									editViewUrl.setFocusable(false);
									// The old item is passed together with the new texts, so the
									// provider can find the row to change; the texts are not
									// checked for emptiness or URL format here.
									BookmarksProviderWrapper.editBookmark(
											mAc.getContentResolver(), oldBookmarkItem, editViewName.getText().toString(), editViewUrl.getText().toString());
									// Refreshes the list stored at the start of editBookMark.
									mBookmarkList.refreshUI();
									dialog.dismiss();
								}
							}).create();

		dialog.show();
	}

	/**
	 * The list is stored after the dialog is shown but before any confirm click, which is when it
	 * is read.
	 */
	public void deleteHistory(com.x.phone.items.HistoryItem historyItem, long id, HistoryListView historyList) {
		deleteHistory(historyItem.getTitle(), historyItem.getUrl(), id);
		mHistoryList = historyList;
	}

	/**
	 * The title is used only in the message; the delete itself goes by URL.
	 */
	private void deleteHistory(final String title, final String url, final long id) {
			new EasyDialog.Builder(mAc).setCancelable(true).setCanceledOnTouchOutside(true).setTitle(mAc.getString(R.string.BookmarkManagent_DeleteTitle))
				.setMessage(mAc.getString(R.string.BookmarkManagent_DeleteHistory) + "\"" + title + "\" ?").setNegativeButton(R.string.Commons_Cancel,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton(R.string.HistoryListActivity_MenuDelete,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										boolean ret = BookmarksProviderWrapper.deleteStockHistory(
												mAc.getContentResolver(), url);
										// The history list is refreshed only when the provider
										// reports a deletion.
										if(ret) {
											mHistoryList.refreshUI();
										}
										dialog.dismiss();
									}
								}).create().show();
	}

	/**
	 * Saves a history entry as a bookmark straight away, without a dialog or a duplicate check,
	 * keeping its favicon, then refreshes the bookmark list when one is given.
	 */
	public void setAsBookmark(com.x.phone.items.HistoryItem historyItem, BookmarksView bookmarks) {
		BookmarksProviderWrapper.setAsBookmark(mAc.getContentResolver(), -1,
				historyItem.getTitle(), historyItem.getUrl(), false, historyItem.getFavicon());

		String text = mAc.getString(R.string.added_to_bookmarks);
		if(bookmarks != null) {
			bookmarks.refreshUI();
		}

		Toast.makeText(
				mAc, text,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Removes the bookmark whose URL matches a history entry; a null entry shows no dialog at all.
	 */
	public void deleteHistoryBookmark(final com.x.phone.items.HistoryItem historyItem, final BookmarksView bookmarks) {
		if(historyItem != null) {
			new EasyDialog.Builder(mAc).setCancelable(true).setCanceledOnTouchOutside(true).setTitle(mAc.getString(R.string.BookmarkManagent_DeleteTitle))
				.setMessage(mAc.getString(R.string.BookmarkManagent_QuestionDeleteFromBookmark) + "\"" + historyItem.getTitle() + "\" ?").setNegativeButton(R.string.Commons_Cancel,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton(R.string.HistoryListActivity_MenuDelete,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Deletes by URL, so every bookmark row matching that URL
										// is affected as the provider decides, not one chosen by
										// id.
										boolean ret = BookmarksProviderWrapper.deleteStockBookmark(
												mAc.getContentResolver(), historyItem.getUrl());
										if(ret) {
											Toast.makeText(
													mAc, mAc.getString(R.string.BookmarkManagent_RemoveFromBookmarkSuccess),
													Toast.LENGTH_SHORT).show();
										}

										// The bookmark list is refreshed whether or not the delete
										// succeeded, while the toast appears only on success.
										if(bookmarks != null) {
											bookmarks.refreshUI();
										}
										dialog.dismiss();
									}
								}).create().show();
		}
	}
}
