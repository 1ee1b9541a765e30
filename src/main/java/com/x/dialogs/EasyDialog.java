/*
 * Builds a custom dialog from a Builder whose fields hold everything it shows: title, message,
 * custom view, a single- or multi-choice list, check box, horizontal progress, title spinner and
 * two buttons. The constructor finds the views in dialog_main, wires click handlers that read the
 * builder when clicked, and calls rebuild. rebuild copies each builder field to its view and hides
 * views whose field is null or unset. List clicks write the choice back into the builder, so a
 * later rebuild keeps it. updateProgress and updateProgressMessage change both the builder and the
 * view, so their values also survive a rebuild.
 */
package com.x.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.x.phone.BrowserSettings;
import com.x.phone.R;

import java.util.Comparator;

/**
 * The app's own dialog: a title, a message, an optional view, list, check box and progress bar,
 * and up to two buttons. A button does not close the dialog by itself: its listener does. The
 * builder stays with the dialog, so a caller may change it and {@link #rebuild()} the dialog.
 */
public class EasyDialog extends Dialog {

    /** A row of a list: icon, title, detail, and what the row stands for. */
    public static class ListItem {
        public Drawable icon;
        public String title;
        public String detail;
        /**
         * Not set by the constructor; callers attach it afterwards.
         */
        public Object data;

        public ListItem(Drawable icon, String title, String detail) {
            this.icon = icon;
            this.title = title;
            this.detail = detail;
        }
    }

    /**
     * Orders rows by title ignoring case, so "apple" comes before "Banana"; every title must be
     * non-null, because a.title is dereferenced.
     */
    public static final Comparator<ListItem> LIST_ITEM_COMPARATOR = new Comparator<ListItem>() {
        @Override
        public int compare(ListItem a, ListItem b) {
            return a.title.compareToIgnoreCase(b.title);
        }
    };

    /**
     * Setters return the builder for chaining; EasyDialog reads these package-visible fields
     * directly, both in rebuild and at click time.
     */
    public static class Builder {
        final Context mContext;
        CharSequence mTitle;
        CharSequence mMessage;
        View mView;
        CharSequence mPositiveText;
        DialogInterface.OnClickListener mPositiveListener;
        CharSequence mNegativeText;
        DialogInterface.OnClickListener mNegativeListener;
        /**
         * By default back cancels the dialog, and a touch outside does not.
         */
        boolean mCancelable = true;
        boolean mCanceledOnTouchOutside;
        CharSequence[] mItems;
        /**
         * -1 checks no row, because i == -1 is false for every index in rebuild.
         */
        int mCheckedItem = -1;
        /**
         * Non-null selects multi-choice mode; rebuild reads one entry per item and item clicks
         * write into it, so it needs at least as many entries as mItems.
         */
        boolean[] mCheckedItems;
        DialogInterface.OnClickListener mItemsListener;
        DialogInterface.OnMultiChoiceClickListener mMultiChoiceListener;
        CharSequence mCheckBoxText;
        boolean mCheckBoxChecked;
        CompoundButton.OnCheckedChangeListener mCheckBoxListener;
        /**
         * Any negative value hides the progress layout; 0 or more shows it.
         */
        int mProgressMax = -1;
        int mProgress;
        CharSequence mProgressMessage;
        boolean mTitleBarProgress;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int titleId) {
            // getText keeps any styling of the string resource.
            return setTitle(mContext.getText(titleId));
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(mContext.getText(messageId));
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getText(textId), listener);
        }

        /** A null text removes the button. */
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            // A null listener leaves the positive button shown but inert when pressed, while the
            // negative button in that case dismisses.
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            // The text is resolved from the resource now, not at show time.
            mNegativeText = mContext.getText(textId);
            mNegativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                DialogInterface.OnClickListener listener) {
            mItems = items;
            mCheckedItem = checkedItem;
            // Clearing mCheckedItems switches both rebuild and the item click handler to single
            // choice, even if a multi-choice list was set before.
            mCheckedItems = null;
            mItemsListener = listener;
            return this;
        }

        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                DialogInterface.OnMultiChoiceClickListener listener) {
            mItems = items;
            // mCheckedItem and mItemsListener are left as they were, and they are ignored while
            // this array is non-null; a null array gives single choice instead.
            mCheckedItems = checkedItems;
            mMultiChoiceListener = listener;
            return this;
        }

        public Builder setMultiChoiceItems(int itemsId, boolean[] checkedItems,
                DialogInterface.OnMultiChoiceClickListener listener) {
            return setMultiChoiceItems(mContext.getResources().getTextArray(itemsId), checkedItems, listener);
        }

        /** A null text removes the check box. */
        public Builder setCheckBox(Integer textId, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
            // An Integer, so that null can mean no check box; the text is resolved once here.
            mCheckBoxText = textId == null ? null : mContext.getText(textId);
            mCheckBoxChecked = checked;
            mCheckBoxListener = listener;
            return this;
        }

        public Builder setHorizontalProgress(int max, int progress, int messageId) {
            // A max of 100 with progress 40 shows the bar 40 percent full; the message resource is
            // resolved now.
            mProgressMax = max;
            mProgress = progress;
            mProgressMessage = mContext.getText(messageId);
            return this;
        }

        /** The spinning wheel beside the title. */
        public Builder setTitleBarProgress(boolean show) {
            mTitleBarProgress = show;
            return this;
        }

        public EasyDialog create() {
            // Builds the dialog and its views without showing it.
            return new EasyDialog(mContext, this);
        }

        public EasyDialog show() {
            EasyDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    private final Builder mBuilder;
    private TextView mTitleView;
    private ProgressBar mTitleProgress;
    private TextView mMessageView;
    private View mMessageScroll;
    private FrameLayout mCustomFrame;
    private ListView mListView;
    private CheckBox mCheckBox;
    private View mProgressLayout;
    private ProgressBar mProgressBar;
    private TextView mProgressMessage;
    private Button mPositiveButton;
    private Button mNegativeButton;

    protected EasyDialog(Context context, Builder builder) {
        super(context, BrowserSettings.getDlgStyle());
        mBuilder = builder;
        // Must come before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_main);
        mTitleView = (TextView) findViewById(R.id.title_text);
        mTitleProgress = (ProgressBar) findViewById(R.id.title_progress);
        mMessageScroll = findViewById(R.id.scroll_dialog_message);
        mMessageView = (TextView) findViewById(R.id.dialog_message);
        mCustomFrame = (FrameLayout) findViewById(R.id.layout_dialog_view);
        mListView = (ListView) findViewById(R.id.dialog_listview);
        mCheckBox = (CheckBox) findViewById(R.id.dialog_checkbox);
        mProgressLayout = findViewById(R.id.layout_horizontal_progress);
        mProgressBar = (ProgressBar) findViewById(R.id.horizontal_progress_bar);
        mProgressMessage = (TextView) findViewById(R.id.horizontal_progress_message);
        mPositiveButton = (Button) findViewById(R.id.positive_dialog_button);
        mNegativeButton = (Button) findViewById(R.id.negative_dialog_button);
        // The listener is read on each click, so one set on the builder later works without a
        // rebuild, and it must dismiss the dialog itself if that is wanted.
        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBuilder.mPositiveListener != null) {
                    mBuilder.mPositiveListener.onClick(EasyDialog.this, BUTTON_POSITIVE);
                }
            }
        });
        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBuilder.mNegativeListener != null) {
                    mBuilder.mNegativeListener.onClick(EasyDialog.this, BUTTON_NEGATIVE);
                } else {
                    // With no negative listener, the negative button just closes the dialog.
                    dismiss();
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mBuilder.mCheckedItems != null) {
                    // ListView toggles the row's checked state before calling this, so
                    // isItemChecked gives the new state; a row that was unchecked reports true, is
                    // stored in the builder, and then reaches the listener.
                    boolean checked = mListView.isItemChecked(position);
                    mBuilder.mCheckedItems[position] = checked;
                    if (mBuilder.mMultiChoiceListener != null) {
                        mBuilder.mMultiChoiceListener.onClick(EasyDialog.this, position, checked);
                    }
                } else {
                    // Remembered in the builder so that a rebuild keeps the chosen row checked.
                    mBuilder.mCheckedItem = position;
                    if (mBuilder.mItemsListener != null) {
                        mBuilder.mItemsListener.onClick(EasyDialog.this, position);
                    }
                }
            }
        });
        // Runs last, after every view is found, so the dialog shows the builder's state from the
        // start.
        rebuild();
    }

    public Builder getBuilder() {
        return mBuilder;
    }

    /** Shows what the builder now holds. */
    public void rebuild() {
        Builder b = mBuilder;
        mTitleView.setText(b.mTitle);
        mTitleProgress.setVisibility(b.mTitleBarProgress ? View.VISIBLE : View.GONE);
        mMessageView.setText(b.mMessage);
        // Only null hides the message; an empty string keeps its area visible.
        mMessageScroll.setVisibility(b.mMessage == null ? View.GONE : View.VISIBLE);

        // Clears the custom view added by the previous rebuild before adding the current one.
        mCustomFrame.removeAllViews();
        if (b.mView != null) {
            // A view can have only one parent, and addView throws if it still has one, so
            // detaching it lets rebuild run again or the view move here from another dialog.
            if (b.mView.getParent() != null) {
                ((ViewGroup) b.mView.getParent()).removeView(b.mView);
            }
            mCustomFrame.addView(b.mView);
        }
        mCustomFrame.setVisibility(b.mView == null ? View.GONE : View.VISIBLE);

        // When mItems is null the old adapter stays in place and the list is only hidden.
        if (b.mItems != null) {
            boolean multi = b.mCheckedItems != null;
            mListView.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
            mListView.setAdapter(new ArrayAdapter<CharSequence>(getContext(), multi
                    ? android.R.layout.simple_list_item_multiple_choice
                    : android.R.layout.simple_list_item_single_choice, b.mItems));
            for (int i = 0; i < b.mItems.length; i++) {
                // Restores each row from the builder; in single mode with mCheckedItem 2, only row
                // 2 is checked.
                mListView.setItemChecked(i, multi ? b.mCheckedItems[i] : i == b.mCheckedItem);
            }
        }
        mListView.setVisibility(b.mItems == null ? View.GONE : View.VISIBLE);

        // The caller's listener is removed while the stored state is applied, so restoring the
        // check box does not fire it.
        mCheckBox.setOnCheckedChangeListener(null);
        mCheckBox.setText(b.mCheckBoxText);
        mCheckBox.setChecked(b.mCheckBoxChecked);
        mCheckBox.setOnCheckedChangeListener(b.mCheckBoxListener);
        mCheckBox.setVisibility(b.mCheckBoxText == null ? View.GONE : View.VISIBLE);

        // Bar values are set only when the bar will be shown.
        if (b.mProgressMax >= 0) {
            mProgressBar.setMax(b.mProgressMax);
            mProgressBar.setProgress(b.mProgress);
            mProgressMessage.setText(b.mProgressMessage);
        }
        mProgressLayout.setVisibility(b.mProgressMax >= 0 ? View.VISIBLE : View.GONE);

        mPositiveButton.setText(b.mPositiveText);
        mPositiveButton.setVisibility(b.mPositiveText == null ? View.GONE : View.VISIBLE);
        mNegativeButton.setText(b.mNegativeText);
        mNegativeButton.setVisibility(b.mNegativeText == null ? View.GONE : View.VISIBLE);

        setCancelable(b.mCancelable);
        setCanceledOnTouchOutside(b.mCanceledOnTouchOutside);
    }

    /** Rebuilds on the handler's thread (callers on other threads pass the UI thread's). */
    public void rebuild(Handler handler) {
        // post queues the rebuild on the handler's thread and returns at once, so the views change
        // later.
        handler.post(new Runnable() {
            @Override
            public void run() {
                rebuild();
            }
        });
    }

    public void updateProgress(int progress) {
        // Also stored in the builder, so a later rebuild shows the same value.
        mBuilder.mProgress = progress;
        mProgressBar.setProgress(progress);
    }

    public void updateProgressMessage(String message) {
        mBuilder.mProgressMessage = message;
        mProgressMessage.setText(message);
    }

    /**
     * Any value other than BUTTON_POSITIVE selects the negative button.
     */
    public void setButtonEnabledState(int which, boolean enabled) {
        (which == BUTTON_POSITIVE ? mPositiveButton : mNegativeButton).setEnabled(enabled);
    }
}
