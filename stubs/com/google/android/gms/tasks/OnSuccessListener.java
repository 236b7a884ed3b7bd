// Stand-in for Google Play services' OnSuccessListener (the push service can't run here).
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
