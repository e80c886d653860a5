/*
 * Shows a store's services in a list that is fetched from a server page by page and grows as the
 * user scrolls. Each fetch posts the session phone and password, the store id and an offset equal
 * to the number of rows already loaded. The reply appends rows and sets whether more pages exist.
 * The loadingMore flag is shared by the scroll listener, getProducts and GetProductsTask. It picks
 * a footer spinner or a blocking progress dialog, and it stops overlapping page requests. Adding,
 * editing and deleting a service go through another screen or a delete request. Editing and
 * deleting clear the list and reload it from offset zero.
 */
package com.calnoVo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.calnoVo.CreativeProductItemHelper;
import com.ralvivik.calnoVo.CreativeProductsHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CreativeProductsListActivity extends AppCompatActivity {

	private SessionManager session;

	private String storeId, serviceType;
	/**
	 * Request code for the add/edit screen, checked again in onActivityResult.
	 */
	private final int REQUEST_PRODUCT = 30;
	private View footerView;
	private ListView listView;
	private ImageButton mAddProduct;
	private TextView mNoItems;

	private ProductsAdapter adapter;
	/**
	 * Shared by the adapter (passed to super and read directly in getCount and getView) and the
	 * paging code, whose offset is its size.
	 */
	private ArrayList<CreativeProductItemHelper> creativeProductsList = new ArrayList<>();

	/**
	 * itemsAvailableToLoadMore follows the server's end flag; loadingMore is true from the start
	 * of a scroll-triggered fetch until its reply is handled.
	 */
	private boolean loadingMore = false, itemsAvailableToLoadMore = false;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creative_products);

		Toolbar mToolbar = findViewById(R.id.toolbar_creative_products);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Your Services");
		Utility.applyFontForToolbarTitle(this, mToolbar);

		SessionManager.createInstance(this);
		session = SessionManager.getInstance();

		listView = findViewById(R.id.products_listView);
		mAddProduct = findViewById(R.id.add_product);
		mNoItems = findViewById(R.id.no_items);

		Intent intent = getIntent();
		storeId = intent.getStringExtra("STORE_ID");
		serviceType = intent.getStringExtra("TYPE");

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Footer row with a loading indicator, attached only while a scroll-triggered page is
		// loading.
		footerView = inflater.inflate(R.layout.loadmore_footer, null, false);

		adapter = new ProductsAdapter(this, R.layout.game_ranking_row_item, creativeProductsList);
		listView.setAdapter(adapter);

		mAddProduct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(CreativeProductsListActivity.this, AddCreativeProductActivity.class);
				intent.putExtra("STORE_ID", storeId);
				intent.putExtra("TYPE", serviceType);
				startActivityForResult(intent, REQUEST_PRODUCT);
				overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Taps on the footer row fall past the last data index and are ignored.
				if (i >= creativeProductsList.size()) {
					return;
				}
				Intent intent = new Intent(CreativeProductsListActivity.this, ServiceRequestsActivity.class);
				intent.putExtra("STORE_ID", storeId);
				intent.putExtra("ID", creativeProductsList.get(i).getCategoryid());
				intent.putExtra("NAME", creativeProductsList.get(i).getCategoryname());
				intent.putExtra("TYPE", serviceType);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (itemsAvailableToLoadMore && !loadingMore) {
					// For example, firstVisibleItem 5 and visibleItemCount 5 with 10 total items
					// gives 10, so the last row is on screen and the next page is requested.
					int lastInScreen = firstVisibleItem + visibleItemCount;
					if (lastInScreen == totalItemCount && totalItemCount > 0) {
						// Set before the fetch so that getProducts adds the footer and the task
						// skips the progress dialog; further scroll callbacks do nothing until the
						// reply clears it.
						loadingMore = true;
						getProducts(creativeProductsList.size());
					}
				}
			}
		});

		// The list is empty here, so the first page is requested with offset 0.
		getProducts(creativeProductsList.size());
	}

	private void getProducts(int offset){
		if(Utility.isNetworkAvailable(this)){

			String url = "https://shop1.example/api/getCreativeProducts";

			try{
				// Only scroll-triggered loads show the footer; other loads use the progress dialog
				// in GetProductsTask.
				if(loadingMore){
					listView.addFooterView(footerView);
				}
				JSONObject object = new JSONObject();
				object.put("phone", session.getUserMobile());
				object.put("password", session.getUserPassword());
				object.put("storeid", storeId);
				// The offset is the count of rows already held, so with 20 rows the server is
				// asked for the rows from index 20 on.
				object.put("offset", offset);
				new GetProductsTask().execute(url, object.toString());
			} catch (Exception e){
				e.printStackTrace();
			}

		} else {
			// Resetting the flag lets a later scroll try again.
			loadingMore = false;
			Toast.makeText(this, "Please check your network connection.", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_PRODUCT && resultCode == RESULT_OK) {
			boolean isEdit = data.getBooleanExtra("EDIT", false);
			// An edit may change an existing row, so the list is cleared and the next fetch starts
			// at offset 0.
			if(isEdit){
				creativeProductsList.clear();
				adapter.notifyDataSetChanged();
			}
			// Without an edit the current size is kept as the offset, so only rows beyond those
			// already shown are appended.
			getProducts(creativeProductsList.size());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;

		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
	}

	/**
	 * Posts one page request off the main thread and merges the reply into the list. A reply of
	 * "success" appends rows. A reply of "failure" shows the server's "error" text. Any other
	 * reply, a null result or an unparsable body shows a generic alert.
	 */
	private class GetProductsTask extends AsyncTask<String, Void, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog stays null for scroll-triggered loads, which is why the dismiss below
			// checks for null.
			if(!loadingMore) {
				dialog = new ProgressDialog(CreativeProductsListActivity.this);
				dialog.setMessage(getString(R.string.please_wait));
				dialog.show();
				dialog.setCancelable(false);
			}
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
			// Clearing the flag and removing the footer happen before parsing, so a failed page
			// still lets later scrolls retry.
			if(loadingMore){
				loadingMore = false;
				listView.removeFooterView(footerView);
			}
			if (result != null) {
				Utility.printLog("GetProductsTask result "+result);
				try {
					JSONObject obj = new JSONObject(result);
					String message = obj.getString("result");
					if (message != null && message.equals("success")) {
						Gson gson = new Gson();
						CreativeProductsHelper response = gson.fromJson(result, CreativeProductsHelper.class);
						// A missing or empty end flag leaves the earlier paging state unchanged;
						// "0" means more pages remain and any other value stops scroll loading.
						if(response.getEndflag()!=null && response.getEndflag().length()>0){
							if(response.getEndflag().equalsIgnoreCase("0")){
								itemsAvailableToLoadMore = true;
							} else {
								itemsAvailableToLoadMore = false;
							}
						}
						// An empty page shows the no-items text only when no earlier page added
						// rows.
						if(response.getCreativeproducts().size()>0){
							mNoItems.setVisibility(View.GONE);
							for (int i = 0; i < response.getCreativeproducts().size(); i++) {
								creativeProductsList.add(response.getCreativeproducts().get(i));
							}
						} else if (creativeProductsList.isEmpty()) {
							mNoItems.setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
					} else if (message != null && message.equals("failure")) {
						String message1 = obj.getString("error");
						Utility.showDialog(CreativeProductsListActivity.this, message1);
					} else {
						Utility.showErrorAlert(CreativeProductsListActivity.this);
					}
				} catch (Throwable e) {
					Utility.showErrorAlert(CreativeProductsListActivity.this);
				}
			} else {
				Utility.showErrorAlert(CreativeProductsListActivity.this);
			}
		}
	}

	/**
	 * Sends a delete request built from the row menu. On success it clears the list and reloads
	 * from offset 0, so rows and offsets match the server after the removal. Replies and errors
	 * are handled the same way as in GetProductsTask.
	 */
	private class DeleteServiceTask extends AsyncTask<String, Void, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(CreativeProductsListActivity.this);
			dialog.setMessage(getString(R.string.please_wait));
			dialog.show();
			dialog.setCancelable(false);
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
			if (result != null) {
				Utility.printLog("AddProductTask result " + result);
				try {
					JSONObject obj = new JSONObject(result);
					String message = obj.getString("result");
					if (message != null && message.equals("success")) {
						creativeProductsList.clear();
						adapter.notifyDataSetChanged();
						getProducts(creativeProductsList.size());
					} else if (message != null && message.equals("failure")) {
						String message1 = obj.getString("error");
						Utility.showDialog(CreativeProductsListActivity.this, message1);
					} else {
						Utility.showErrorAlert(CreativeProductsListActivity.this);
					}
				} catch (Throwable e) {
					Utility.showErrorAlert(CreativeProductsListActivity.this);
				}
			} else {
				Utility.showErrorAlert(CreativeProductsListActivity.this);
			}
		}
	}

	/**
	 * Adapter whose count and items come straight from creativeProductsList, so
	 * notifyDataSetChanged after changing that list is enough to refresh the rows.
	 */
	public class ProductsAdapter extends ArrayAdapter<CreativeProductItemHelper> {

		Context context;

		public ProductsAdapter(Context context, int resourceId, List<CreativeProductItemHelper> items) {
			super(context, resourceId, items);
			this.context = context;
		}

		@Override
		public int getCount() {
			return creativeProductsList.size();
		}

		@Override
		public CreativeProductItemHelper getItem(int position) {
			return creativeProductsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just its position, matching the index passed to the item-click
			// listener.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder viewHolder;
			final View view;

			// Recycled rows reuse their ViewHolder, so only new rows inflate the layout and look
			// up their views.
			if (convertView == null) {
				view = mInflater.inflate(R.layout.creative_product_row_item, null);
				viewHolder = new ViewHolder();
				viewHolder.category = view.findViewById(R.id.product_category);
				viewHolder.description = view.findViewById(R.id.product_description);
				viewHolder.menuDots = view.findViewById(R.id.menu_dots);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}

			viewHolder.category.setText(creativeProductsList.get(position).getCategoryname());
			viewHolder.description.setText(creativeProductsList.get(position).getDescription());

			// The listener is set again on each bind, so a recycled row's menu acts on its current
			// position and not on the row it showed before.
			viewHolder.menuDots.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					Context wrapper = new ContextThemeWrapper(getApplicationContext(), R.style.MyPopupMenu);
					PopupMenu popup = new PopupMenu(wrapper, view);
					popup.getMenuInflater().inflate(R.menu.menu_service_settings, popup.getMenu());

					Menu menu = popup.getMenu();
					MenuItem edit = menu.findItem(R.id.edit);
					MenuItem delete = menu.findItem(R.id.delete);
					MenuItem imageTemplate = menu.findItem(R.id.settings);
					edit.setVisible(true);
					delete.setVisible(true);
					// The shared service menu offers only edit and delete here; its settings item
					// is hidden.
					imageTemplate.setVisible(false);

					popup.show();

					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							switch (item.getItemId()) {
								case R.id.delete:
									if (Utility.isNetworkAvailable(CreativeProductsListActivity.this)) {
										AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CreativeProductsListActivity.this);
										dialogBuilder.setTitle(Utility.typeface(CreativeProductsListActivity.this, "Delete !"));
										dialogBuilder.setMessage(Utility.typeface(CreativeProductsListActivity.this, "Are you sure to delete this service?"));
										dialogBuilder.setPositiveButton(Utility.typeface(CreativeProductsListActivity.this, "YES"), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												String url = "https://shop1.example/api/modifycreativeproduct";
												try {
													JSONObject object = new JSONObject();
													object.put("phone", session.getUserMobile());
													object.put("password", session.getUserPassword());
													object.put("storeid", storeId);
													// The id comes from the row at the position bound
													// when the menu was opened.
													object.put("id", creativeProductsList.get(position).getId());
													object.put("optype", "delete");
													new DeleteServiceTask().execute(url, object.toString());
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});
										dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialogInterface, int i) {
												dialogInterface.dismiss();
											}
										});
										dialogBuilder.show();
									} else {
										Toast.makeText(CreativeProductsListActivity.this, "Please check your network connection.", Toast.LENGTH_LONG).show();
									}
									break;
								case R.id.edit:
									Intent intent = new Intent(CreativeProductsListActivity.this, AddCreativeProductActivity.class);
									intent.putExtra("STORE_ID", storeId);
									intent.putExtra("TYPE", serviceType);
									// The EDIT flag is returned by the edit screen and read in
									// onActivityResult, where it triggers a full reload.
									intent.putExtra("EDIT", true);
									intent.putExtra("INFO", (Serializable) creativeProductsList.get(position));
									startActivityForResult(intent, REQUEST_PRODUCT);
									overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
									break;
							}
							return true;
						}
					});
				}
			});
			return view;
		}

		/**
		 * Caches the row's views in the row's tag so that recycled rows skip findViewById.
		 */
		private class ViewHolder {
			TextView category, description;
			ImageView menuDots;
		}
	}
}
