/*
 * Binds bookmark cursor rows to list items and tracks a checkbox state for each row in checkList,
 * indexed by cursor position. getView fills the title, URL and a favicon scaled to a fixed square,
 * and each checkbox click writes back into checkList. getCheckedIdList walks the cursor in step
 * with checkList to collect the "_id" of checked rows. Callers must resize checkList with
 * clearAllChecked or SetAllChecked whenever the cursor changes, because both getView and
 * getCheckedIdList index checkList by row position.
 */
package com.x.phone;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class BookmarksCursorAdapter extends SimpleCursorAdapter {

    /**
     * Holds one flag per cursor row, and its size must match the cursor's row count.
     */
    private ArrayList<Boolean> checkList;
    private boolean mCheckVisble = false;
    private int mFaviconSize;

    public BookmarksCursorAdapter(Context context, int layout, Cursor c, String[] from,
            int[] to, int faviconSize) {
        super(context, layout, c, from, to);
        checkList = new ArrayList<Boolean>();
        
        mFaviconSize = faviconSize;
        // Sizes the flag list to the initial cursor, all unchecked. A null cursor gives an empty
        // list.
        clearAllChecked(c);
    }

    public void clearAllChecked(Cursor c) {
        checkList.clear();
        if (c != null) {
            for (int i = 0; i < c.getCount(); i++)
                checkList.add(false);
        }
    }
    
    /**
     * Replaces every flag with true for the given cursor's row count. Unlike resetUnhecked it does
     * not notify the list, so the caller must redraw.
     */
    public void SetAllChecked(Cursor c) {
        checkList.clear();
        if (c != null) {
            for (int i = 0; i < c.getCount(); i++)
                checkList.add(true);
        }
    }
    
    /**
     * Keeps the list size but clears each flag, then redraws.
     */
    public void resetUnhecked() {
        for (int i = 0; i < checkList.size(); i++) {
            checkList.set(i, false);
        }
        
        notifyDataSetChanged();
    }

    public boolean getCheckVisibility() {
        return mCheckVisble;
    }

    public void setCheckVisibility(boolean visibility) {
        mCheckVisble = visibility;
        notifyDataSetChanged();
    }

    /**
     * Walks the cursor from the first row with i tracking the position. For example, flags [false,
     * true, true] over ids 7, 9 and 12 give [9, 12]. An empty cursor returns an empty list, and
     * the cursor is left moved.
     */
    public ArrayList<Integer> getCheckedIdList() {
        ArrayList<Integer> inArray = new ArrayList<Integer>();
        int i = 0;
        if (!getCursor().moveToFirst()) {
            return inArray;
        }
        if (checkList.get(i)) {
            int index = getCursor().getInt(getCursor().getColumnIndex("_id"));
            inArray.add(index);
        }
        i = i + 1;
        while (getCursor().moveToNext()) {
            if (checkList.get(i)) {
                int index = getCursor().getInt(getCursor().getColumnIndex("_id"));
                inArray.add(index);
            }
            i = i + 1;
        }
        return inArray;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Boolean checkBoxStatus = false;
        // Requires position to be below checkList.size().
        checkBoxStatus = checkList.get(position);
        ViewHolder holder;

        // A recycled view is reused only when it carries a ViewHolder. Otherwise
        // SimpleCursorAdapter builds the row, and the holder caches its child views.
        if(convertView == null || (ViewHolder)convertView.getTag() == null)
        {
            convertView = super.getView(position, convertView, parent);
            holder = new ViewHolder();
            ImageView img = (ImageView) convertView.findViewById(R.id.BookmarkRow_Thumbnail);               
            CheckBox cb = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.img = img;
            holder.cb = cb;
            holder.title = (TextView) convertView.findViewById(R.id.BookmarkRow_Title);
            holder.url = (TextView) convertView.findViewById(R.id.BookmarkRow_Url);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        convertView.setId(position);
        Cursor cursor=getCursor();
        // Columns are read directly from the shared cursor, so it must first be moved to this row.
        cursor.moveToPosition(position);
        holder.title.setText(cursor.getString(cursor.getColumnIndex("title")));
        holder.url.setText(cursor.getString(cursor.getColumnIndex("url")));
        byte[] favicon = cursor.getBlob(cursor.getColumnIndex("favicon"));
        if(favicon != null){
            // The decoded favicon is drawn into a new mFaviconSize square bitmap. For example, a
            // 64-pixel icon with mFaviconSize 32 is shown at 32x32, so every row's icon takes the
            // same size.
            BitmapDrawable icon = new BitmapDrawable(BitmapFactory.decodeByteArray(favicon, 0, favicon.length));
            Bitmap bm=Bitmap.createBitmap(mFaviconSize,mFaviconSize,Bitmap.Config.ARGB_4444);
            Canvas canvas=new Canvas(bm);
            icon.setBounds(0,0,mFaviconSize,mFaviconSize);
            icon.draw(canvas);
            holder.img.setImageBitmap(bm);
        }
        else{
            // Rows without a favicon blob show the default page icon.
            holder.img.setImageResource(R.drawable.fileicon_page);
        }

        holder.cb.setChecked(checkBoxStatus);
        // The checkbox id carries the row position, so the click listener can find which flag to
        // update.
        holder.cb.setId(position);
        if (mCheckVisble) {
            holder.cb.setVisibility(View.VISIBLE);
        } else {

            // INVISIBLE rather than GONE keeps the checkbox's space, so row layout does not shift
            // when selection mode is toggled.
            holder.cb.setVisibility(View.INVISIBLE);
        }
        // Each click stores the checkbox's new state in checkList, so checks survive view
        // recycling and can be read later by getCheckedIdList.
        holder.cb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               int index = v.getId();
               CheckBox cb = (CheckBox) v;
               boolean isChecked = cb.isChecked();
               cb.setChecked(isChecked);
               checkList.set(index, isChecked);
            }
        });

        return convertView;
    }
    
    private class ViewHolder{
        protected CheckBox cb;
        protected TextView title;
        protected TextView url;
        protected ImageView img;
    }
}
