/*
 * Shows the conversations for one module, lets the user post a text message to it, and switches
 * between the soft keyboard and an emoji panel. onCreate reads the module id and title from the
 * launching Intent, binds the list view to an adapter over mChatHistoryList, and starts
 * GetModuleConversation when the network is available. That task posts the id, parses the reply
 * with Gson and refills the shared list in place before notifying the adapter. The submit button
 * runs AddConversation, which posts the typed text with the session's credentials, clears the
 * input once any reply arrives and, on a "success" result, fetches the list again. Tapping a row's
 * reply view opens ConversationReplayActivity for that conversation.
 */
package com.renvenia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.CircleTransform;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.ConversationChatHelper;
import com.ralvivik.ConversationsListHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for both the submit and emoji buttons; onClick tells them apart by
 * view id.
 */
public class ConversationChatActivity extends AppCompatActivity implements View.OnClickListener {

    private CustomListViewAdapterforChat adapter;
    /**
     * The adapter counts and binds rows from this field, and GetModuleConversation clears and
     * refills this same object, so the list shows new data after notifyDataSetChanged.
     */
    private ArrayList<ConversationChatHelper> mChatHistoryList = new ArrayList<ConversationChatHelper>();
    private SessionManager session;
    private ListView mlistView;
    /**
     * Module id from the "ID" extra; it is sent as "id" when fetching, as "moduleid" when posting,
     * and passed on as "MODULE_ID" to the reply screen.
     */
    private String chapterId;
    private String name;
    private EditText mEditEmojicon;
    private ImageButton emoji_btn, submit;
    /**
     * Emoji panel container; its visibility, together with emoji_btn's selected state, records
     * whether the panel is open.
     */
    private FrameLayout frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation_chat);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.applyFontForToolbarTitle(this, mToolbar);
        name = getIntent().getStringExtra("NAME");
        chapterId = getIntent().getStringExtra("ID");
        getSupportActionBar().setTitle(name);
        mlistView = (ListView) findViewById(R.id.chat_list);
        mEditEmojicon = (EditText) findViewById(R.id.editEmojicon);
        submit = (ImageButton) findViewById(R.id.submit_button);
        mEditEmojicon.setPadding(5, 0, 5, 0);
        emoji_btn = (ImageButton) findViewById(R.id.emoji_btn);
        frame = (FrameLayout) findViewById(R.id.emojicons);
        emoji_btn.setOnClickListener(this);
        submit.setOnClickListener(this);
        SessionManager.createInstance(this);
        // makJsonObject later reads the phone, password, name and image URL from this session.
        session = SessionManager.getInstance();
        // The same list object becomes the adapter's originalData, which the filter searches.
        adapter = new CustomListViewAdapterforChat(this, R.layout.conversation_chat_row, mChatHistoryList);
        mlistView.setAdapter(adapter);

        // With no network nothing is fetched and the list stays empty until a post succeeds and
        // triggers a reload.
        if (Utility.isNetworkAvailable(ConversationChatActivity.this)) {
            getConversation();
        } else {
            Utility.showDialog(this, "Please check your internet connection.");
        }
        final View activityRootView = findViewById(R.id.activityRoot);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The root view spans the window while activityRoot shrinks when the keyboard
                // resizes the layout, e.g. 1920 - 1100 = 820 pixels, which is above 100 and so
                // counts as open.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > 100) { // a large height difference means the soft keyboard is shown

                    Utility.printLog("keyboard opened");
                    // keyboard is opened
                    if (emoji_btn.getVisibility() == View.VISIBLE) {
                        // The emoji panel and the keyboard are never left open together, so
                        // opening the keyboard closes the panel and deselects its button.
                        emoji_btn.setSelected(false);
                        frame.setVisibility(View.GONE);
                    }
                } else {
                    Utility.printLog("keyboard closed");
                }

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean val = true;
        // The home arrow finishes without the exit animation that onBackPressed plays.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            val = super.onOptionsItemSelected(item);
        }
        return val;
    }

    private void getConversation() {
        try {
            JSONObject object = new JSONObject();
            object.put("id", chapterId);
            Utility.printLog("JSONObject = " + object.toString());
            // params[0] is the URL and params[1] the JSON body, the order in which doInBackground
            // reads them.
            String[] params = {"https://api.example/education/getConversations", object.toString()};
            new GetModuleConversation().execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rows are bound from the activity's mChatHistoryList rather than from the list ArrayAdapter
     * holds, so getCount, getItem and getView all read that field.
     */
    class CustomListViewAdapterforChat extends ArrayAdapter<ConversationChatHelper> {

        Context context;
        /**
         * Unfiltered source list for ItemFilter; it is the list passed in, not a copy.
         */
        private List<ConversationChatHelper> originalData = null;
        private ItemFilter mFilter = new ItemFilter();

        public CustomListViewAdapterforChat(Context context, int resourceId, List<ConversationChatHelper> items) {
            super(context, resourceId, items);
            this.context = context;
            originalData = items;
        }

        private class ViewHolder {
            TextView name, description, replay, count;
            ImageView userPic;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // A null convertView means no row to recycle, so one is inflated and its views are
            // cached in a ViewHolder tag; recycled rows reuse the tag and skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.conversation_chat_row, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.user_name);
                holder.replay = (TextView) convertView.findViewById(R.id.replay);
                holder.description = (TextView) convertView.findViewById(R.id.user_comment);
                holder.count = (TextView) convertView.findViewById(R.id.replay_count);
                holder.userPic = (ImageView) convertView.findViewById(R.id.user_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Lets links in the comment text be tapped.
            holder.description.setMovementMethod(LinkMovementMethod.getInstance());
            holder.name.setText(mChatHistoryList.get(position).getUsername());
            holder.description.setText(mChatHistoryList.get(position).getDescription());
            holder.count.setText(mChatHistoryList.get(position).getCount());

            // A new listener is set on every bind, so a recycled row always opens the conversation
            // at its current position.
            holder.replay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ConversationChatActivity.this, ConversationReplayActivity.class);
                    intent.putExtra("MODULE_ID", chapterId);
                    intent.putExtra("CONV_ID", mChatHistoryList.get(position).getId());
                    intent.putExtra("NAME", name);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                }
            });
            // A non-empty image URL is loaded and circle-cropped, showing the launcher icon while
            // loading or on error; a null or empty URL shows the circle-cropped launcher icon.
            if (mChatHistoryList.get(position).getUserimage() != null && mChatHistoryList.get(position).getUserimage().length() > 0)
                Picasso.with(context).load(mChatHistoryList.get(position).getUserimage()).error(R.drawable.ic_launcher).placeholder(R.drawable.ic_launcher).transform(new CircleTransform()).into(holder.userPic);
            else {
                Picasso.with(context).load(R.drawable.ic_launcher).error(R.drawable.ic_launcher).placeholder(R.drawable.ic_launcher).transform(new CircleTransform()).into(holder.userPic);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return mChatHistoryList.size();
        }

        @Override
        public ConversationChatHelper getItem(int position) {
            return mChatHistoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they change when the list is refilled or filtered.
            return position;
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }

        /**
         * Case-insensitive substring match on each item's getName, not on the username shown in
         * the row.
         */
        private class ItemFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Both sides are lowercased, so constraint "Ab" becomes "ab" and matches a name
                // such as "Lab notes".
                String filterString = constraint != null ? constraint.toString().toLowerCase() : "";
                Utility.printLog("Filter filterString=" + filterString);
                FilterResults results = new FilterResults();
                final int count = originalData.size();
                final ArrayList<ConversationChatHelper> nlist = new ArrayList<ConversationChatHelper>(count);

                if (constraint != null && constraint.length() > 0) {

                    for (int i = 0; i < count; i++) {
                        if (originalData.get(i).getName().toLowerCase().contains(filterString)) {
                            nlist.add(originalData.get(i));
                        }
                    }
                    Utility.printLog("Filter size=" + nlist.size());
                    results.values = nlist;
                    results.count = nlist.size();
                } else {
                    // A null or empty constraint returns the whole original list rather than an
                    // empty result.
                    results.values = originalData;
                    results.count = originalData.size();
                }

                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The result list replaces the activity's mChatHistoryList, which is what getCount
                // and getView read, so the list shows the filtered rows after
                // notifyDataSetChanged.
                mChatHistoryList = (ArrayList<ConversationChatHelper>) results.values;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open emoji panel; a second one leaves with the exit
        // animation.
        if (frame.getVisibility() == View.VISIBLE) {
            frame.setVisibility(View.GONE);
            emoji_btn.setSelected(false);
        } else {
            finish();
            overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_button) {
            new AddConversation().execute();
        } else if (v.getId() == R.id.emoji_btn) {

            // Opening the panel hides the keyboard first and closing it brings the keyboard back,
            // so the two take turns in the same space.
            if (frame.getVisibility() == View.GONE) {
                hideKeyboard(ConversationChatActivity.this);
                Utility.printLog("frame.getVisibility() == View.GONE");
                emoji_btn.setSelected(true);
                frame.setVisibility(View.VISIBLE);
            } else if (frame.getVisibility() == View.VISIBLE) {
                Utility.printLog("frame.getVisibility() == View.VISIBLE");
                emoji_btn.setSelected(false);
                frame.setVisibility(View.GONE);
                showKeyboard(ConversationChatActivity.this);
            }
        }
    }

    private void hideKeyboard(Context ctx) {
        InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View v = ((Activity) ctx).getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (v == null)
            return;
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void showKeyboard(Context ctx) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses this activity's input service and the list view's window token; SHOW_FORCED asks
        // for the keyboard to be shown even though no edit request triggered it.
        inputMethodManager.toggleSoftInputFromWindow(mlistView.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
     * so the dialog and the list are only touched on the UI thread.
     */
    private class GetModuleConversation extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ConversationChatActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            // The dialog cannot be dismissed by the user; only onPostExecute closes it.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // The result is null when the request gives no response body, which onPostExecute
            // reports as an error.
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null) {
                dialog.dismiss();
            }

            try {
                if (result != null) {
                    Gson gson = new Gson();
                    ConversationsListHelper response = gson.fromJson(result, ConversationsListHelper.class);
                    // A reply without a conversations array leaves the current list and screen
                    // unchanged.
                    if (response != null && response.getConversations() != null) {
                        // Clearing in place keeps the adapter bound to the same list object, so
                        // duplicates from earlier loads are not kept.
                        mChatHistoryList.clear();
                        for (int i = 0; i < response.getConversations().size(); i++) {
                            mChatHistoryList.add(response.getConversations().get(i));

                        }
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    // A null result means no response at all, shown as the generic error alert.
                    Utility.showErrorAlert(ConversationChatActivity.this);
                }
            } catch (Exception e) {
                // A body that Gson cannot parse lands here and is shown as "Server Error".
                Utility.printLog("Exception " + e.toString());
                Utility.showDialog(ConversationChatActivity.this, "Server Error");
            }
        }
    }

    /**
     * Takes no parameters; the URL is fixed and the body is built from the input field and session
     * when the task runs.
     */
    class AddConversation extends AsyncTask<String, Void, String> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ConversationChatActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            String url = "https://api.example/education/AddConversation";
            String result = null;
            try {
                // If building the body throws, result stays null and onPostExecute shows the
                // generic error alert.
                result = Utility.POST(url, makJsonObject().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null) {
                dialog.dismiss();
            }
            try {
                if (result != null) {
                    // The input is cleared on any reply, including failures, before the reply is
                    // checked.
                    mEditEmojicon.setText("");
                    JSONObject obj = new JSONObject(result);
                    // getString throws when "result" is missing, which falls into the catch below
                    // and shows "Server Error".
                    String message = obj.getString("result");
                    if (message != null && message.equals("success")) {
                        if (Utility.isNetworkAvailable(ConversationChatActivity.this)) {
                            // On success the whole list is fetched again so the new message
                            // appears, which shows a second progress dialog.
                            getConversation();
                        } else {
                            Utility.showDialog(ConversationChatActivity.this, "Please check your internet connection.");
                        }
                    } else if (message != null && message.equals("failure")) {
                        // A "failure" reply shows the server's "error" text; any other result
                        // value shows the generic alert.
                        String errorMsg = obj.getString("error");
                        Utility.showDialog(ConversationChatActivity.this, errorMsg);
                    } else {
                        Utility.showErrorAlert(ConversationChatActivity.this);
                    }

                } else {
                    Utility.showErrorAlert(ConversationChatActivity.this);
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showDialog(ConversationChatActivity.this, "Server Error");
            }
        }

        /**
         * Builds the post body from the session and the input field; it reads mEditEmojicon from
         * the worker thread that runs doInBackground.
         */
        public JSONObject makJsonObject() throws JSONException {
            JSONObject finalobject = new JSONObject();
            finalobject.put("phone", session.getUserMobile());
            finalobject.put("password", session.getUserPassword());
            finalobject.put("moduleid", chapterId);
            finalobject.put("chattype", "text");
            finalobject.put("username", session.getUserName());
            // A null image URL is sent as an empty string so the key is always present.
            if (session.getUserImageUrl() != null)
                finalobject.put("userimage", session.getUserImageUrl());
            else
                finalobject.put("userimage", "");
            // Trimming means text made only of spaces is sent as an empty description.
            finalobject.put("description", mEditEmojicon.getText().toString().trim());
            // log a copy without the password
            JSONObject loggedObject = new JSONObject(finalobject.toString());
            loggedObject.remove("password");
            Utility.printLog("makJsonObject = " + loggedObject.toString());
            return finalobject;
        }
    }
}
