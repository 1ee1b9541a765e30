/*
 * Wraps one private SharedPreferences file named by key. Each put writes through a single editor
 * kept for the object's life and commits at once, and each getter returns defaultValue when the
 * key is absent.
 */
package com.x.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {
	
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mSharedEditor;
	
	public SharedPref (Context context,String key){
		mSharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		mSharedEditor = mSharedPreferences.edit();
	}
	
	public void putInt (String strKey, int iValue){
		mSharedEditor.putInt(strKey, iValue);
		commit();
	}
	
	public void putBoolean (String strKey, boolean bValue){
		mSharedEditor.putBoolean(strKey, bValue);
		commit();
	}
	
	public void putString (String strKey, String strValue){
		mSharedEditor.putString(strKey, strValue);
		commit();
	}
	/**
	 * A null Float throws NullPointerException when it is unboxed for putFloat.
	 */
	public void putFloat (String strKey, Float strValue){
		mSharedEditor.putFloat(strKey, strValue);
		commit();
	}
	
	/**
	 * commit writes synchronously on the calling thread, and its boolean result is dropped.
	 */
	public void commit (){
		mSharedEditor.commit();
	}
	
	public int getInt (String strKey, int defaultValue) {
		return mSharedPreferences.getInt(strKey, defaultValue);
	}
	
	public boolean getBoolean (String strKey, boolean defaultValue){
		return mSharedPreferences.getBoolean(strKey, defaultValue);
	}
	
	public String getString (String strKey, String defaultValue){
		return mSharedPreferences.getString(strKey, defaultValue);
	}

}
