package com.norvinex;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.utilities.ServiceUrls;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.database.ContactsHelper;
import com.database.IflyeContactsDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * App settings (MainFragmentActivity TYPE "app_settings"): the Diyo contacts, each with a check.
 * A checked contact is on the whitelist kept by the server (updatewhitelist); an AlraTia request
 * from a whitelisted contact is answered with the location at once (push "iswhitelist" "1").
 */
public class WhitelistFragment extends Fragment {

    private SessionManager session;
    private LinearLayout mContactsLayout;
    private TextView mNoContacts;
    private final HashSet<String> mWhitelist = new HashSet<>();
    private ArrayList<ContactsHelper> mContacts = new ArrayList<>();

    public WhitelistFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whitelist, container, false);
        mContactsLayout = (LinearLayout) view.findViewById(R.id.whitelist_contacts);
        mNoContacts = (TextView) view.findViewById(R.id.no_whitelist_contacts);

        SessionManager.createInstance(getActivity());
        session = SessionManager.getInstance();
        IflyeContactsDatabase.createInstance(getActivity());
        mContacts = IflyeContactsDatabase.getInstance().getIflyeContactsList();
        mNoContacts.setVisibility(mContacts.size() > 0 ? View.GONE : View.VISIBLE);
        if (session.isLoggedIn()) {
            updateWhitelist(null, false);
        } else {
            mNoContacts.setText(R.string.whitelist_login);
            mNoContacts.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private void showContacts() {
        mContactsLayout.removeAllViews();
        for (final ContactsHelper contact : mContacts) {
            CheckBox checkBox = new CheckBox(getActivity());
            checkBox.setText(contact.getContactName() + "\n" + contact.getContactNumber());
            checkBox.setChecked(mWhitelist.contains(contact.getContactNumber()));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateWhitelist(contact.getContactNumber(), isChecked);
                }
            });
            mContactsLayout.addView(checkBox);
        }
    }

    /** With a contact, adds or removes it; the answer is the whole whitelist either way. */
    private void updateWhitelist(String contact, boolean whitelisted) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", session.getUserMobile());
            jsonObject.put("password", session.getUserPassword());
            if (contact != null) {
                jsonObject.put("contact", contact);
                jsonObject.put("status", whitelisted ? "1" : "0");
            }
            new UpdateWhitelist().execute(ServiceUrls.UPDATE_WHITELIST_CONTACT, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class UpdateWhitelist extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            return Utility.POST(strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!isAdded()) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("result").equalsIgnoreCase("success")) {
                    JSONArray whitelist = jsonObject.getJSONArray("whitelist");
                    mWhitelist.clear();
                    for (int i = 0; i < whitelist.length(); i++) {
                        mWhitelist.add(whitelist.getString(i));
                    }
                    showContacts();
                } else {
                    Utility.showDialog(getActivity(), jsonObject.optString("reason"));
                }
            } catch (Exception e) {
                Utility.showErrorAlert(getActivity());
            }
        }
    }
}
