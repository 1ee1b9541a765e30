/*
 * Shows the list of found TVs together with a settings block for mouse speed and a voice help
 * link. setSearchTvName supplies the names. Tapping one asks AssistantController to connect to it:
 * on success the search dialog closes and a success dialog appears, and on failure a failure hint
 * appears and the UI returns to the web view. The mouse speed item opens a single-choice dialog;
 * its pick is held in mSingleChoiceSelected, mapped back to a stored level and shown as the item's
 * hint.
 */
package com.x.phone.voice;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.x.dialogs.EasyDialog;
import com.x.phone.BrowserActivity;
import com.x.phone.BrowserSettings;
import com.x.phone.Controller;
import com.x.phone.R;
import com.x.view.SettingItem;

import java.util.ArrayList;

public class AssistantSearchTvLayout extends LinearLayout {

    private AssistantHeadLayout mVoiceHeadLayout;
    private View mMainView;
    private ListView mListView;
    /**
     * The adapter reads this field directly on each call, so it always reflects the list most
     * recently passed to setSearchTvName.
     */
    private ArrayList<String> mSearchTvNameList = null;
    private SearchTvListAdapter listAdapter = null;
    private boolean mBackToVoiceUIFlag = true;
    private LinearLayout mVoiceLayout = null;
    private TextView mTvListHint = null;
    private TextView mTvSettingHint = null;

    private LinearLayout mSettingItems;
    private SettingItem mItemMouse;
    private SettingItem mItemVoiceHelp;
    private View mViewLine = null;
    private Context mContext;

    /**
     * Last item picked in the mouse speed dialog, 0 for slow to 2 for fast; it stays -1 until the
     * first pick.
     */
    private int mSingleChoiceSelected = -1;

    /**
     * Most recently created mouse speed dialog, kept so that hideMouseSettingDialog can dismiss
     * it.
     */
    EasyDialog mDialog = null;

    public AssistantSearchTvLayout(Context context) {
        super(context);
        mContext = context;
        // initView must run first because it finds mVoiceHeadLayout and mItemMouse, which the next
        // lines use.
        this.initView(context);
        mVoiceHeadLayout.setTitle(R.string.Voice_TVList);
        mVoiceHeadLayout.setSettingBtnInvisibled();

        displayMouseSpeed(BrowserSettings.getInstance());

    }

    private void initView(Context context) {
        mMainView = LayoutInflater.from(mContext).inflate(R.layout.search_tv_list_layout, this);
        mVoiceHeadLayout = (AssistantHeadLayout) mMainView.findViewById(R.id.voiceHead);

        mListView = (ListView) mMainView.findViewById(R.id.listSearchTv);
        mVoiceLayout = (LinearLayout) mMainView.findViewById(R.id.voiceLayout);
        mTvListHint = (TextView) mMainView.findViewById(R.id.tvListHint);
        mTvSettingHint = (TextView) mMainView.findViewById(R.id.tvSettingHint);
        mSettingItems = (LinearLayout) mMainView.findViewById(R.id.setting_items);
        mItemMouse = (SettingItem) mMainView.findViewById(R.id.mouse_setting);

        mItemVoiceHelp = (SettingItem) mMainView.findViewById(R.id.voice_help_url);

        mViewLine = findViewById(R.id.viewLine);

        // Only night mode changes colours here; otherwise the layout's own colours stay.
        if (BrowserSettings.getInstance().enableNightModeOn()) {
            mVoiceLayout.setBackgroundResource(R.color.bg_night);
            mTvListHint.setTextColor(context.getResources().getColor(R.color.x_item_textcolor_white));
            mTvSettingHint.setTextColor(context.getResources().getColor(R.color.x_item_textcolor_white));
            mViewLine.setBackgroundResource(R.color.x_item_line_night);
        }
        mItemMouse.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onMouseSpeed();
            }
        });

        mItemVoiceHelp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves the assistant UI for the web view before opening the help page URL in a
                // tab.
                AssistantController.getInstance(BrowserActivity.getInstance()).backToWebview();
                String url = getResources().getString(R.string.Voice_HelpPage);
                Controller.getInstance().openTab(url, false, true, true);
            }
        });

    }

    /**
     * Stores the caller's list by reference. The first call creates and attaches the adapter;
     * later calls only notify it, and it then reads the newly stored list.
     */
    public void setSearchTvName(ArrayList<String> searchTvNameList) {
        mSearchTvNameList = searchTvNameList;

        if (listAdapter == null) {
            listAdapter = new SearchTvListAdapter();
            mListView.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }

    public void setBack2VoiceUIFlag(boolean backToVoiceUIFlag) {

    }

    public void setDialog4HeadLayout(Dialog dialog) {
        mVoiceHeadLayout.setDialog(dialog);
    }

    class SearchTvListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mSearchTvNameList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the TV name.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is not used.
            View view = LayoutInflater.from(mContext).inflate(R.layout.search_tv_item, null);
            final TextView textSearchTvName = (TextView) view.findViewById(R.id.textSearchTvName);

            LinearLayout mItemLayout = (LinearLayout) view.findViewById(R.id.itemLayout);
            mItemLayout.setBackgroundResource(BrowserSettings.getInstance().getBgColor());

            if ((mSearchTvNameList != null) && (mSearchTvNameList.size() > position)) {
                textSearchTvName.setText(mSearchTvNameList.get(position));
            }

            // In night mode every row gets the night selector and white text whatever its
            // position; in day mode every row gets the white selector.
            if (BrowserSettings.getInstance().enableNightModeOn()) {
                if (getCount() == 1) {
                    textSearchTvName.setBackgroundResource(R.drawable.x_selector_tvlist_night_background);
                    textSearchTvName.setTextColor(mContext.getResources().getColor(R.color.x_item_textcolor_white));
                } else if (position == 0) {
                    textSearchTvName.setBackgroundResource(R.drawable.x_selector_tvlist_night_background);
                    textSearchTvName.setTextColor(mContext.getResources().getColor(R.color.x_item_textcolor_white));
                } else if (position == getCount() - 1) {
                    textSearchTvName.setBackgroundResource(R.drawable.x_selector_tvlist_night_background);
                    textSearchTvName.setTextColor(mContext.getResources().getColor(R.color.x_item_textcolor_white));
                } else {
                    textSearchTvName.setBackgroundResource(R.drawable.x_selector_tvlist_night_background);
                    textSearchTvName.setTextColor(mContext.getResources().getColor(R.color.x_item_textcolor_white));
                }
            } else {
                if (getCount() == 1) {
                    textSearchTvName.setBackgroundResource(R.drawable.x_selector_white_background);
                } else if (position == 0) {
                    textSearchTvName.setBackgroundResource(R.drawable.x_selector_white_background);
                } else if (position == getCount() - 1) {
                    textSearchTvName.setBackgroundResource(R.drawable.x_selector_white_background);
                } else {
                    textSearchTvName.setBackgroundResource(R.drawable.x_selector_white_background);
                }
            }

            textSearchTvName.setPadding(15, 0, 0, 0);
            textSearchTvName.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    AssistantController controller = AssistantController.getInstance(mContext);
                    // The tapped row's text is passed to the controller as the TV name, and the
                    // boolean result decides which dialog follows.
                    boolean success = controller.setTVDevice(((TextView) arg0).getText().toString(), false);

                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    View view = null;
                    if (success) {
                        // The voice listener is readied only when this layout was created with the
                        // browser activity itself; in every case the search dialog is closed
                        // first.
                        if (mContext == BrowserActivity.getInstance()) {
                            AssistantController.getInstance(mContext).dismissSearchTvDialog();
                            BrowserActivity.getInstance().getCworldVoiceControlInit().readyVoiceListener();
                        } else {
                            AssistantController.getInstance(mContext).dismissSearchTvDialog();
                        }
                        view = inflater.inflate(R.layout.link_tv_sucess_layout, null);
                        TextView textHintSuccess = (TextView) view.findViewById(R.id.textHintSuccess);
                        textHintSuccess.setText(R.string.Voice_LinkTVSuccess);

                    } else {
                        view = inflater.inflate(R.layout.link_other_tv_hint_layout, null);
                        TextView textHint = (TextView) view.findViewById(R.id.textHint);
                        textHint.setText(R.string.Voice_LinkTVFailure);
                        AssistantController.getInstance(mContext).backToWebview();
                    }
                    // The dialog is built from the success or failure view chosen above; the
                    // instance is not kept.
                    new VoiceSimpleDialog(mContext, view, true);

                }
            });
            return view;
        }
    }

    // mouse speed levels: 2 fast, 3 modest, 4 slow
    private void displayMouseSpeed(BrowserSettings setting) {

        // Any stored level other than 2 or 4 shows Modest.
        int speed = setting.getMouseSpeedLevel();

        switch (speed) {
            case 2:
                mItemMouse.setHint(R.string.Voice_SettingMouseFast);
                break;
            case 4:
                mItemMouse.setHint(R.string.Voice_SettingMouseSlow);
                break;
            default:
                mItemMouse.setHint(R.string.Voice_SettingMouseModest);
                break;
        }
    }

    /**
     * Opens a single-choice dialog listing slow, modest and fast at indices 0 to 2. It preselects
     * the stored level: 4 maps to 0, 3 maps to 1, and anything else maps to 2.
     */
    private void onMouseSpeed() {

        final BrowserSettings setting = BrowserSettings.getInstance();
        final int speed = setting.getMouseSpeedLevel();

        String[] speeds = new String[] { getResources().getString(R.string.Voice_SettingMouseSlow),
                getResources().getString(R.string.Voice_SettingMouseModest),
                getResources().getString(R.string.Voice_SettingMouseFast), };

        int index = 2;
        switch (speed) {
            case 4:
                index = 0;
                break;
            case 3:
                index = 1;
                break;
            default:
                break;
        }

        mDialog  = this.creatSingleChoiceDlg(R.string.SettingActivity_MouseSensitivitySetting, speeds, index)
                .setPositiveButton(R.string.Commons_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int ret = speed;
                        // Maps the pick back to a level: 0 to 4, 1 to 3, 2 to 2. With no pick yet
                        // (-1) the level read at open time stays, and nothing is saved when the
                        // level is unchanged.
                        switch (mSingleChoiceSelected) {
                            case 0:
                                ret = 4;
                                break;
                            case 1:
                                ret = 3;
                                break;
                            case 2:
                                ret = 2;
                                break;
                            default:
                                break;
                        }
                        if (ret != speed) {
                            setting.setMouseSpeedLevel(ret);

                            // Refreshes the item's hint so it shows the newly saved level.
                            displayMouseSpeed(setting);
                        }
                        dialog.dismiss();
                    }
                }).show();

    }

    /**
     * Builds the dialog without showing it. Picking an item records it in mSingleChoiceSelected
     * and enables the OK button; Cancel and a touch outside close the dialog without saving.
     */
    private EasyDialog.Builder creatSingleChoiceDlg(int titleId, String[] items, int chkChoice) {

        return new EasyDialog.Builder(mContext).setTitle(titleId).setSingleChoiceItems(items, chkChoice,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        ((EasyDialog) arg0).setButtonEnabledState(DialogInterface.BUTTON_POSITIVE, true);
                        mSingleChoiceSelected = arg1;
                    }
                }).setNegativeButton(R.string.Commons_Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                }).setCanceledOnTouchOutside(true);
    }

    /**
     * 隐藏设置项
     */
    public void hideSettingItems() {
        // Hides both the setting block and the list hint; showSettingItems shows both again.
        this.mSettingItems.setVisibility(View.GONE);
        mTvListHint.setVisibility(View.GONE);
    }

    /**
     * 设置抬头标题
     */
    public void setHeadTitle(int resId) {
        this.mVoiceHeadLayout.setTitle(resId);
    }

    /**
     * 显示设置项
     */
    public void showSettingItems() {
        this.mSettingItems.setVisibility(View.VISIBLE);
        mTvListHint.setVisibility(View.VISIBLE);
        // Re-reads the stored level so the hint matches it when the block reappears.
        displayMouseSpeed(BrowserSettings.getInstance());
    }



    /**
     * 关闭鼠标设置对话框
     */
    public void hideMouseSettingDialog() {
        // Dismisses the most recently created dialog. mDialog is not cleared, so later calls
        // dismiss that same dialog again.
        if (mDialog != null) {
            mDialog.dismiss();
        }

    }


}
