// Stand-in for the AWS SDK's TransferObserver (library not available here): only the members this app calls.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

/**
 * Watches one transfer. Updates reach the listener on the main thread; the listener set at the
 * time an update is delivered gets it, so one set right after upload() misses nothing.
 */
public class TransferObserver {

    private final int id;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile TransferListener listener;
    private volatile boolean canceled;

    TransferObserver(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setTransferListener(TransferListener listener) {
        this.listener = listener;
    }

    void cancel() {
        canceled = true;
    }

    boolean isCanceled() {
        return canceled;
    }

    void postState(final TransferState state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TransferListener l = listener;
                if (l != null) {
                    l.onStateChanged(id, state);
                }
            }
        });
    }

    void postProgress(final long bytesCurrent, final long bytesTotal) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TransferListener l = listener;
                if (l != null) {
                    l.onProgressChanged(id, bytesCurrent, bytesTotal);
                }
            }
        });
    }

    void postError(final Exception ex) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TransferListener l = listener;
                if (l != null) {
                    l.onError(id, ex);
                }
            }
        });
    }
}
