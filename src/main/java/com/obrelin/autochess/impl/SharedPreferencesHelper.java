/*
 * Wraps a private SharedPreferences file, handing out one cached helper per file name through Get
 * and writing each change with a synchronous commit. Typed getters read directly, while
 * getSharedPreference and set pick the storage type from the runtime class of the default or the
 * value.
 */
package com.obrelin.autochess.impl;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Hashtable;
import java.util.Map;

public class SharedPreferencesHelper{  
    
	 /**
	  * Keyed by file name only, so a later Get with another Context reuses the helper made with
	  * the first one.
	  */
	 private static Hashtable<String,SharedPreferencesHelper> _instDict=new Hashtable<String,SharedPreferencesHelper>();
	
	private SharedPreferences sharedPreferences;  
    private SharedPreferences.Editor editor;  
    
    public SharedPreferencesHelper(Context context, String fileName){  
        sharedPreferences = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);  
        // One editor is kept for the helper's life and shared by clear, remove and set.
        editor = sharedPreferences.edit();  
    }

    public static SharedPreferencesHelper Get(Context context,String fileName)
    {
        SharedPreferencesHelper so=_instDict.get(fileName);
        if(so==null)
        {
            so= new SharedPreferencesHelper(context,fileName);
            _instDict.put(fileName,so);
        }
        return so;
    }
    
    /**
     * 清空所有Preferences
     */
    public void clear(){
        editor.clear();
        editor.commit();
    }
    
    /**
     * 根据key读取数据
     * @param key
     * @param defValue
     * @return
     */
    public Object getSharedPreference(String key,Object defValue){
        if(defValue instanceof String)
            return sharedPreferences.getString(key,(String)defValue);
        if(defValue instanceof Integer)
            return sharedPreferences.getInt(key,(Integer) defValue);
        if(defValue instanceof Boolean)
            return sharedPreferences.getBoolean(key,(Boolean) defValue);
        if(defValue instanceof Float)
            return sharedPreferences.getFloat(key, (Float) defValue);
        if(defValue instanceof Long)
            return sharedPreferences.getLong(key, (Long) defValue);
        // A null default or an unhandled type falls back to reading a string with null as default;
        // for example after set("k", 3.5) a call with default 0.0 returns "3.5".
        return sharedPreferences.getString(key, null);
    }
    
    /**
     * 移除key为xxx的数据
     * @param key
     */
    public void remove(String key) {
    	editor.remove(key);
    	editor.commit();
    }
    
    /**
     * 根据key,value存储数据
     * @param key
     * @param value
     */
    public void set(String key,Object value){
        // A value outside the five handled types is stored as its toString(), so value must not be
        // null; for example the Double 3.5 becomes the string "3.5".
        if(value instanceof String)
            editor.putString(key,(String)value);
        else if(value instanceof Integer)
            editor.putInt(key,(Integer)value);
        else if(value instanceof Boolean)
            editor.putBoolean(key,(Boolean)value);
        else if(value instanceof Float)
            editor.putFloat(key, (Float) value);
        else if(value instanceof Long)
            editor.putLong(key, (Long) value);
        else
            editor.putString(key,value.toString());
        // commit writes to disk before returning.
        editor.commit();
    }
    public Boolean contain(String key)
    {
    	return sharedPreferences.contains(key);
    }
    
    public Map<String, ?> getAll() {
        return sharedPreferences.getAll(); 
    }
    
    public boolean getBool(String key,boolean defValue)
    {
    	return sharedPreferences.getBoolean(key, defValue);
    }
    
    public float getFloat(String key,float defValue)
    {
    	return sharedPreferences.getFloat(key, defValue);
    }
    
    public int getInt(String key,int defValue)
    {
    	return sharedPreferences.getInt(key, defValue);
    }
    
    public long getLong(String key,long defValue)
    {
    	return sharedPreferences.getLong(key, defValue);
    }
    
    public String getString(String key,String defValue)
    {
    	return sharedPreferences.getString(key, defValue);
    }
}
