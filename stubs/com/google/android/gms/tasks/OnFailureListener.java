// Stand-in for Google Play services' OnFailureListener (the push service can't run here).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
