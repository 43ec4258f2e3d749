/*
 * Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database is not served
 * here and no Firebase server can be reached): a small working replacement whose server tree is
 * the JSON file named by the system property "firebase.database.file"
 * (default stubs/firebase-database.json). Reads only; events are posted to the main looper.
 */
package com.google.firebase.database;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }

    /** The whole tree as the server holds it now. */
    static JSONObject readTree() throws Exception {
        String file = System.getProperty("firebase.database.file", "stubs/firebase-database.json");
        return new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
    }
}
