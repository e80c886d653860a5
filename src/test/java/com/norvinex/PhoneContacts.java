package com.norvinex;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The host's part: the phone's contacts as its contacts provider serves them (ContactsContract phones; every query,
 *  a picked contact's too, answers all of them), READ_CONTACTS granted. */
public class PhoneContacts extends ContentProvider {

    private static String[] contacts;

    /** The phone holds these contacts (name, number, name, number, ...); the app's contact cache starts empty. */
    public static void set(String... nameNumber) {
        contacts = nameNumber;
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        ReflectionHelpers.setStaticField(com.database.IflyeContactsDatabase.class, "instance", null);
    }

    /** Starts the launcher's home screen and waits for the contact sync it starts. */
    public static MainActivity home() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        synced();
        return home;
    }

    /** Waits for the contact sync the app started last. */
    public static void synced() throws Exception {
        CountDownLatch synced = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(synced::countDown);
        synced.await(10, TimeUnit.SECONDS);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor phones = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone._ID, Phone.HAS_PHONE_NUMBER});
        for (int i = 0; i < contacts.length; i += 2) {
            phones.addRow(new Object[]{contacts[i], contacts[i + 1], i / 2 + 1, 1});
        }
        return phones;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
