/*
 * Shows the chat items of one conversation in a list and lets the user post a new text item to it.
 * onCreate reads the conversation id, module id and title from the launching Intent.
 * GetModuleConversation then posts that id to the server and copies the parsed items into
 * mChatHistoryList, which the adapter reads for every row. Pressing submit runs AddConversation,
 * which sends the session credentials and the typed text; on a "success" reply the list is fetched
 * again. Each row's reply view opens another instance of this same activity for that item's id,
 * and the emoji panel and soft keyboard are toggled against each other.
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

public class ReplayReplayActivity extends AppCompatActivity implements View.OnClickListener {

	private ListView mlistView;
	/**
	 * Backing list for the adapter, which also keeps it as originalData. The load task clears and
	 * refills it in place so the adapter sees new items without being rebuilt. A filter result
	 * replaces this reference with the filtered list.
	 */
	private ArrayList<ConversationChatHelper> mChatHistoryList = new ArrayList<ConversationChatHelper>();
	private EditText mEditEmojicon;
	private String moduleid, conv_id,name;
	private CustomListViewAdapterforChat adapter;
	private SessionManager session;
	private ImageButton submit,emoji_btn;
	private FrameLayout frame;
	/**
	 * Set in onDestroy. Both tasks check it in onPostExecute and return at once, so a reply that
	 * arrives after the screen is gone does not touch its views or dialogs.
	 */
	private boolean destroyed;
	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation_chat);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Utility.applyFontForToolbarTitle(this, mToolbar);

		name = getIntent().getStringExtra("NAME");
		moduleid = getIntent().getStringExtra("MODULE_ID");
		conv_id = getIntent().getStringExtra("CONV_ID");
		getSupportActionBar().setTitle(name);
		mlistView = (ListView) findViewById(R.id.chat_list);
		mEditEmojicon=(EditText)findViewById(R.id.editEmojicon);
		submit=(ImageButton)findViewById(R.id.submit_button);
		mEditEmojicon.setPadding(5, 0, 5, 0);
		emoji_btn = (ImageButton) findViewById(R.id.emoji_btn);
		frame = (FrameLayout) findViewById(R.id.emojicons);
		emoji_btn.setOnClickListener(this);
		submit.setOnClickListener(this);
		SessionManager.createInstance(this);
		session = SessionManager.getInstance();
		adapter = new CustomListViewAdapterforChat(this,
				R.layout.conversation_chat_row, mChatHistoryList);
		mlistView.setAdapter(adapter);
		// The first load starts only when the device reports a network. Otherwise a dialog is
		// shown and the list stays empty.
		if (Utility.isNetworkAvailable(this)) {
			getConversations();
		} else {
			Utility.showDialog(this, "Please check your internet connection.");
		}


		final View activityRootView = findViewById(R.id.activityRoot);
		// Runs on every layout pass of the activity root, so this check repeats each time the
		// layout changes.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The gap between the window's root height and the activity root height is read as
				// space taken by the soft keyboard, in pixels. For example, 1920 - 1100 = 820,
				// which counts as keyboard open, while 1920 - 1850 = 70 counts as closed.
				int heightDiff = activityRootView.getRootView()
						.getHeight() - activityRootView.getHeight();
				if (heightDiff > 100) {
					Utility.printLog("keyboard opened");
					// When the keyboard opens, the emoji panel is hidden and its button
					// deselected, so the two never cover the input together.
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
		boolean status;
		if (item.getItemId() == android.R.id.home) {
			finish();
			status = true;
		} else {
			status = super.onOptionsItemSelected(item);
		}
		return status;
	}

	/**
	 * Loads the conversation's chat items. It shows a non-cancelable progress dialog, sends the
	 * URL and JSON body built by getConversations, and parses the reply with Gson into
	 * ChatitemsHelper.
	 */
	private class GetModuleConversation extends AsyncTask<String, Void, String> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(ReplayReplayActivity.this);
			dialog.setMessage(getString(R.string.please_wait));
			dialog.show();
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... params) {

			// params[0] is the URL and params[1] the JSON body, in the order getConversations
			// builds them.
			return Utility.setUpHttpsConnection(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (destroyed) {
				return;
			}
			if (dialog != null) {
				dialog.dismiss();
			}
			try {
				if (result != null) {
					Gson gson = new Gson();
					ChatitemsHelper response = gson.fromJson(result,
							ChatitemsHelper.class);
					// A reply that parses but has no chatitems leaves the current list as it is. A
					// null result shows the generic error alert, and any exception during parsing
					// shows "Server Error".
					if (response != null && response.getChatitems() != null) {
						// The list is cleared and refilled rather than replaced, because the
						// adapter holds this same list object.
						mChatHistoryList.clear();
						for (int i = 0; i < response.getChatitems().size(); i++) {
							mChatHistoryList.add(response.getChatitems().get(i));
						}
						adapter.notifyDataSetChanged();
					}

				} else {
					Utility.showErrorAlert(ReplayReplayActivity.this);
				}
			} catch (Exception e) {
				Utility.printLog("Exception " + e.toString());
				Utility.showDialog(ReplayReplayActivity.this, "Server Error");
			}

		}
	}

	/**
	 * Builds the body {"id": conv_id}; with conv_id "42" it is {"id":"42"}. A null conv_id makes
	 * JSONObject.put drop the key, giving {}. If building the body throws, the stack trace is
	 * printed and no request starts.
	 */
	private void getConversations() {
		try {

			JSONObject obj = new JSONObject();
			obj.put("id", conv_id);
			Utility.printLog("JSONObject = " + obj.toString());
			String[] params = { "https://api.example/service/getChatChatItems",obj.toString() };
			new GetModuleConversation().execute(params);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws one row per chat item. getCount, getItem and getView read mChatHistoryList directly
	 * rather than ArrayAdapter's own copy, so they follow whatever list that field currently
	 * points to.
	 */
	class CustomListViewAdapterforChat extends ArrayAdapter<ConversationChatHelper> {

		Context context;
		private List<ConversationChatHelper> originalData ;

		private class ViewHolder {
			TextView name;
			TextView description;
			TextView replay,count;
			ImageView userPic;
		}

		public CustomListViewAdapterforChat(Context context, int resourceId,
											List<ConversationChatHelper> items) {
			super(context, resourceId, items);
			this.context = context;
			this.originalData = items;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder = null;

			// Standard holder pattern: the row layout is inflated and its child views looked up
			// once, then cached in the view's tag. Recycled rows reuse the cached views.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.conversation_chat_row,
						null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.user_name);
				holder.replay = (TextView) convertView
						.findViewById(R.id.replay);
				holder.description = (TextView) convertView
						.findViewById(R.id.user_comment);
				holder.count=(TextView)convertView.findViewById(R.id.replay_count);
				holder.userPic=(ImageView)convertView.findViewById(R.id.user_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(mChatHistoryList.get(position).getUsername());
			holder.description.setText(mChatHistoryList.get(position).getDescription());
			holder.count.setText(mChatHistoryList.get(position).getCount());
			// The listener is set on every bind, replacing the one left from the row's previous
			// position, so a click always uses the item shown now. It opens a new
			// ReplayReplayActivity with this item's id as CONV_ID and the current module id and
			// name.
			holder.replay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ReplayReplayActivity.this,ReplayReplayActivity.class);
					intent.putExtra("MODULE_ID", moduleid);
					intent.putExtra("CONV_ID", mChatHistoryList.get(position).getId());
					intent.putExtra("NAME", name);
					startActivity(intent);
					overridePendingTransition(R.anim.anim_two,R.anim.anim_one);
				}
			});
			// A null or empty image URL falls back to the launcher icon. Both paths use the same
			// placeholder, error image and circle transform, so every row's picture looks alike.
			if (mChatHistoryList.get(position).getUserimage() != null
					&& mChatHistoryList.get(position).getUserimage().length() >0) {
				Picasso.with(context).load(mChatHistoryList.get(position).getUserimage())
						.error(R.drawable.ic_launcher)
						.placeholder(R.drawable.ic_launcher)
						.transform(new CircleTransform())
						.into(holder.userPic);
			} else {
				Picasso.with(context).load(R.drawable.ic_launcher)
						.error(R.drawable.ic_launcher)
						.placeholder(R.drawable.ic_launcher)
						.transform(new CircleTransform())
						.into(holder.userPic);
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
			// The row id is simply the position, not an id from the item.
			return position;
		}

		private ItemFilter mFilter = new ItemFilter();
		@Override
		public Filter getFilter() {
			return mFilter;
		}

		/**
		 * performFiltering runs on the Filter's worker thread and matches items whose getName
		 * contains the lowercased constraint. For example, "An" becomes "an" and matches "Anita"
		 * and "Joanna". A null or empty constraint returns originalData as it is.
		 */
		private class ItemFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				String filterString = constraint != null ? constraint.toString().toLowerCase() : "";
				Utility.printLog("Filter filterString=" + filterString);
				FilterResults results = new FilterResults();
				final int count = originalData.size();
				final ArrayList<ConversationChatHelper> nlist = new ArrayList<ConversationChatHelper>(count);
				ConversationChatHelper filterableItem ;

				if (constraint != null && constraint.length() > 0) {
					for (int i = 0; i < count; i++) {
						filterableItem = originalData.get(i);
						if (filterableItem.getName().toLowerCase().contains(filterString)) {
							nlist.add(originalData.get(i));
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
				// Swaps mChatHistoryList to the result list and refreshes, so the next getCount
				// and getView calls show only the matches.
				mChatHistoryList = (ArrayList<ConversationChatHelper>) results.values;
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Builds the AddChatItem body from the session's phone, password, user name and image URL,
	 * plus the module id and the typed text, trimmed. conv_id is sent under both conversationid
	 * and chatid, and chattype is always "text". A null image URL is sent as "".
	 * AddConversation.doInBackground calls this.
	 */
	public JSONObject makJsonObject() throws JSONException {

		JSONObject finalobject = new JSONObject();
		finalobject.put("phone", session.getUserMobile());
		finalobject.put("password", session.getUserPassword());
		finalobject.put("moduleid", moduleid);
		finalobject.put("conversationid",conv_id);
		finalobject.put("chatid", conv_id);
		finalobject.put("chattype", "text");
		finalobject.put("username", session.getUserName());
		if (session.getUserImageUrl() != null) {
			finalobject.put("userimage", session.getUserImageUrl());
		} else {
			finalobject.put("userimage", "");
		}
		finalobject.put("description", mEditEmojicon.getText().toString().trim());

		// log a copy without the password
		JSONObject logObject = new JSONObject(finalobject.toString());
		logObject.remove("password");
		Utility.printLog("makJsonObject = " + logObject.toString());
		return finalobject;
	}

	class AddConversation extends AsyncTask<String, Void, String> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(ReplayReplayActivity.this);
			dialog.setMessage(getString(R.string.please_wait));
			dialog.show();
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... params) {
			final String url = "https://api.example/service/AddChatItem";
			String result=null;
			try {
				// A JSONException while building the body leaves result null, which onPostExecute
				// handles the same as no reply.
				result = Utility.POST(url, makJsonObject().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (destroyed) {
				return;
			}
			if (dialog != null) {
				dialog.dismiss();
			}
			try {
				if (result != null) {
					// The input field is cleared on any non-null reply, before the result is
					// checked.
					mEditEmojicon.setText("");
					final JSONObject obj = new JSONObject(result);
					final String message = obj.getString("result");
					// "success" reloads the list if a network is available. "failure" shows the
					// server's "error" text, and any other value shows the generic alert. A
					// missing key throws JSONException, which is caught and shown as "Server
					// Error".
					if (message != null && message.equals("success")) {
						if (Utility.isNetworkAvailable(ReplayReplayActivity.this)) {
							getConversations();
						} else {
							Utility.showDialog(ReplayReplayActivity.this, "Please check your internet connection.");
						}
					} else if (message != null && message.equals("failure")) {
						final String message1 = obj.getString("error");
						Utility.showDialog(ReplayReplayActivity.this, message1);
					} else {
						Utility.showErrorAlert(ReplayReplayActivity.this);
					}
				} else {
					Utility.showErrorAlert(ReplayReplayActivity.this);
				}
			} catch (Exception e) {
				Utility.printLog("Exception " + e.toString());
				Utility.showDialog(ReplayReplayActivity.this, "Server Error");
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open emoji panel. Only a press with the panel closed finishes the
		// activity with the exit animation.
		if(frame.getVisibility() == View.VISIBLE){
			frame.setVisibility(View.GONE);
			emoji_btn.setSelected(false);
		}else{
			finish();
			overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.submit_button){
			// Starts the post with no params; the task builds its body from the current field
			// text.
			new AddConversation().execute();
		}else if (v.getId() == R.id.emoji_btn) {
			// Toggles between input modes: either hide the keyboard and show the emoji panel, or
			// hide the panel and bring the keyboard back.
			if (frame.getVisibility() == View.GONE) {
				hideKeyboard(ReplayReplayActivity.this);
				Utility.printLog("frame.getVisibility() == View.GONE");
				emoji_btn.setSelected(true);
				frame.setVisibility(View.VISIBLE);
			} else if (frame.getVisibility() == View.VISIBLE) {
				Utility.printLog("frame.getVisibility() == View.VISIBLE");
				emoji_btn.setSelected(false);
				frame.setVisibility(View.GONE);
				showKeyboard(ReplayReplayActivity.this);
			}
		}
	}

	private void hideKeyboard(Context ctx) {
		InputMethodManager inputManager = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding needs the focused view's window token. With no focused view, nothing is hidden.
		View v = ((Activity) ctx).getCurrentFocus();
		if (v == null)
			return;

		inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	private void showKeyboard(Context ctx) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInputFromWindow flips the keyboard's current state with SHOW_FORCED, using the
		// list view's window token. It is called right after the emoji panel closes.
		inputMethodManager.toggleSoftInputFromWindow(mlistView.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
	}
}
