// Stand-in for Play services' OnSuccessListener callback type.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
