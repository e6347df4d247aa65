package com.google.android.gms.tasks;

/** Stand-in for Play services' tasks (sign-in services are not rebuilt): see Task. */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
