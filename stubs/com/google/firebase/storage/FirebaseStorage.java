/*
 * Stand-in for Firebase Storage (com.google.firebase:firebase-storage is not served here and no
 * Firebase server can be reached): a small working replacement that keeps the bucket in the
 * folder named by the system property "firebase.storage.dir" (default target/firebase-storage).
 */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(new File(System.getProperty("firebase.storage.dir", "target/firebase-storage")));
    }
}
