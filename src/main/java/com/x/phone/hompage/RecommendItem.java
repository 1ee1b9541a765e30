/*
 * Holds the data for one recommended entry: an id, a display order, a title, an address, a type
 * code, a bitmap, a delete-mode flag, an extra string and a new-item flag. The six-argument
 * constructor delegates to the eight-argument one, and the nine-argument constructor also sets the
 * new-item flag. The id, bitmap, delete mode and extra string have no setters, so they are fixed
 * once the object is built.
 */
package com.x.phone.hompage;

import android.graphics.Bitmap;

/**
 * 推荐数据ITEM。
 */
public class RecommendItem {
    private int mId;
    private int mOrder;
    private String mTitle;
    private String mAddress;
    private int mType;
    private Bitmap mBmp;
    private int mOther1 = 0;// 删除模式
    private String mOther2 = null;
    /**
     * Stays 0 unless the nine-argument constructor or setNewItemFlag sets it.
     */
    private int mNewItem = 0;

    /**
     * 构造函数。
     */
    public RecommendItem(int id, int order, String title, String address,
            int type, Bitmap bmp) {
        // Delete mode becomes 0 and the extra string null; the new-item flag keeps its field
        // default of 0.
        this(id, order, title, address, type, bmp, 0, null);
    }

    public RecommendItem(int id, int order, String title, String address,
            int type, Bitmap bmp, int other1, String other2) {
        this.mId = id;
        this.mOrder = order;
        this.mTitle = title;
        this.mAddress = address;
        this.mType = type;
        this.mBmp = bmp;
        this.mOther1 = other1;
        this.mOther2 = other2;
    }

    /**
     * This constructor repeats the eight-argument assignments instead of chaining to that
     * constructor, so any change there must be mirrored here.
     */
    public RecommendItem(int id, int order, String title, String address,
            int type, Bitmap bmp, int other1, String other2, int isNewItem) {
        this.mId = id;
        this.mOrder = order;
        this.mTitle = title;
        this.mAddress = address;
        this.mType = type;
        this.mBmp = bmp;
        this.mOther1 = other1;
        this.mOther2 = other2;
        this.mNewItem = isNewItem;
    }

    public int getId() {
        return mId;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public Bitmap getBmp() {
        return mBmp;
    }

    /**
     * 获得当前ITEM是否处于删除图标显示模式。
     * 
     * @return 1处于删除显示图标模式；0未处于删除显示图标模式
     */
    public int getDeleteMode() {
        return mOther1;
    }

    /**
     * Returns the other2 constructor argument, or null for items built with the six-argument
     * constructor.
     */
    public String getHintable() {
        return mOther2;
    }

    /**
     * 获取当前ITEM是否为新增标记
     * 
     * @return 非0,新增；0，无新增标记
     */
    public int getNewItemFlag() {
        return mNewItem;
    }

    /**
     * Any nonzero value marks the item as new when read through getNewItemFlag.
     */
    public void setNewItemFlag(int isNeedShow) {
        this.mNewItem = isNeedShow;
    }
}
