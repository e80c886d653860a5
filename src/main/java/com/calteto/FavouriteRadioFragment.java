/*
 * Shows the user's favourite radio stations in a list, reading the shared
 * AllRadiosFragment.mFavouriteRadioList directly rather than keeping its own copy. Tapping a row
 * starts GetStation, which builds a Station from the row's URL and name off the main thread and
 * then opens PlayerActivity with it. Tapping a row's favourite icon posts a delete request through
 * DeleteFavouriteTask. On success, that task tells AllRadiosFragment the station id, removes the
 * row from the shared list and refreshes. The adapter, empty view and progress bar are static so
 * the static changeAdapter and the task can reach them, and onDestroyView nulls them so later
 * refreshes skip a view that no longer exists.
 */
package com.calteto;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.database.FavouritesDB;
import com.norvinex.R;
import com.ralvivik.NewspapersDetailsHelper;
import com.squareup.picasso.Picasso;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class FavouriteRadioFragment extends Fragment {

    /**
     * Static so changeAdapter and DeleteFavouriteTask can reach it; a null value means no live
     * view holds it, and both use that to skip refreshing.
     */
    private static FavouriteRadioAdapter adapter;
    private static FavouritesDB dataBase;
    private static LinearLayout empty_view;

    /**
     * Made visible in onViewCreated and hidden only in changeAdapter, so it spins until
     * AllRadiosFragment reports that the shared list has changed.
     */
    private static ProgressBar progressBar;

    private ListView listView;

    private SessionManager session;

    /**
     * Creates a new instance of this fragment with empty arguments
     */
    public static FavouriteRadioFragment newInstance() {
        // The bundle stays empty, because everything the fragment shows comes from the shared list
        // and the singletons set up in onViewCreated.
        FavouriteRadioFragment f = new FavouriteRadioFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Defines the xml file for the fragment
        return inflater.inflate(R.layout.favorites_music_fragment, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Utility.printLog("onViewCreated fav");

        // Each singleton is created with the activity context before getInstance is called; the
        // session is read later by the delete click handler for the request credentials.
        FavouritesDB.createInstance(getActivity());
        dataBase = FavouritesDB.getInstance();

        SessionManager.createInstance(getActivity());
        session = SessionManager.getInstance();

        // Setup any handles to view objects here

        empty_view = (LinearLayout) view.findViewById(R.id.empty_view);
        listView = (ListView) view.findViewById(R.id.favourites_list);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);

        // The adapter is given the shared list itself, so changes made by AllRadiosFragment appear
        // once notifyDataSetChanged runs.
        adapter = new FavouriteRadioAdapter(getActivity(), R.layout.newspaper_row_item, AllRadiosFragment.mFavouriteRadioList);
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the shared list, as getItem does, and the URL and name go
                // in that order because GetStation reads params[0] as the URL and params[1] as the
                // name.
                String websiteUrl = AllRadiosFragment.mFavouriteRadioList.get(position).getUrl();
                String name = AllRadiosFragment.mFavouriteRadioList.get(position).getName();
                String[] params = {websiteUrl, name};
                new GetStation().execute(params);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The statics are cleared only if this list view still holds the static adapter; if a
        // newer instance has already replaced it, that instance's references are left untouched.
        if (listView != null && listView.getAdapter() == adapter) {
            adapter = null;
            empty_view = null;
            progressBar = null;
        }
        super.onDestroyView();
    }

    /**
     * Refreshes the list after the shared favourites change and shows the empty view when there
     * are none. Does nothing while no fragment view exists.
     */
    public static void changeAdapter() {
        // A null adapter means the view was never created or was destroyed, so callers may invoke
        // this at any point without a check.
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
        // For example, three favourites hide the empty view, and zero favourites show it.
        if (AllRadiosFragment.mFavouriteRadioList.size() > 0)
            empty_view.setVisibility(View.GONE);
        else
            empty_view.setVisibility(View.VISIBLE);
    }

    /**
     * Populates ListView with the favourite radio stations
     */
    private class FavouriteRadioAdapter extends ArrayAdapter<NewspapersDetailsHelper> {
        /**
         * Context of calling activity
         */
        Context context;

        LayoutInflater mInflater;

        /**
         * getCount, getItem and getView below read AllRadiosFragment.mFavouriteRadioList directly
         * instead of ArrayAdapter's stored items, so the list shown always matches the shared one.
         */
        public FavouriteRadioAdapter(Context context, int resourceId, ArrayList<NewspapersDetailsHelper> items) {
            super(context, resourceId, items);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The inflater is fetched on every call but used only when there is no recycled row to
            // reuse.
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View row = convertView;
            // A recycled row is reused as is; every widget below is reset on each call so it never
            // keeps another station's text, image or click handler.
            if (row == null) {
                row = mInflater.inflate(R.layout.newspaper_row_item, parent, false);
            }

            // get handles to widgets
            TextView name = (TextView) row.findViewById(R.id.newspaper_name);
            TextView countryName = (TextView) row.findViewById(R.id.newspaper_country);
            TextView description = (TextView) row.findViewById(R.id.description);

            ImageView image = (ImageView) row.findViewById(R.id.newspaper_logo);
            ImageView addToFavourite = (ImageView) row.findViewById(R.id.add_favourite);

            name.setText(AllRadiosFragment.mFavouriteRadioList.get(position).getName());

            // For example, country "France" and category "News" display as "France - News".
            countryName.setText(AllRadiosFragment.mFavouriteRadioList.get(position).getCountryname()
                    + " - "
                    + AllRadiosFragment.mFavouriteRadioList.get(position).getCategoryname());


            description.setText(AllRadiosFragment.mFavouriteRadioList.get(position).getDescription());

            // A logo path is appended to the image base URL only when it is non-empty; the radio
            // icon serves as placeholder and error image. Otherwise the local icon is still loaded
            // through Picasso, so any earlier request on a recycled ImageView is replaced.
            if (AllRadiosFragment.mFavouriteRadioList.get(position).getImage_url() != null &&
                    AllRadiosFragment.mFavouriteRadioList.get(position).getImage_url().length() > 0) {
                Picasso.with(context)
                        .load("http://images.example/" + AllRadiosFragment.mFavouriteRadioList.get(position).getImage_url())
                        .error(R.drawable.ic_radio_music)
                        .placeholder(R.drawable.ic_radio_music)
                        .into(image);
            } else {
                Picasso.with(context).
                        load(R.drawable.ic_radio_music)
                        .placeholder(R.drawable.ic_radio_music)
                        .into(image);
            }


            // Every row in this list is a favourite, so the icon is always shown in its selected
            // state.
            addToFavourite.setSelected(true);

            // The listener captures this call's position, which DeleteFavouriteTask later uses to
            // find the row to remove.
            addToFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("phone", session.getUserMobile());
                        object.put("password", session.getUserPassword());
                        object.put("category", "radios");
                        object.put("type", "delete");

                        object.put("value", AllRadiosFragment.mFavouriteRadioList.get(position).getId());

                        // the request body holds the password, so only the station id is logged
                        Utility.printLog("Delete favourite value = " + AllRadiosFragment.mFavouriteRadioList.get(position).getId());

                        // The params are the endpoint, the JSON body and the position as text, and
                        // doInBackground parses params[2] back into an int.
                        String[] params = {"https://api.example/favourites/FavouriteList",
                                object.toString(),
                                position + ""};

                        new DeleteFavouriteTask().execute(params);
                    } catch (Exception e) {
                        // A failure while building the JSON is only printed, and no request is
                        // sent.
                        e.printStackTrace();
                    }
                }
            });

            return row;
        }

        @Override
        public int getCount() {
            return AllRadiosFragment.mFavouriteRadioList.size();
        }

        @Override
        public NewspapersDetailsHelper getItem(int position) {
            return AllRadiosFragment.mFavouriteRadioList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }
    }

    private class GetStation extends AsyncTask<String, Void, Station> {
        /**
         * The dialog is created when the task object is built, so the task must be constructed
         * while the fragment is attached to an activity.
         */
        ProgressDialog dialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }


        @Override
        protected Station doInBackground(String... params) {
            // The station stays null when the URL is malformed, and onPostExecute still starts
            // PlayerActivity with that null extra.
            Station station = null;

            // get url
            try {
                Utility.printLog("GetStation params=" + params[0]);
                URL myURL = new URL(params[0]);

                station = new Station(myURL, params[1]);
            } catch (MalformedURLException e) {
                Utility.printLog("GetStation MalformedURLException e=" + e.toString());
            }

            return station;
        }

        @Override
        protected void onPostExecute(Station station) {
            super.onPostExecute(station);
            if (dialog != null) {
                dialog.dismiss();
            }

            Utility.printLog("GetStation station=" + station);

            boolean startPlayback = false;

            Intent playerIntent = new Intent(getActivity(), PlayerActivity.class);
            // This is the same action and STATION extra that NotificationHelper uses for its tap
            // intent.
            playerIntent.setAction("org.y20k.transistor.action.SHOW_PLAYER");
            playerIntent.putExtra("STATION", station);
            playerIntent.putExtra("PLAYBACK_STATE", startPlayback);
            startActivity(playerIntent);
        }
    }

    private class DeleteFavouriteTask extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;
        /**
         * A value of -1 means no position was passed, and the success branch then leaves the list
         * unchanged.
         */
        int position = -1;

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
            // The position is read only when a third param exists; a non-numeric value throws in
            // the background thread.
            if (params.length > 2) {
                position = Integer.parseInt(params[2]);
            }
            // The raw response body is returned, and a null result is treated as a failed request
            // in onPostExecute.
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("result");

                    // The id is read and passed to AllRadiosFragment before remove, because
                    // removing shifts later rows. For example, removing index 1 from [A, B, C]
                    // leaves [A, C], and reading afterwards would give C's id.
                    if (status != null && status.equalsIgnoreCase("success")) {
                        if (position >= 0) {
                            AllRadiosFragment.changeAdapter(AllRadiosFragment.mFavouriteRadioList.get(position).getId());
                            AllRadiosFragment.mFavouriteRadioList.remove(position);
                            // The adapter is null if the view was destroyed while the request ran;
                            // the shared list is still updated.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // Any status other than success shows the server's reason, and a missing
                        // reason key throws into the catch block below.
                        Utility.showDialog(getActivity(), jsonObject.getString("reason"));
                    }

                    // empty_view is null after onDestroyView, so its visibility is updated only
                    // while a view exists.
                    if (empty_view == null) {
                        // view already destroyed
                    } else if (AllRadiosFragment.mFavouriteRadioList.size() > 0)
                        empty_view.setVisibility(View.GONE);
                    else
                        empty_view.setVisibility(View.VISIBLE);
                } else {
                    Utility.showErrorAlert(getActivity());
                }
            } catch (Exception e) {
                // Exception occurred, show error alert
                if (getActivity() != null) {
                    // The error is logged and shown only while the fragment is still attached,
                    // because the alert is built from the activity.
                    Utility.printLog("Exception " + e.toString());
                    Utility.showErrorAlert(getActivity());
                }
            }
        }
    }
}
