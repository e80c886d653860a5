/*
 * Shows the chat items of one conversation in a list and lets the user post a new text item to it.
 * GetModuleConversation loads the items into mChatHistoryList, which CustomListViewAdapterforChat
 * renders. The submit button runs AddConversation, which posts the text built by makJsonObject and
 * reloads the list through getConversation on success. The emoji button switches between an emoji
 * frame and the soft keyboard, and a layout listener hides the frame whenever the keyboard
 * appears. A row's reply view opens ReplayReplayActivity for that item.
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
import com.ralvivik.ChatitemsHelper;
import com.ralvivik.ConversationChatHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationReplayActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageButton emoji_btn, submit;
    private FrameLayout frame;
    private EditText mEditEmojicon;
    /**
     * The adapter keeps this same ArrayList object as its unfiltered data, and
     * GetModuleConversation clears and refills it in place, so both references keep seeing the
     * same items.
     */
    private ArrayList<ConversationChatHelper> mChatHistoryList = new ArrayList<>();
    private ListView mlistView;
    /**
     * Read once from the launching Intent: name becomes the toolbar title and is passed on to
     * replies, while moduleid and conv_id go into the request bodies.
     */
    private String name, moduleid, conv_id;
    private SessionManager session;
    private CustomListViewAdapterforChat adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation_chat);

        Toolbar mToolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.applyFontForToolbarTitle(this, mToolbar);

        name = getIntent().getStringExtra("NAME");
        moduleid = getIntent().getStringExtra("MODULE_ID");
        conv_id = getIntent().getStringExtra("CONV_ID");
        getSupportActionBar().setTitle(name);
        mlistView = (ListView) findViewById(R.id.chat_list);
        mEditEmojicon = (EditText) findViewById(R.id.editEmojicon);
        submit = (ImageButton) findViewById(R.id.submit_button);
        mEditEmojicon.setPadding(5, 0, 5, 0);
        emoji_btn = (ImageButton) findViewById(R.id.emoji_btn);
        frame = (FrameLayout) findViewById(R.id.emojicons);
        emoji_btn.setOnClickListener(this);
        submit.setOnClickListener(this);

        // The session must exist before makJsonObject runs, because it reads the phone, password,
        // user name and image from it.
        SessionManager.createInstance(ConversationReplayActivity.this);
        session = SessionManager.getInstance();
        // The adapter starts on the empty list, and rows appear only after GetModuleConversation
        // fills it and calls notifyDataSetChanged.
        adapter = new CustomListViewAdapterforChat(ConversationReplayActivity.this, R.layout.conversation_chat_row, mChatHistoryList);
        mlistView.setAdapter(adapter);
        if (Utility.isNetworkAvailable(ConversationReplayActivity.this)) {
            getConversation();
        } else {
            Utility.showDialog(ConversationReplayActivity.this, "Please check your internet connection.");
        }

        final View activityRootView = findViewById(R.id.activityRoot);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The difference in pixels between the window's root view and the activity
                        // root grows when the soft keyboard shrinks the layout. For example, a
                        // root of 1920 and an activity root of 1100 give 820, which is over 100
                        // and so counts as open.
                        int heightDiff = activityRootView.getRootView()
                                .getHeight() - activityRootView.getHeight();

                        if (heightDiff > 100) {
                            Utility.printLog("keyboard opened");
                            // Closing the emoji frame here keeps the frame and the keyboard from
                            // showing at the same time.
                            if (emoji_btn.getVisibility() == View.VISIBLE) {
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
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the body {"id": conv_id} to the chat-items endpoint, passing the URL as params[0] and
     * the body as params[1]. If building the JSON throws, the exception is only printed and no
     * request is made.
     */
    private void getConversation() {
        try {
            JSONObject object = new JSONObject();
            object.put("id", conv_id);
            Utility.printLog("JSONObject = " + object.toString());
            String[] params = new String[]{"https://shop.app.example/api/getConversationChatItems", object.toString()};
            new GetModuleConversation().execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the body for AddChatItem from the session credentials, the module id and the trimmed
     * text of the input field. conv_id is sent as both conversationid and chatid. A null user
     * image becomes an empty string, so the key is always present.
     */
    public JSONObject makJsonObject() throws JSONException {
        JSONObject finalobject = new JSONObject();
        finalobject.put("phone", session.getUserMobile());
        finalobject.put("password", session.getUserPassword());
        finalobject.put("moduleid", moduleid);
        finalobject.put("conversationid", conv_id);
        finalobject.put("chatid", conv_id);
        //current we are chating only text
        finalobject.put("chattype", "text");
        finalobject.put("username", session.getUserName());
        if (session.getUserImageUrl() != null)
            finalobject.put("userimage", session.getUserImageUrl());
        else
            finalobject.put("userimage", "");
        finalobject.put("description", mEditEmojicon.getText().toString().trim());
        // keep the password out of the log
        JSONObject logObject = new JSONObject(finalobject.toString());
        logObject.remove("password");
        Utility.printLog("makJsonObject = " + logObject.toString());
        return finalobject;
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open emoji frame. Only a press with the frame gone
        // finishes the activity with its exit animation.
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
            // The request body is built from the field text inside doInBackground, so whatever is
            // typed at that moment is what gets sent.
            new AddConversation().execute();
        } else if (v.getId() == R.id.emoji_btn) {
            // When the frame is GONE, the keyboard is hidden first and then the frame is shown.
            // When it is VISIBLE, the steps are reversed, and the keyboard is forced back open.
            if (frame.getVisibility() == View.GONE) {
                hideKeyboard(ConversationReplayActivity.this);
                Utility.printLog("frame.getVisibility() == View.GONE");
                emoji_btn.setSelected(true);
                frame.setVisibility(View.VISIBLE);

            } else if (frame.getVisibility() == View.VISIBLE) {
                Utility.printLog("frame.getVisibility() == View.VISIBLE");
                emoji_btn.setSelected(false);
                frame.setVisibility(View.GONE);
                showKeyboard(ConversationReplayActivity.this);
            }
        }
    }

    /**
     * ctx must be an Activity because of the cast. Hiding needs the window token of the focused
     * view, so with no focused view the method returns without doing anything.
     */
    private void hideKeyboard(Context ctx) {
        InputMethodManager inputManager = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // check if no view has focus:
        View v = ((Activity) ctx).getCurrentFocus();
        if (v == null)
            return;
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void showKeyboard(Context ctx) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the list view's application window token, and SHOW_FORCED opens the keyboard even
        // though there was no explicit tap on the input field.
        inputMethodManager.toggleSoftInputFromWindow(mlistView.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Renders chat rows from the outer mChatHistoryList field, not from ArrayAdapter's own
     * storage. getCount and getItem read that field too, so replacing it with a filter result
     * changes what is shown.
     */
    class CustomListViewAdapterforChat extends ArrayAdapter<ConversationChatHelper> {
        Context context;
        private List<ConversationChatHelper> originalData ;

        public CustomListViewAdapterforChat(Context context, int resourceId, List<ConversationChatHelper> items) {
            super(context, resourceId, items);
            this.context = context;
            // This keeps the list passed in at construction, which is the activity's
            // mChatHistoryList at that moment, so the filter can always go back to the full data.
            this.originalData = items ;
        }

        private class ViewHolder {
            TextView name, description, count, replay;
            ImageView userPic;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and otherwise inflates a new one. The
            // looked-up child views are cached in a ViewHolder stored as the view's tag.
            ViewHolder holder = null;
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.conversation_chat_row, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.user_name);
                holder.replay = (TextView) convertView.findViewById(R.id.replay);
                holder.description = (TextView) convertView.findViewById(R.id.user_comment);
                holder.count = (TextView) convertView.findViewById(R.id.replay_count);
                holder.userPic = (ImageView) convertView.findViewById(R.id.user_pic);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            holder.name.setText(mChatHistoryList.get(position).getUsername());
            holder.description.setText(mChatHistoryList.get(position).getDescription());
            holder.count.setText(mChatHistoryList.get(position).getCount());
            // Each bind installs a new listener that captures this row's position, opening the
            // reply screen with the row's item id as CONV_ID and the same module id and name.
            holder.replay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ConversationReplayActivity.this, ReplayReplayActivity.class);
                    intent.putExtra("MODULE_ID", moduleid);
                    intent.putExtra("CONV_ID", mChatHistoryList.get(position).getId());
                    intent.putExtra("NAME", name);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                }
            });

            // Rows whose image URL is null or empty show the launcher icon. Otherwise the URL is
            // loaded with the icon as placeholder and error image, and both paths crop the result
            // with CircleTransform.
            if (mChatHistoryList.get(position).getUserimage() != null && mChatHistoryList.get(position).getUserimage().length() > 0) {
                Picasso.with(context).load(mChatHistoryList.get(position).getUserimage()).error(R.drawable.ic_launcher)
                        .placeholder(R.drawable.ic_launcher).transform(new CircleTransform()).into(holder.userPic);
            } else {
                Picasso.with(context).load(R.drawable.ic_launcher).error(R.drawable.ic_launcher)
                        .placeholder(R.drawable.ic_launcher).transform(new CircleTransform()).into(holder.userPic);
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
            // The row position doubles as its id.
            return position;
        }


        private ItemFilter mFilter = new ItemFilter();

        @Override
        public Filter getFilter() {
            return mFilter;
        }

        private class ItemFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // The constraint is lowercased here and each name is lowercased before comparing,
                // so matching ignores case. A null constraint becomes an empty string.
                String filterString = constraint != null ? constraint.toString().toLowerCase() : "";
                Utility.printLog("Filter filterString=" + filterString);

                FilterResults results = new FilterResults();

                final List<ConversationChatHelper> list = originalData;

                int count = list.size();
                final ArrayList<ConversationChatHelper> nlist = new ArrayList<>(count);

                String filterableString;

                // A non-empty constraint keeps the items whose getName contains it, so "ab"
                // matches "Cabin". An empty or null constraint returns originalData itself rather
                // than a copy.
                if (constraint != null && constraint.length() > 0) {
                    for (int i = 0; i < count; i++) {
                        filterableString = list.get(i).getName();
                        if (filterableString.toLowerCase().contains(filterString)) {
                            nlist.add(list.get(i));
                        }
                    }
                    Utility.printLog("Filter size=" + nlist.size());
                    results.values = nlist;
                    results.count = nlist.size();
                } else {
                    results.values = originalData;
                    results.count = originalData.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // This replaces the outer field with the result list, so from here on getView and
                // getCount read that list until it is replaced again.
                mChatHistoryList = (ArrayList<ConversationChatHelper>) results.values;
                CustomListViewAdapterforChat.this.notifyDataSetChanged();

            }
        }
    }

    /**
     * Posts the current input text as a new chat item and reloads the conversation when the server
     * reports success.
     */
    class AddConversation extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
            dialog = new ProgressDialog(ConversationReplayActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            String url = "https://shop.app.example/api/AddChatItem";
            String result = null;
            try {
                // If makJsonObject throws a JSONException, result stays null and onPostExecute
                // shows the generic error alert.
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
                    // The input field is cleared as soon as any response arrives, before the
                    // response is parsed or checked.
                    mEditEmojicon.setText("");
                    JSONObject obj = new JSONObject(result);
                    // getString throws when the "result" key is missing, and so does the
                    // JSONObject constructor on a body that is not JSON. Either case ends in the
                    // catch block and shows "Server Error".
                    String message = obj.getString("result");
                    if (message != null && message.equals("success")) {
                        if (Utility.isNetworkAvailable(ConversationReplayActivity.this)) {
                            getConversation();
                        } else {
                            Utility.showDialog(ConversationReplayActivity.this, "Please check your internet connection.");
                        }
                    } else if (message != null && message.equals("failure")) {
                        // On "failure" the server's "error" text is shown as is. If that key is
                        // missing, the code falls through to the same "Server Error" path.
                        String message1 = obj.getString("error");
                        Utility.showDialog(ConversationReplayActivity.this, message1);
                    } else {
                        Utility.showErrorAlert(ConversationReplayActivity.this);
                    }
                } else {
                    Utility.showErrorAlert(ConversationReplayActivity.this);
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showDialog(ConversationReplayActivity.this, "Server Error");
            }
        }
    }

    /**
     * Fetches the conversation's chat items and replaces the list contents with them.
     */
    private class GetModuleConversation extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ConversationReplayActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the endpoint URL and params[1] is the JSON body built by
            // getConversation.
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null)
                dialog.dismiss();

            try {
                if (result != null) {
                    Gson gson = new Gson();
                    ChatitemsHelper response = gson.fromJson(result, ChatitemsHelper.class);
                    // If the response parses to null or has no chatitems, the current list is left
                    // unchanged and no message is shown.
                    if (response != null && response.getChatitems() != null) {
                        // Clearing and refilling in place, instead of assigning a new list, keeps
                        // the adapter's originalData pointing at the refreshed items.
                        mChatHistoryList.clear();
                        for (int i = 0; i < response.getChatitems().size(); i++)
                            mChatHistoryList.add(response.getChatitems().get(i));
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Utility.showErrorAlert(ConversationReplayActivity.this);
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showDialog(ConversationReplayActivity.this, "Server Error");
            }
        }
    }
}
