package app.bill.daily.ui.cache;

import android.content.Context;
import android.content.SharedPreferences;

import app.bill.daily.ui.BillRecord.BillInfo;

import com.eurywier.amdnag.App;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BillCache {
    public static BillCache instance;
    public SharedPreferences prefs;

    public BillCache(Context context) {
        // All lists share one private preferences file named "CACHE", so keys must be distinct
        // across callers.
        prefs = context.getSharedPreferences("CACHE", Context.MODE_PRIVATE);
    }

    public static BillCache getInstance() {
        if (instance == null) {
            // Lazily created without locking; the first call needs App to hold a context
            // already.
            instance = new BillCache(App.instance.getContext());
        }
        return instance;
    }

    public void saveList(String key, List<BillInfo> list) {
        String data = new Gson().toJson(list);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, data);
        // commit() writes synchronously and blocks the calling thread until the file is on disk.
        editor.commit();
    }

    public List<BillInfo> loadList(String key) {
        List<BillInfo> billItems = new ArrayList<>();
        String data = prefs.getString(key, null);
        // A key never saved yields an empty mutable list rather than null.
        if (data == null) {
            return billItems;
        }
        // The TypeToken keeps the element type, so Gson builds BillInfo objects rather than
        // generic maps.
        billItems = new Gson().fromJson(data, new TypeToken<List<BillInfo>>() {
        }.getType());
        return billItems;
    }
}
