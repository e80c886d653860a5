package com.news;

/** The "My news" tile: the news feed of the country the user picked (see NewsFeedActivity). */
public class MyNewsActivity extends NewsFeedActivity {
}
