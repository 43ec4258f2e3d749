/*
 * Stand-in for Firebase Realtime Database's DatabaseReference: a path into the tree of
 * FirebaseDatabase. Listeners get a snapshot of that path later, on the main looper; a removed one
 * gets none.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final String path;
    private final List<ValueEventListener> listeners = new ArrayList<>();

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path + "/" + pathString);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        listeners.add(listener);
        // Delivers one snapshot per add and no more, while Firebase calls such a listener again on
        // every later change at the path.
        deliver(listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        deliver(listener, false);
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    private void deliver(final ValueEventListener listener, final boolean persistent) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (persistent && !listeners.contains(listener)) {
                    return;
                }
                DataSnapshot snapshot;
                try {
                    snapshot = new DataSnapshot(null, FirebaseDatabase.readTree()).child(path);
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError(e.toString()));
                    return;
                }
                listener.onDataChange(snapshot);
            }
        });
    }
}
