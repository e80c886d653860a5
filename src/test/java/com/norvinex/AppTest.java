package com.norvinex;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.app.utilities.Utility;
import com.norvinex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Base of the app's tests: starts the stand-in server and points the app's requests at it; the phone has no contacts. */
public abstract class AppTest {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        System.setProperty(Utility.SERVER_PROPERTY, server.start(0));
        PhoneContacts.set();
        // The cart and address helpers keep the first app's database for the process: each test has a new app
        ReflectionHelpers.setStaticField(com.database.DatabaseforOrders.class, "instance", null);
        ReflectionHelpers.setStaticField(com.database.DatabaseAddressesHandler.class, "instance", null);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(Utility.SERVER_PROPERTY);
    }

    /** Runs the main looper (and so AsyncTask results) until the condition holds, for at most 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }

    /** Holds the AsyncTasks started from now on, as requests still running, until releaseRequests. */
    protected static List<Runnable> holdRequests() {
        List<Runnable> requests = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        return requests;
    }

    /** Lets the held requests run, and the ones started after them. */
    protected static void releaseRequests(List<Runnable> requests) {
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        requests.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
    }
}
