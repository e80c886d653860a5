package com.norvinex;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.app.utilities.PhoneUtils;
import com.app.utilities.ServiceUrls;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.database.IflyeContactsDatabase;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fills IflyeContactsDatabase from the phone's contacts: each number in international form with
 * its name, then the numbers that have an account (the server's DiyoUserCheck) marked as app users.
 * MainActivity starts it; it runs only while the user is logged in.
 */
public class ContactsSync extends AsyncTask<Void, Void, Void> {

    private Context mContext;

    private ContactsSync(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Without READ_CONTACTS it asks for it (request code 1); MainActivity runs the sync once it is granted. */
    public static void start(Activity activity) {
        if (!SessionManager.getInstance().isLoggedIn()) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        } else {
            new ContactsSync(activity).execute();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        IflyeContactsDatabase.createInstance(mContext);
        IflyeContactsDatabase contactsDb = IflyeContactsDatabase.getInstance();
        ArrayList<String> numbers = new ArrayList<>();
        Cursor phones = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        while (phones.moveToNext()) {
            String number = PhoneUtils.formatNumberToInternational(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            contactsDb.addNewContact(number, name, "false", "", "" + System.currentTimeMillis());
            numbers.add(number);
        }
        phones.close();
        for (String number : numbers) {
            try {
                JSONObject object = new JSONObject();
                object.put("phone", number);
                String result = Utility.setUpHttpsConnection(ServiceUrls.USER_CHECK, object.toString());
                if (result != null && new JSONObject(result).optString("result").equals("success")) {
                    contactsDb.updateContactAsIflyeUser(number);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
