/*
 * Stand-in for Firebase Realtime Database's DataSnapshot: the key and JSON value of one path.
 */
package com.google.firebase.database;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        DataSnapshot snapshot = this;
        for (String name : path.split("/")) {
            Object next = snapshot.value instanceof JSONObject ? ((JSONObject) snapshot.value).opt(name) : null;
            snapshot = new DataSnapshot(name, next);
        }
        return snapshot;
    }

    /** The children in key order, as Firebase gives them. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            TreeSet<String> keys = new TreeSet<>();
            for (Iterator<String> it = ((JSONObject) value).keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            for (String name : keys) {
                children.add(child(name));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        if (valueType == Integer.class) {
            return valueType.cast(((Number) value).intValue());
        }
        // Only casts here: an object node asked for as a Map or custom class throws
        // ClassCastException, where Firebase converts it to that type.
        return valueType.cast(value);
    }
}
