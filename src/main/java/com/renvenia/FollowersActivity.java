/*
 * Lists the followers for a discipline and sub-service pair for the logged-in user. onCreate reads
 * both ids from the intent and sets up the views and the session in initializeVar. When the device
 * is online and the user is logged in, it posts the user's phone, password and the two ids as JSON
 * on a background task; a logged-out user is instead offered the login screen. onPostExecute
 * parses the reply with Gson and either binds the followers to ListAdapter or shows the "No
 * followers" text.
 */
package com.renvenia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.CircleTransform;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.LoginSignupActivity;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.FollowersHelper;
import com.ralvivik.UsedItemHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowersActivity extends AppCompatActivity implements View.OnClickListener {
    private ProgressDialog dialog;
    private ListView listView;
    private ArrayList<FollowersHelper> followersList = new ArrayList<FollowersHelper>();
    private ListAdapter listAdapter;
    /**
     * The add button from the shared layout is hidden on this screen, and its click handler does
     * nothing.
     */
    private ImageButton addItem;
    /**
     * Text shown only when the server returns an empty follower list.
     */
    private TextView noEmployees;
    private SessionManager session;
    private String disciplineid, subServiceid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.items_history);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar_items);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Followers");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        Intent intent = getIntent();
        // Both ids are forwarded unchanged in the request body by makJsonObject.
        disciplineid = intent.getStringExtra("Disciplineid");
        subServiceid = intent.getStringExtra("SubServiceid");
        // Must run before session is read below, since this is where the session is created and
        // assigned.
        initializeVar();

        if (Utility.isNetworkAvailable(this)) {

            // A logged-out user gets no request. The dialog sends them to the login screen, and
            // this screen stays empty behind it.
            if (session.isLoggedIn()) {
                try {
                    JSONObject makJsonObject = makJsonObject();
                    String[] par = new String[2];
                    par[0] = "https://shop.example/app/getFollowers";
                    par[1] = makJsonObject.toString();
                    new BackGroundGetFollowers().execute(par);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(FollowersActivity.this);
                builder.setTitle("Alert");
                builder.setMessage("Please Login/Signup to proceed");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        final Intent intent = new Intent(FollowersActivity.this, LoginSignupActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                    }
                });
                builder.show();
            }

        } else {
            Utility.showDialog(this, "Please check your internet connection.");
        }

    }

    private void initializeVar() {
        // The shared session is created for this context before getInstance is called on it.
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();
        addItem = (ImageButton) findViewById(R.id.add_item_button);
        addItem.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.list_items);
        noEmployees = (TextView) findViewById(R.id.no_items_found);
        noEmployees.setText("No followers");
        addItem.setOnClickListener(this);

        // Tapping a row has no action.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // Plays the closing transition after finish() for the up arrow.
                overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private class BackGroundGetFollowers extends AsyncTask<String, Void, String> {
        @Override

        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(FollowersActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            // The dialog is not cancelable, so it stays until onPostExecute dismisses it.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the endpoint and params[1] is the JSON body built by makJsonObject.
            String output = Utility.POST(params[0],params[1]);
            return output;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null) dialog.dismiss();

            try {
                if (result != null) {
                    Gson gson = new Gson();
                    // The followers arrive inside a UsedItemHelper object. If the parsed object or
                    // its follower list is null, the calls below throw and the catch shows "Server
                    // Error".
                    UsedItemHelper productsResponse = gson.fromJson(result,UsedItemHelper.class);
                    followersList.clear();
                    // The field is replaced by the parsed list rather than filled, so the adapter
                    // built below holds this new list.
                    followersList = productsResponse.getFollowers();
                    // An empty list only reveals the "No followers" text and sets no adapter.
                    if (followersList.size() > 0) {
                        noEmployees.setVisibility(View.GONE);
                        listAdapter = new ListAdapter(FollowersActivity.this, followersList);
                        listView.setAdapter(listAdapter);
                    } else {
                        noEmployees.setVisibility(View.VISIBLE);
                    }
                } else {
                    Utility.showErrorAlert(FollowersActivity.this);
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showDialog(FollowersActivity.this, "Server Error");
            }

        }

    }

    //------------------------->Adapter class for list view......

    public class ListAdapter extends BaseAdapter {
        Context context;
        ArrayList<FollowersHelper> rowItems;
        LayoutInflater layoutInflater;

        public ListAdapter(Context cxt,ArrayList<FollowersHelper> products) {
            context = cxt;
            rowItems = products;
            layoutInflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return rowItems.size();
        }

        public Object getItem(int position) {
            return rowItems.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View row = null;
            // A recycled row already carries its ViewHolder in its tag, so only new rows are
            // inflated and have their views looked up.
            if (convertView == null) {  // if it's not recycled, initialize some attributes
                row = layoutInflater.inflate(R.layout.bank_employee_row_item, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.name = (TextView) row.findViewById(R.id.name);
                viewHolder.about = (TextView) row.findViewById(R.id.about);
                viewHolder.ifsc = (TextView) row.findViewById(R.id.ifsc);
                viewHolder.profilPic = (ImageView) row.findViewById(R.id.profile_pic);
                row.setTag(viewHolder);
            } else {
                row = convertView;
            }
            final ViewHolder holder = (ViewHolder) row.getTag();
            holder.name.setText(rowItems.get(position).getName());
            // The about field shows the phone number, and the ifsc field shows the college name.
            holder.about.setText(rowItems.get(position).getPhone());
            holder.ifsc.setText(rowItems.get(position).getCollegename());

            // Only a non-empty URL is loaded. The launcher icon is the placeholder while loading
            // and the fallback on error, and it is also shown, made circular, when there is no
            // URL.
            if (rowItems.get(position).getImage_url() != null && rowItems.get(position).getImage_url().length() > 0) {
                Picasso.with(context)
                        .load(rowItems.get(position).getImage_url())
                        .transform(new CircleTransform())
                        .placeholder(R.drawable.ic_launcher)
                        .error(R.drawable.ic_launcher)
                        .into(holder.profilPic);

            } else {
                Picasso.with(context).load(R.drawable.ic_launcher)
                        .transform(new CircleTransform())
                        .into(holder.profilPic);

            }

            return row;
        }

        private class ViewHolder {
            TextView name, about, ifsc;
            ImageView profilPic;
        }
    }

    @Override
    public void onClick(View v) {
    }
    // To make JSON Object

    public JSONObject makJsonObject() throws JSONException {
        JSONObject finalobject = new JSONObject();
        // Credentials come from the saved session and are sent with every request alongside the
        // two ids.
        finalobject.put("phone",session.getUserMobile());
        finalobject.put("password", session.getUserPassword());
        finalobject.put("subserviceid",subServiceid);
        finalobject.put("disciplineid",disciplineid);

        return finalobject;
    }
}
