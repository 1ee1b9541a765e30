/*
 * Adapts a list of device-name strings into ListView rows, each showing one label. The showTv flag
 * chosen at construction selects one of two row layouts, device_list or share2device_item, and
 * each is tinted for night mode when it is inflated. The list is held by reference and can be
 * replaced through setArrayListData, which also refreshes the list.
 */
package com.x.share.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.x.phone.BrowserSettings;
import com.x.phone.R;

import java.util.ArrayList;

public class ShareDeviceAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Held by reference, so a caller that mutates its own list must then notify, for example by
     * passing it to setArrayListData.
     */
    private ArrayList<String> mDmrItemList;

    private Context mContext;
    boolean addFLag = false;
    /**
     * Fixed for the adapter's lifetime, so recycled rows always come from the same layout as new
     * ones.
     */
    private boolean showTvFlag = false;

    public ShareDeviceAdapter(Context context, ArrayList<String> DmrItemList, boolean showTv) {
        mContext = context;
        mDmrItemList = DmrItemList;
        showTvFlag = showTv;
    }

    @Override
    public int getCount() {
        return mDmrItemList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the device string; callers read names from their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceItemHolder deviceItemHolder;
        // Night-mode styling is applied only when a row is inflated, so a recycled row keeps the
        // styling of the mode that was active when it was created.
        if (convertView == null) {
            deviceItemHolder = new DeviceItemHolder();
            if (!showTvFlag) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.share2device_item, parent, false);
                deviceItemHolder.mShareDev = (LinearLayout) convertView.findViewById(R.id.shareDev);
                deviceItemHolder.friendName = (TextView) convertView.findViewById(R.id.name);
                if (BrowserSettings.getInstance().enableNightModeOn()) {
                    deviceItemHolder.friendName
                            .setTextColor(mContext.getResources().getColor(
                                    R.color.x_item_textcolor_white));
                    deviceItemHolder.mShareDev
                            .setBackgroundResource(R.drawable.x_selector_night_background);
                }
                convertView.setTag(deviceItemHolder);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.device_list,
                        parent, false);
                deviceItemHolder.mShareDev = (LinearLayout) convertView.findViewById(R.id.devList);
                deviceItemHolder.friendName = (TextView) convertView.findViewById(R.id.name);
                if (BrowserSettings.getInstance().enableNightModeOn()) {
                    deviceItemHolder.friendName
                            .setTextColor(mContext.getResources().getColor(
                                    R.color.x_item_textcolor_white));
                    deviceItemHolder.mShareDev
                            .setBackgroundResource(R.drawable.x_selector_night_background);
                }
                convertView.setTag(deviceItemHolder);
            }
        } else {
            deviceItemHolder = (DeviceItemHolder) convertView.getTag();
        }
        // Only the label text is rebound for each position; the layout and colors come from the
        // holder's creation.
        deviceItemHolder.friendName.setText(mDmrItemList.get(position));
        return convertView;
    }

    /**
     * Treats the clicked view's id as an index and refreshes when it is at most the list size; for
     * example, id 2 with three items refreshes.
     */
    @Override
    public void onClick(View v) {
        int index = v.getId();
        if (index <= mDmrItemList.size()) {
            this.notifyDataSetChanged();
        }
    }

    /**
     * Caches a row's container and label in the row's tag, so recycled rows skip findViewById.
     */
    class DeviceItemHolder {
        LinearLayout mShareDev;
        TextView friendName;
        int friendid;
    }

    /**
     * Replaces the list reference and redraws; passing the same list again after changing it also
     * refreshes the rows.
     */
    public void setArrayListData(ArrayList<String> deviceList) {
        this.mDmrItemList = deviceList;
        this.notifyDataSetChanged();
    }
}
