/*
 * Lists the newspapers held in AllNewsPaperFragment's shared static favourites list, opening one
 * in WebActivity on tap and removing it from favourites when its heart is tapped. The row adapter
 * reads the static list directly. AllNewsPaperFragment fills that list and then calls the static
 * changeAdapter here to refresh rows, hide the spinner and toggle the empty view. A removal goes
 * through DeleteFavouriteTask, which on success passes the removed id to AllNewsPaperFragment,
 * deletes the row from the shared list and refreshes. Static view fields live from onViewCreated
 * until onDestroyView, and static calls outside that span find them null.
 */
package com.news;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.norvinex.R;
import com.ralvivik.NewspapersDetailsHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class FavouriteNewspaperFragment extends Fragment {
    /**
     * Static so that changeAdapter and the task can reach the current view without a fragment
     * reference; null when no view exists.
     */
    private static FavouriteNewsPaperAdapter adapter;
    private static LinearLayout empty_view;
    private static ProgressBar progressBar;
    private ListView listView;
    private SessionManager session;

    public static FavouriteNewspaperFragment newInstance() {
        FavouriteNewspaperFragment f = new FavouriteNewspaperFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorites_music_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Utility.printLog("onViewCreated fav");

        empty_view = (LinearLayout) view.findViewById(R.id.empty_view);
        listView = (ListView) view.findViewById(R.id.favourites_list);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);

        // The spinner shows until AllNewsPaperFragment calls changeAdapter after loading the list.
        progressBar.setVisibility(View.VISIBLE);
        // The session is set up with this activity before the instance is fetched; the heart click
        // reads the user's mobile and password from it.
        SessionManager.createInstance(getActivity());
        session = SessionManager.getInstance();

        // The adapter shares the list object owned by AllNewsPaperFragment instead of a copy, so
        // notifyDataSetChanged is enough to show its changes.
        adapter = new FavouriteNewsPaperAdapter(getActivity(), R.layout.newspaper_row_item, AllNewsPaperFragment.mFavouriteNewsPaperList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // The position maps directly into the shared list because the adapter's getCount
                // and getItem read the same list.
                intent.putExtra("Link", AllNewsPaperFragment.mFavouriteNewsPaperList.get(position).getUrl());
                intent.putExtra("Title", AllNewsPaperFragment.mFavouriteNewsPaperList.get(position).getName());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Clears the statics only while this view's adapter is still the static one, so a newer
        // instance that already installed its own views is left alone.
        if (listView != null && listView.getAdapter() == adapter) {
            adapter = null;
            empty_view = null;
            progressBar = null;
        }
        super.onDestroyView();
    }

    /**
     * Does nothing until onViewCreated has run, since adapter and progressBar are null before that.
     * It hides the spinner and shows the empty view for an empty list.
     */
    public static void changeAdapter() {
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);

        if (AllNewsPaperFragment.mFavouriteNewsPaperList.size() > 0) {
            empty_view.setVisibility(View.GONE);
        } else {
            empty_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the url in a specific browser's launcher activity named by component; when that
     * activity is absent, the caught ActivityNotFoundException leads to a plain ACTION_VIEW intent
     * instead.
     */
    private void openBrowser(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setComponent(ComponentName
                    .unflattenFromString("com.android.chrome/com.android.chrome.Main"));
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.setData(Uri.parse(url));
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
        } catch (ActivityNotFoundException e) {
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
        }
    }

    /**
     * getCount and getItem read the shared list rather than the adapter's own storage, so the row
     * count follows changes made by other code.
     */
    private class FavouriteNewsPaperAdapter extends ArrayAdapter<NewspapersDetailsHelper> {
        LayoutInflater mInflater;
        Context context;

        public FavouriteNewsPaperAdapter(Context context, int resourceId, ArrayList<NewspapersDetailsHelper> items) {
            super(context, resourceId, items);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = convertView;
            // Inflates only when there is no recycled row; the lookups below run on every bind.
            if (view == null) {
                view = mInflater.inflate(R.layout.newspaper_row_item, parent, false);
            }

            TextView name = (TextView) view.findViewById(R.id.newspaper_name);
            TextView countryName = (TextView) view.findViewById(R.id.newspaper_country);
            TextView description = (TextView) view.findViewById(R.id.description);
            ImageView image = (ImageView) view.findViewById(R.id.newspaper_logo);
            ImageView addToFavourite = (ImageView) view.findViewById(R.id.add_favourite);

            name.setText(AllNewsPaperFragment.mFavouriteNewsPaperList.get(position).getName());
            // Shows country and category joined by a dash, e.g. Spain and Sport give "Spain -
            // Sport".
            countryName.setText(AllNewsPaperFragment.mFavouriteNewsPaperList.get(position).getCountryname()
                    + " - " + AllNewsPaperFragment.mFavouriteNewsPaperList.get(position).getCategoryname());
            description.setText(AllNewsPaperFragment.mFavouriteNewsPaperList.get(position).getDescription());

            // A non-empty image path is appended to the image host base; errors and loading both
            // show the bundled logo.
            if (AllNewsPaperFragment.mFavouriteNewsPaperList.get(position).getImage_url() != null
                    && AllNewsPaperFragment.mFavouriteNewsPaperList.get(position).getImage_url().length() > 0) {
                Picasso.with(context)
                        .load("http://images.newsapp.example/"
                                + AllNewsPaperFragment.mFavouriteNewsPaperList.get(position).getImage_url())
                        .error(R.drawable.newpaper)
                        .placeholder(R.drawable.newpaper)
                        .into(image);
            } else {
                // Going through Picasso for the bundled logo cancels any download still queued for
                // a recycled row, so it cannot overwrite this row later.
                Picasso.with(context)
                        .load(R.drawable.newpaper)
                        .placeholder(R.drawable.newpaper)
                        .into(image);
            }

            // Rows in this list are all favourites, so the heart always starts selected.
            addToFavourite.setSelected(true);
            addToFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs exactly once: both the try and the catch end in break.
                    do {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("phone", session.getUserMobile());
                            object.put("password", session.getUserPassword());
                            object.put("category", "newspapers");
                            object.put("type", "delete");
                            // The id identifies the favourite on the server; the position sent
                            // with it lets the task remove the matching local row.
                            object.put("value", AllNewsPaperFragment.mFavouriteNewsPaperList.get(position).getId());
                            // The list position travels as the third parameter so the task can remove the row
                            String[] params = {"https://api.newsapp.example/app/FavouriteList", object.toString(), position + ""};
                            // Each click builds a fresh task since an AsyncTask can run only once.
                            new DeleteFavouriteTask().execute(params);
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    } while (true);
                }
            });
            return view;
        }

        @Override
        public int getCount() {
            return AllNewsPaperFragment.mFavouriteNewsPaperList.size();
        }

        @Override
        public NewspapersDetailsHelper getItem(int position) {
            return AllNewsPaperFragment.mFavouriteNewsPaperList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the position as the row id rather than the item's id.
            return position;
        }
    }

    /**
     * Sends the delete request in the background and applies the result on the main thread; a
     * position of -1, kept when no third parameter arrives, skips removing a local row.
     */
    private class DeleteFavouriteTask extends AsyncTask<String, Void, String> {
        int position = -1;
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            // Made non-cancelable so the list cannot be acted on while the request runs.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            if (params.length > 2) {
                position = Integer.parseInt(params[2]);
            }
            // The response text goes to onPostExecute, where null means the request failed.
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed first so the dialog closes whatever the outcome.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            do {
                try {
                    if (result != null) {
                        JSONObject jsonObject = new JSONObject(result);
                        // Without a "result" key getString throws, and the catch shows an error
                        // alert.
                        String status = jsonObject.getString("result");
                        if (null != status && status.equalsIgnoreCase("success")) {
                            // Favourite removed successfully
                            if (position >= 0) {
                                // The id must be read before removal shifts the list: with [A, B,
                                // C] and position 2, C's id is passed, then remove(2) leaves [A,
                                // B].
                                AllNewsPaperFragment.changeAdapter(AllNewsPaperFragment.mFavouriteNewsPaperList.get(position).getId());
                                AllNewsPaperFragment.mFavouriteNewsPaperList.remove(position);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // Any status other than success shows the server's reason text; a
                            // missing reason throws into the catch.
                            Utility.showDialog(getActivity(), jsonObject.getString("reason"));
                        }

                        // The empty view is refreshed after both success and failure replies.
                        if (empty_view == null) {
                            // view already destroyed
                        } else if (AllNewsPaperFragment.mFavouriteNewsPaperList.size() > 0) {
                            empty_view.setVisibility(View.GONE);
                        } else {
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        break;
                    } else {
                        // No response body results in the generic error alert.
                        Utility.showErrorAlert(getActivity());
                        break;
                    }
                } catch (Exception e) {
                    // Skips the alert when the fragment has lost its activity.
                    if (null != getActivity()) {
                        Utility.printLog("Exception " + e.toString());
                        Utility.showErrorAlert(getActivity());
                    }
                    break;
                }
            } while (true);
        }
    }
}
