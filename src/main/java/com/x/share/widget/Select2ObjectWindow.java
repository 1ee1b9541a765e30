/*
 * Builds a popup for sending the item described by a SourceInfo to a UPnP renderer (DMR) device,
 * to a friend with an optional voice note, or to other apps through ShareUtil. The constructor
 * takes the controller from CworldUpnpLruCache. initUI then uses the current device table,
 * fileType and notContainDevice to decide whether to show the popup or go straight to the app
 * chooser. Device rows come from a Hashtable keyed by name; a registered listener posts new tables
 * to mHandler, which rebuilds mDmrItemList and refreshes the adapter. Picking a device builds a
 * type-specific DmcMediaPlayer and calls share2Dmr, while friend sends post inFo to
 * ConstantDefine.constantHandler.
 */
package com.x.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.x.common.ChUserFriend;
import com.x.data.ConstantDefine;
import com.x.data.FileBaseInfo;
import com.x.data.SourceInfo;
import com.x.data.VideoInfo;
import com.x.dialogs.ShareUtil;
import com.x.dmc.CworldUpnpLruCache;
import com.x.dmc.IUpnpController;
import com.x.dmc.IupdateDeviceIntf;
import com.x.dmc.SystemMethodConstant;
import com.x.dmc.media.AnchorDmcMediaPlayer;
import com.x.dmc.media.AudioDmcMediaPlayer;
import com.x.dmc.media.DmcMediaPlayer;
import com.x.dmc.media.ImageDmcMediaPlayer;
import com.x.dmc.media.VideoDmcMediaPlayer;
import com.x.phone.BrowserSettings;
import com.x.phone.R;
import com.x.player.audioplayer.playlist.PlayListMode;
import com.x.player.image.ui.ImageUrl;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.cybergarage.upnp.Device;

public class Select2ObjectWindow extends PopupWindow {
    /**
     * Set once in initUpnpLruCache from the shared cache; used to list devices and to select the
     * target renderer before a share.
     */
    private IUpnpController uController = null;
    /**
     * Rebuilt by initDmcMediaPlayer on each device share, with the subclass chosen by
     * inFo.fileType.
     */
    private DmcMediaPlayer dmcMediaPlayer;

    /**
     * Keyed by the same strings shown in mDmrItemList, so a clicked row's label maps straight back
     * to its Device in shareSource2TV.
     */
    private Hashtable<String, Device> mDeviceTable;

    private SourceInfo inFo = null;
    private View mMenuView;
    private Context mContext;
    private ListView device_list;
    private TextView mDevText;
    private TextView mThreeShareText;
    private LinearLayout share_device;
    private ShareDeviceAdapter mDeviceAdapter;
    private ShareFriendAdapter mFriendAdapter;
    private ILoalPlayBackMode mPlayBackMode;

    private VoiceDialog voiceDialog;

    private LinearLayout share_other;

    private ImageView friend_line;
    private ImageView device_line;
    private ImageView room_line;

    /**
     * Row labels for the device list: XBrowser- keys first, then the other devices, with a
     * Share2Device label row at index 0 for web video.
     */
    private ArrayList<String> mDmrItemList = new ArrayList<String>();

    private ArrayList<ChUserFriend> friendList = new ArrayList<ChUserFriend>();

    /**
     * Same numeric value as the literal in sendHandler, but those messages go to
     * ConstantDefine.constantHandler, not mHandler, so the two don't collide.
     */
    private int UPDATE_DEVICE_LIST = 100;

    /**
     * Receives the device tables posted by the IupdateDeviceIntf callbacks. It replaces
     * mDeviceTable, rebuilds the row list, resizes the list block and pushes the list to the
     * adapter. It is created without a Looper argument, so it binds to the looper of the thread
     * that constructs the window.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_DEVICE_LIST) {
                mDeviceTable = (Hashtable<String, Device>) msg.obj;
                getDmrDeviceInfo();
                adjustViewSize(share_device, mDmrItemList, true);
                if (null != mDeviceAdapter) {
                    mDeviceAdapter.setArrayListData(mDmrItemList);
                }
            }
        };
    };

    /**
     * Row 0 needs its own check because, for web video, getDmrDeviceInfo puts the Share2Device
     * label there and clicking it only closes the popup. Every other row needs network access; the
     * row is highlighted and its label is sent to shareSource2TV.
     */
    AdapterView.OnItemClickListener deviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            if (position == 0) {
                // The label row is recognised by its visible text compared with the string
                // resource, not by position alone.
                if(((TextView)view.findViewById(R.id.name)).getText().equals(mContext.getResources().getString(R.string.DeviceShare_Share2Device))) { 
                    dismiss();
                } else {
                    // With no network the click is dropped entirely; the return also skips the
                    // playback callback at the end.
                    if(!SystemMethodConstant.getNetWorkState(mContext)) 
                        return;
                    view.setBackgroundColor(mContext.getResources().getColor(
                            R.color.item_selector));
                    // position indexes mDmrItemList directly because the adapter was given this
                    // same list and shows it in order.
                    String deviceId = mDmrItemList.get(position);
                    shareSource2TV(deviceId);
                }
            } else {
                if(!SystemMethodConstant.getNetWorkState(mContext)) 
                    return;
                view.setBackgroundColor(mContext.getResources().getColor(
                        R.color.item_selector));
                String deviceId = mDmrItemList.get(position);
                shareSource2TV(deviceId);
            }
            // Reached after the label-row dismiss as well as after a share, but not after a
            // network-check return.
            if (null != mPlayBackMode) {
                mPlayBackMode.callback();
            }
        }
    };

    /**
     * Stores the chosen friend's id, replaces this popup with a VoiceDialog whose buttons route to
     * mSendClickListener, and marks the target as FILE_TO_FRIEND.
     */
    AdapterView.OnItemClickListener friendclicklistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {

            ChUserFriend friendinfo = mFriendAdapter.getCheckedFriendInfo(position);
            if (friendinfo == null) {
                Toast.makeText(mContext, "该好友信息有误!",
                        Toast.LENGTH_SHORT).show();
            } else {
                inFo.friend_id = friendinfo.getFriendid();
                dismiss();
                voiceDialog = new VoiceDialog(mContext, mSendClickListener);
                voiceDialog.show();
                // shareObject is set before any VoiceDialog button can be pressed, so sendHandler
                // always posts inFo with the friend target already set.
                inFo.shareObject = ConstantDefine.FILE_TO_FRIEND;
            }
        }
    };

    /**
     * Shared by the VoiceDialog buttons and this popup's three_share row. send_btn copies the
     * recording's path and length into inFo before posting, igonre_txt posts without touching the
     * audio fields, and three_share opens the app chooser.
     */
    View.OnClickListener mSendClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.send_btn) {
                // 转入发送中
                inFo.audioFilePath = voiceDialog.getFilePath();
                inFo.audioFileLength = voiceDialog.getFileLength();
                if (voiceDialog.isShowing()) {
                    voiceDialog.dismiss();
                }
                sendHandler();
                dismiss();

            } else if (v.getId() == R.id.three_share) {
                // three_share is share_other's id, so this branch comes from the popup's own row
                // rather than the voice dialog.
                getAllShareApps();
                dismiss();
            } else if (v.getId() == R.id.igonre_txt) {
                // voiceDialog is only assigned by a friend click, so this branch relies on that
                // path having run first.
                if (voiceDialog.isShowing()) {
                    voiceDialog.dismiss();
                }
                sendHandler();
                dismiss();
            }
            if (null != mPlayBackMode) {
                mPlayBackMode.callback();
            }
        }

    };

    /**
     * Order matters: the controller must be fetched before initUI, which queries it for devices.
     */
    public Select2ObjectWindow(Context context, AttributeSet attrs,
            SourceInfo info) {
        super(context, attrs);
        mContext = context;
        inFo = info;
        initUpnpLruCache();
        initUI();
    }

    private void initUpnpLruCache() {
        CworldUpnpLruCache cworldUpnpLruCache = CworldUpnpLruCache
                .getInstance(mContext);
        if (cworldUpnpLruCache != null) {
            uController = cworldUpnpLruCache.getUpnpController();
        }
    }

    private void initUI() {
        // First device query, made with no update listener; it only decides whether the popup is
        // needed at all.
        Hashtable<String, Device> tmpDevice = uController.getDmrDevice(null);
        // With no devices, video and music can only go to a TV, so a toast reports that none is
        // connected, and other types fall back to the app chooser. The popup is dismissed in both
        // cases without ever getting content.
        if (tmpDevice == null || tmpDevice.size() <= 0) {
            if (inFo.fileType.equals("video") || inFo.fileType.equals("music")) {
                Toast.makeText(mContext, "当前并未连接可分享的TV设备",
                        Toast.LENGTH_SHORT).show();
            } else {
                getAllShareApps();
            }
            dismiss();
        } else {
            // notContainDevice means only app sharing is wanted, so no device list is built.
            if (inFo.notContainDevice) {
                getAllShareApps();
                dismiss();
            } else {
                boolean hasXBrowser = false;
                Enumeration<String> en = tmpDevice.keys();
                // Stops at the first key with the XBrowser- prefix.
                while (en.hasMoreElements()) {
                    String key = en.nextElement();
                    if (key.startsWith("XBrowser-")) {
                        hasXBrowser = true;
                        break;
                    }
                }
                // archor content goes to other apps unless some key has the XBrowser-
                // prefix.
                if (!hasXBrowser && inFo.fileType.equals("archor")) {
                    getAllShareApps();
                    dismiss();
                } else {
                    LayoutInflater inflater = (LayoutInflater) mContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // The layout is inflated only on this branch; when an earlier branch
                    // dismisses, every view field stays null.
                    mMenuView = inflater.inflate(R.layout.share_popwindow, null);
                    share_device = (LinearLayout) mMenuView
                            .findViewById(R.id.local_paly);
                    LinearLayout mSharePop = (LinearLayout) mMenuView
                            .findViewById(R.id.sharePop);
                    mDevText = (TextView) mMenuView.findViewById(R.id.devText);
                    mThreeShareText = (TextView) mMenuView
                            .findViewById(R.id.threeShareText);
                    if (BrowserSettings.getInstance().enableNightModeOn()) {
                        mDevText.setTextColor(mContext.getResources().getColor(
                                R.color.x_item_textcolor_white));
                        mThreeShareText.setTextColor(mContext.getResources()
                                .getColor(R.color.x_item_textcolor_white));
                    }
                    // The popup background follows the browser's current background setting,
                    // whatever the night-mode state.
                    mSharePop.setBackgroundResource(
                            BrowserSettings.getInstance().getBgColor());
                    share_other = (LinearLayout) mMenuView
                            .findViewById(R.id.three_share);
                    device_list = (ListView) mMenuView
                            .findViewById(R.id.device_list);
                    
                    device_line = (ImageView) mMenuView.findViewById(R.id.device_line);
                    friend_line = (ImageView) mMenuView.findViewById(R.id.friend_line);
                    room_line = (ImageView) mMenuView.findViewById(R.id.room_line);
                    // The other-apps row reuses mSendClickListener, whose three_share branch opens
                    // ShareUtil.
                    share_other.setOnClickListener(mSendClickListener);
                    // 设置弹出窗体的View
                    this.setContentView(mMenuView);
                    // Must follow the findViewById calls above, because initValueItem changes
                    // those views and initDeviceUI starts device listening.
                    initValueItem();
                    // 设置弹出窗体的宽
                    this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    // 设置弹出窗体的高
                    this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    // 设置弹出窗体可点击
                    this.setFocusable(true);
                    // Fully transparent, so only the layout's own background shows.
                    ColorDrawable dw = new ColorDrawable(0x00000000);
                    // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
                    this.setBackgroundDrawable(dw);
                }
            }
        }
    }

    /**
     * Chooses a DmcMediaPlayer subclass by inFo.fileType: picture, music, video or archor. Any
     * other type leaves dmcMediaPlayer as it was.
     */
    private void initDmcMediaPlayer() {
        if (inFo.fileType.equals("picture")) {
            // 需要分享的设备相关信息，如device udn和分享出去的文件在本地sdcard上的路径
            dmcMediaPlayer = new ImageDmcMediaPlayer(mContext, uController,
                    inFo.getLocalPathArray().get(0));
            // For pictures the local path list serves as share object ids, sdcard paths and the
            // first image, so it must hold at least one entry.
            dmcMediaPlayer.setShareObjIds(inFo.getLocalPathArray());
            dmcMediaPlayer.setSdcardPaths(inFo.getLocalPathArray());
            ((ImageDmcMediaPlayer) dmcMediaPlayer)
                    .setRotates(inFo.getRotateArray());
            if (inFo.fileFrom.equals(ConstantDefine.FILE_FROM_LOCAL)) {
                List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                // Each i reads the same index from the path, name, artist and rotate arrays, so
                // all of them must be at least as long as the path array or get throws
                // IndexOutOfBoundsException.
                for (int i = 0; i < inFo.getLocalPathArray().size(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("thumb_filepath", inFo.getLocalPathArray().get(i));
                    map.put("fileName", inFo.getFileNameArray().get(i));
                    map.put("filePath", inFo.getLocalPathArray().get(i));
                    map.put("artist", inFo.getArtistArray().get(i));
                    map.put("rotate", inFo.getRotateArray().get(i));
                    list.add(map);
                }
                ImageUrl.getInstance(mContext, false).setLocalImagePath(list);
            } else {
                // Remote images pass the same path list for all four URL arguments.
                ImageUrl.getInstance(mContext, false).setSpaceImageUrl(
                        inFo.getLocalPathArray(), inFo.getLocalPathArray(),
                        inFo.getLocalPathArray(), inFo.getLocalPathArray());
            }
        } else if (inFo.fileType.equals("music")) {
            SharedPreferences settings = PreferenceManager
                    .getDefaultSharedPreferences(mContext);
            // Falls back to ordered playlist looping when no play mode has been saved under
            // playmode.
            int mPlayMode = settings.getInt("playmode",
                    PlayListMode.PLAYMODE_PLAYLIST_ORDER_LOOP.getValue());
            dmcMediaPlayer = new AudioDmcMediaPlayer(mContext, uController, 0,
                    0, mPlayMode);
            ArrayList<String> pathList = inFo.getLocalPathArray();
            dmcMediaPlayer.setSdcardPaths(pathList);
            ((AudioDmcMediaPlayer) dmcMediaPlayer)
                    .setArtists(inFo.getArtistArray());
            ((AudioDmcMediaPlayer) dmcMediaPlayer)
                    .setFileNames(inFo.getFileNameArray());
        } else if (inFo.fileType.equals("video")) {
            // Only the first FileBaseInfo is sent to the renderer; the rest of the list is used
            // only through the path and name arrays.
            if (null != inFo && null != inFo.fileBaseInfos) {
                FileBaseInfo iBaseInfo = inFo.fileBaseInfos.get(0);
                // play_type is 4 for local files and 5 for any other origin, passed unchanged into
                // VideoInfo.
                int play_type = (inFo.fileFrom
                        .equals(ConstantDefine.FILE_FROM_LOCAL)) ? 4 : 5;
                VideoInfo info = new VideoInfo(iBaseInfo.getFilePath(),
                        iBaseInfo.getSeekTime(),
                        iBaseInfo.getFileName(), play_type);
                dmcMediaPlayer = new VideoDmcMediaPlayer(mContext, uController,
                        info.getVideoPath(), info);
                ArrayList<String> pathList = inFo.getLocalPathArray();
                dmcMediaPlayer.setSdcardPaths(pathList);
                ((VideoDmcMediaPlayer) dmcMediaPlayer)
                        .setFileNames(inFo.getFileNameArray());
            }

        } else if (inFo.fileType.equals("archor")) {
            // Anchor content is shared only by the first entry's source URL.
            dmcMediaPlayer = new AnchorDmcMediaPlayer(mContext, uController,
                    inFo.fileBaseInfos.get(0).getSourceURL());
        }
    }

    /**
     * Hides rows by origin and type. Local music drops the other-apps row and the room separator,
     * local video also drops the friend and device separators, and web archor drops only the room
     * separator. After that it either hides the device block or builds it.
     */
    private void initValueItem() {
        if (inFo.fileFrom.equals(ConstantDefine.FILE_FROM_LOCAL)) {
            if (inFo.fileType.equals("music")) {
                share_other.setVisibility(View.GONE);
                room_line.setVisibility(View.GONE);
            } else if (inFo.fileType.equals("video")) {
                share_other.setVisibility(View.GONE);
                room_line.setVisibility(View.GONE);
                friend_line.setVisibility(View.GONE);
                device_line.setVisibility(View.GONE);
            }
        } else if (inFo.fileFrom.equals(ConstantDefine.FILE_FROM_WEB)) {
            if (inFo.fileType.equals("archor")) {
                room_line.setVisibility(View.GONE);
            }
        }

        if (inFo.notContainDevice) {
            share_device.setVisibility(View.GONE);
            device_line.setVisibility(View.GONE);
        } else {
            initDeviceUI();
        }
    }

    /**
     * Fills mDmrItemList and registers for device updates before building the adapter, so the
     * adapter starts with the current rows and later updates reach mHandler.
     */
    private void initDeviceUI() {
        getDmrDevices();
        adjustViewSize(share_device, mDmrItemList, true);
        // false makes the adapter inflate its share2device_item row layout.
        mDeviceAdapter = new ShareDeviceAdapter(mContext, mDmrItemList, false);
        // A zero count only produces a toast; the popup still opens, with the device block already
        // hidden by adjustViewSize.
        if (mDeviceAdapter.getCount() == 0) {
            if (inFo.fileType.equals("video") || inFo.fileType.equals("music")) {
                Toast.makeText(mContext, "当前并未连接可分享的TV设备",
                        Toast.LENGTH_SHORT).show();
            }
        }
        device_list.setAdapter(mDeviceAdapter);
        device_list.setOnItemClickListener(deviceClickListener);
    }

    /**
     * Selects the Device on the controller before building the player, because the player is given
     * the controller and shares to whatever device it holds. The label row never reaches here,
     * because the click listener dismisses instead.
     */
    private void shareSource2TV(String deviceId) {
        Device device = mDeviceTable.get(deviceId);
        uController.setDmrDevice(device);
        // 初始化分享控制类
        initDmcMediaPlayer();
        dmcMediaPlayer.share2Dmr();
        dismiss();
    }

    /**
     * Sets the list block's height from its row count. Three or more rows use
     * share_space_bigwidth, two rows use share_space_midwidth, one row keeps the layout's own
     * height, and a null or empty list hides the block. For example, two devices give
     * share_space_midwidth.
     */
    private void adjustViewSize(View listView, List<?> dataList, boolean showFlag) {
        // dynamic set the listView's height
        if (listView != null) {
            if (dataList == null || dataList.isEmpty()) {
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                // The existing params object is changed and set back so the view re-lays itself
                // out with the new height.
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                if (dataList.size() >= 3) {
                    params.height = mContext.getResources().getDimensionPixelSize(
                            R.dimen.share_space_bigwidth);
                } else if (dataList.size() == 0) {
                    if (showFlag) {
                        device_line.setVisibility(View.GONE);
                    } else {
                        friend_line.setVisibility(View.GONE);
                    }
                } else if (dataList.size() == 2) {
                    params.height = mContext.getResources().getDimensionPixelSize(
                            R.dimen.share_space_midwidth);
                }
                listView.setLayoutParams(params);
            }
        }

    }

    private void getDmrDevices() {
        if (uController != null) {
            // Device-added and device-removed events both post the whole new table, which the
            // handler then swaps in as mDeviceTable.
            mDeviceTable = uController.getDmrDevice(new IupdateDeviceIntf() {
                @Override
                public void deviceRemoved(Hashtable<String, Device> deviceList) {
                    Message msg = new Message();
                    msg.what = UPDATE_DEVICE_LIST;
                    msg.obj = deviceList;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void deviceAdded(Hashtable<String, Device> deviceList) {
                    Message msg = new Message();
                    msg.what = UPDATE_DEVICE_LIST;
                    msg.obj = deviceList;
                    mHandler.sendMessage(msg);
                }
            });
            // Builds the rows from the table returned here, before any update arrives.
            getDmrDeviceInfo();
        }
    }

    // 将查询到的设备加入到数组列表里
    private void getDmrDeviceInfo() {
        // The list is cleared in place, so an adapter holding this same list sees the new rows
        // once it is notified.
        if (mDmrItemList == null) {
            mDmrItemList = new ArrayList<String>();
        } else {
            mDmrItemList.clear();
        }
        Enumeration<String> enumK = mDeviceTable.keys();

        while (enumK.hasMoreElements()) {
            String key = enumK.nextElement();
            if (key.startsWith("XBrowser-")) {
                // Each XBrowser- key goes to the front, so these keys come before other devices in
                // reverse of their enumeration order; keys enumerated as XBrowser-1, TV,
                // XBrowser-2 give XBrowser-2, XBrowser-1, TV.
                mDmrItemList.add(0, key);
            } else {
                mDmrItemList.add(key);
            }
        }
        // The label row is added after all devices, so it ends up at index 0, where the click
        // listener checks for it.
        if(inFo.fileFrom.equals(ConstantDefine.FILE_FROM_WEB) && inFo.fileType.equals("video")) {
            mDmrItemList.add(0, mContext.getResources().getString(R.string.DeviceShare_Share2Device)); 
        }
    }

    /**
     * Opens ShareUtil only when there is at least one local path, and does nothing otherwise; the
     * cast requires mContext to be an Activity.
     */
    private void getAllShareApps() {
        ArrayList<String> pathArray = inFo.getLocalPathArray();
        if (pathArray.size() != 0) {
            ShareUtil shareUtil = new ShareUtil((Activity) mContext, pathArray);
            shareUtil.show();
        }
    }

    /**
     * Hands inFo to the shared ConstantDefine.constantHandler with what = 100; callers fill the
     * audio fields first when a recording exists.
     */
    private void sendHandler() {
        Message message = new Message();
        message.what = 100;
        message.obj = inFo;
        ConstantDefine.constantHandler.sendMessage(message);
    }

    /**
     * Optional; while null, the click listeners skip the callback.
     */
    public void setPlayBackMode(ILoalPlayBackMode playBackMode) {
        this.mPlayBackMode = playBackMode;
    }
}
