/*
 * Keeps one SharedPreferences file, chosen by name, and collects writes in one editor that is
 * created on first use and kept until commit. putString and remove share that editor, so several
 * changes go out as one batch. getString reads only committed values and never sees pending edits.
 */
package com.ta.utdid2.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 基于应用私有SharedPreferences的键值存储; 修改在commit()时写入.
 * dir不参与prefs名称: prefs名称中不能含有"/".
 */
public class PersistentStore {
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PersistentStore(Context context, String dir, String name, boolean readOnly, boolean privateMode) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // Gives null when the key is absent.
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        edit().putString(key, value);
    }

    public void remove(String key) {
        edit().remove(key);
    }

    /**
     * With no pending editor it returns true without writing. Otherwise it commits and drops the
     * editor, even when the commit fails, so the next write starts a new batch.
     */
    public boolean commit() {
        if (editor == null) {
            return true;
        }
        boolean ok = editor.commit();
        editor = null;
        return ok;
    }

    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }
}
