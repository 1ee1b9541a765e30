/*
 * Shows a full-screen dialog that lists EasyDialog.ListItem rows with icon, title and detail,
 * under a title and a message line, with up to two buttons. The Builder collects the settings, and
 * the private constructor applies them once. After that, setListItems swaps the list and
 * setMessageText changes the message. The adapter reads the mItems field on every call, so
 * replacing that field and notifying the adapter is all a list change needs. A button with no
 * listener dismisses the screen; one with a listener leaves that to the listener.
 */
package com.x.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.x.phone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen list of {@link EasyDialog.ListItem}s with a title, a message line and two
 * buttons. Picking a row calls the items listener and leaves the screen open.
 */
public class EasyScreen extends Dialog {

    public static class Builder {
        final Context mContext;
        /**
         * Passed to the Dialog constructor as the window theme.
         */
        final int mTheme;
        CharSequence mTitle;
        CharSequence mMessage;
        boolean mFastScroll;
        /**
         * Starts as an empty list, so a screen built without setItems shows no rows.
         */
        List<EasyDialog.ListItem> mItems = new ArrayList<EasyDialog.ListItem>();
        DialogInterface.OnClickListener mItemsListener;
        CharSequence mPositiveText;
        DialogInterface.OnClickListener mPositiveListener;
        CharSequence mNegativeText;
        DialogInterface.OnClickListener mNegativeListener;

        public Builder(Context context, int theme) {
            mContext = context;
            mTheme = theme;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setFastScrollEnabled(boolean enabled) {
            mFastScroll = enabled;
            return this;
        }

        public Builder setItems(List<EasyDialog.ListItem> items, DialogInterface.OnClickListener listener) {
            // The caller's list object is kept as is, and the adapter reads from it.
            mItems = items;
            mItemsListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            mPositiveText = mContext.getText(textId);
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            mNegativeText = mContext.getText(textId);
            mNegativeListener = listener;
            return this;
        }

        public EasyScreen create() {
            return new EasyScreen(this);
        }
    }

    private List<EasyDialog.ListItem> mItems;
    private final TextView mMessageText;
    private final ListView mListView;
    /**
     * Reads mItems afresh on each call, never a copy, so setListItems only needs to replace the
     * field and notify.
     */
    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row is offered; attachToRoot is false because the
            // ListView adds the row itself.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_list_item, parent, false);
            }
            // Every field is set on each bind, because a recycled row still shows the previous
            // row's icon and text.
            EasyDialog.ListItem item = mItems.get(position);
            ((ImageView) convertView.findViewById(R.id.item_icon)).setImageDrawable(item.icon);
            ((TextView) convertView.findViewById(R.id.text1)).setText(item.title);
            ((TextView) convertView.findViewById(R.id.subtitle_text)).setText(item.detail);
            return convertView;
        }
    };

    private EasyScreen(final Builder b) {
        super(b.mContext, b.mTheme);
        // Must come before setContentView, as in EasyDialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_screen);
        // Shares the builder's list object.
        mItems = b.mItems;
        ((TextView) findViewById(R.id.title_text)).setText(b.mTitle);
        mMessageText = (TextView) findViewById(R.id.dialog_message);
        mMessageText.setText(b.mMessage);
        mListView = (ListView) findViewById(R.id.dialog_listview);
        mListView.setFastScrollEnabled(b.mFastScroll);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the row position, so getListItem can fetch the row; the screen stays
                // open.
                if (b.mItemsListener != null) {
                    b.mItemsListener.onClick(EasyScreen.this, position);
                }
            }
        });
        // Both buttons use the same binding; only the id, text, listener and which-value differ.
        bindButton(R.id.positive_dialog_button, b.mPositiveText, b.mPositiveListener, BUTTON_POSITIVE);
        bindButton(R.id.negative_dialog_button, b.mNegativeText, b.mNegativeListener, BUTTON_NEGATIVE);
    }

    private void bindButton(int id, CharSequence text, final DialogInterface.OnClickListener listener,
            final int which) {
        Button button = (Button) findViewById(id);
        button.setText(text);
        // A button without text is hidden, so a screen with no setNegativeButton shows only the
        // positive one.
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(EasyScreen.this, which);
                } else {
                    // With no listener the button just closes the screen.
                    dismiss();
                }
            }
        });
    }

    public EasyDialog.ListItem getListItem(int position) {
        // The position must lie inside the current list, or List.get throws
        // IndexOutOfBoundsException.
        return mItems.get(position);
    }

    public void setListItems(List<EasyDialog.ListItem> items) {
        mItems = items;
        // Tells the list to redraw from the new mItems.
        mAdapter.notifyDataSetChanged();
    }

    public void setMessageText(String text) {
        mMessageText.setText(text);
    }

    public TextView getMessageText() {
        return mMessageText;
    }

    public ListView getListView() {
        return mListView;
    }
}
