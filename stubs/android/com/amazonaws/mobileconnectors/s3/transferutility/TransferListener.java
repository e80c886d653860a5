// Stand-in for the AWS SDK's TransferListener (library not available here): only the members this app calls.
package com.amazonaws.mobileconnectors.s3.transferutility;

/** Told, on the main thread, how a transfer is going. */
public interface TransferListener {

    void onStateChanged(int id, TransferState state);

    void onProgressChanged(int id, long bytesCurrent, long bytesTotal);

    void onError(int id, Exception ex);
}
