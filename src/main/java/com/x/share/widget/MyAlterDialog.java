/*
 * Shows a centered dialog that lists device names through a ShareDeviceAdapter in its TV-style row
 * layout. Row clicks go straight to the caller's listener. The constructor builds the whole view
 * at once, applies night-mode colors, and then sizes the window to a fixed width and a height that
 * wraps its content. setDeviceList later replaces the list in both this dialog and the adapter, so
 * the visible rows refresh.
 */
package com.x.share.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.x.phone.BrowserSettings;
import com.x.phone.R;

import java.util.ArrayList;

public class MyAlterDialog extends Dialog {
    
    private Context mContext;
    private ListView listView;
    /**
     * Public so callers can reach the adapter directly; it is created once in initDialog and
     * reused by setDeviceList.
     */
    public ShareDeviceAdapter mDeviceAdapter;
    private ArrayList<String> mDmrItemList = new ArrayList<String>();
    private AdapterView.OnItemClickListener Listener;
    private LinearLayout mListDlg;
    private TextView mText;
    private View view;
    
    public MyAlterDialog(Context context, ArrayList<String> devicelist, AdapterView.OnItemClickListener clickListener) {
        super(context, R.style.CustomProgressDialogTheme);
        this.mContext = context;
        // The caller's list is stored by reference and handed to the adapter, so the caller, this
        // dialog and the adapter all share one list object.
        this.mDmrItemList = devicelist;
        this.Listener = clickListener;
        initDialog();
    }
    
    private void initDialog() {
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mInflater.inflate(R.layout.device_list_dialog, null);
        listView = (ListView) view.findViewById(R.id.devListView);
        mListDlg = (LinearLayout) view.findViewById(R.id.listDlg);
        mText = (TextView) view.findViewById(R.id.txtTitle);
        if (BrowserSettings.getInstance().enableNightModeOn()) {
            mListDlg.setBackgroundResource(R.color.bg_night);
            mText.setTextColor(mContext.getResources().getColor(
                    R.color.x_item_textcolor_white));
        } 
        // true makes the adapter inflate its device_list row layout instead of share2device_item.
        mDeviceAdapter  = new ShareDeviceAdapter(mContext, mDmrItemList, true);
        listView.setAdapter(mDeviceAdapter);
        listView.setOnItemClickListener(Listener);
        setContentView(view);
        Window dialogWindow = getWindow();
        // The width comes from a dimension resource and the height wraps the list, so a short
        // device list gives a short dialog.
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = mContext.getResources().getDimensionPixelSize(R.dimen.voice_control_bg_width);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(params);
    }
    
    public void setDeviceList(ArrayList<String> list) {
        this.mDmrItemList = list;
        // Both references are updated so this dialog and the adapter keep pointing at the same
        // list; the adapter call also runs notifyDataSetChanged.
        mDeviceAdapter.setArrayListData(list);
    }
    
}
