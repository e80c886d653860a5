/*
 * Shows the service provider passed in the intent: company name, email, description and address,
 * the service name and description, and read-only rows for company and service links. The map icon
 * opens the company's coordinates in the maps app. The send button forwards the same PROVIDER and
 * TYPE extras to ServiceOrderSummaryActivity, where the request is entered and sent. When
 * IS_CAPTAIN is true the send button is hidden, so the screen is view-only.
 */
package com.calnoVo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.ralvivik.calnoVo.CreativeProductItemHelper;

import org.json.JSONObject;

public class ServiceProviderDetailsActivity extends AppCompatActivity implements View.OnClickListener{

	private ImageView mPhoto;
	private ImageView mMapLocation;
	private TextView mName;
	private TextView mEmail;
	private TextView mDescription;
	private TextView mAddress;
	private TextView mServiceName;
	private TextView mServiceDescription;
	private LinearLayout mLinksLayout;
	private LinearLayout mServicesLinksLayout;
	private EditText mRequirementDetails;
	private Button mSendRequest;
	private CreativeProductItemHelper providerDetails;
	private SessionManager session;
	private String serviceType;
	private boolean isCaptainSummary = false;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_provider_details);

		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_provider_details);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Service Provider");
		Utility.applyFontForToolbarTitle(this, mToolbar);

		SessionManager.createInstance(this);
		session = SessionManager.getInstance();

		Intent intent = getIntent();
		providerDetails = (CreativeProductItemHelper) intent.getSerializableExtra("PROVIDER");
		serviceType = intent.getStringExtra("TYPE");
		// Defaults to false, so the send button shows unless the caller asks otherwise.
		isCaptainSummary = intent.getBooleanExtra("IS_CAPTAIN", false);

		// Runs after the extras are read, because it uses both providerDetails and
		// isCaptainSummary.
		initializeViews();
	}

	private void initializeViews () {
		mPhoto = (ImageView) findViewById(R.id.provider_photo);
		mMapLocation = (ImageView) findViewById(R.id.address_map);
		mName = (TextView) findViewById(R.id.provider_name);
		mEmail = (TextView) findViewById(R.id.provider_contact);
		mDescription = (TextView) findViewById(R.id.provider_description);
		mAddress = (TextView) findViewById(R.id.provider_address);
		mServiceName = (TextView) findViewById(R.id.service_name);
		mServiceDescription = (TextView) findViewById(R.id.service_description);
		mLinksLayout = (LinearLayout) findViewById(R.id.links_layout);
		mServicesLinksLayout = (LinearLayout) findViewById(R.id.services_links_layout);
		mRequirementDetails = (EditText) findViewById(R.id.comments);
		mSendRequest = (Button) findViewById(R.id.send_request);

		// No requirement text is gathered here; the summary screen asks for it.
		mRequirementDetails.setVisibility(View.GONE);
		if (isCaptainSummary)
			mSendRequest.setVisibility(View.GONE);

		mMapLocation.setOnClickListener(this);
		mSendRequest.setOnClickListener(this);

		// providerDetails and its company info must be present, because every field below reads
		// from them.
		mName.setText(providerDetails.getCompanyinfo().getName());
		mEmail.setText(providerDetails.getCompanyinfo().getOwneremail());
		mDescription.setText(providerDetails.getCompanyinfo().getDescription());
		mAddress.setText(providerDetails.getCompanyinfo().getAddress());
		mServiceName.setText(providerDetails.getCategoryname());
		mServiceDescription.setText(providerDetails.getDescription());

		// Adds one read-only row per company link.
		for (int i=0; i<providerDetails.getCompanyinfo().getLinks().size(); i++) {
			addCompanyLinks(i, providerDetails.getCompanyinfo().getLinks().get(i).getTitle(),
					providerDetails.getCompanyinfo().getLinks().get(i).getLink());
		}

		// Service links go into their own container, using the same row layout as the company
		// links.
		for (int i=0; i<providerDetails.getLinks().size(); i++) {
			addServiceLinks(i, providerDetails.getLinks().get(i).getTitle(),
					providerDetails.getLinks().get(i).getLink());
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.address_map) {
			try {
				// Coordinates arrive as strings. A null or unparsable value throws into the catch,
				// which shows the same toast as a missing location.
				double latitude = Double.parseDouble(providerDetails.getCompanyinfo().getLattitude());
				double longitude = Double.parseDouble(providerDetails.getCompanyinfo().getLongitude());

				// Exactly 0.0 on either axis counts as no location. Example: "12.9" and "0" parse
				// to 12.9 and 0.0, so the toast is shown.
				if (latitude != 0.0 & longitude != 0.0) {
					// Queries the point with the company name as its label, for example
					// geo:0,0?q=12.9,77.6(Name).
					String geoCode = "geo:0,0?q=" + latitude + "," + longitude + "(" + providerDetails.getCompanyinfo().getName() + ")";
					Intent intentLocation = new Intent(Intent.ACTION_VIEW, Uri.parse(geoCode));
					// setClassName pins the maps app's activity. If that activity is missing,
					// startActivity throws and the catch shows the toast.
					intentLocation.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
					startActivity(intentLocation);
				} else {
					Toast.makeText(ServiceProviderDetailsActivity.this, "Location not available.", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(ServiceProviderDetailsActivity.this, "Location not available.", Toast.LENGTH_LONG).show();
			}
		} else if (view.getId() == R.id.send_request) {
			// The summary screen reads these same PROVIDER and TYPE keys.
			Intent intent = new Intent(ServiceProviderDetailsActivity.this, ServiceOrderSummaryActivity.class);
			intent.putExtra("PROVIDER", providerDetails);
			intent.putExtra("TYPE", serviceType);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
		}
	}

	/**
	 * Inflates a link row without attaching it, then adds it with addView. The clear button is
	 * hidden so the row cannot be removed, and the row is tagged with its index.
	 */
	private void addCompanyLinks(int pos, String name, String link) {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.links_row_item,
				mLinksLayout, false);

		TextView linkTitle = (TextView) view.findViewById(R.id.link_title);
		TextView link1 = (TextView) view.findViewById(R.id.link);
		ImageButton mClearLink = (ImageButton) view.findViewById(R.id.clear_area);

		mClearLink.setVisibility(View.GONE);
		view.setTag(Integer.valueOf(pos));

		linkTitle.setText(name);
		link1.setText(link);
		mLinksLayout.addView(view);
	}

	/**
	 * Same as addCompanyLinks, but the row goes into the services container.
	 */
	private void addServiceLinks(int pos, String name, String link) {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.links_row_item,
				mServicesLinksLayout, false);

		TextView linkTitle = (TextView) view.findViewById(R.id.link_title);
		TextView link1 = (TextView) view.findViewById(R.id.link);
		ImageButton mClearLink = (ImageButton) view.findViewById(R.id.clear_area);

		mClearLink.setVisibility(View.GONE);
		view.setTag(Integer.valueOf(pos));

		linkTitle.setText(name);
		link1.setText(link);
		mServicesLinksLayout.addView(view);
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
				result = false;
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
	}

	/**
	 * Posts params[1] to params[0] off the UI thread and handles the orderresult reply the same
	 * way as the summary screen's task.
	 */
	private class SendServiceRequestTask extends AsyncTask<String, Void, String> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(ServiceProviderDetailsActivity.this);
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
			if (result != null){
				Utility.printLog("GetProvidersTask result " + result);
				try {
					JSONObject obj = new JSONObject(result);
					String message = obj.getString("orderresult");
					if (message != null && message.equals("success")) {
						Toast.makeText(ServiceProviderDetailsActivity.this, "Request sent to " + providerDetails.getCompanyinfo().getName(),
								Toast.LENGTH_LONG).show();
						onBackPressed();
					} else if (message != null && message.equals("failure")) {
						String message1 = obj.getString("error");
						Utility.showDialog(ServiceProviderDetailsActivity.this, message1);
					} else
						Utility.showErrorAlert(ServiceProviderDetailsActivity.this);
				} catch (Exception e) {
					Utility.showErrorAlert(ServiceProviderDetailsActivity.this);
					e.printStackTrace();
				}
			}else {
				Utility.showErrorAlert(ServiceProviderDetailsActivity.this);
			}
		}
	}
}
