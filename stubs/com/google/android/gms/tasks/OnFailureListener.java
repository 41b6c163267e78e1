// Stand-in for Play services' OnFailureListener callback type.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
