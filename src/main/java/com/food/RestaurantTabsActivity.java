/*
 * Shows one store's products as tabbed pages, one tab per category, loaded from a server and
 * priced on the device. onCreate reads the store's details from the launching intent, wires the
 * checkout and list buttons, and calls getItems when the network is up. getItems builds a JSON
 * request and starts BackGroundGetItems, which posts it off the main thread, parses the reply with
 * Gson, adjusts each price and fills a fresh ViewPagerAdapter. A broadcast receiver, registered in
 * onResume and removed in onPause, fades the checkout bar or refreshes its count. The static
 * cartModified flag makes onResume reload the tabs and return to the same page.
 */
package com.food;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.database.DatabaseforOrders;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.CategoriesInfoHelper;
import com.ralvivik.ProductInfoHelper;
import com.ralvivik.ShopItem;
import com.ralvivik.ShopItemsPojo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RestaurantTabsActivity extends AppCompatActivity {

	private ViewPager viewPager;
	private TabLayout tabLayout;
	private TextView uploadList, itemsCount, mNoShops;
	private String restaurantId, restaurantName, shopType;
	private DatabaseforOrders databaseforOrders;
	private SessionManager session;
	private BroadcastReceiver receiver;
	private IntentFilter filter;
	private LinearLayout checkoutLayout;
	private CategoriesInfoHelper shopDetails;
	/**
	 * Tab index to select after the adapter is replaced; onResume saves the current page here
	 * before a reload.
	 */
	private int pagerPositon = 0;
	/**
	 * Kept so onDestroy can cancel the request and close its progress dialog.
	 */
	private BackGroundGetItems getItemsTask;
	/**
	 * Incremented once per adapter, so every adapter built in this activity gets its own block of
	 * item ids.
	 */
	private int adapterGeneration = 0;
	/**
	 * Public and static, so it can be set from outside this activity; onResume clears it and
	 * reloads the items when it is true.
	 */
	public static boolean cartModified = false;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restaurants_tabs);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_tabs_res);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Items");
		Utility.applyFontForToolbarTitle(this,mToolbar);
		SessionManager.createInstance(this);
		session=SessionManager.getInstance();
		DatabaseforOrders.createInstance(this);
		databaseforOrders=DatabaseforOrders.getInstance();
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		checkoutLayout = (LinearLayout) findViewById(R.id.checkout_layout);
		itemsCount = (TextView) findViewById(R.id.items_checkout);
		uploadList = (TextView) findViewById(R.id.update_list);
		mNoShops = (TextView) findViewById(R.id.tv_no_restaurants);

		Intent intent = getIntent();
		if (intent != null) {
			restaurantId = intent.getStringExtra("ID");
			restaurantName = intent.getStringExtra("NAME");
			shopType = intent.getStringExtra("TYPE");
			shopDetails = (CategoriesInfoHelper) intent.getSerializableExtra("SHOP");
			getSupportActionBar().setTitle(restaurantName);
			// The list button is shown only when getListcart is "1". If there are no shop details,
			// its visibility is left as the layout sets it.
			if (shopDetails != null && shopDetails.getListcart() != null) {
				if (shopDetails.getListcart().equalsIgnoreCase("1")) {
					uploadList.setVisibility(View.VISIBLE);
				} else {
					uploadList.setVisibility(View.GONE);
				}
			}
		}

		itemsCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is read again on every tap, so the check sees items added since the
				// label was last set.
				int count = databaseforOrders.getOrdersCount();
				if (count == 0) {
					Toast.makeText(RestaurantTabsActivity.this, "Add items to cart to checkout.", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(RestaurantTabsActivity.this, SummaryNew.class);
					// Request code 1 is the one that onActivityResult matches.
					startActivityForResult(intent, 1);
					overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
				}
			}
		});

		uploadList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RestaurantTabsActivity.this, CreateItemsListActivity.class);
				intent.putExtra("ID", restaurantId);
				intent.putExtra("NAME", restaurantName);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
			}
		});

		filter = new IntentFilter();
		filter.addAction("com.food.RestaurantTabsActivity");
		// Extra "TYPE" of "SCROLL" with STATE 0 fades the checkout bar up to full opacity, and
		// STATE 1 fades it to 0.3. This happens only while the cart holds items. Any other type,
		// or no type, just refreshes the checkout label.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String type = intent.getStringExtra("TYPE");
				if (type != null && type.equalsIgnoreCase("SCROLL")) {
					int count = databaseforOrders.getOrdersCount();
					if (count > 0) {
						int scrollState = intent.getIntExtra("STATE", -1);
						if (scrollState >= 0) {
							if (scrollState == 0) {
								fadeAnimation(1);
							} else if (scrollState == 1) {
								fadeAnimation(2);
							}
						}
					}
				} else {
					setItemsCount();
				}
			}
		};

		if (Utility.isNetworkAvailable(RestaurantTabsActivity.this)) {
			cartModified = false;
			getItems();
		} else {
			Utility.showDialog(this, "Please check your internet connection.");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Utility.printLog("onResume tabs");
		// Only senders holding Utility.BROADCAST_PERMISSION can reach this receiver. It is
		// registered here and unregistered in onPause, so it runs only while the screen is in the
		// foreground.
		registerReceiver(receiver, filter, Utility.BROADCAST_PERMISSION, null);
		setItemsCount();
		// The flag is cleared before the reload starts, so one change causes one reload.
		if (cartModified) {
			cartModified = false;
			if (Utility.isNetworkAvailable(RestaurantTabsActivity.this)) {
				pagerPositon = viewPager.getCurrentItem();
				getItems();
			} else {
				Utility.showDialog(this, "Please check your internet connection.");
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onDestroy() {
		if (getItemsTask != null) {
			// Cancelling stops onPostExecute from running on a finished activity. Dismissing the
			// dialog avoids leaking its window.
			getItemsTask.cancel(true);
			if (getItemsTask.dialog != null && getItemsTask.dialog.isShowing()) {
				getItemsTask.dialog.dismiss();
			}
		}
		super.onDestroy();
	}

	/**
	 * Label example: 3 rows in the orders table gives "Checkout(3)", and 0 rows gives plain
	 * "Checkout".
	 */
	private void setItemsCount() {
		int count = databaseforOrders.getOrdersCount();
		if (count > 0) {
			checkoutLayout.setVisibility(View.VISIBLE);
			itemsCount.setText("Checkout(" + count + ")");
		} else {
			checkoutLayout.setVisibility(View.VISIBLE);
			itemsCount.setText("Checkout");
		}
	}

	/**
	 * fadeType 1 fades the checkout bar from 0.3 to full alpha, and any other value fades it from
	 * full alpha to 0.3, both over 100 ms.
	 */
	private void fadeAnimation(int fadeType) {
		ObjectAnimator fadeAnimation = null;
		if (fadeType == 1) {
			fadeAnimation = ObjectAnimator.ofFloat(checkoutLayout, "alpha", 0.3f, 1f);
			fadeAnimation.setDuration(100);
		} else {
			fadeAnimation = ObjectAnimator.ofFloat(checkoutLayout, "alpha", 1f, 0.3f);
			fadeAnimation.setDuration(100);
		}
		AnimatorSet mAnimationSet = new AnimatorSet();
		mAnimationSet.play(fadeAnimation);
		mAnimationSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
			}
		});
		mAnimationSet.start();
	}

	private void getItems() {
		try {
			JSONObject object = new JSONObject();
			object.put("id", restaurantId);
			object.put("phone", session.getUserMobile());
			object.put("password", session.getUserPassword());
			// shoptype is sent only for type "4" and is left out of the request for all other
			// types.
			if (shopType != null && shopType.equalsIgnoreCase("4")) {
				object.put("shoptype", shopType);
			}
			// Without shopDetails the item tabs cannot be built, so an error is shown instead. A
			// missing is_branch is sent as is_branch "0".
			if (shopDetails == null) {
				mNoShops.setVisibility(View.VISIBLE);
				Utility.showErrorAlert(this);
				return;
			}
			if ("1".equalsIgnoreCase(shopDetails.getIs_branch())) {
				// Branch stores also send their parent store's id.
				object.put("parentshopid", shopDetails.getParentshopid());
				object.put("is_branch", "1");
			} else {
				object.put("is_branch", "0");
			}
			// Log the request without the password
			JSONObject logObject = new JSONObject(object.toString());
			logObject.remove("password");
			Utility.printLog("JSONObject = " + logObject.toString());
			String[] params = {"https://shop.example/app/restaurant_products", object.toString()};
			// A new task is built on each call, because an AsyncTask instance can only be executed
			// once.
			getItemsTask = new BackGroundGetItems();
			getItemsTask.execute(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the given percentage of value, for example 200 and 10 give 20.
	 */
	private float getPercentageValue(float value, float percentage) {
		float result = (value / 100) * percentage;
		return result;
	}

	/**
	 * Runs the HTTPS POST in the background; the dialog and the tab-building steps run on the main
	 * thread. params[0] is the endpoint and params[1] is the JSON body.
	 */
	private class BackGroundGetItems extends AsyncTask<String, Void, String> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(RestaurantTabsActivity.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("Fetching items, please wait...");
			// Not cancelable, so the user cannot work with the tabs until the reply arrives.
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
					Gson gson = new Gson();
					ShopItemsPojo response = gson.fromJson(result, ShopItemsPojo.class);
					// A reply with no categories shows the empty view but no alert; a null reply
					// shows both.
					if (response != null && response.getCategories().size() > 0) {
						ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
						for (int i = 0; i < response.getCategories().size(); i++) {
							ArrayList<ProductInfoHelper> productsList = new ArrayList<ProductInfoHelper>();
							for (int j = 0; j < response.getCategories().get(i).getProducts().size(); j++) {
								// Products whose is_active is not "1" are left out of their
								// category's tab.
								if (response.getCategories().get(i).getProducts().get(j).getIs_active().equalsIgnoreCase("1")) {
									try {
										float mrp = Float.parseFloat(response.getCategories().get(i).getProducts().get(j).getMrp());
										float dicountPerct = Float.parseFloat(response.getCategories().get(i).getProducts().get(j).getDiscpercent());
										float gstTaxPerct = Float.parseFloat(response.getCategories().get(i).getProducts().get(j).getTaxpercent());
										float gatewayPerct = Float.parseFloat(response.getCategories().get(i).getProducts().get(j).getPgpercent());
										// The undiscounted price is stored before mrp is changed
										// below.
										response.getCategories().get(i).getProducts().get(j).setOriginalMrp(mrp);
										if (dicountPerct > 0) {
											mrp = mrp - getPercentageValue(mrp, dicountPerct);
										}
										float finalPrice = mrp;
										// Tax and gateway fees are both worked out on the
										// discounted price, not on each other. Example: mrp 200
										// with discount 10 gives 180; tax 5 adds 9 and gateway 2
										// adds 3.6, so finalPrice is 192.6 before Utility.round.
										if (gstTaxPerct > 0) {
											finalPrice = finalPrice + getPercentageValue(mrp, gstTaxPerct);
										}
										if (gatewayPerct > 0) {
											finalPrice = finalPrice + getPercentageValue(mrp, gatewayPerct);
										}
										response.getCategories().get(i).getProducts().get(j).setMrp(Utility.round(finalPrice) + "");
										productsList.add(response.getCategories().get(i).getProducts().get(j));
									} catch (NumberFormatException e) {
										e.printStackTrace();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							new RestaurantItemsFragment();
							adapter.addFragment(RestaurantItemsFragment.newInstance(productsList, restaurantName, restaurantId, shopDetails, shopType),
									response.getCategories().get(i).getInfo().getName());
						}

						viewPager.setAdapter(adapter);
						// Set to the category count minus one, so ViewPager keeps every category
						// page created instead of rebuilding pages as the user swipes.
						viewPager.setOffscreenPageLimit(response.getCategories().size() - 1);
						tabLayout.setupWithViewPager(viewPager);

						// Up to three tabs share the width; four or more become scrollable.
						if (response.getCategories().size() > 3) {
							tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
						} else {
							tabLayout.setTabMode(TabLayout.MODE_FIXED);
						}
						Utility.applyFontForTabsTitle(RestaurantTabsActivity.this, tabLayout);
						viewPager.setCurrentItem(pagerPositon);
					} else {
						mNoShops.setVisibility(View.VISIBLE);
					}
				} else {
					mNoShops.setVisibility(View.VISIBLE);
					Utility.showErrorAlert(RestaurantTabsActivity.this);
				}
			} catch (Exception e) {
				Utility.printLog("Exception " + e.toString());
				Utility.showErrorAlert(RestaurantTabsActivity.this);
			}
		}
	}

	/**
	 * Holds fragments and titles added in category order; position i maps to the i-th added
	 * category.
	 */
	private class ViewPagerAdapter extends FragmentPagerAdapter {
		private final List<Fragment> mFragmentList = new ArrayList<>();
		private final List<String> mFragmentTitleList = new ArrayList<>();

		/**
		 * FragmentPagerAdapter finds existing fragments by a tag built from the item id. Putting
		 * the generation number in the high 32 bits gives the first adapter ids 0, 1, 2 and the
		 * second 4294967296 onward. This keeps a reloaded adapter from picking up the old
		 * adapter's fragments.
		 */
		private final long idBase;

		public ViewPagerAdapter(FragmentManager manager) {
			super(manager);
			idBase = ((long) (adapterGeneration++)) << 32;
		}

		@Override
		public long getItemId(int position) {
			return idBase + position;
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		public void addFragment(Fragment fragment, String title) {
			mFragmentList.add(fragment);
			mFragmentTitleList.add(title);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragmentTitleList.get(position);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result for request code 1 from the checkout screen is handled, and its
		// DATA_MODIFIED flag is only logged.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				boolean result = data.getBooleanExtra("DATA_MODIFIED", false);
				Utility.printLog("DATA_MODIFIED = " + result);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled = false;
		int id = item.getItemId();

		if (id == android.R.id.home) {
			// The toolbar up button goes through onBackPressed, so it uses the same exit
			// animation.
			onBackPressed();
			isHandled = true;
		}

		if (!isHandled)
			isHandled = super.onOptionsItemSelected(item);

		return isHandled;
	}

	@Override
	public void onBackPressed() {
		finish();
		// overridePendingTransition must follow finish for the closing animation to take effect.
		overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
	}
}
