package com.renvirel.main.databases;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists of objects kept in the default SharedPreferences, each list as one JSON array under its
 * key.
 */
public class TinyDB {

    private SharedPreferences preferences;
    private Gson gson = new Gson();

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The list stored under key, each element read as mClass. A key never written gives an empty
     * list.
     */
    public <T> ArrayList<T> getListObject(String key, Class<T> mClass) {
        ArrayList<T> list = new ArrayList<T>();
        String json = preferences.getString(key, null);
        if (json == null) {
            return list;
        }
        for (JsonElement element : gson.fromJson(json, JsonArray.class)) {
            list.add(gson.fromJson(element, mClass));
        }
        return list;
    }

    public <T> void putListObject(String key, List<T> list) {
        preferences.edit().putString(key, gson.toJson(list)).apply();
    }
}
