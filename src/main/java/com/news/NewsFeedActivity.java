/*
 * Shows a news feed for a chosen country. It reads the country and feed URL from shared
 * preferences, downloads and parses the feed on a background task, then builds one row per item
 * with nested rows for each linked source. fetchNewsFeed is the single entry point: onCreate,
 * pull-to-refresh and a RESULT_OK return from the country selector (request code 100) all call it.
 * When no country is stored, it prompts the user to open that selector instead. GetNewsFeed fills
 * the shared newsFeedList in doInBackground, and only onPostExecute touches views, inflating rows
 * through addFeedItem and addSourceItem.
 */
package com.news;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.evbetra.earl.EarlParser;
import com.evbetra.earl.Feed;
import com.evbetra.earl.Item;
import com.norvinex.R;
import com.ralvivik.NewsFeedItemHelper;
import com.ralvivik.NewsFeedSourceHelper;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewsFeedActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SharedPreferences prefs;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout mNewsFeedLayout;
    /**
     * Written on the background thread by doInBackground and read on the UI thread by
     * onPostExecute; it is cleared at the start of every fetch.
     */
    private ArrayList<NewsFeedItemHelper> newsFeedList = new ArrayList<>();
    /**
     * Set by fetchNewsFeed just before GetNewsFeed starts, and read by doInBackground to open the
     * connection.
     */
    private String feedUrl;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_feed);

        //tool bar
        Toolbar toolbar = findViewById(R.id.toolbar_news_feed);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("News");
        Utility.applyFontForToolbarTitle(NewsFeedActivity.this, toolbar);

        // fetchNewsFeed reads the "mynews_country" and "mynews_url" keys from this preferences
        // file.
        prefs = getSharedPreferences("it.feio.android.omninotes_preferences",
                Context.MODE_MULTI_PROCESS);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mNewsFeedLayout = findViewById(R.id.new_feed_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Configure the refreshing colors
        swipeRefreshLayout.setColorSchemeResources(R.color.app_color_selected);
        fetchNewsFeed();
    }

    @Override
    public void onRefresh() {
        // Every branch of fetchNewsFeed, and onPostExecute, sets refreshing back to false, so the
        // spinner cannot stay on.
        swipeRefreshLayout.setRefreshing(true);
        fetchNewsFeed();
    }

    private void fetchNewsFeed() {

        // A missing or empty country skips the download and shows the selector prompt; for a
        // country "IN" the title becomes "News (IN)".
        String myNewsCountry = prefs.getString("mynews_country", null);
        if (myNewsCountry != null && myNewsCountry.length() > 0) {
            getSupportActionBar().setTitle("News (" + myNewsCountry + ")");
            feedUrl = prefs.getString("mynews_url", null);
            if (Utility.isNetworkAvailable(this)) {

                // With a country but no URL, the spinner stops silently and the current rows stay
                // on screen.
                if (feedUrl != null && feedUrl.length() > 0) {
                    new GetNewsFeed().execute();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            } else {
                swipeRefreshLayout.setRefreshing(false);
                Utility.showDialog(NewsFeedActivity.this, "Please check your internet connection.");
            }

        } else {
            swipeRefreshLayout.setRefreshing(false);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(NewsFeedActivity.this);
            dialogBuilder.setTitle("News");
            dialogBuilder.setMessage("Please select the country/language to receive the relevant news");
            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(NewsFeedActivity.this, MyNewsCountrySelectorActivity.class);
                    // Request code 100 must match the case in onActivityResult, or picking a
                    // country will not trigger a refetch.
                    startActivityForResult(intent, 100);
                    overridePendingTransition(R.anim.anim_two, R.anim.anim_one);

                }
            });

            dialogBuilder.show();
        }


    }

    // Fetches the news feed lists....
    private class GetNewsFeed extends AsyncTask<String, Void, String> {
        /**
         * Created in the constructor, which runs on the UI thread where execute is called.
         */
        ProgressDialog dialog;

        GetNewsFeed() {
            dialog = new ProgressDialog(NewsFeedActivity.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            // Not cancellable, so the user waits until onPostExecute dismisses it.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Clearing first means a failed download leaves the list empty, so onPostExecute
                // keeps the previously shown rows.
                newsFeedList.clear();
                URL url = new URL(feedUrl);
                InputStream inputStream = url.openConnection().getInputStream();

                Feed feed;
                try {
                    feed = EarlParser.parseOrThrow(inputStream, 0);
                } finally {
                    // Closing in finally releases the connection stream even when parsing throws.
                    inputStream.close();
                }
                Utility.printLog("Processing feed: " + feed.getTitle());


                for (int i = 0; i < feed.getItems().size(); i++) {

                    NewsFeedItemHelper feedItem = new NewsFeedItemHelper();
                    String description = feed.getItems().get(i).getDescription();
                    // Each item's description is HTML; Jsoup's Elements.attr returns the src of
                    // the first img that has one, or an empty string, which addFeedItem treats as
                    // no image.
                    Document doc = Jsoup.parse(description);
                    Elements media = doc.select("img");
                    String image = media.attr("src");
                    feedItem.setTitle(feed.getItems().get(i).getTitle());
                    feedItem.setLink(feed.getItems().get(i).getLink());
                    feedItem.setImage(image);

                    Utility.printLog("Document image = " + image);

                    // Each li element is one source; an li without an anchor is skipped rather
                    // than added with blank fields.
                    Elements contents = doc.getElementsByTag("li");
                    ArrayList<NewsFeedSourceHelper> sourcesList = new ArrayList<>();
                    for (Element content : contents) {
                        Element link = content.getElementsByTag("a").first();
                        if (link == null) {
                            continue;
                        }
                        String linkHref = link.attr("href");
                        String linkText = link.text();

                        Utility.printLog("Document linkText = " + linkText);
                        Utility.printLog("Document linkHref = " + linkHref);

                        String contentText = content.text();
                        Utility.printLog("Document contentText = " + contentText);
                        // The source name is what remains after removing the link text, with every
                        // space stripped: "Rain hits city Daily Post" minus "Rain hits city"
                        // leaves " Daily Post", which becomes "DailyPost".
                        String sourceName = contentText.replace(linkText, "");
                        sourceName = sourceName.replace(" ", "");

                        NewsFeedSourceHelper sourceItem = new NewsFeedSourceHelper(linkText, linkHref, sourceName);
                        sourcesList.add(sourceItem);
                    }
                    feedItem.setSources(sourcesList);
                    newsFeedList.add(feedItem);
                }
            } catch (Exception e) {
                // Any failure is only printed, so items added before the failure stay in
                // newsFeedList and are still shown.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The spinner and progress dialog are cleared before the rows are rebuilt, whether or
            // not anything was fetched.
            swipeRefreshLayout.setRefreshing(false);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                // Old rows are removed only when the new list has items, so an empty or failed
                // fetch leaves the previous feed visible.
                if (newsFeedList.size() > 0) {
                    mNewsFeedLayout.removeAllViews();
                    for (int i = 0; i < newsFeedList.size(); i++) {
                        addFeedItem(i, newsFeedList.get(i));
                    }
                }

            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showErrorAlert(NewsFeedActivity.this);
            }

        }
    }

    private void addFeedItem(int position, final NewsFeedItemHelper feedItem) {
        LayoutInflater inflater = getLayoutInflater();
        // The row is inflated against the container for layout params but not attached; addView at
        // the end attaches it once it is filled.
        View view = inflater.inflate(R.layout.news_feed_row_item, mNewsFeedLayout, false);

        TextView title = (TextView) view.findViewById(R.id.newspaper_name);
        ImageView image = (ImageView) view.findViewById(R.id.newspaper_logo);
        LinearLayout sourceLayout = view.findViewById(R.id.sources_layout);

        view.setTag(position);
        title.setText(feedItem.getTitle());

        // A non-empty URL is loaded with the bundled newspaper drawable as both placeholder and
        // error image; an empty one shows that drawable directly.
        if (feedItem.getImage() != null && feedItem.getImage().length() > 0) {
            Picasso.with(this).load(feedItem.getImage())
                    .error(R.drawable.newpaper)
                    .placeholder(R.drawable.newpaper)
                    .into(image);
        } else {
            Picasso.with(this).load(R.drawable.newpaper)
                    .placeholder(R.drawable.newpaper)
                    .into(image);
        }
        // Each source's link text, cleaned name and href become one nested row inside this item's
        // sources_layout.
        for (int i = 0; i < feedItem.getSources().size(); i++) {
            addSourceItem(i, sourceLayout, feedItem.getSources().get(i).getDescription(), feedItem.getSources().get(i).getSourceName(), feedItem.getSources().get(i).getLink());
        }


        // Tapping the item row opens the feed item's own title and link in WebActivity.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewsFeedActivity.this, WebActivity.class);
                intent.putExtra("Title", feedItem.getTitle());
                intent.putExtra("Link", feedItem.getLink());
                startActivity(intent);

            }
        });
        mNewsFeedLayout.addView(view);
    }

    private void addSourceItem(int position, LinearLayout sourcesLayout, final String description, final String source, final String link) {
        View view = getLayoutInflater().inflate(R.layout.news_feed_source_row_item, sourcesLayout, false);
        TextView itemDesc = view.findViewById(R.id.description);
        TextView sourceName = view.findViewById(R.id.source_name);
        ImageView share = view.findViewById(R.id.share_news);

        view.setTag(position);

        itemDesc.setText(description);
        // The name is shown with a leading dash, e.g. "-DailyPost".
        sourceName.setText("-" + source);


        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The shared text is the source's link text on one line and its URL on the next.
                final String shareBody = description + "\n" + link;
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " App");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));


            }
        });

        // Tapping a source row opens that source's link, not the parent item's link.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.printLog("addSourceItem description = " + description);
                Utility.printLog("addSourceItem source = " + source);
                Intent intent = new Intent(NewsFeedActivity.this, WebActivity.class);
                intent.putExtra("Title", description);
                intent.putExtra("Link", link);
                startActivity(intent);
            }
        });
        sourcesLayout.addView(view);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mynews, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();

        switch (id) {

            // The toolbar home arrow goes through onBackPressed, so it uses the same exit
            // animation.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            // Editing the country reuses the selector and request code 100 from the first-run
            // prompt, so a successful pick refetches the feed.
            case R.id.menu_edit:
                Intent intent = new Intent(NewsFeedActivity.this, MyNewsCountrySelectorActivity.class);
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Utility.printLog("onActivityResult fragment requestCode=" + requestCode);
        switch (requestCode) {
            case 100:
                // Only RESULT_OK refetches; a cancelled selection leaves the current feed and
                // title unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    fetchNewsFeed();
                }
        }
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition runs right after finish so the custom exit animation replaces
        // the default one.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }
}
