/*
 * Stand-in for Firebase Storage's StorageReference: a file under the bucket folder.
 */
package com.google.firebase.storage;

import java.io.File;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(new File(file, pathString));
    }

    public UploadTask putBytes(byte[] bytes) {
        return new UploadTask(file, bytes);
    }
}
