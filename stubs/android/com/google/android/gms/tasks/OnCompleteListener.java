// Stand-in for Google Play services' OnCompleteListener (library not available here): only the members this app calls.
package com.google.android.gms.tasks;

/** Told when a Task completes, whether it succeeded or failed. */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
