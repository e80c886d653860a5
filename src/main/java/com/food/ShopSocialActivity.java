/*
 * Shows a shop's likes, followers or comments in three tabs, loaded from a remote service, and
 * lets a user who is not the owner add or remove their own like or follow. onCreate wires the
 * views and simulates a tap on the likes tab, so onClick selects it, refreshes the status button
 * and starts BackGroundGetItems. When the fetch finishes, the tab selected at that moment decides
 * which list is rebuilt. The status button starts AsyncTaskUpdateStatus, which on success flips
 * isLiked or isFollowing, edits the cached list in place and redraws it without refetching.
 */
package com.food;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.utilities.CircleTransform;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.ralvivik.LikesHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopSocialActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mLikes, mFollowers, mComments, mNoItems, mUpdateStatus;
    private LinearLayout mItemsLayout, mUserStatusLayout;
    private SessionManager session;
    /**
     * Set to true when a fetched likes or followers entry has a userid equal to the session
     * mobile, case-insensitively. Flipped after each successful add or delete; a fetch with no
     * match leaves the flag unchanged.
     */
    private boolean isLiked = false, isFollowing = false;
    private String shopId;
    /**
     * Cached copies of the last fetched entries; likes and followers are edited in place after a
     * status update so displayList can redraw them.
     */
    private ArrayList<LikesHelper> likesList = new ArrayList<>();
    private ArrayList<LikesHelper> followersList = new ArrayList<>();
    private ArrayList<LikesHelper> commentssList = new ArrayList<>();
    /**
     * Comes from the "OWNER" intent extra and defaults to false; when true, updateStatusMessage
     * keeps the like/follow button hidden on every tab.
     */
    private boolean isOwner = false;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_social);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_shop_social);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Likes & Followers");
        Utility.applyFontForToolbarTitle(this, mToolbar);
        SessionManager.createInstance(ShopSocialActivity.this);
        session = SessionManager.getInstance();
        mItemsLayout = (LinearLayout) findViewById(R.id.items_layout);
        mLikes = (TextView) findViewById(R.id.likes_btn);
        mFollowers = (TextView) findViewById(R.id.followers_btn);
        mComments = (TextView) findViewById(R.id.comments_btn);
        mNoItems = (TextView) findViewById(R.id.no_items);
        mUpdateStatus = (TextView) findViewById(R.id.update_status);
        mUserStatusLayout = (LinearLayout) findViewById(R.id.user_status_layout);
        mLikes.setOnClickListener(this);
        mFollowers.setOnClickListener(this);
        mComments.setOnClickListener(this);
        mUpdateStatus.setOnClickListener(this);
        // Every request sends this value as "storeid".
        shopId = getIntent().getStringExtra("ID");
        isOwner = getIntent().getBooleanExtra("OWNER", false);
        // A new activity has no tab selected, so this simulated tap passes the isSelected check in
        // onClick, selects likes and starts the first fetch.
        mLikes.performClick();
    }

    /**
     * Tab taps do nothing when that tab is already selected, so repeated taps don't refetch. The
     * selection flags are set before updateStatusMessage and getItems because both, and the fetch
     * callback later, read isSelected to pick the tab.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.likes_btn) {
            if (!mLikes.isSelected()) {
                mLikes.setSelected(true);
                mFollowers.setSelected(false);
                mComments.setSelected(false);
                updateStatusMessage();
                getItems("likes");
            }
        } else if (view.getId() == R.id.followers_btn) {
            if (!mFollowers.isSelected()) {
                mLikes.setSelected(false);
                mFollowers.setSelected(true);
                mComments.setSelected(false);
                updateStatusMessage();
                getItems("followers");
            }
        } else if (view.getId() == R.id.comments_btn) {
            if (!mComments.isSelected()) {
                mLikes.setSelected(false);
                mFollowers.setSelected(false);
                mComments.setSelected(true);
                updateStatusMessage();
                getItems("comments");
            }
        } else if (view.getId() == R.id.update_status) {
            // Sends "delete" when the user already likes or follows, otherwise "add". With the
            // comments tab selected this branch does nothing; the button is hidden there anyway.
            if (mLikes.isSelected()) {
                if (isLiked) {
                    updateStatus("delete", "https://api.example/shop/updatelikes");
                } else {
                    updateStatus("add", "https://api.example/shop/updatelikes");
                }
            } else if (mFollowers.isSelected()) {
                if (isFollowing) {
                    Utility.printLog("isFollowing = https://api.example/shop/updatefollowers");
                    updateStatus("delete", "https://api.example/shop/updatefollowers");
                } else {
                    updateStatus("add", "https://api.example/shop/updatefollowers");
                }
            }
        }
    }

    /**
     * Builds the request body from the session's phone, name and image URL plus the shop id and
     * the add/delete type. The URL and body go to the task as params[0] and params[1]. JSON errors
     * are caught and only printed.
     */
    private void updateStatus(final String type, final String url) {
        try {
            if (Utility.isNetworkAvailable(this)) {
                JSONObject object = new JSONObject();
                object.put("phone", session.getUserMobile());
                object.put("name", session.getUserName());
                object.put("imageurl", session.getUserImageUrl());
                object.put("storeid", shopId);
                object.put("type", type);
                Utility.printLog("JSONObject = " + object.toString());
                String[] params = {url, object.toString()};
                new AsyncTaskUpdateStatus().execute(params);
            } else {
                Utility.showDialog(this, "Please check your internet connection.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an add or delete request. Its result handler updates local state from whichever tab is
     * selected, not from the request it sent.
     */
    private class AsyncTaskUpdateStatus extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner cannot be cancelled, which blocks further taps until the response
            // arrives.
            dialog = new ProgressDialog(ShopSocialActivity.this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("Updating, please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Returns the response body, or null, which onPostExecute treats as a failure.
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
                    Utility.printLog("BackGroundGetItems result = " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("result").equalsIgnoreCase("success")) {
                        // For example, if isLiked is false and an "add" succeeds, the flag becomes
                        // true and the user's own entry is appended. The flag is flipped rather
                        // than read from the reply.
                        if (mLikes.isSelected()) {
                            isLiked = !isLiked;
                            if (!isLiked) {
                                // Removes only the first entry whose userid matches the session
                                // mobile, ignoring case, then stops.
                                for (int i = 0; i < likesList.size(); i++) {
                                    if (likesList.get(i).getUserid().equalsIgnoreCase(session.getUserMobile())) {
                                        likesList.remove(i);
                                        break;
                                    }
                                }
                            } else {
                                likesList.add(new LikesHelper(session.getUserMobile(), session.getUserName(), session.getUserImageUrl()));
                            }
                            // If the list is now empty, the old rows are cleared and the empty
                            // message is shown instead.
                            if (likesList.size() > 0) {
                                mNoItems.setVisibility(View.GONE);
                                displayList(likesList);
                            } else {
                                mItemsLayout.removeAllViews();
                                noItems("No likes for this shop.");
                            }
                        } else if (mFollowers.isSelected()) {
                            isFollowing = !isFollowing;
                            if (!isFollowing) {
                                for (int i = 0; i < followersList.size(); i++) {
                                    if (followersList.get(i).getUserid().equalsIgnoreCase(session.getUserMobile())) {
                                        followersList.remove(i);
                                        break;
                                    }
                                }
                            } else {
                                followersList.add(new LikesHelper(session.getUserMobile(), session.getUserName(), session.getUserImageUrl()));
                            }
                            if (followersList.size() > 0) {
                                mNoItems.setVisibility(View.GONE);
                                displayList(followersList);
                            } else {
                                mItemsLayout.removeAllViews();
                                noItems("No followers for this shop.");
                            }
                        }
                        // Updates the button label to match the flag that was just flipped.
                        updateStatusMessage();
                    } else {
                        // A reply without "reason" throws JSONException, which the catch below
                        // shows as the generic error alert.
                        Utility.showDialog(ShopSocialActivity.this, jsonObject.getString("reason"));
                    }
                } else {
                    Utility.showErrorAlert(ShopSocialActivity.this);
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showErrorAlert(ShopSocialActivity.this);
            }
        }
    }

    /**
     * All three tabs use the same endpoint; only the "type" field differs: likes, followers or
     * comments.
     */
    private void getItems(final String type) {
        try {
            if (Utility.isNetworkAvailable(this)) {
                JSONObject object = new JSONObject();
                object.put("storeid", shopId);
                object.put("type", type);
                Utility.printLog("JSONObject = " + object.toString());
                String[] params = {"https://api.example/shop/getmallsocial", object.toString()};
                new BackGroundGetItems().execute(params);
            } else {
                Utility.showDialog(this, "Please check your internet connection.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one tab's entries and rebuilds mItemsLayout. The branch is chosen by the tab
     * selected when the response arrives.
     */
    private class BackGroundGetItems extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ShopSocialActivity.this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("Fetching details, please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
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
                    Utility.printLog("BackGroundGetItems result = " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("result").equalsIgnoreCase("success")) {
                        // Rows from the previous tab are removed before any are added, so only the
                        // current tab's rows remain.
                        mItemsLayout.removeAllViews();
                        if (mLikes.isSelected()) {
                            // The cache is cleared even when the reply has no "likes" array, so an
                            // empty reply leaves it empty.
                            likesList.clear();
                            if (jsonObject.has("likes")) {
                                JSONArray itemsArray = jsonObject.getJSONArray("likes");
                                if (itemsArray.length() > 0) {
                                    mNoItems.setVisibility(View.GONE);
                                    for (int i = 0; i < itemsArray.length(); i++) {
                                        // Each element must have "userid", "name" and "imageurl"
                                        // as strings. A missing key throws, and the catch shows an
                                        // error while keeping the rows already added.
                                        likesList.add(new LikesHelper(itemsArray.getJSONObject(i).getString("userid"), itemsArray.getJSONObject(i).getString("name"), itemsArray.getJSONObject(i).getString("imageurl")));
                                        // The status button label refreshes as soon as the user's
                                        // own entry is found in the loop.
                                        if (itemsArray.getJSONObject(i).getString("userid").equalsIgnoreCase(session.getUserMobile())) {
                                            isLiked = true;
                                            updateStatusMessage();
                                        }
                                        // The row's tag is its position in the reply, which
                                        // matches its index in likesList.
                                        addItem(i, itemsArray.getJSONObject(i).getString("name"), itemsArray.getJSONObject(i).getString("imageurl"));
                                    }
                                } else {
                                    noItems("No likes for this shop.");
                                }
                            } else {
                                noItems("No likes for this shop.");
                            }
                        } else if (mFollowers.isSelected()) {
                            followersList.clear();
                            if (jsonObject.has("followers")) {
                                JSONArray itemsArray = jsonObject.getJSONArray("followers");
                                if (itemsArray.length() > 0) {
                                    mNoItems.setVisibility(View.GONE);
                                    for (int i = 0; i < itemsArray.length(); i++) {
                                        followersList.add(new LikesHelper(itemsArray.getJSONObject(i).getString("userid"), itemsArray.getJSONObject(i).getString("name"), itemsArray.getJSONObject(i).getString("imageurl")));
                                        // Same matching rule as for likes, applied to isFollowing.
                                        if (itemsArray.getJSONObject(i).getString("userid").equalsIgnoreCase(session.getUserMobile())) {
                                            isFollowing = true;
                                            updateStatusMessage();
                                        }
                                        addItem(i, itemsArray.getJSONObject(i).getString("name"), itemsArray.getJSONObject(i).getString("imageurl"));
                                    }
                                } else {
                                    noItems("No followers for this shop.");
                                }
                            } else {
                                noItems("No followers for this shop.");
                            }
                        } else if (mComments.isSelected()) {
                            commentssList.clear();
                            if (jsonObject.has("comments")) {
                                JSONArray itemsArray = jsonObject.getJSONArray("comments");
                                if (itemsArray.length() > 0) {
                                    mNoItems.setVisibility(View.GONE);
                                    for (int i = 0; i < itemsArray.length(); i++) {
                                        // Comment entries also need "comment" and "rating" and use
                                        // the five-argument constructor. No status flag is derived
                                        // from them.
                                        commentssList.add(new LikesHelper(itemsArray.getJSONObject(i).getString("userid"), itemsArray.getJSONObject(i).getString("name"), itemsArray.getJSONObject(i).getString("imageurl"), itemsArray.getJSONObject(i).getString("comment"), itemsArray.getJSONObject(i).getString("rating")));
                                        addCommentItem(i, itemsArray.getJSONObject(i).getString("name"), itemsArray.getJSONObject(i).getString("imageurl"), itemsArray.getJSONObject(i).getString("comment"), itemsArray.getJSONObject(i).getString("rating"));
                                    }
                                } else {
                                    noItems("No comments for this shop.");
                                }
                            } else {
                                noItems("No comments for this shop.");
                            }
                        }
                    } else {
                        Utility.showDialog(ShopSocialActivity.this, jsonObject.getString("reason"));
                    }
                } else {
                    Utility.showErrorAlert(ShopSocialActivity.this);
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showErrorAlert(ShopSocialActivity.this);
            }
        }
    }

    /**
     * Shows the message without removing rows; callers clear mItemsLayout first where needed.
     */
    private void noItems(String title) {
        mNoItems.setText(title);
        mNoItems.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds every row from the given list. The parameter shadows the likesList field, so
     * followersList can be passed as well.
     */
    private void displayList(ArrayList<LikesHelper> likesList) {
        mItemsLayout.removeAllViews();
        for (int i = 0; i < likesList.size(); i++) {
            addItem(i, likesList.get(i).getName(), likesList.get(i).getImageurl());
        }
    }

    /**
     * The button is hidden for the owner and on the comments tab. Otherwise the label follows the
     * selected tab's flag; for example, likes with isLiked true shows "Liked", and followers with
     * isFollowing false shows "Follow shop".
     */
    private void updateStatusMessage() {
        if (isOwner || mComments.isSelected()) {
            mUserStatusLayout.setVisibility(View.GONE);
        } else {
            mUserStatusLayout.setVisibility(View.VISIBLE);
            if (mLikes.isSelected()) {
                if (isLiked) mUpdateStatus.setText("Liked");
                else mUpdateStatus.setText("Like shop");
            } else if (mFollowers.isSelected()) {
                if (isFollowing) mUpdateStatus.setText("Following");
                else mUpdateStatus.setText("Follow shop");
            }
        }
    }

    /**
     * The row is inflated with attachToRoot false so its layout params come from mItemsLayout,
     * then it is added explicitly at the end.
     */
    private void addItem(int i, String name, String url) {
        LayoutInflater inflater = getLayoutInflater();
        View newItem = inflater.inflate(R.layout.shop_social_row_item, mItemsLayout, false);
        TextView itemName = (TextView) newItem.findViewById(R.id.user_name);
        ImageView itemImage = (ImageView) newItem.findViewById(R.id.user_image);
        newItem.setTag(i);
        itemName.setText(name);
        // With a null or empty URL, no image load is made and the row keeps the image set in its
        // layout. Otherwise Picasso shows the placeholder, then the image resized to 60×60 and
        // cropped to a circle.
        if (url != null && url.length() > 0) {
            Picasso.with(ShopSocialActivity.this).load(url)
                    .placeholder(R.drawable.default_profile).resize(60, 60)
                    .transform(new CircleTransform()).into(itemImage);
        }
        mItemsLayout.addView(newItem);
    }

    private void addCommentItem(int i, String name, String url, String comment, String rating) {
        LayoutInflater inflater = getLayoutInflater();
        View newItem = inflater.inflate(R.layout.shop_social_comment_row_item, mItemsLayout, false);
        TextView itemName = (TextView) newItem.findViewById(R.id.user_name);
        TextView itemComment = (TextView) newItem.findViewById(R.id.user_comment);
        ImageView itemImage = (ImageView) newItem.findViewById(R.id.user_image);
        RatingBar ratingBar = (RatingBar) newItem.findViewById(R.id.ratingBar);
        newItem.setTag(i);
        // The rating text must parse as a float; for example, "3.5" fills three and a half stars.
        // A non-numeric value throws NumberFormatException, which reaches the catch in
        // BackGroundGetItems.
        ratingBar.setRating(Float.parseFloat(rating));
        itemComment.setText(comment);
        itemName.setText("commented by " + name);
        if (url != null && url.length() > 0) {
            Picasso.with(ShopSocialActivity.this).load(url)
                    .placeholder(R.drawable.default_profile).resize(60, 60)
                    .transform(new CircleTransform()).into(itemImage);
        }
        mItemsLayout.addView(newItem);
    }

    /**
     * The toolbar's up arrow goes through onBackPressed so it uses the same exit animation; other
     * items go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else result = super.onOptionsItemSelected(item);
        return result;
    }

    public void onBackPressed() {
        finish();
        // Called right after finish() so the closing transition uses these two animations.
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }
}
