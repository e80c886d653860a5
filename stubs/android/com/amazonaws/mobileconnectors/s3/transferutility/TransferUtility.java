// Stand-in for the AWS SDK's TransferUtility (library not available here): only the members this app calls.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Uploads files into a local stand-in for S3: the folder {@code java.io.tmpdir/s3/BUCKET/KEY}.
 * Each upload copies the file on a background thread and reports IN_PROGRESS, its progress,
 * then COMPLETED (or FAILED with onError, or CANCELED) to the observer's listener on the main
 * thread.
 */
public class TransferUtility {

    private static final int BUFFER_SIZE = 8192;
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "TransferUtility");
            t.setDaemon(true);
            return t;
        }
    });

    private final Map<Integer, TransferObserver> observers = new HashMap<Integer, TransferObserver>();

    public TransferUtility(AmazonS3Client s3, Context context) {
    }

    /** The local folder standing in for S3. */
    public static File storageRoot() {
        return new File(System.getProperty("java.io.tmpdir"), "s3");
    }

    public TransferObserver upload(String bucket, String key, final File file) {
        if (file == null || file.isDirectory() || !file.exists()) {
            throw new IllegalArgumentException("Invalid file: " + file);
        }
        final File target = new File(new File(storageRoot(), bucket), key);
        if (!isInside(target, storageRoot())) {
            throw new IllegalArgumentException("Invalid bucket or key: " + bucket + "/" + key);
        }
        final TransferObserver observer = new TransferObserver(NEXT_ID.getAndIncrement());
        synchronized (observers) {
            observers.put(observer.getId(), observer);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                copy(file, target, observer);
                synchronized (observers) {
                    observers.remove(observer.getId());
                }
            }
        });
        return observer;
    }

    /** Stops the transfer with the id; false if there is no such running transfer. */
    public boolean cancel(int id) {
        TransferObserver observer;
        synchronized (observers) {
            observer = observers.get(id);
        }
        if (observer == null) {
            return false;
        }
        observer.cancel();
        return true;
    }

    private static void copy(File source, File target, TransferObserver observer) {
        if (observer.isCanceled()) {
            observer.postState(TransferState.CANCELED);
            return;
        }
        long total = source.length();
        observer.postState(TransferState.IN_PROGRESS);
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = target.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Could not create " + dir);
            }
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[BUFFER_SIZE];
            long done = 0;
            long reported = 0;
            long step = Math.max(BUFFER_SIZE, total / 100);
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (observer.isCanceled()) {
                    out.close();
                    out = null;
                    target.delete();
                    observer.postState(TransferState.CANCELED);
                    return;
                }
                out.write(buffer, 0, n);
                done += n;
                if (done - reported >= step || done == total) {
                    observer.postProgress(done, total);
                    reported = done;
                }
            }
            out.close();
            out = null;
            if (done == 0 || reported != done) {
                observer.postProgress(done, total);
            }
            observer.postState(TransferState.COMPLETED);
        } catch (IOException e) {
            target.delete();
            observer.postError(e);
            observer.postState(TransferState.FAILED);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static boolean isInside(File file, File dir) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing more to do
            }
        }
    }
}
