/*
 * Shows a two-page sliding pager with the bookmark list on page 0 and the history list on page 1,
 * and drives a shared bottom bar, confirmation dialog and long-press menus for both. Page changes
 * arrive through onPageChanged, which sets mIsBookmarks and resets the bar, and that flag then
 * decides whether the right bar button and the dialog act on bookmarks or history. mMode is shared
 * by onClick and onBackPressed: 0 is normal browsing and 2 is bookmark multi-select deletion,
 * during which paging is disabled. Context menu items carry a group id that routes the selection
 * to the bookmark or history branch of onContextItemSelected. The "BOOKMARK" intent extra picks
 * the starting page.
 */
package com.x.phone;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.x.data.ConstantDefine;
import com.x.data.SourceInfo;
import com.x.dialogs.EasyDialog;
import com.x.phone.hompage.HomepageRecommendView;
import com.x.phone.items.BookmarkItems;
import com.x.phone.provider.BookmarksProviderWrapper;
import com.x.phone.view.CustomBottomBar;
import com.x.share.widget.Select2ObjectWindow;
import com.x.view.XThreeSlidingViewpager;
import com.x.widget.QuickActionGrid;

import java.util.ArrayList;

public class BookmarksActivity extends Activity implements View.OnClickListener, XThreeSlidingViewpager.XViewpagerHandler {

    private LinearLayout mContainer = null;
    private HistoryListView mHistoryList = null;
    private BookmarksView mBookmarkList = null;
    
    /**
     * 0 means normal browsing and 2 means bookmark multi-select. Any nonzero value makes the left
     * bar button and Back leave selection mode instead of closing the activity.
     */
    private int mMode = 0;
    
    /**
     * Several item ids, such as MENU_COPY_URL, are added under both menu groups.
     * onContextItemSelected therefore tells bookmark rows from history rows by group id first and
     * only then switches on the item id.
     */
    private static final int MENU_SORT_MODE = 2;
    private static final int MENU_ADD_BOOKMARK = 1;
    private static final int MENU_OPEN_IN_TAB = 11;
    private static final int MENU_COPY_URL = 12;
    private static final int MENU_SHARE = 13;
    private static final int MENU_EDIT_BOOKMARK = 14;
    private static final int MENU_DELETE_BOOKMARK = 15;

    private static final int MENU_CLEAR_HISTORY = 16;
    private static final int MENU_DELETE_FROM_HISTORY = 17;
    private static final int MENU_ADD2_HOMEPAGE = 18;
    private static final int MENU_ADD2_DESKTOP = 19;
    private static final int MENU_DELETE_BOOKMARK_FROM_HISTORY = 20;
    
    /**
     * Group ids record which list raised the menu, so a selection can be routed back to the
     * matching list.
     */
    private static final int MENU_GROUP_BOOKMARK = 0;
    private static final int MENU_GROUP_HISTORY = 1;
    
    /**
     * Request codes checked in onActivityResult. Both add and edit lead to the same bookmark list
     * refresh.
     */
    public final static int ACTIVITY_ADD_BOOKMARK = 0;
    public final static int ACTIVITY_EDIT_BOOKMARK = 1;
    
    private Button mBkDeleteBtn = null;

    private CustomBottomBar mBottomBarLayout;
    private TextView mBottomBarTxtLeft;
    private TextView mBottomBarTxtCenter;
    private TextView mBottomBarTxtRight;
    
    /**
     * True while page 0 (bookmarks) is showing. It is written only by onPageChanged and read by
     * onFunctionBtn and showQuestionDlg.
     */
    private boolean mIsBookmarks = true;

    // view pager
    private XThreeSlidingViewpager mPager;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The theme is applied before setContentView so that the inflated layout picks it up.
        setTheme(BrowserSettings.getInstance().getTheme());

        BrowserSettings.setActivityFullscreen(this);
        BrowserSettings.setBrightness(this, BrowserSettings.getBrightnessValue());
                
        BrowserSettings.getInstance().switchScreenDirection(this);
        
        setContentView(R.layout.bookmarks_activity);

        mContainer = (LinearLayout) findViewById(R.id.container);
        mHistoryList = new HistoryListView(this);
        mBookmarkList = new BookmarksView(this);

        ArrayList<View> views = new ArrayList<View>();
        views.clear();

        // Insertion order fixes the page indices: bookmarks are 0 and history is 1. onPageChanged
        // and the setCurrentItem calls below rely on these indices.
        views.add(mBookmarkList); // 书签
        views.add(mHistoryList); // 历史记录

        mPager = XThreeSlidingViewpager.createInstance(this, views, null);
        mContainer.addView(mPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPager.setTitles(R.string.Main_MenuShowBookmarks, R.string.BookmarksActivity_HistoryTitle, -1);
        mPager.setCursorSize(0, 4);
        mPager.setPageHandler(this);

        mBottomBarLayout = (CustomBottomBar) findViewById(R.id.bottomBarLayout);
        mBottomBarTxtLeft = (TextView)findViewById(R.id.txtLeft);
        mBottomBarTxtCenter = (TextView)findViewById(R.id.txtCenterFir);
        mBottomBarTxtRight = (TextView)findViewById(R.id.txtRight);
        // Type 4 is the normal bookmark-page state, the same value that resetBookMarkView sets, so
        // the bar starts consistent with page 0.
        mBottomBarLayout.setType(4);
        mBottomBarLayout.setOnClickListener(this);
        
        mBkDeleteBtn = (Button) findViewById(R.id.question_delete);
        mBkDeleteBtn.setOnClickListener(this);
        
        // Long-press on either list now calls onCreateContextMenu. The plain bookmark list
        // supplies AdapterContextMenuInfo and the expandable history list supplies
        // ExpandableListContextMenuInfo, and that difference is how the two are told apart.
        registerForContextMenu(mBookmarkList.getBookmarkList());
        registerForContextMenu(mHistoryList.getHistoryList());

        // A missing extra defaults to false, so the activity opens on the history page unless the
        // caller asks for bookmarks.
        boolean isBookmarks = getIntent().getBooleanExtra("BOOKMARK", false);
        if (isBookmarks)
        {
            mPager.setCurrentItem(0);
        }
        else
        {
            mPager.setCurrentItem(1);
        }
    }
    
    @Override
    protected void onDestroy() {
        // Dismisses the shared quick-action popup, if one exists, so it does not stay up after
        // this activity goes away.
        if(QuickActionGrid.getInstance() != null){
            QuickActionGrid.getInstance().dismiss();
        }
        // Releases the cursors held by both list views before the activity is torn down.
        if(mBookmarkList != null){
            mBookmarkList.clearCursor();
        }
        if(mHistoryList != null){
            mHistoryList.clearCursor();
        }
        super.onDestroy();
        
    }
    
    /**
     * Leaves bookmark selection mode by hiding the checkboxes, restoring the bookmark bar type and
     * re-enabling paging. Back and the left bar button also use it to exit selection mode.
     */
    private void resetBookMarkView() {
        mMode = 0;
        mBottomBarLayout.setType(4);
        mBookmarkList.setCheckVisible(false);
        mPager.setScrollEnabled(true);
    }
    
    /**
     * The history page has no selection mode, so resetting only restores the history bar type (5)
     * and re-enables paging.
     */
    private void resetHistoryView() {
        mMode = 0;
        mBottomBarLayout.setType(5);
        mPager.setScrollEnabled(true);
    }
    
    /**
     * With an empty bookmark list nothing changes and mMode stays 0. Otherwise paging is locked so
     * the user cannot swipe to history while checkboxes are showing.
     */
    private void showBookMarkMultiDeleteView() {
        if(mBookmarkList.getItemCount() > 0)
        {
            mMode = 2;
            mBottomBarLayout.setType(0);
            mBookmarkList.setCheckVisible(true);
            mPager.setScrollEnabled(false);
        }
        
    }
    
    @Override
    public void onClick(View v) {
        // Left button: in normal mode it closes the activity, and in selection mode it only leaves
        // selection.
        if (mBottomBarTxtLeft == v) {
            if (mMode == 0)
                finish();
            else
                resetBookMarkView();
        } else if (v == mBottomBarTxtRight) {
            // Right button: in normal mode it starts the page's bulk action. In selection mode it
            // asks for confirmation only when at least one row is checked, and otherwise shows a
            // toast.
            if (mMode == 0)
                onFunctionBtn();
            else{
                if(mBookmarkList.getItemCount() > 0){
                    if (mBookmarkList.getCheckedSize() > 0)
                        showQuestionDlg();
                    else
                        Toast.makeText(this, R.string.BookmarksActivity_ToastAlertNoItemSelected, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v == mBottomBarTxtCenter) {
            // The centre button toggles between bar types 0 and 11. From 0 it checks every
            // bookmark and switches the bar to 11; from 11 it returns to 0 and redraws the list
            // through refreshUI.
            if (mBottomBarLayout.getType() == 0) {
                mBottomBarLayout.setType(11);
                mBookmarkList.selectAllItems();
            } else {
                mBottomBarLayout.setType(0);
                mBookmarkList.refreshUI();
            }
        }
    }
    
    /**
     * On the bookmark page this enters multi-delete mode. On the history page it goes straight to
     * the clear-all confirmation, but only when history items exist.
     */
    private void onFunctionBtn() {
        if (mIsBookmarks) {
            showBookMarkMultiDeleteView();
        }
        else if(mHistoryList.hasHistoryItems()) {
            showQuestionDlg();
        }
    }
    
    /**
     * One dialog serves both pages. mIsBookmarks is read when the dialog is built, to choose the
     * message and button label, and read again when the positive button is pressed, to choose the
     * action.
     */
    private void showQuestionDlg() {
        new EasyDialog.Builder(this).setCancelable(true).setCanceledOnTouchOutside(true)
                .setTitle(getString(R.string.BookmarkManagent_DeleteTitle))
                .setMessage(mIsBookmarks? getString(R.string.BookmarkManagent_QuestionDeleteFromBookmark) : getString(R.string.BookmarksActivity_QuestionClearHistory))
                .setNegativeButton(R.string.Commons_Cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(mIsBookmarks ? R.string.HistoryListActivity_MenuDelete : R.string.EasyDialog_ButtonDeleteAll, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mIsBookmarks) {
                            // After deletion the checkboxes stay visible. If the list is now
                            // empty, selection mode is left entirely; otherwise the bar returns to
                            // type 0 so the user can keep deleting.
                            mBookmarkList.deleteBookmarks();
                            mBookmarkList.setCheckVisible(true);
                            if (mBookmarkList.getItemCount() == 0) {
                                resetBookMarkView();
                            } else
                                mBottomBarLayout.setType(0);
                            dialog.dismiss();
                        } else {
                            // Clearing history also resets the history bar and re-enables paging.
                            mHistoryList.doClearHistory();
                            resetHistoryView();
                            dialog.dismiss();
                        }
                    }

                }).create().show();
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The menuInfo type identifies which list was long-pressed.
        if (menuInfo instanceof ExpandableListView.ExpandableListContextMenuInfo) {
            ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
            int type = ExpandableListView.getPackedPositionType(info.packedPosition);
            // On the history list only child rows get a menu; long-pressing a group header adds no
            // items.
            if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
                int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
                com.x.phone.items.HistoryItem historyItem = mHistoryList.getHistoryItem(groupPos, childPos);
                // Items added under MENU_GROUP_HISTORY are handled in the else branch of
                // onContextItemSelected.
                menu.add(MENU_GROUP_HISTORY, MENU_COPY_URL, 0,
                        R.string.BookmarksActivity_MenuCopyLinkUrl);
                menu.add(MENU_GROUP_HISTORY, MENU_DELETE_FROM_HISTORY, 0,
                        R.string.BookmarkManagent_DeleteHistoryItem);
                menu.add(MENU_GROUP_HISTORY, MENU_SHARE, 0,
                        R.string.BookmarkManagent_ShareHistoryItem);
                menu.add(MENU_GROUP_HISTORY, MENU_OPEN_IN_TAB, 0, R.string.BookmarksActivity_OpenInTab);
                
                menu.add(MENU_GROUP_HISTORY, MENU_ADD2_HOMEPAGE, 0, R.string.BookmarksActivity_Add2Homepage);
                menu.add(MENU_GROUP_HISTORY, MENU_ADD2_DESKTOP, 0, R.string.BookmarksActivity_Add2Desktop);
            }
        } else {
            long id = ((AdapterView.AdapterContextMenuInfo) menuInfo).id;
            
            // Bookmark rows get a larger set of actions, including edit and delete.
            menu.add(MENU_GROUP_BOOKMARK,MENU_COPY_URL, 0, R.string.BookmarksActivity_MenuCopyLinkUrl);
            menu.add(MENU_GROUP_BOOKMARK, MENU_SHARE, 0, R.string.BookmarksActivity_MenuShareBookmarkUrl);
            menu.add(MENU_GROUP_BOOKMARK, MENU_EDIT_BOOKMARK, 0, R.string.BookmarksActivity_MenuEditBookmark);
            menu.add(MENU_GROUP_BOOKMARK, MENU_DELETE_BOOKMARK, 0, R.string.BookmarksActivity_MenuDeleteBookmark);            
            menu.add(MENU_GROUP_BOOKMARK, MENU_OPEN_IN_TAB, 0, R.string.BookmarksActivity_OpenInTab);
            
            menu.add(MENU_GROUP_BOOKMARK, MENU_ADD2_HOMEPAGE, 0, R.string.BookmarksActivity_Add2Homepage);
            menu.add(MENU_GROUP_BOOKMARK, MENU_ADD2_DESKTOP, 0, R.string.BookmarksActivity_Add2Desktop);
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        BookmarkManagent mBookmarkMan = new BookmarkManagent(this);
        if (item.getGroupId() == MENU_GROUP_BOOKMARK) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                    .getMenuInfo();
            
            BookmarkItems bookmarkItem = null;
            // The bookmark is looked up by the adapter row id. Most cases below skip their action
            // when the lookup returns null.
            bookmarkItem = BookmarksProviderWrapper.getStockBookmarkById(getContentResolver(), info.id);
            int result;
            
            // Copy, share, edit and delete return true directly. The other cases break out of the
            // switch and end at the superclass call below.
            switch (item.getItemId()) {

            case MENU_OPEN_IN_TAB:
                if(bookmarkItem != null && BrowserActivity.getInstance() != null && BrowserActivity.getInstance().getController() != null){
                    BrowserActivity.getInstance().getController().openTab(bookmarkItem.getUrl(), false,false,false);
                    Toast.makeText(this, getString(R.string.BookmarksActivity_ToastAlertOpenedInNewTab), Toast.LENGTH_SHORT).show();
                }
                break;
                
            case MENU_COPY_URL:
                if (bookmarkItem != null)
                    ApplicationUtils.copyTextToClipboard(this,
                        bookmarkItem.getUrl(), getString(R.string.Commons_UrlCopyToastMessage));
                return true;
                
            case MENU_SHARE:
                if (bookmarkItem != null) {
                    String url = bookmarkItem.getUrl();
                    // The share window receives a SourceInfo that carries only the URL. It is
                    // marked as coming from the web before the window is shown at the bottom
                    // centre of the decor view.
                    SourceInfo infos = new SourceInfo("", url, "", url, "", "", "", "", 0, "", 0);

                    infos.fileFrom = ConstantDefine.FILE_FROM_WEB;
                    infos.fileType = "archor";

                    Select2ObjectWindow objectWindow = new Select2ObjectWindow(this, null,
                            infos);

                    objectWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true; 
            case MENU_EDIT_BOOKMARK:
                if (bookmarkItem != null)
                    mBookmarkMan.editBookMark(bookmarkItem, mBookmarkList);
                    
                return true;
            case MENU_DELETE_BOOKMARK:
                // Delete passes the row id alongside the looked-up item, so the helper has the id
                // even when the item lookup failed.
                mBookmarkMan.deleteBookmark(bookmarkItem, info.id, mBookmarkList);
                return true;
                
            case MENU_ADD2_HOMEPAGE:
                if (bookmarkItem == null)
                    break;
                // Return codes: 1 means added, 0 means already present, 2 means the homepage is
                // full. Any other value shows no toast.
                result = HomepageRecommendView.getInstance().addHomepageItem(0, bookmarkItem.getTitle(), bookmarkItem.getUrl(), 0);
                if (result == 1)
                    Toast.makeText(this, getString(R.string.added_to_homepage), Toast.LENGTH_SHORT).show();
                else if (result == 0)
                    Toast.makeText(this, getString(R.string.added_to_homepage_duplicate), Toast.LENGTH_SHORT).show();
                else if (result == 2)
                    Toast.makeText(this, getString(R.string.homepage_full), Toast.LENGTH_SHORT).show();
                
                break;
        
            case MENU_ADD2_DESKTOP:
                if (bookmarkItem == null)
                    break;
                BrowserActivity.getInstance().createShortCutPerform(bookmarkItem.getUrl(), bookmarkItem.getTitle()); 
                Toast.makeText(this, getString(R.string.added_to_desktop), Toast.LENGTH_SHORT).show();
                break;
                
            default:
                break;
            }
            
        } else {

            // Reaching this branch means the menu came from the history list, which always
            // supplies expandable-list menu info.
            ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item
                    .getMenuInfo();
            
            int type = ExpandableListView.getPackedPositionType(info.packedPosition);
            // Only child rows act. A selection on a group header falls through to the superclass
            // call.
            if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
                int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
                
                com.x.phone.items.HistoryItem historyItem = mHistoryList.getHistoryItem(groupPos, childPos);
                int result;
                if (item != null) {
                    switch (item.getItemId()) {
                    case MENU_CLEAR_HISTORY:
                        showQuestionDlg();
                        break;
                    case MENU_ADD_BOOKMARK:
                        mBookmarkMan.setAsBookmark(historyItem, mBookmarkList);
                        break;                
                    case MENU_SHARE:
                        String url = historyItem.getUrl();
                        SourceInfo infos = new SourceInfo("", url, "", url, "", "", "", "", 0, "", 0);

                        infos.fileFrom = ConstantDefine.FILE_FROM_WEB;
                        infos.fileType = "archor";

                        Select2ObjectWindow objectWindow = new Select2ObjectWindow(this, null,
                                infos);

                        objectWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        break;
                    case MENU_COPY_URL:
                        if (historyItem != null)
                            ApplicationUtils.copyTextToClipboard(this,
                                historyItem.getUrl(), getString(R.string.Commons_UrlCopyToastMessage));
                        break;
                    case MENU_OPEN_IN_TAB:
                        if(BrowserActivity.getInstance() != null && BrowserActivity.getInstance().getController() != null){
                            BrowserActivity.getInstance().getController().openTab(historyItem.getUrl(), false,false,false);
                            Toast.makeText(this, getString(R.string.BookmarksActivity_ToastAlertOpenedInNewTab), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case MENU_DELETE_FROM_HISTORY:
                        // -1L is passed as the id, so the helper works from the history item
                        // itself.
                        mBookmarkMan.deleteHistory(historyItem, -1L, mHistoryList);
                        break;
                    case MENU_DELETE_BOOKMARK_FROM_HISTORY:
                        mBookmarkMan.deleteHistoryBookmark(historyItem, mBookmarkList);
                        break;
                    case MENU_ADD2_HOMEPAGE:
                        result = HomepageRecommendView.getInstance().addHomepageItem(0, historyItem.getTitle(), historyItem.getUrl(), 0);
                        if (result == 1)
                            Toast.makeText(this, getString(R.string.added_to_homepage), Toast.LENGTH_SHORT).show();
                        else if (result == 0)
                            Toast.makeText(this, getString(R.string.added_to_homepage_duplicate), Toast.LENGTH_SHORT).show();
                        else if (result == 2)
                            Toast.makeText(this, getString(R.string.homepage_full), Toast.LENGTH_SHORT).show();
                        break;
                    case MENU_ADD2_DESKTOP:
                        BrowserActivity.getInstance().createShortCutPerform(historyItem.getUrl(), historyItem.getTitle());  
                        Toast.makeText(this, getString(R.string.added_to_desktop), Toast.LENGTH_SHORT).show();
                        
                        break;
                    default:
                        break;
                    }
                }
            }

        }

        // Every case that did not return early ends here and yields the superclass result.
        return super.onContextItemSelected(item);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case ACTIVITY_ADD_BOOKMARK:
        case ACTIVITY_EDIT_BOOKMARK:
            // A cancelled add or edit leaves the list as it is; only RESULT_OK triggers a refresh.
            if (resultCode == RESULT_OK) {
                mBookmarkList.refreshUI();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onPageChanged(int currentItem) {
        // Any page switch leaves selection mode and sets the bar for the new page. Indices other
        // than 0 and 1 are ignored.
        if (currentItem == 0) {
            mIsBookmarks = true;
            resetBookMarkView();
        } else if (1 == currentItem) {
            mIsBookmarks = false;
            resetHistoryView();
        }
    }
    
    /**
     * The null guard covers calls made before onCreate has built the bookmark view.
     */
    public void refreshBookmarks() { 
        if (mBookmarkList != null) {
             mBookmarkList.refreshUI();
         } 
      }   
    
    @Override
    public void onBackPressed(){
        // In selection mode the first Back press only exits selection, and a second press closes
        // the activity.
        if(mMode == 0)
            super.onBackPressed(); 
        else
            resetBookMarkView();
    }
}
