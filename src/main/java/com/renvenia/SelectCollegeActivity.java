/*
 * Lets the user pick a college place and follow it. Tapping the college field opens
 * SearchAddressGooglePlacesActivity for a result, and onActivityResult fills in the college name
 * and city and stores the coordinates. Follow checks that both fields are set, builds a JSON body
 * from the session credentials, the ids passed in the Intent and the picked place, and posts it
 * with BackGroundFollow. On a "success" reply, the activity returns RESULT_OK to its caller and
 * closes.
 */
package com.renvenia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectCollegeActivity extends AppCompatActivity {

	private TextView college, city,tv_college,title;
	private Button follow;
	private SessionManager session;
	/**
	 * disciplineid and subServiceid come from the launching Intent. longitude and lattitude are
	 * set only by a place result and stay null until one arrives.
	 */
	private String disciplineid,subServiceid,longitude,lattitude;
	/**
	 * Request code that matches the place picker's reply in onActivityResult.
	 */
	private final int PICK_LOCATION = 20;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_college);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_select_college);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Select college");
		Utility.applyFontForToolbarTitle(this, mToolbar);
		SessionManager.createInstance(this);
		session = SessionManager.getInstance();
		Intent intent=getIntent();
		disciplineid=intent.getStringExtra("Disciplineid");
		subServiceid=intent.getStringExtra("SubServiceid");
		college = (TextView) findViewById(R.id.college_name);
		college.setHint("College name");
		tv_college=(TextView)findViewById(R.id.tv_collegeName);
		tv_college.setText("College Name");
		title=(TextView)findViewById(R.id.title);
		title.setText("Select your college");
		city = (TextView) findViewById(R.id.college_city);
		follow = (Button) findViewById(R.id.follow);
		college.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(SelectCollegeActivity.this,SearchAddressGooglePlacesActivity.class);
				startActivityForResult(intent, PICK_LOCATION);
			}
		});
		follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validateFileds()) {
					try {
						final JSONObject jsonObject = makJsonObject();
						// log a copy without the password
						final JSONObject logObject = new JSONObject(jsonObject.toString());
						logObject.remove("password");
						Utility.printLog("makJsonObject = "+ logObject.toString());
						final String[] params = { "https://api.example/service/AddFollower", jsonObject.toString() };
						new BackGroundFollow().execute(params);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean status;
		if (item.getItemId() == android.R.id.home) {
			finish();
			overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
			status = true;
		} else {
			status = super.onOptionsItemSelected(item);
		}
		return status;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a reply to PICK_LOCATION with RESULT_OK and data updates the fields. A cancelled
		// pick keeps the earlier values.
		if (requestCode == PICK_LOCATION && resultCode == RESULT_OK && data != null) {
			try {
				final String souce_city = data.getStringExtra("city");
				data.getStringExtra("pincode");
				final String source_address = data.getStringExtra("place_name");
				data.getStringExtra("areaName");
				data.getStringExtra("place_id");
				// The "lat" and "lan" extras are kept as strings and sent unchanged in
				// makJsonObject.
				lattitude = data.getStringExtra("lat");
				longitude = data.getStringExtra("lan");
				college.setText(source_address);
				city.setText(souce_city);
			} catch (Exception e) {
				Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
				Utility.printLog("Exception=" + e.toString());
			}
		}
	}

	/**
	 * Collects the follow request fields. When no place has been picked, longitude and lattitude
	 * are null and JSONObject.put leaves those keys out. College and city text are trimmed.
	 */
	public JSONObject makJsonObject() throws JSONException {

		final JSONObject finalobject = new JSONObject();
		finalobject.put("name", session.getUserName());
		finalobject.put("phone", session.getUserMobile());
		finalobject.put("password", session.getUserPassword());
		finalobject.put("subserviceid", subServiceid);
		finalobject.put("disciplineid", disciplineid);
		finalobject.put("collegename", college.getText().toString().trim());
		finalobject.put("longitude", longitude);
		finalobject.put("lattitude", lattitude);
		finalobject.put("city", city.getText().toString().trim());
		return finalobject;
	}

	/**
	 * Fields are checked in order, college before city, and only the first empty one is reported.
	 * If both are empty, only the college message shows.
	 */
	private boolean validateFileds() {
		boolean status = false;
		if (college.getText().toString().trim().length() == 0) {
			Utility.showDialog(this, "Please select your college name");
		} else if (city.getText().toString().trim().length() == 0) {
			Utility.showDialog(this, "Please select your college city");
		} else {
			status = true;
		}
		return status;
	}
	/**
	 * Posts the follow request behind a non-cancelable progress dialog and acts on the server's
	 * "result" field.
	 */
	class BackGroundFollow extends AsyncTask<String, Void, String> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(SelectCollegeActivity.this);
			dialog.setMessage(getString(R.string.please_wait));
			dialog.show();
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the URL and params[1] the JSON body, as the follow button builds them.
			return Utility.POST(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null) {
				dialog.dismiss();
			}
			try {
				if (result != null) {
					final JSONObject obj = new JSONObject(result);
					final String message = obj.getString("result");
					// "success" returns RESULT_OK with an empty Intent and finishes with the exit
					// animation. "failure" shows the server's "error" text, and any other value or
					// a null reply shows the generic alert. A missing key is caught and shown as
					// "Server Error".
					if (message != null && message.equals("success")) {

						final Intent returnIntent = new Intent();
						SelectCollegeActivity.this.setResult(RESULT_OK,returnIntent);
						finish();
						overridePendingTransition(R.anim.anim_three,R.anim.anim_four);
					} else if (message != null && message.equals("failure")) {
						final String message1 = obj.getString("error");
						Utility.showDialog(SelectCollegeActivity.this, message1);
					} else {
						Utility.showErrorAlert(SelectCollegeActivity.this);
					}
				} else {
					Utility.showErrorAlert(SelectCollegeActivity.this);
				}
			} catch (Exception e) {
				Utility.printLog("Exception " + e.toString());
				Utility.showDialog(SelectCollegeActivity.this, "Server Error");
			}
		}
	}

}
