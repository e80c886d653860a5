/*
 * Shows the user's favourite TV entries from the shared static list
 * AllTvsFragment.mFavouriteTVsList and lets the user play one or remove it. onViewCreated binds
 * FavouriteTVsAdapter to that same list object, so rows always reflect its current contents after
 * a refresh. The static changeAdapter lets other code refresh rows, hide the progress bar and
 * toggle the empty view, and it does nothing once onDestroyView has cleared the adapter. The
 * favourite icon on a row starts DeleteFavouriteTask. On success the task reports the removed id
 * to AllTvsFragment, drops the entry from the shared list and refreshes.
 */
package com.velmeria;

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
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.ralvivik.NewspapersDetailsHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class FavouriteTvsFragment extends Fragment {

    private ListView listView;
    /**
     * Static, together with adapter and progressBar, so that the static changeAdapter can reach
     * them. They are cleared in onDestroyView and checked for null before use.
     */
    private static LinearLayout empty_view;
    private SessionManager session;
    private static FavouriteTVsAdapter adapter;
    private static ProgressBar progressBar;

    /**
     * Arguments are an empty bundle; the fragment reads nothing from them.
     */
    public static FavouriteTvsFragment newInstance() {
        FavouriteTvsFragment f = new FavouriteTvsFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorites_music_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        empty_view = (LinearLayout) view.findViewById(R.id.empty_view);
        listView = (ListView) view.findViewById(R.id.favourites_list);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        // Stays visible until changeAdapter is called, which is the only place that hides it.
        progressBar.setVisibility(View.VISIBLE);
        // createInstance must come before getInstance so the session holds this activity's
        // context.
        SessionManager.createInstance(getActivity());
        session = SessionManager.getInstance();
        // The shared list itself is passed in, not a copy, so removals made elsewhere appear after
        // notifyDataSetChanged.
        adapter = new FavouriteTVsAdapter(
                getActivity(), R.layout.newspaper_row_item,
                AllTvsFragment.mFavouriteTVsList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Only a URL from which Utility.extractVideoId gets an id opens a video. A null or
                // empty URL, or one with no id, shows the same toast.
                String websiteUrl = AllTvsFragment.mFavouriteTVsList.get(position).getUrl();
                if (websiteUrl != null && websiteUrl.length() > 0) {
                    Utility.printLog("mLessons url=" + websiteUrl);
                    String videoId = Utility.extractVideoId(websiteUrl);
                    if (videoId != null) {
                        Utility.openYoutubeVideo(getActivity(), videoId);
                    } else {
                        Toast.makeText(getActivity(),
                                "Sorry, video not available for this module", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(),
                            "Sorry, video not available for this module", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Clears the statics only when this fragment's list still shows the current static
        // adapter. If a newer instance has since installed its own adapter, its references are
        // left alone.
        if (listView != null && listView.getAdapter() == adapter) {
            adapter = null;
            empty_view = null;
            progressBar = null;
        }
        super.onDestroyView();
    }

    /**
     * Returns early when no view exists. Otherwise it always hides the progress bar, and shows the
     * empty view only when the shared list has no entries.
     */
    public static void changeAdapter() {
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
        if (AllTvsFragment.mFavouriteTVsList.size() > 0) {
            empty_view.setVisibility(View.GONE);
        } else {
            empty_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * First asks for the Chrome launcher component with the URL as data. If no such activity
     * exists, it falls back to a plain ACTION_VIEW intent, and both paths apply the same
     * transition.
     */
    private void openBrowser(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.setData(Uri.parse(url));
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
        } catch (ActivityNotFoundException e) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
        }
    }


    /**
     * getCount and getItem read AllTvsFragment.mFavouriteTVsList directly, so row count and
     * content follow that list rather than ArrayAdapter's own storage.
     */
    private class FavouriteTVsAdapter extends ArrayAdapter<NewspapersDetailsHelper> {

        Context context;
        LayoutInflater mInflater;

        public FavouriteTVsAdapter(Context context, int resourceId,
                                   ArrayList<NewspapersDetailsHelper> items) {
            super(context, resourceId, items);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The inflater is looked up again on every call and kept in a field.
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = convertView;
            if (view == null) {
                view = mInflater.inflate(R.layout.newspaper_row_item, parent, false);
            }
            final TextView name = (TextView) view.findViewById(R.id.newspaper_name);
            TextView countryName = (TextView) view.findViewById(R.id.newspaper_country);
            TextView description = (TextView) view.findViewById(R.id.description);
            final ImageView image = (ImageView) view.findViewById(R.id.newspaper_logo);
            ImageView addToFavourite = (ImageView) view.findViewById(R.id.add_favourite);

            name.setText(AllTvsFragment.mFavouriteTVsList.get(position).getName());
            countryName.setText(AllTvsFragment.mFavouriteTVsList.get(position).getCountryname() + " - " +
                    AllTvsFragment.mFavouriteTVsList.get(position).getCategoryname());
            description.setText(AllTvsFragment.mFavouriteTVsList.get(position).getDescription());
            // A non-empty image_url is a path appended to the media host; a null or empty one
            // loads the placeholder drawable directly.
            if (AllTvsFragment.mFavouriteTVsList.get(position).getImage_url() != null &&
                    AllTvsFragment.mFavouriteTVsList.get(position).getImage_url().length() > 0) {
                Picasso.with(context)
                        .load("http://media.app.example/" + AllTvsFragment.mFavouriteTVsList.get(position).getImage_url())
                        .error(R.drawable.newpaper).placeholder(R.drawable.newpaper).into(image);
            } else {
                Picasso.with(context)
                        .load(R.drawable.newpaper).placeholder(R.drawable.newpaper).into(image);
            }
            // Every row on this screen is a favourite, so the icon is always shown as selected.
            addToFavourite.setSelected(true);
            addToFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject object;
                    try {
                        // The delete request carries the user's stored phone and password,
                        // category television, type delete, and the entry id as value.
                        object = new JSONObject();
                        object.put("phone", session.getUserMobile());
                        object.put("password", session.getUserPassword());
                        object.put("category", "television");
                        object.put("type", "delete");
                        object.put("value", AllTvsFragment.mFavouriteTVsList.get(position).getId());
                        // The row position travels as the third parameter so the task can remove the item afterwards
                        String[] params = {"https://shop1.app.example/api/FavouriteList",
                                object.toString(), "" + position};
                        new DeleteFavouriteTask().execute(params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return view;
        }

        @Override
        public int getCount() {
            return AllTvsFragment.mFavouriteTVsList.size();
        }

        @Override
        public NewspapersDetailsHelper getItem(int position) {
            return AllTvsFragment.mFavouriteTVsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }


    private class DeleteFavouriteTask extends AsyncTask<String, Void, String> {

        ProgressDialog dialog;
        /**
         * -1 means no row was given; if the third parameter is missing it stays -1, and a success
         * reply removes nothing.
         */
        int position = -1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // The row index comes from the third parameter as a decimal string, such as "2"
            // becoming 2.
            if (params.length > 2)
                position = Integer.parseInt(params[2]);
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
                    // The reply must be JSON with a result key. A missing key or non-JSON text
                    // throws into the catch, which shows the error alert.
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("result");
                    if (status != null && status.equalsIgnoreCase("success")) {
                        if (position >= 0) {
                            // The id is read before the removal, because removing first would
                            // shift the next entry into this index. For example, with four entries
                            // and position 2, the third entry's id is reported, then that entry is
                            // removed and three remain.
                            AllTvsFragment.changeAdapter(AllTvsFragment.mFavouriteTVsList.get(position).getId());
                            AllTvsFragment.mFavouriteTVsList.remove(position);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // Any result other than success shows the server's reason text, and the
                        // list is left unchanged.
                        Utility.showDialog(getActivity(), jsonObject.getString("reason"));
                    }
                    // Runs for success and failure alike, so the empty view matches the list size
                    // after any reply.
                    if (empty_view == null) {
                        // view already destroyed
                    } else if (AllTvsFragment.mFavouriteTVsList.size() > 0) {
                        empty_view.setVisibility(View.GONE);
                    } else {
                        empty_view.setVisibility(View.VISIBLE);
                    }
                } else {
                    Utility.showErrorAlert(getActivity());
                }
            } catch (Exception e) {
                // The alert is shown only while the fragment is still attached to an activity.
                if (getActivity() != null) {
                    Utility.printLog("Exception " + e.toString());
                    Utility.showErrorAlert(getActivity());
                }
            }
        }
    }


}
