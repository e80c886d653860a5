/*
 * Shows the signed-in user's shared rides in a list, loaded from the server, and lets them add,
 * open, modify or delete a ride. Each reload goes through getRides, which posts the session phone
 * and password as JSON to a background task. That task parses the reply with Gson into the static
 * productsList and binds it to ListAdapter. Reloads are started at create time, after a successful
 * delete, when a child screen returns RESULT_OK, and when the screen's own broadcast arrives while
 * it is resumed.
 */
package com.travel.rideshare;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.app.utilities.VariableConstants;
import com.banking.ActionItem;
import com.banking.QuickAction;
import com.norvinex.LoginSignupActivity;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.UsedItemDetailsHelper;
import com.ralvivik.UsedItemHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as the click listener for the add button, so onClick must check the view id before acting.
 */
public class RidesHistoryActivity extends AppCompatActivity implements View.OnClickListener {

    private ListView listView;
    private ImageButton addItem;
    /**
     * Public and static, so the list outlives any single instance of this screen. Child screens
     * are only handed a position in the "INDEX" extra, never the ride itself.
     */
    public static ArrayList<UsedItemDetailsHelper> productsList = new ArrayList<>();
    private ListAdapter listAdapter;
    private QuickAction mQuickAction;
    /**
     * Action ids for the quick-action popup, matched in onActionItemClick. ID_DELETE is 3 and must
     * differ from this value.
     */
    private static final int ID_MODIFY = 2;
    private SessionManager session;
    private static final int ID_DELETE = 3;
    /**
     * Holds the last row tapped, -1 until one is. Modify and delete both read it, so it must point
     * into productsList before either runs.
     */
    private int clicked_index = -1;
    private TextView noItems;
    /**
     * Built once in onCreate and paired with filter. It is registered only between onResume and
     * onPause.
     */
    private BroadcastReceiver receiver;
    private IntentFilter filter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.items_history);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar_items);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Share rides");
        Utility.applyFontForToolbarTitle(RidesHistoryActivity.this, mToolbar);
        initializeVar();
        // The network is checked before the session, so an offline user sees the connection dialog
        // and never the login prompt.
        if (Utility.isNetworkAvailable(RidesHistoryActivity.this)) {
            if (session.isLoggedIn()) {
                // Only a logged-in session has the phone and password that getRides sends.
                getRides();
            } else {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(RidesHistoryActivity.this);
                // set title
                dialogBuilder.setTitle("Login/SignUp");
                // set message
                dialogBuilder.setMessage("Please Login/SignUp to proceed");
                dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent i = new Intent(RidesHistoryActivity.this, LoginSignupActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                    }
                });
                dialogBuilder.show();
            }
        } else {
            Utility.showDialog(RidesHistoryActivity.this, "Please check your internet connection.");
        }

        // Both entries reuse the same icon; only the id and label tell them apart when
        // onActionItemClick runs.
        ActionItem nextItem = new ActionItem(ID_MODIFY, "Modify", getResources().getDrawable(R.drawable.chat_icon));
        ActionItem prevItem = new ActionItem(ID_DELETE, "Delete", getResources().getDrawable(R.drawable.chat_icon));
        mQuickAction = new QuickAction(RidesHistoryActivity.this);
        mQuickAction.addActionItem(nextItem);
        mQuickAction.addActionItem(prevItem);
        //Set listener for action item clicked
        mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // Only the action id is passed on. The row it applies to comes from clicked_index,
                // not from pos.
                onActionItemClick(actionId);
            }
        });

        // The action string matches this class's full name. Any broadcast with it triggers a fresh
        // getRides while the screen is resumed.
        filter = new IntentFilter();
        filter.addAction("com.travel.rideshare.RidesHistoryActivity");
        // Re-checks the network on every broadcast rather than relying on the check made at create
        // time.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Utility.isNetworkAvailable(RidesHistoryActivity.this)) {
                    getRides();
                } else {
                    Utility.showDialog(RidesHistoryActivity.this, "Please check your internet connection.");
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission argument means only senders holding Utility.BROADCAST_PERMISSION reach
        // this receiver. Registering here and unregistering in onPause keeps the calls balanced
        // across resume cycles.
        registerReceiver(receiver, filter, Utility.BROADCAST_PERMISSION, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws, so this depends on onResume
        // having run first.
        unregisterReceiver(receiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSelected;
        // The toolbar's up arrow closes the screen with the reverse of the opening animation.
        // Other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
            isSelected = true;
        } else {
            isSelected = super.onOptionsItemSelected(item);
        }
        return isSelected;
    }

    private void initializeVar() {
        // The session instance is created before it is read, because session is used right after
        // initializeVar returns in onCreate.
        SessionManager.createInstance(RidesHistoryActivity.this);
        session = SessionManager.getInstance();

        addItem = (ImageButton) findViewById(R.id.add_item_button);
        listView = (ListView) findViewById(R.id.list_items);
        noItems = (TextView) findViewById(R.id.no_items_found);
        noItems.setText("No rides found");
        addItem.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Recorded so later actions on this row know which entry of productsList it is.
                clicked_index = position;
                Intent i = new Intent(RidesHistoryActivity.this, OwnerRideDetailsActivity.class);
                i.putExtra("INDEX", position);
                // Uses the same request code as creating a ride, so returning RESULT_OK with data
                // reloads the list in onActivityResult.
                startActivityForResult(i, VariableConstants.REQUEST_CREATE_RIDE);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // This is the only id handled here; taps on any other view do nothing.
        if (v.getId() == R.id.add_item_button) {
            Intent i = new Intent(RidesHistoryActivity.this, CreateShareRideActivity.class);
            RidesHistoryActivity.this.startActivityForResult(i, VariableConstants.REQUEST_CREATE_RIDE);
            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
        }
    }

    /**
     * For delete, the user is asked to confirm and the request then runs on a background task.
     * Modify opens the edit screen with the same request code, so a successful edit also triggers
     * a reload.
     */
    private void onActionItemClick(int actionId) {

        if (actionId == ID_DELETE) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(RidesHistoryActivity.this);
            // set title
            dialogBuilder.setTitle("Delete");
            // set message
            dialogBuilder.setMessage("Are you sure to delete?");
            dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("phone", session.getUserMobile());
                        jsonObject.put("password", session.getUserPassword());
                        // Throws if clicked_index is still -1 or past the list end. The catch
                        // below only prints it, so no request is sent.
                        jsonObject.put("id", productsList.get(clicked_index).getId());
                        String[] params = {"https://shop.example/app/DeleteRideShare",
                                jsonObject.toString()};

                        // The two strings become urls[0] (endpoint) and urls[1] (JSON body) in
                        // doInBackground.
                        new PerformActionOnProduct().execute(params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {}
            });
            dialogBuilder.show();
        } else if (actionId == ID_MODIFY) {
            Intent i = new Intent(RidesHistoryActivity.this, ModifyShareRide.class);
            i.putExtra("INDEX", clicked_index);
            startActivityForResult(i, VariableConstants.REQUEST_CREATE_RIDE);
            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
        }
    }

    /**
     * Sends the delete request off the main thread, showing a non-cancelable progress dialog while
     * it runs. On "success" it reloads the list.
     */
    private class PerformActionOnProduct extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(RidesHistoryActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        protected String doInBackground(String... urls) {
            // Runs on a worker thread; a null return is treated as an error in onPostExecute.
            return Utility.setUpHttpsConnection(urls[0], urls[1]);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null)
                dialog.dismiss();
            // The reply must be JSON with a "result" key. A missing key or bad JSON throws and
            // lands in the catch, which shows the generic error.
            if (result != null) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String resultRes = obj.getString("result");
                    // Example: a reply whose result is "failure" with reason "Not found" shows
                    // that reason. A result of "success" reloads. Any other value gets the generic
                    // alert.
                    if (resultRes != null && resultRes.equals("success")) {
                        if (Utility.isNetworkAvailable(RidesHistoryActivity.this)) {
                            getRides();
                        } else {
                            Utility.showDialog(RidesHistoryActivity.this, "Please check your internet connection.");
                        }
                    } else if (resultRes != null && resultRes.equals("failure")) {
                        String reason = obj.getString("reason");
                        Utility.showDialog(RidesHistoryActivity.this, reason);
                    } else {
                        Utility.showErrorAlert(RidesHistoryActivity.this);
                    }
                } catch (Throwable ignored) {
                    Utility.showErrorAlert(RidesHistoryActivity.this);
                }
            } else {
                Utility.showErrorAlert(RidesHistoryActivity.this);
            }
        }
    }

    /**
     * Fetches the user's rides off the main thread and, on the main thread, replaces productsList
     * and rebinds the list view.
     */
    private class BackGroundGetRides extends AsyncTask<String, Void, String> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(RidesHistoryActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        protected String doInBackground(String... urls) {

            return Utility.setUpHttpsConnection(urls[0], urls[1]);
        }

        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            if (dialog != null)
                dialog.dismiss();
            try {
                if (result != null) {
                    Gson gson = new Gson();
                    // A reply that is not valid JSON for UsedItemHelper throws. The catch then
                    // shows "Server Error" instead of the generic alert.
                    UsedItemHelper productsResponse = gson.fromJson(result, UsedItemHelper.class);

                    productsList.clear();
                    // The field now points at a new list. If getRideshares returns null, the size
                    // check below throws and falls into the same catch.
                    productsList = productsResponse.getRideshares();

                    // A non-empty reply always gets a new adapter bound to the new list, rather
                    // than updating the old one.
                    if (productsList.size() > 0) {
                        noItems.setVisibility(View.GONE);
                        // The adapter keeps this exact list reference, so later clears of
                        // productsList show through it on the next notify.
                        listAdapter = new ListAdapter(RidesHistoryActivity.this, productsList);
                        listView.setAdapter(listAdapter);
                    } else {
                        // the old list shown by the adapter was cleared above
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                        noItems.setVisibility(View.VISIBLE);
                    }
                } else {
                    Utility.showErrorAlert(RidesHistoryActivity.this);
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showDialog(RidesHistoryActivity.this, "Server Error");
            }
        }
    }

    /**
     * The only place the fetch request is built; every reload path goes through here. Any failure
     * building the JSON is printed and nothing is sent.
     */
    private void getRides() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", session.getUserMobile());
            jsonObject.put("password", session.getUserPassword());
            // Same argument layout as the delete request: endpoint first, JSON body second.
            String[] params = {"https://shop.example/app/getRideShareUser", jsonObject.toString()};
            new BackGroundGetRides().execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Utility.printLog("onActivityResult fragment requestCode=" + requestCode);
        try {
            // Only this request code is handled. Both create and modify use it, and so does
            // tapping a row.
            if (requestCode == VariableConstants.REQUEST_CREATE_RIDE) {
                // A child that finishes with RESULT_OK but no Intent does not trigger a reload.
                if (resultCode == RESULT_OK && data != null) {
                    if (Utility.isNetworkAvailable(RidesHistoryActivity.this)) {
                        getRides();
                    } else {
                        Utility.showDialog(RidesHistoryActivity.this, "Please check your internet connection.");
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(RidesHistoryActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
            Utility.printLog("Exception=" + e.toString());
        }
    }

    /**
     * Binds each ride to a card row with its route, price, place name and first image. It reads
     * straight from the list passed in.
     */
    private class ListAdapter extends BaseAdapter {
        Context context;
        LayoutInflater layoutInflater;
        ArrayList<UsedItemDetailsHelper> rowItems;

        public ListAdapter(Context cxt, ArrayList<UsedItemDetailsHelper> products) {
            this.context = cxt;
            // Stores the reference, not a copy, so the count follows whatever that list holds when
            // the view redraws.
            this.rowItems = products;
            layoutInflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return rowItems.size();
        }

        @Override
        public Object getItem(int position) {
            return rowItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change whenever the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;
            // A new row is inflated and its views cached in a ViewHolder. Recycled rows reuse that
            // holder and only have their tags moved to the new item.
            if (convertView == null) {
                view = layoutInflater.inflate(R.layout.used_row_item, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.productName = (TextView) view.findViewById(R.id.tvDescr);
                viewHolder.productPrice = (TextView) view.findViewById(R.id.tvPrice);
                viewHolder.productImage = (ImageView) view.findViewById(R.id.productImage);
                viewHolder.placeName = (TextView) view.findViewById(R.id.place_name);
                viewHolder.layout = (RelativeLayout) view.findViewById(R.id.item_layout);
                viewHolder.arrow = (ImageView) view.findViewById(R.id.arrow);
                viewHolder.cardView = (CardView) view.findViewById(R.id.card_view);
                view.setTag(viewHolder);
                // The layout and card carry the ride object itself as a tag, refreshed on both
                // paths so a recycled row never points at its old item.
                viewHolder.layout.setTag(rowItems.get(position));
                viewHolder.cardView.setTag(rowItems.get(position));
            } else {
                view = convertView;
                ((ViewHolder) view.getTag()).layout.setTag(rowItems.get(position));
                ((ViewHolder) view.getTag()).cardView.setTag(rowItems.get(position));
            }

            ViewHolder holder = (ViewHolder) view.getTag();
            // Ride type "1" shows place names, for example "A  -->  B". Any other type, or a
            // missing one, shows the source and destination cities.
            if (rowItems.get(position).getRidetype() != null) {
                if (rowItems.get(position).getRidetype().equalsIgnoreCase("1")) {
                    holder.productName.setText(rowItems.get(position).getPlacename() + "  -->  " + rowItems.get(position).getDestplacename());
                } else {
                    holder.productName.setText(rowItems.get(position).getSourcecity() + "  -->  " + rowItems.get(position).getDestcity());
                }
            } else {
                holder.productName.setText(rowItems.get(position).getSourcecity() + "  -->  " + rowItems.get(position).getDestcity());
            }
            holder.productPrice.setText("Rs " + rowItems.get(position).getPrice());
            holder.placeName.setText(rowItems.get(position).getPlacename());

            // Images arrive as one comma-separated string, and only the first entry is loaded.
            // Example: "x.jpg,y.jpg" loads x.jpg, with the default ride icon as both placeholder
            // and error image.
            String images[] = rowItems.get(position).getImages().split(",");
            if (images.length > 0) {
                // A first entry with no characters falls back to the default icon rather than
                // asking Picasso for an empty path.
                if (images[0].length() > 0) {
                    Picasso.with(context).load(images[0]).placeholder(R.drawable.ic_ride_share)
                            .error(R.drawable.ic_ride_share).into(holder.productImage);
                } else {
                    Picasso.with(context).load(R.drawable.ic_ride_share).into(holder.productImage);
                }
            } else {
                Picasso.with(context).load(R.drawable.ic_ride_share).into(holder.productImage);
            }
            // Set on every bind, so a recycled row always shows the arrow whatever state it was
            // left in.
            holder.arrow.setVisibility(View.VISIBLE);
            return view;
        }

        private class ViewHolder {
            RelativeLayout layout;
            TextView productName, productPrice, placeName;
            ImageView productImage, arrow;
            CardView cardView;
        }
    }
}
