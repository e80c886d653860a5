/*
 * Lets the user choose a saved delivery address, enter requirement text, and send a service
 * request for the provider passed in the intent. onCreate reads the PROVIDER and TYPE extras,
 * makes the first stored location the default address, and hides the address row for types "1" and
 * "2". Tapping the row opens a dialog of stored locations. Its footer button launches the map
 * screen, and that screen's result reloads the locations and reopens the dialog. Send checks the
 * address and the text, builds a JSON body and runs a background task that posts it, reports the
 * outcome and closes the screen on success.
 */
package com.calnoVo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.database.DBLocations;
import com.database.DatabaseAddressesHandler;
import com.food.MapWithAddressActivity;
import com.norvinex.R;
import com.ralvivik.calnoVo.CreativeProductItemHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ServiceOrderSummaryActivity extends AppCompatActivity implements View.OnClickListener{

	private TextView mDeliveryAddress;
	private EditText mRequirementDetails;
	private Button mSendRequest;
	private RelativeLayout mAddressLayout;
	private SessionManager session;
	private Dialog mDialog;
	private DatabaseAddressesHandler addressesHandler;
	/**
	 * Starts empty and is replaced by the handler's list in onCreate and again after a new address
	 * is added. The dialog's adapter is built on whatever list this holds when the dialog opens.
	 */
	private ArrayList<DBLocations> dbLocations = new ArrayList<>();
	private String deliveryLatitude;
	private String deliveryLongitude;
	private String deliveryAddress;
	private CreativeProductItemHelper providerDetails;
	private String pincode;
	/**
	 * Raw TYPE extra, compared ignoring case. "1" and "2" need no address and any other non-empty
	 * value needs one. A null or empty type skips both the row hiding and the address check.
	 */
	private String serviceType;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_summary);

		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_service_summary);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Summary");
		Utility.applyFontForToolbarTitle(this, mToolbar);

        // createInstance must run before getInstance. The addresses handler below uses the same
        // two-step pattern.
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();
        Intent intent = getIntent();
        providerDetails = (CreativeProductItemHelper) intent.getSerializableExtra("PROVIDER");
		serviceType = intent.getStringExtra("TYPE");

        DatabaseAddressesHandler.createInstance(this);
        addressesHandler = DatabaseAddressesHandler.getInstance();

        mDeliveryAddress = (TextView) findViewById(R.id.delivery_address);
        mAddressLayout = (RelativeLayout) findViewById(R.id.summary_layout);
		mRequirementDetails = (EditText) findViewById(R.id.service_requirement);
		mSendRequest = (Button) findViewById(R.id.send_request);

        mAddressLayout.setOnClickListener(this);
		mSendRequest.setOnClickListener(this);

        dbLocations = addressesHandler.getAllLocations();

        // The first stored location becomes the default, so a user with saved addresses can send
        // without opening the dialog. With none, the text view keeps its layout text and
        // deliveryAddress stays null.
        if (dbLocations != null && dbLocations.size() > 0) {
            deliveryAddress = dbLocations.get(0).getAddressLine1() + ", " + dbLocations.get(0).getAddressLine2();
            deliveryLatitude = dbLocations.get(0).getLatitude();
            deliveryLongitude = dbLocations.get(0).getLongitude();
            pincode = dbLocations.get(0).getZipcode();
            mDeliveryAddress.setText(deliveryAddress);
        }

		// Service types "1" and "2" need no delivery address
		if (serviceType != null && serviceType.length()>0) {
			if (serviceType.equalsIgnoreCase("1") || serviceType.equalsIgnoreCase("2")) {
				mAddressLayout.setVisibility(View.GONE);
			} else {
				mAddressLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View view) {
        if (view.getId() == R.id.summary_layout) {
            showAddressDialog();
        } else if (view.getId() == R.id.send_request) {
            // Checks run in order: network, then address (only for types other than "1"/"2"), then
            // non-empty trimmed requirement text. Example: type "3" with no stored or chosen
            // address gets the address prompt, while type "1" with none goes straight to the text
            // check.
            if (Utility.isNetworkAvailable(this)) {
				if (serviceType != null && serviceType.length()>0 && !serviceType.equalsIgnoreCase("1") &&
						!serviceType.equalsIgnoreCase("2") && (deliveryAddress == null || deliveryAddress.length()<=0)) {
					Utility.showDialog(this, "Please select the address.");
				} else if (mRequirementDetails.getText().toString().trim().length() <=0) {
					Utility.showDialog(this, "Please enter your requirement details.");
				} else {
					// Any exception while building the body, such as a provider without company
					// info, is printed and the generic alert is shown. No request is started.
					try {
						// Fields come from the session, the provider's company info and the form,
						// and status is always "1". With no address chosen, deliveryAddress is
						// null and JSONObject.put with a null value drops the "address" key, so it
						// is absent from the body.
						JSONObject object = new JSONObject();
						object.put("userphone", session.getUserMobile());
						object.put("username", session.getUserName());
						object.put("providerphone", providerDetails.getCompanyinfo().getOwnerphone());
						object.put("providername", providerDetails.getCompanyinfo().getName());
						object.put("categoryid", providerDetails.getCategoryid());
						object.put("categoryname", providerDetails.getCategoryname());
						object.put("storeid", providerDetails.getCompanyinfo().getId());
						object.put("requirementdetails", mRequirementDetails.getText().toString().trim());
						object.put("servicetype", serviceType);
						object.put("address", deliveryAddress);
						object.put("status", "1");
						object.put("userType", "customer");
						object.put("appName", "creative_service");
						Utility.printLog("JSONObject = " + object.toString());

						// The task reads the endpoint from params[0] and the JSON text from
						// params[1].
						final String[] params = new String[]{"https://shop1.orders.example/shop/sendcreativeorder",
								object.toString()};
						new SendServiceRequestTask().execute(params);
					} catch (Exception e) {
						Utility.showErrorAlert(ServiceOrderSummaryActivity.this);
						e.printStackTrace();
					}
				}
            } else {
                Toast.makeText(ServiceOrderSummaryActivity.this, "Please check your network connection.",
                        Toast.LENGTH_LONG).show();
            }
        }
	}

    /**
     * Builds a new full-width dialog on each call, so the list shows dbLocations as they are at
     * that moment. A list row or the footer button each dismiss the dialog before acting.
     */
    private void showAddressDialog () {
        mDialog = new Dialog(ServiceOrderSummaryActivity.this, R.style.DialogFragmentStyle);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.cart_address_dialog);
        mDialog.setCancelable(true);

        Window window = mDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);

        // Keeps the soft keyboard hidden while the dialog is up.
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ListView listView = (ListView) mDialog.findViewById(R.id.cart_address_list);
        Button addAddress = new Button(ServiceOrderSummaryActivity.this);
        addAddress.setText("Add New Address");
        addAddress.setBackgroundResource(R.drawable.login_btn_selector);
        addAddress.setTextColor(getResources().getColor(R.color.white));
        // The footer is added before setAdapter, the order older platform versions require for
        // header and footer views.
        listView.addFooterView(addAddress);

        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                Intent intent = new Intent(ServiceOrderSummaryActivity.this, MapWithAddressActivity.class);
                intent.putExtra("IS_EDIT", false);
                // Request code 100 is what onActivityResult matches to reload the list.
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });

        AddressesAdapter adapterforAddresses = new AddressesAdapter(ServiceOrderSummaryActivity.this,
                R.layout.custom_home_page_row, dbLocations);
        listView.setAdapter(adapterforAddresses);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes dbLocations directly. The choice is copied into the
                // delivery fields only when the network is available. Otherwise the previous
                // address is kept and a prompt is shown.
                mDialog.dismiss();

                if (Utility.isNetworkAvailable(ServiceOrderSummaryActivity.this)){
                    deliveryAddress = dbLocations.get(position).getAddressLine1() + ", " + dbLocations.get(position).getAddressLine2();
                    deliveryLatitude = dbLocations.get(position).getLatitude();
                    deliveryLongitude = dbLocations.get(position).getLongitude();
                    pincode = dbLocations.get(position).getZipcode();
                    mDeliveryAddress.setText(deliveryAddress);
                } else {
                    Utility.showDialog(ServiceOrderSummaryActivity.this, "Please check your internet connection.");
                }
            }
        });

        mDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data from the add-address screen reloads the locations from the
        // database and reopens the picker so the new entry can be chosen. A cancel leaves the
        // dialog closed.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            dbLocations = addressesHandler.getAllLocations();
            showAddressDialog();
        }
    }

	/**
	 * Posts on a background thread through Utility.setUpHttpsConnection and handles the reply on
	 * the UI thread. A non-cancelable progress dialog covers the screen in between.
	 */
	private class SendServiceRequestTask extends AsyncTask<String, Void, String> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(ServiceOrderSummaryActivity.this);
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
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			// On "success" a toast names the provider and the screen closes. On "failure" the
			// server's "error" text is shown. A null reply, a reply without orderresult, or any
			// other value gives the generic alert.
			if (result != null){
				Utility.printLog("SendServiceRequestTask result " + result);
				try {
					JSONObject obj = new JSONObject(result);
					String message = obj.getString("orderresult");
					if (message != null && message.equals("success")) {
						Toast.makeText(ServiceOrderSummaryActivity.this, "Request sent to " + providerDetails.getCompanyinfo().getName(),
								Toast.LENGTH_LONG).show();
						onBackPressed();
					} else if (message != null && message.equals("failure")) {
						String message1 = obj.getString("error");
						Utility.showDialog(ServiceOrderSummaryActivity.this, message1);
					} else
						Utility.showErrorAlert(ServiceOrderSummaryActivity.this);
				} catch (Exception e) {
					Utility.showErrorAlert(ServiceOrderSummaryActivity.this);
					e.printStackTrace();
				}
			}else {
				Utility.showErrorAlert(ServiceOrderSummaryActivity.this);
			}
		}
	}

	/**
	 * Shows each location's type and its joined address lines. list is the same list handed to
	 * super, so positions match dbLocations.
	 */
	private class AddressesAdapter extends ArrayAdapter<DBLocations> {
		List<DBLocations> list;

		Context context;

		public AddressesAdapter(Context context, int resourceId,
								List<DBLocations> items) {
			super(context, resourceId, items);
			this.context = context;
			list = items;
		}

		private class ViewHolder {
			TextView mAddressType;
			TextView mAddress;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Recycled rows reuse the holder kept in the view's tag instead of looking up the
			// TextViews again.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.address_row_item, null);
				holder = new ViewHolder();

				holder.mAddressType = (TextView) convertView
						.findViewById(R.id.addressType);
				holder.mAddress = (TextView) convertView.findViewById(R.id.address);

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			holder.mAddress.setText(list.get(position).getAddressLine1() + ", " + list.get(position).getAddressLine2());
			holder.mAddressType.setText(list.get(position).getType());

			return convertView;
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
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// finish comes first and the exit animation is applied to that closing transition.
		finish();
		overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
	}
}
