/*
 * Lists the magazines held in AllMagazinesFragment's shared static favourites list and lets the
 * user open one or remove it from favourites. The row adapter reads that static list directly.
 * AllMagazinesFragment fills the list and then calls the static changeAdapter, which refreshes the
 * rows, hides the spinner and toggles the empty view. Tapping a row opens WebActivity with the
 * item's url and name; tapping the heart sends a delete request through DeleteFavouriteTask, which
 * on success passes the removed id to AllMagazinesFragment, drops the row from the shared list and
 * refreshes. The static view fields are set in onViewCreated and cleared in onDestroyView.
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

public class FavouriteMagazines extends Fragment {
    /**
     * Static so that changeAdapter and the task can reach the current view without a fragment
     * reference; null whenever no view exists, which changeAdapter checks first.
     */
    private static FavouriteMagazinesAdapter adapter;
    private static LinearLayout empty_view;
    private static ProgressBar progressBar;
    private ListView listView;
    private SessionManager session;

    public static FavouriteMagazines newInstance() {
        FavouriteMagazines f = new FavouriteMagazines();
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
        empty_view = (LinearLayout) view.findViewById(R.id.empty_view);
        listView = (ListView) view.findViewById(R.id.favourites_list);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);

        // The spinner stays visible until AllMagazinesFragment calls changeAdapter once the list
        // is ready.
        progressBar.setVisibility(View.VISIBLE);
        // The session is set up with this activity before the instance is fetched; the heart click
        // handler later reads the user's mobile and password from it.
        SessionManager.createInstance(getActivity());
        session = SessionManager.getInstance();

        // The adapter is given the same list object AllMagazinesFragment owns, so changes there
        // appear after notifyDataSetChanged without copying.
        adapter = new FavouriteMagazinesAdapter(getActivity(), R.layout.newspaper_row_item, AllMagazinesFragment.mFavouriteMagazinesList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // The clicked position indexes straight into the shared list, which lines up with
                // the rows because getCount and getItem read that same list.
                intent.putExtra("Link", AllMagazinesFragment.mFavouriteMagazinesList.get(position).getUrl());
                intent.putExtra("Title", AllMagazinesFragment.mFavouriteMagazinesList.get(position).getName());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Statics are cleared only if they still belong to this view, so a newer instance that
        // already replaced them in its own onViewCreated keeps its fields.
        if (listView != null && listView.getAdapter() == adapter) {
            adapter = null;
            empty_view = null;
            progressBar = null;
        }
        super.onDestroyView();
    }

    /**
     * Does nothing until onViewCreated has run, since adapter and progressBar are null before
     * that. It hides the spinner and shows the empty view when the list has no items.
     */
    public static void changeAdapter() {
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);

        if (AllMagazinesFragment.mFavouriteMagazinesList.size() > 0) {
            empty_view.setVisibility(View.GONE);
        } else {
            empty_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tries a specific browser's launcher activity by component name with the url as data; if that
     * activity is not installed, the ActivityNotFoundException path falls back to a generic
     * ACTION_VIEW intent for the url.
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
     * getCount and getItem are overridden to read the shared list directly, so the row count
     * follows that list even when it is changed from elsewhere.
     */
    private class FavouriteMagazinesAdapter extends ArrayAdapter<NewspapersDetailsHelper> {
        LayoutInflater mInflater;
        Context context;

        public FavouriteMagazinesAdapter(Context context, int resourceId, ArrayList<NewspapersDetailsHelper> items) {
            super(context, resourceId, items);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = convertView;
            // A recycled row is reused when one is passed in; the view lookups below still run on
            // every bind.
            if (view == null) {
                view = mInflater.inflate(R.layout.newspaper_row_item, parent, false);
            }

            TextView name = (TextView) view.findViewById(R.id.newspaper_name);
            TextView countryName = (TextView) view.findViewById(R.id.newspaper_country);
            TextView description = (TextView) view.findViewById(R.id.description);
            ImageView image = (ImageView) view.findViewById(R.id.newspaper_logo);
            ImageView addToFavourite = (ImageView) view.findViewById(R.id.add_favourite);

            name.setText(AllMagazinesFragment.mFavouriteMagazinesList.get(position).getName());
            // Joins country and category with a dash, e.g. country France and category Fashion
            // show as "France - Fashion".
            countryName.setText(AllMagazinesFragment.mFavouriteMagazinesList.get(position).getCountryname()
                    + " - " + AllMagazinesFragment.mFavouriteMagazinesList.get(position).getCategoryname());
            description.setText(AllMagazinesFragment.mFavouriteMagazinesList.get(position).getDescription());

            // A non-empty image path is appended to the image host base; the bundled logo serves
            // as both placeholder and error image, so a failed download leaves the default logo.
            if (AllMagazinesFragment.mFavouriteMagazinesList.get(position).getImage_url() != null
                    && AllMagazinesFragment.mFavouriteMagazinesList.get(position).getImage_url().length() > 0) {
                Picasso.with(context)
                        .load("http://images.newsapp.example/"
                                + AllMagazinesFragment.mFavouriteMagazinesList.get(position).getImage_url())
                        .error(R.drawable.newpaper)
                        .placeholder(R.drawable.newpaper)
                        .into(image);
            } else {
                // Loading the default logo through Picasso rather than setting it directly
                // replaces any download still pending for a recycled row, so that download cannot
                // later overwrite this row.
                Picasso.with(context)
                        .load(R.drawable.newpaper)
                        .placeholder(R.drawable.newpaper)
                        .into(image);
            }

            // Every row here is a favourite, so the heart is always drawn selected.
            addToFavourite.setSelected(true);
            addToFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The body runs once, since every path ends in break.
                    do {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("phone", session.getUserMobile());
                            object.put("password", session.getUserPassword());
                            object.put("category", "magazines");
                            object.put("type", "delete");
                            // The server deletes by the item's id, while the position sent
                            // alongside lets the task remove the local row.
                            object.put("value", AllMagazinesFragment.mFavouriteMagazinesList.get(position).getId());
                            // The list position travels as the third parameter so the task can remove the row
                            String[] params = {"https://api.newsapp.example/app/FavouriteList", object.toString(), position + ""};
                            // A new task is created per click because an AsyncTask instance can be
                            // executed only once.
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
            return AllMagazinesFragment.mFavouriteMagazinesList.size();
        }

        @Override
        public NewspapersDetailsHelper getItem(int position) {
            return AllMagazinesFragment.mFavouriteMagazinesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the list position, not the item's id.
            return position;
        }
    }

    /**
     * Posts the delete request off the main thread and then updates the shared list on the main
     * thread; position stays -1 unless a third parameter is given, and -1 skips the local removal.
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
            // Not cancelable, so the user cannot dismiss the dialog and act on the list while the
            // request is in flight.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            if (params.length > 2) {
                position = Integer.parseInt(params[2]);
            }
            // The response body is handed to onPostExecute, where a null result is treated as a
            // failed request.
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before the result is examined, so the dialog closes on every outcome.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            do {
                try {
                    if (result != null) {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing "result" key throws JSONException, which the catch below turns
                        // into an error alert.
                        String status = jsonObject.getString("result");
                        if (null != status && status.equalsIgnoreCase("success")) {
                            // Favourite removed successfully
                            if (position >= 0) {
                                // The id is read before remove because removal shifts the indexes:
                                // with favourites [A, B, C] and position 1, B's id is passed
                                // first, and after remove(1) index 1 holds C.
                                AllMagazinesFragment.changeAdapter(AllMagazinesFragment.mFavouriteMagazinesList.get(position).getId());
                                AllMagazinesFragment.mFavouriteMagazinesList.remove(position);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // A non-success reply shows the server's reason; a reply without
                            // "reason" throws and reaches the catch.
                            Utility.showDialog(getActivity(), jsonObject.getString("reason"));
                        }

                        // The empty view is updated after both success and failure replies.
                        if (empty_view == null) {
                            // view already destroyed
                        } else if (AllMagazinesFragment.mFavouriteMagazinesList.size() > 0) {
                            empty_view.setVisibility(View.GONE);
                        } else {
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        break;
                    } else {
                        // A null response gets the generic error alert.
                        Utility.showErrorAlert(getActivity());
                        break;
                    }
                } catch (Exception e) {
                    // The activity check keeps the alert from being shown when the fragment is no
                    // longer attached.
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
