/*
 * Stores and reads typed values in one private SharedPreferences file named by PREF_NAME, using
 * static helpers that each open that file afresh from the given context. Readers come in pairs: a
 * short form that fixes a default (false, -1, -1F, null, "[]" or "{}") and a WithDefault form that
 * takes one. Writers all use commit(), so they block until the write finishes and return whether
 * it succeeded. Lists go out through Gson as a JSON string and come back through
 * getJsonArrayWithDefault, turning each element into an instance of the given class.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state, so every call reads the current file contents directly.
 */
public class SharedPrefs {

    /**
     * Log tag for the JSON parse failures in the array and object readers.
     */
    private static String TAG = "SharedPreferencesKit";

    /**
     * Every reader and writer here uses this one file name in MODE_PRIVATE, so keys from all
     * callers share one namespace.
     */
    public static final String PREF_NAME = "daily";


    /**
     * Reads a list written by putList. An absent or unparseable value gives an empty list. Each
     * element is turned back to text and handed to Gson with the given class, so the list holds
     * instances of that class. A JSONException part way stops the loop but keeps the items already
     * added.
     */
    public static ArrayList getList(Context context,String key,Class bean) {
        JSONArray array = getJsonArrayWithDefault(context,key,"[]");
        ArrayList<Object> list = new ArrayList<Object>();
        Gson gson = new Gson();
        try {
            for (int i = 0; i < array.length(); i++) {
                // The element text is reparsed rather than cast because JSONArray holds JSONObject
                // or primitive values, not instances of the given class.
                Object item = gson.fromJson(array.get(i).toString(), bean);
                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  list;
    }

    /**
     * A missing key reads as false, so a stored false and an absent key look the same.
     */
    public static boolean getBoolean(Context context, String paramString){
        return  getBooleanWithDefault(context,paramString,false);
    }

    public static boolean getBooleanWithDefault(Context paramContext,String paramString,boolean defaultValue) {
        // getBoolean throws ClassCastException if the key was stored with another type, and the
        // same holds for the other typed getters.
        SharedPreferences sharedPreferences = paramContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(paramString, defaultValue);
    }
    public static float getFloat(Context context, String v){
        // A missing key reads as -1F.
        return getFloatWithDefault(context,v, -1F);
    }

    /**
     * 读取一个浮点类型存储
     *
     * @param v
     * @param defaultValue
     * @return
     */
    public static float getFloatWithDefault(Context paramContext,String v,float defaultValue) {
        SharedPreferences sharedPreferences = paramContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getFloat(v, defaultValue);
    }
    public static int getInt(Context context, String v){
        // A missing key reads as -1, so callers cannot tell an absent uid from one stored as -1.
        return getIntWithDefault(context,v,-1);
    }
    /**
     * 读取一个整形存储
     *
     * @param v
     * @param defaultValue
     * @return
     */
    public static int getIntWithDefault(Context paramContext,String v,int defaultValue) {
        SharedPreferences sharedPreferences = paramContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(v, defaultValue);
    }
    /**
     * 读取一个json数组存储
     *
     * @param v
     * @return
     */
    public static JSONArray getJsonArray(Context paramContext,String v){
        // A missing key defaults to "[]", which parses to an empty array.
        return  getJsonArrayWithDefault(paramContext,v,"[]");
    };

    /**
     * 读取一个json数组存储
     *
     * @param v
     * @param defaultValue
     * @return
     */
    public static JSONArray getJsonArrayWithDefault(Context paramContext,String v, String defaultValue) {
        SharedPreferences sharedPreferences = paramContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        try {
            // The stored text is parsed on every call. Malformed text, or the "null" that putList
            // writes for a null list, throws JSONException and ends in the empty array below.
            return new JSONArray(sharedPreferences.getString(v, defaultValue));
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return new JSONArray();
    }
    /**
     * 读取一个json格式存储
     *
     * @param v
     * @return
     */
    public static JSONObject getJsonObject(Context paramContext,String v){
        // A missing key defaults to "{}", which parses to an empty object.
        return getJsonObjectWithDefault(paramContext,v,"{}");
    };    /**
     * 读取一个json格式存储
     *
     * @param v
     * @param defaultValue
     * @return
     */
    public static JSONObject getJsonObjectWithDefault(Context paramContext,String v, String defaultValue) {
        SharedPreferences sharedPreferences = paramContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        try {
            // As with arrays, malformed stored text is logged and replaced by an empty JSONObject
            // rather than thrown.
            return new JSONObject(sharedPreferences.getString(v, defaultValue));
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return new JSONObject();
    }

    public static long getLong(Context context, String v){
        // A missing key reads as -1L.
        return getLongWithDefault(context,v,-1);
    }

    /**
     * 读取一个长整形存储
     *
     * @param v
     * @param defaultValue
     * @return
     */
    public static long getLongWithDefault(Context paramContext,String v,long defaultValue) {

        SharedPreferences sharedPreferences = paramContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(v, defaultValue);
    }

    public static String getString(Context context, String v){
        // The default is null, so callers must null-check a missing string.
        return  getStringWithDefault(context,v,null);
    }
    /**
     * 读取一个字符串存储
     *
     * @param v
     * @param defaultValue
     * @return
     */
    public static String getStringWithDefault(Context paramContext,String v,String defaultValue) {
        SharedPreferences sharedPreferences = paramContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(v, defaultValue);
    }


    /**
     * Gson serializes the whole list as one JSON string under the key. A null list becomes "null",
     * which getList later reads back as an empty list.
     */
    public static boolean putList(Context context,String v,List list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = sharedPreferences.edit();
        localEditor.putString(v, json);
        // commit() writes synchronously and returns false if the write fails. Every put method
        // here returns that result.
        return localEditor.commit();
    }


    /**
     * boolean类型数据存储
     *
     * @param v
     * @param n
     * @return
     */
    public static boolean putBoolean(Context context, String v, boolean n) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = sharedPreferences.edit();
        localEditor.putBoolean(v, n);
        return localEditor.commit();
    }

    /**
     * 单个浮点类型存储
     *
     * @param v
     * @param n
     * @return
     */
    public static boolean putFloat(Context paramContext,String v, float n) {
        SharedPreferences sharedPreferences = paramContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = sharedPreferences.edit();
        localEditor.putFloat(v, n);
        return localEditor.commit();
    }

    public static boolean putInt(Context context,String v,int n) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = sharedPreferences.edit();
        localEditor.putInt(v, n);
        return localEditor.commit();

    }
    /**
     * 单个json对象集合存储
     *
     * @param v
     * @param n
     * @return
     */
    public static boolean putJsonArray(Context paramContext,String v,JSONArray n) {
        SharedPreferences sharedPreferences = paramContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = sharedPreferences
                .edit();
        // A null array throws NullPointerException here before anything is written. The same holds
        // for putJsonObject.
        localEditor.putString(v, n.toString());
        return localEditor.commit();
    }
    /**
     * json对象存储
     *
     * @param v
     * @param n
     * @return
     */
    public static boolean putJsonObject(Context paramContext,String v,JSONObject n) {
        SharedPreferences sharedPreferences = paramContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = sharedPreferences.edit();
        localEditor.putString(v, n.toString());
        return localEditor.commit();
    }
    public static boolean putLong(Context context,String v,long n) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = sharedPreferences.edit();
        localEditor.putLong(v, n);
        return localEditor.commit();
    }
    /**
     * 字符串存储
     *
     * @param v
     * @param n
     * @return
     */
    public static boolean putString(Context paramContext,String v, String n) {
        SharedPreferences sharedPreferences = paramContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = sharedPreferences.edit();
        // Per SharedPreferences, a null value removes the key, after which getString returns its
        // default.
        localEditor.putString(v, n);
        return localEditor.commit();
    }



}
