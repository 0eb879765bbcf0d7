/*
 * Wraps Android SharedPreferences so callers read and write typed values by passing a file name
 * and key on every call. Each method looks up the named file in MODE_PRIVATE through the stored
 * Context. Each write opens its own Editor and calls commit, which writes before returning. That
 * Context is the only state the object keeps.
 */
package com.zalvania.monkeymall.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SharedPreferences操作类
 */
public class SharedPreferencesUtil {

    /**
     * Set once in the constructor and never checked, so a null Context fails with a
     * NullPointerException at the first method call, not at construction.
     */
    private Context context;

    public  SharedPreferencesUtil(Context context){
        this.context=context;
    }
    /**
     * 清空保存原有的数据
     */
    public  void deleteShared(String fileName){
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // clear removes every key in the file, not only those written through this class.
        editor.clear();
        editor.commit();
    }
    /**
     * 清空保存一个KEY的数据
     */
    public  void deleteSharedKey(String fileName,String key){
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 保存String类型的数据
     */
    public  void putString(String fileName,String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit's boolean result is not passed back here, unlike in saveSharedPreference.
        editor.commit();
    }

    /**
     * 读取String类型的数据
     */
    public   String getString(String fileName,String key, String dValue) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // dValue comes back only when the key is absent; a key holding a non-String value makes
        // getString throw ClassCastException.
        return sp.getString(key, dValue);
    }

    /**
     * 保存boolean类型的数据
     */
    public  void putBoolean(String fileName,String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 读取boolean类型的数据
     */
    public  boolean getBoolean(String fileName,String key, boolean dValue) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, dValue);
    }

    /**
     * 保存一个map到sharedPreference中
     * @param fileName   sharedpreference文件名
     * @param map        值
     * @return true     存储成功
     */
    public  boolean saveSharedPreference(String fileName, Map<String, Object> map){
        // 获取SharedPreferences对象
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Entries whose value is null or of a type other than the five checked below are skipped.
        // For {"a": 1, "b": 2.0}, only "a" is stored, as an int, because 2.0 is a Double.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            // 根据value的类型强制转换，进行存储
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                editor.putBoolean(key, (boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (int) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (float) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (long) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            }
        }

        // All entries go through one Editor and one commit, so they are written together and the
        // returned flag covers the whole map.
        return editor.commit();
    }
    /**
     * 从sharedPreference中读取所有值
     * @param fileName   sharedpreference文件名
     * @return  Map
     */
    public Map<String, ?> readSharedPreference(String fileName ){
        // 获取SharedPreferences对象
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // 结果存入Map
        return sharedPreferences.getAll();
    }

    /**
     * 保存Int类型的数据
     */
    public  void putInt(String fileName,String key, Integer value) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The Integer parameter is unboxed here, so a null value throws NullPointerException
        // before anything is stored.
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 读取Int类型的数据
     */
    public  Integer getInt(String fileName,String key, Integer dValue) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // dValue is unboxed when the arguments are evaluated, so null throws even if the key
        // exists; a stored non-int value makes getInt throw ClassCastException.
        return sp.getInt(key, dValue);
    }

}
