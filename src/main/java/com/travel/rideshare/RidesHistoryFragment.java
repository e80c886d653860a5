/*
 * Shows the signed-in user's ride shares for one ride category and lets the user add, modify or
 * delete them. The category index comes in through the fragment arguments, and once the view
 * exists a background HTTPS request loads the rides. The response is parsed into the static
 * productsList, and a copy of that list is bound to the ListView. Tapping a row records its
 * position and opens a quick-action popup. Modify opens an editor with that index, and Delete
 * posts a request whose success triggers the same reload. Returning OK from the create or modify
 * screens also reloads, and onDestroy cancels any running request and closes its dialog.
 */
package com.travel.rideshare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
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
 * Loads and lists the user's rides for one category. The rows can be added to, modified or
 * deleted.
 */
public class RidesHistoryFragment extends Fragment implements View.OnClickListener {

    private ListView listView;
    private ListAdapter listAdapter;

    private ImageButton addItem;
    private SessionManager session;
    private ProgressBar progressBar;
    private TextView noItems;
    private static final int ID_MODIFY = 2;
    private static final int ID_DELETE = 3;
    private QuickAction mQuickAction;

    /**
     * Position of the last tapped row, or -1 before any tap. The quick-action handlers use it to
     * pick the ride from productsList.
     */
    private int clicked_index = -1;
    /**
     * Static, so it outlives this fragment and is shared by every instance. Each successful load
     * replaces it, and the delete request reads the ride id from it by clicked_index.
     */
    public static ArrayList<UsedItemDetailsHelper> productsList = new ArrayList<>();
    private static final String ARG_POSITION = "position";
    private int itemposition;
    private String type;
    private BackGroundGetRides getRidesTask;
    private PerformActionOnProduct actionTask;

    /**
     * Builds the fragment with its tab position in the arguments, because onCreate reads the
     * category from there.
     */
    public static RidesHistoryFragment newInstance(int position) {
        RidesHistoryFragment f = new RidesHistoryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Maps the position to a category string that is sent to the modify screen. For example, 2
        // gives "AIRPORT". Any position outside 0 to 3 leaves type null.
        itemposition = getArguments().getInt(ARG_POSITION);
        if (itemposition == 0) {
            type = "INTERCITY";
        } else if (itemposition == 1) {
            type = "COLLEGE";
        } else if (itemposition == 2) {
            type = "AIRPORT";
        } else if (itemposition == 3) {
            type = "OFFICE";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.items_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The toolbar in the shared layout is hidden for this screen.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_actionbar_items);
        toolbar.setVisibility(View.GONE);
        // Must run before the checks below, because it sets session and the views that getRides
        // and its callbacks use.
        initializeVar(view);
        // Rides are fetched only when there is a connection and a logged-in session. A logged-out
        // user gets a dialog whose OK opens the login screen, and nothing is loaded.
        if (Utility.isNetworkAvailable(getActivity())) {
            if (session.isLoggedIn()) {
                getRides();
            } else {
                // Tell the user to login
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setTitle("Login/SignUp");
                dialogBuilder.setMessage("Please Login/SignUp to proceed");
                dialogBuilder.setPositiveButton("OK", new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), LoginSignupActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                    }
                });
                dialogBuilder.show();
            }

        } else {

            Utility.showDialog(getActivity(), "Please check your internet connection.");
        }
        // Both popup entries use the same icon. The ids ID_MODIFY and ID_DELETE are passed back
        // through actionId to onActionItemClick.
        ActionItem modify = new ActionItem(ID_MODIFY, "Modify", getResources().getDrawable(R.drawable.chat_icon));
        ActionItem delete = new ActionItem(ID_DELETE, "Delete", getResources().getDrawable(R.drawable.chat_icon));
        mQuickAction = new QuickAction(getActivity());
        mQuickAction.addActionItem(modify);
        mQuickAction.addActionItem(delete);
        mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {

                onActionItemClick(actionId);
            }
        });
    }

    private void initializeVar(View view) {
        // Creates the shared session singleton before reading it, so getInstance returns a usable
        // instance.
        SessionManager.createInstance(getActivity());
        session = SessionManager.getInstance();
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        addItem = (ImageButton) view.findViewById(R.id.add_item_button);
        listView = (ListView) view.findViewById(R.id.list_items);
        noItems = (TextView) view.findViewById(R.id.no_items_found);
        noItems.setText("No rides found");
        addItem.setOnClickListener(this);
        // Stores the tapped row's position before showing the popup anchored to that row. The
        // Modify and Delete actions act on this index.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked_index = position;
                mQuickAction.show(view);

            }
        });

    }

    @Override
    public void onClick(View view) {

        // Starts the create screen through the host activity, so its result reaches the activity's
        // onActivityResult. This fragment's onActivityResult runs only if the activity forwards
        // it. The tab position goes along as "position".
        if (view.getId() == R.id.add_item_button) {
            Intent intent = new Intent(getActivity(), CreateShareRideActivity.class);
            intent.putExtra("position", itemposition);
            getActivity().startActivityForResult(intent, VariableConstants.REQUEST_CREATE_RIDE);
            getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);

        }
    }

    private void onActionItemClick(int actionId) {
        // Delete asks for confirmation first. Only "Yes" sends the request, and "No" just closes
        // the dialog.
        if (actionId == ID_DELETE) {

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setTitle("Delete");
            dialogBuilder.setMessage("Are you sure to delete?");
            dialogBuilder.setPositiveButton("Yes", new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    try {

                        // The delete request carries the session's phone and password plus the id
                        // of the ride at clicked_index in productsList. Any exception, such as a
                        // bad index or a JSON error, is printed and no request is sent.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("phone", session.getUserMobile());
                        jsonObject.put("password", session.getUserPassword());
                        jsonObject.put("id", productsList.get(clicked_index).getId());
                        Utility.printLog("JSONObject = " + jsonObject.names());
                        String url = "https://rides.example/api/DeleteRideShare";
                        String[] params = {url, jsonObject.toString()};

                        actionTask = new PerformActionOnProduct();
                        actionTask.execute(params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialogBuilder.setNegativeButton("No", new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });

            dialogBuilder.show();
        } else if (actionId == ID_MODIFY) {
            // Only the row index and category are passed, so the modify screen has to resolve the
            // ride itself. It is started from the fragment, so its result comes back to this
            // fragment's onActivityResult.
            Intent intent = new Intent(getActivity(), ModifyShareRide.class);
            intent.putExtra("INDEX", clicked_index);
            intent.putExtra("TYPE", type);

            startActivityForResult(intent, VariableConstants.REQUEST_CREATE_RIDE);
            getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);

        }
    }

    /**
     * Posts the session credentials as JSON to the rides endpoint on a BackGroundGetRides task.
     * The reference is kept so that onDestroy can cancel it.
     */
    private void getRides() {

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", session.getUserMobile());
            jsonObject.put("password", session.getUserPassword());
            Utility.printLog("JSONObject = " + jsonObject.names());

            String url = "https://rides.example/api/getRideShareUser";
            String[] params = {url, jsonObject.toString()};
            getRidesTask = new BackGroundGetRides();
            getRidesTask.execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the user's rides off the main thread and binds them to the list. It shows a modal
     * progress dialog while running.
     */
    private class BackGroundGetRides extends AsyncTask<String, Void, String> {

        /**
         * Package-visible so that onDestroy can close it if the task is cancelled mid-flight.
         */
        ProgressDialog dialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            // Set after show, but it still keeps back presses from closing the dialog while the
            // request runs.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the URL and params[1] is the JSON body. A null result means the
            // connection produced nothing and is handled in onPostExecute.
            return Utility.setUpHttpsConnection(params[0], params[1]);

        }

        /**
         * Runs on the main thread, but only if the task was not cancelled, since AsyncTask calls
         * onCancelled instead after cancel.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null) {
                dialog.dismiss();
            }
            try {
                if (result != null) {
                    Gson gson = new Gson();
                    UsedItemHelper productsResponse = gson.fromJson(result, UsedItemHelper.class);

                    // Clears the old list object before the field is pointed at the parsed one.
                    // The adapter holds its own copy, so the rows on screen are not emptied by
                    // this.
                    productsList.clear();
                    // If the parsed response has no rideshares, the size() call below throws. The
                    // catch then shows "Server Error", as it does for malformed JSON.
                    productsList = productsResponse.getRideshares();
                    if (productsList.size() > 0) {
                        noItems.setVisibility(View.GONE);
                        // The adapter gets a copy, so later changes to the static list do not
                        // change the rows until the next load. An empty list removes the adapter
                        // and shows the "No rides found" text instead.
                        listAdapter = new ListAdapter(getActivity(), new ArrayList<>(productsList));
                        listView.setAdapter(listAdapter);
                    } else {
                        listView.setAdapter(null);
                        noItems.setVisibility(View.VISIBLE);
                    }
                } else {
                    Utility.showErrorAlert(getActivity());
                }

            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showDialog(getActivity(), "Server Error");
            }


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Utility.printLog("onActivityResult fragment requestCode=" + requestCode);
        try {
            // Reloads only for the create/modify request code with RESULT_OK and a non-null result
            // Intent. Cancelled or data-less returns leave the list as is.
            if (requestCode == VariableConstants.REQUEST_CREATE_RIDE && resultCode == Activity.RESULT_OK && null != data) {
                if (Utility.isNetworkAvailable(getActivity())) {
                    getRides();
                } else {

                    Utility.showDialog(getActivity(), "Please check your internet connection.");
                }
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();
            Utility.printLog("Exception=" + e.toString());
        }
    }

    /**
     * Sends the delete request and turns the server's JSON reply into a reload or an error dialog.
     */
    private class PerformActionOnProduct extends AsyncTask<String, Void, String> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getString(R.string.please_wait));

            dialog.show();
            dialog.setCancelable(false);

        }

        @Override
        protected String doInBackground(String... params) {

            // The request has the same shape as in BackGroundGetRides: URL first, JSON body
            // second.
            return Utility.setUpHttpsConnection(params[0], params[1]);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null) {
                dialog.dismiss();
            }

            if (result != null) {
                try {
                    // The reply must be JSON with a "result" key. "success" reloads the list, and
                    // "failure" shows the server's "reason" text. Any other value, a missing key
                    // or unparsable text ends in the generic error alert.
                    JSONObject obj = new JSONObject(result);
                    String message = obj.getString("result");
                    if (message != null && message.equals("success")) {
                        if (Utility.isNetworkAvailable(getActivity())) {
                            getRides();
                        } else {

                            Utility.showDialog(getActivity(), "Please check your internet connection.");
                        }

                    } else if (message != null && message.equals("failure")) {
                        String reason = obj.getString("reason");
                        Utility.showDialog(getActivity(), reason);
                    } else {
                        Utility.showErrorAlert(getActivity());
                    }
                } catch (Throwable e) {
                    Utility.showErrorAlert(getActivity());
                }

            } else {
                Utility.showErrorAlert(getActivity());

            }

        }
    }

    // A destroyed screen (e.g. turned) drops its requests and closes their dialogs; the new one loads again.
    @Override
    public void onDestroy() {
        // cancel(true) may interrupt the worker thread and stops onPostExecute from running. The
        // dialog is dismissed here because no callback will close it afterwards.
        if (getRidesTask != null) {
            getRidesTask.cancel(true);
            if (getRidesTask.dialog != null && getRidesTask.dialog.isShowing()) {
                getRidesTask.dialog.dismiss();
            }
        }
        if (actionTask != null) {
            actionTask.cancel(true);
            if (actionTask.dialog != null && actionTask.dialog.isShowing()) {
                actionTask.dialog.dismiss();
            }
        }
        super.onDestroy();
    }

    /**
     * Binds the copied ride list to rows, reusing row views through a ViewHolder stored as the
     * view's tag.
     */
    private class ListAdapter extends BaseAdapter {
        Context context;
        ArrayList<UsedItemDetailsHelper> rowItems;
        LayoutInflater layoutInflater;

        public ListAdapter(Context cxt, ArrayList<UsedItemDetailsHelper> products) {
            this.context = cxt;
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
            // The row position doubles as the id, so ids are only stable for one bound list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated and its child views are looked up once. Recycled rows reuse
            // the holder from their tag.
            View view = convertView;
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
                // The layout and card views carry the current ride as their tag. A recycled row
                // gets its tag updated in the else branch so it never keeps the previous ride.
                viewHolder.layout.setTag(rowItems.get(position));
                viewHolder.cardView.setTag(rowItems.get(position));
            } else {
                ((ViewHolder) view.getTag()).layout.setTag(rowItems.get(position));
                ((ViewHolder) view.getTag()).cardView.setTag(rowItems.get(position));
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            // The title is "source - destination", and the price gets an "Rs " prefix.
            holder.productName.setText(rowItems.get(position).getSourcecity() + " - " + rowItems.get(position).getDestcity());
            holder.productPrice.setText("Rs " + rowItems.get(position).getPrice());
            holder.placeName.setText(rowItems.get(position).getPlacename());
            // Images come as a comma-separated string, and only the first entry is loaded. For
            // example, "a.jpg,b.jpg" loads a.jpg. An empty string splits to one empty entry and
            // shows the launcher icon. A string of only commas splits to no entries and takes the
            // outer else branch, which also shows the launcher icon.
            String[] img = rowItems.get(position).getImages().split(",");
            if (img.length > 0) {
                if (img[0].length() > 0) {
                    // The launcher icon is shown while the image loads and again if the load
                    // fails.
                    Picasso.with(context).load(img[0]).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(holder.productImage);
                } else {
                    Picasso.with(context).load(R.drawable.ic_launcher).into(holder.productImage);
                }


            } else {
                Picasso.with(context).load(R.drawable.ic_launcher).into(holder.productImage);
            }
            // The arrow is set visible on every bind, so a recycled row always shows it.
            holder.arrow.setVisibility(View.VISIBLE);


            return view;
        }

        /*
         * private view holder class
         */
        private class ViewHolder {
            /**
             * Holds the child views of one row so that getView can skip repeated findViewById
             * calls on recycled rows.
             */
            TextView productName;
            TextView productPrice;
            TextView placeName;
            RelativeLayout layout;
            ImageView arrow;
            CardView cardView;
            ImageView productImage;
        }

    }
}
