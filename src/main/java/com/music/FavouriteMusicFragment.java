/*
 * Shows the user's favourite music entries, kept in the shared list
 * AllMusicFragment.mFavouriteMusicList, as rows that open MusicListActivity when tapped and carry
 * a favourite icon that removes the entry. The adapter, empty view and progress bar are static so
 * the static changeAdapter can refresh the live screen once the shared list changes; onDestroyView
 * nulls them, so later calls return early. Removal runs DeleteFavouriteTask in the background. On
 * a success reply it passes the entry's id to AllMusicFragment.changeAdapter, drops the row from
 * the shared list and refreshes the list and empty view.
 */
package com.music;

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

public class FavouriteMusicFragment extends Fragment{
    private ListView listView;
    /**
     * Static so the static changeAdapter can reach the adapter; null means no view is currently
     * showing it.
     */
    private static FavouriteMusicAdapter adapter;
    private static LinearLayout empty_view;

    private static ProgressBar progressBar;

    private SessionManager session;

    /**
     * Arguments are an empty Bundle; the list data comes from the shared static list, not from
     * arguments.
     */
    public static FavouriteMusicFragment newInstance() {
        FavouriteMusicFragment f = new FavouriteMusicFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.favorites_music_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Utility.printLog("onViewCreated fav");
        // createInstance has to run before getInstance so the session singleton exists when the
        // delete request reads the stored user details.
        SessionManager.createInstance(getActivity());
        session = SessionManager.getInstance();

        empty_view =   (LinearLayout) view.findViewById(R.id.empty_view);
        listView = (ListView)view.findViewById(R.id.favourites_list);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        // The spinner stays visible until changeAdapter runs and hides it.
        progressBar.setVisibility(View.VISIBLE);

        // The adapter is built on the shared list itself, so edits made elsewhere appear after
        // notifyDataSetChanged with no copying.
        adapter = new FavouriteMusicAdapter(getActivity(), R.layout.newspaper_row_item, AllMusicFragment.mFavouriteMusicList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes the shared list directly, which matches the rows because
                // the adapter's getCount and getItem read that same list.
                String websiteUrl = AllMusicFragment.mFavouriteMusicList.get(position).getUrl();
                String name =  AllMusicFragment.mFavouriteMusicList.get(position).getName();
                if(websiteUrl!=null && websiteUrl.length()>0) {
                    Intent intent = new Intent(getActivity(), MusicListActivity.class);
                    intent.putExtra("TITLE",name);
                    // Only the id extracted from the stored URL is passed on, not the full URL.
                    intent.putExtra("ID", Utility.extractVideoId(websiteUrl));
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                }else{
                    Toast.makeText(getActivity(),"Sorry, video not available for this module",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Statics are cleared only if they still belong to this instance; if a newer fragment
        // already stored its own adapter, its references are left alone.
        if (listView != null && listView.getAdapter() == adapter) {
            adapter = null;
            empty_view = null;
            progressBar = null;
        }
        super.onDestroyView();
    }

    /**
     * Refreshes the rows and always hides the spinner, then shows the empty view only when the
     * shared list is empty, e.g. size 0 shows it and size 3 hides it.
     */
    public static void changeAdapter(){
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
        if(AllMusicFragment.mFavouriteMusicList.size()>0){
            empty_view.setVisibility(View.GONE);
        }else{
            empty_view.setVisibility(View.VISIBLE);
        }
    }
    private void openBrowser(String url){
        try{
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.setData(Uri.parse(url));
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
        }catch (ActivityNotFoundException e){
            Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
        }
    }
    /**
     * Sends a delete request; args are the service URL, the JSON body and optionally the row
     * position as a string.
     */
    private class DeleteFavouriteTask extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;
        /**
         * Stays -1 when no position is given, so a success reply then skips the list removal.
         */
        int position = -1;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            // Not cancelable, so the dialog stays up until the reply arrives.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... args) {
            if(args.length>2){
                // Parsed in the background and read later in onPostExecute; e.g. "4" removes row 4
                // on success.
                position = Integer.parseInt(args[2]);
            }
            return Utility.setUpHttpsConnection(args[0], args[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Checked because the dialog may already be gone, e.g. when its window was closed.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("result");
                    // The status check ignores case, so "Success" and "SUCCESS" both count.
                    if (status != null && status.equalsIgnoreCase("success")) {
                        if(position>=0) {
                            // The id is read before remove, because removing shifts later entries
                            // down and get(position) would then return a different entry.
                            AllMusicFragment.changeAdapter(AllMusicFragment.mFavouriteMusicList.get(position).getId());
                            AllMusicFragment.mFavouriteMusicList.remove(position);
                            // The adapter is null if the view was destroyed while the request ran;
                            // the shared list is still updated.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }else{
                        // Any status other than success shows the server's "reason"; a missing
                        // reason throws and lands in the catch block, which shows the generic
                        // error alert.
                        Utility.showDialog(getActivity(),jsonObject.getString("reason"));
                    }
                    // The empty view is updated after both success and failure replies, using the
                    // current shared list size.
                    if(empty_view == null){
                        // view already destroyed
                    }else if(AllMusicFragment.mFavouriteMusicList.size()>0){
                        empty_view.setVisibility(View.GONE);
                    }else{
                        empty_view.setVisibility(View.VISIBLE);
                    }

                }else{
                    Utility.showErrorAlert(getActivity());
                }
            } catch (Exception e) {
                // getActivity is null once the fragment is detached; the alert is skipped then.
                if(getActivity()!=null) {
                    Utility.printLog("Exception " + e.toString());
                    Utility.showErrorAlert(getActivity());
                }
            }
        }
    }
    /**
     * Row adapter whose count, items and row contents all come from the shared favourites list
     * rather than its own stored data.
     */
    private class FavouriteMusicAdapter extends ArrayAdapter<NewspapersDetailsHelper> {
        Context context;
        LayoutInflater mInflater;
        public FavouriteMusicAdapter( Context context,int resourceId, ArrayList<NewspapersDetailsHelper> items ) {
            super(context, resourceId, items);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = convertView;
            // A recycled row is reused as is; only a missing one is inflated.
            if(view==null){
                view = mInflater.inflate(R.layout.newspaper_row_item, parent, false );
            }
            TextView name = (TextView) view.findViewById(R.id.newspaper_name);
            TextView countryName = (TextView) view.findViewById(R.id.newspaper_country);
            TextView description = (TextView) view.findViewById(R.id.description);
            ImageView image = (ImageView) view.findViewById(R.id.newspaper_logo);

            ImageView addToFavourite = (ImageView) view.findViewById(R.id.add_favourite);
            name.setText(AllMusicFragment.mFavouriteMusicList.get(position).getName());
            // Shows country and category joined by " - ", e.g. "India - Pop".
            countryName.setText(AllMusicFragment.mFavouriteMusicList.get(position).getCountryname() + " - " +AllMusicFragment.mFavouriteMusicList.get(position).getCategoryname());
            description.setText(AllMusicFragment.mFavouriteMusicList.get(position).getDescription());

            // A non-empty image path is appended to a fixed base address; a null or empty path
            // loads the bundled icon instead.
            if(AllMusicFragment.mFavouriteMusicList.get(position).getImage_url()!=null && AllMusicFragment.mFavouriteMusicList.get(position).getImage_url().length()>0) {
                Picasso.with(context).load("http://media.dailyapp.example/" + AllMusicFragment.mFavouriteMusicList.get(position).getImage_url()).error(R.drawable.daily_music_icon).
                        placeholder(R.drawable.daily_music_icon).into(image);
            }else{
                Picasso.with(context).load(R.drawable.daily_music_icon).placeholder(R.drawable.daily_music_icon).into(image);
            }
            // Every row here is a favourite, so the icon is always shown selected.
            addToFavourite.setSelected(true);
            addToFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("phone", session.getUserMobile());
                        object.put("password", session.getUserPassword());
                        object.put("category", "music");
                        object.put("type", "delete");
                        // The body carries the session's stored phone and password, category
                        // "music", type "delete" and the entry's id.
                        object.put("value", AllMusicFragment.mFavouriteMusicList.get(position).getId());
                        Utility.printLog("Delete favourite value = " + AllMusicFragment.mFavouriteMusicList.get(position).getId());

                        // The position is sent as text so DeleteFavouriteTask can remove that row
                        // after a success reply; it is the position the row had when it was bound.
                        String[] params = {"https://api.dailyapp.example/service/FavouriteList", object.toString(), position + ""};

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
            // Counting the shared list keeps the row count in step with removals made by
            // DeleteFavouriteTask.
            return AllMusicFragment.mFavouriteMusicList.size();
        }

        @Override
        public NewspapersDetailsHelper getItem(int position) {
            return AllMusicFragment.mFavouriteMusicList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the position, so it changes when earlier rows are removed.
            return position;
        }
    }
}
