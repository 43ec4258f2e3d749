/*
 * Stand-in for Firebase Storage's UploadTask: writes the bytes to its file, then succeeds, or
 * fails with the I/O error. Listeners run on the main thread, as play-services-tasks runs them.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class UploadTask {
    private final Task<TaskSnapshot> task;

    UploadTask(File file, byte[] bytes) {
        TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
            source.setResult(new TaskSnapshot());
        } catch (IOException e) {
            source.setException(e);
        }
        task = source.getTask();
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    public class TaskSnapshot {
    }
}
