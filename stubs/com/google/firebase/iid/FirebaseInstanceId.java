// Stand-in for Firebase's FirebaseInstanceId (the push service can't run here): each request
// issues a newly generated registration token, or fails while offline is set (there is no
// network to lose here).
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static boolean offline = false;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        if (offline) return new Task<>(new IOException("SERVICE_NOT_AVAILABLE"));
        return new Task<>(new InstanceIdResult(UUID.randomUUID().toString()));
    }
}
