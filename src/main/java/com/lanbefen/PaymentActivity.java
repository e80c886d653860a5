/*
 * Takes a payment through Razorpay Checkout and, for a mobile recharge, then asks the server to
 * carry out the recharge. onCreate reads either the add-credits extras or the recharge extras, and
 * it opens checkout only on first creation. In add-credits mode, a successful payment returns the
 * payment id as the activity result. Otherwise the recharge details are encrypted with MCrypt and
 * posted by DoRechargeWithCard. The server's reply decides which history row updateDatabase writes
 * and whether the history screen or a status dialog follows.
 */
package com.lanbefen;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.app.utilities.MCrypt;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.app.utilities.VariableConstants;
import com.banking.DBServicesHistory;
import com.norvinex.HistoryItemsActivity;
import com.norvinex.R;
import com.razorpay.Checkout;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends AppCompatActivity implements com.razorpay.PaymentResultListener {

	private SessionManager session;
	/**
	 * In add-credits mode only phone, email and amount are set; number, operatorAbbr, operator and
	 * circle stay null.
	 */
	private String phone, email, password, amount, number, operatorAbbr, operator, circle;

	private DBServicesHistory rechargeDB;

	/**
	 * Set from the ADD_CREDITS extra. In onPaymentSuccess it decides whether the payment id goes
	 * back to the caller or a recharge request is sent.
	 */
	private boolean isAddCredits = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_activity);

		SessionManager.createInstance(this);
		session = SessionManager.getInstance();

		Intent intent = getIntent();
		if (intent != null) {
			isAddCredits = intent.getBooleanExtra("ADD_CREDITS", false);
			if (isAddCredits) {
				phone = intent.getStringExtra("phone");
				email = intent.getStringExtra("email");
				amount = intent.getStringExtra("amount");
			} else {
				phone = intent.getStringExtra("phone");
				email = intent.getStringExtra("email");
				password = intent.getStringExtra("password");
				amount = intent.getStringExtra("amount");
				number = intent.getStringExtra("number");
				operatorAbbr = intent.getStringExtra("operatorAbbr");
				operator = intent.getStringExtra("operator");
				circle = intent.getStringExtra("circle");
			}
		} else {
			// finish does not stop onCreate, so the statements below still run.
			finish();
			overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
		}

		DBServicesHistory.createInstance(this);
		rechargeDB = DBServicesHistory.getInstance();

		// A recreated activity has a non-null savedInstanceState, so checkout is not opened a
		// second time.
		if (savedInstanceState == null) {
			startPayment();
		}
	}

	public void startPayment() {
		final String public_key = VariableConstants.RAZORPAY_PUBLIC_KEY;

		final Checkout co = new Checkout();
		co.setPublicKey(public_key);

		try {
			// org.json accepts this lenient form, with unquoted keys and single-quoted values.
			JSONObject options = new JSONObject("{" + "description: 'Recharge'," + "image: '"
					+ "https://static.example/logo/logo.png" + "'," + "currency: 'INR'"
					+ "}");
			// The rupee string is sent in paise, e.g. "199" becomes 19900. A null or non-numeric
			// amount throws here, and the catch below only shows a toast.
			options.put("amount", Math.round(Double.valueOf(amount) * 100.0));
			options.put("name", getString(com.razorpay.R.string.app_name));

			JSONObject preFill = new JSONObject();
			preFill.put("email", email);
			preFill.put("contact", phone);

			options.put("prefill", preFill);

			Utility.printLog("startPayment options=" + options.toString());

			// Opens the checkout UI. The outcome arrives later through onPaymentSuccess or
			// onPaymentError, since this activity is the PaymentResultListener.
			co.open(this, options);
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Razorpay checkout callback for a successful payment.
	 * 
	 * @param razorpayPaymentID
	 */
	public void onPaymentSuccess(String razorpayPaymentID) {

		Toast.makeText(this, "Payment Successful", Toast.LENGTH_SHORT).show();
		Utility.printLog("onPaymentSuccess razorpayPaymentID=" + razorpayPaymentID);

		if (isAddCredits) {
			Intent intent = new Intent();
			intent.putExtra("PaymentID", razorpayPaymentID);
			setResult(RESULT_OK, intent);
			finish();
		} else {

			// The plain body carries the session's phone and password, the target number, the
			// amount, the payment id and the operator abbreviation. It is encrypted and sent as
			// "data", together with MCrypt's "ver" value.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("phone", session.getUserMobile());
				jsonObject.put("password", session.getUserPassword());
				jsonObject.put("number", number);
				jsonObject.put("amount", amount);
				jsonObject.put("paymentid", razorpayPaymentID);
				jsonObject.put("operatorAbbr", operatorAbbr);

				String encryptedData = MCrypt.getInstance().encrypt(jsonObject.toString());
				JSONObject requestObject = new JSONObject();
				requestObject.put("data", encryptedData);
				requestObject.put("ver", MCrypt.getInstance().ver);

				// The third element is the payment id; the task keeps it so every history row
				// records it, even when the reply has no track id.
				String[] params = { "https://shop1.example/app/MobilePrepaidfromCard",
						requestObject.toString(), razorpayPaymentID };
				// If building or encrypting the body throws, the catches only print the error, so
				// no request is sent and no history row is written.
				new DoRechargeWithCard().execute(params);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Razorpay checkout callback for a failed payment.
	 * 
	 * @param code
	 * @param response
	 *            failure reason reported by the checkout
	 */
	public void onPaymentError(int code, String response) {

		Utility.printLog("onPaymentError response=" + response);
		Utility.printLog("onPaymentError code=" + code);

		// The failure text from checkout is shown as a toast, and then the screen closes.
		Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
		finish();
		overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
	}

	/**
	 * Each row is written with "2" and "card" fixed and the current time in milliseconds as text.
	 * Operator, circle and number come from the recharge extras.
	 */
	private void updateDatabase(String trackId, String status, String reason, String paymentId) {

		rechargeDB.InsertRechargeRow(operatorAbbr, operator, circle, number, amount, trackId, paymentId, "2", status,
				reason, "card", "" + System.currentTimeMillis(), session.getUserMobile());
	}

	/**
	 * The OK button finishes the activity, so a failure outcome closes the screen only after the
	 * user acknowledges it.
	 */
	private void showDialog(String message) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle("Recharge Status");
		dialogBuilder.setMessage(message);
		dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
				overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
			}
		});
		dialogBuilder.show();
	}

	class DoRechargeWithCard extends AsyncTask<String, Void, String> {

		/**
		 * Built when the task object is constructed, on the UI thread in onPaymentSuccess, using
		 * this activity as context.
		 */
		ProgressDialog dialog = new ProgressDialog(PaymentActivity.this);
		String paymentid = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Loading...");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Assigned on the background thread and read in onPostExecute, which AsyncTask runs
			// after doInBackground returns.
			paymentid = params[2];
			return Utility.POST(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// A success or pending reply records a row and opens the history screen with the
			// Recharge extra. A failure reply records the server's reason and shows it. Any other
			// result, a null reply, or an exception while decrypting or parsing records "Unknown"
			// with an empty track id and shows a generic dialog.
			if (result != null) {

				try {

					String decrypted = MCrypt.getInstance().decrypt(result);
					Utility.printLog("result " + decrypted);
					JSONObject obj = new JSONObject(decrypted);
					// getString throws instead of returning null when the key is missing, so a
					// reply without "result" takes the Throwable catch below.
					String message = obj.getString("result");
					if (message != null && message.equals("success")) {
						String trackId = obj.getString("usertrackid");
						updateDatabase(trackId, "success", "success", paymentid);
						Toast.makeText(PaymentActivity.this, "Recharge success", Toast.LENGTH_LONG).show();
						Intent historyIntent = new Intent(PaymentActivity.this, HistoryItemsActivity.class);
						historyIntent.putExtra("Recharge", true);
						startActivity(historyIntent);

						finish();
						overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
					} else if (message != null && message.equals("pending")) {
						String reason = obj.getString("reason");
						String trackId = obj.getString("usertrackid");
						updateDatabase(trackId, "pending", reason, paymentid);
						Toast.makeText(PaymentActivity.this, "Recharge is pending. " + reason, Toast.LENGTH_LONG).show();
						Intent historyIntent = new Intent(PaymentActivity.this, HistoryItemsActivity.class);
						historyIntent.putExtra("Recharge", true);
						startActivity(historyIntent);

						finish();
						overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
					} else if (message != null && message.equals("failure")) {
						String reason = obj.getString("reason");
						String trackId = obj.getString("usertrackid");
						updateDatabase(trackId, "failure", reason, paymentid);
						String reasonMessage = obj.getString("reason");
						showDialog(reasonMessage);
					} else {
						updateDatabase("", "failure", "Unknown", paymentid);
						showDialog("Something went wrong, please try again after some time.");
					}
				} catch (Throwable e) {
					updateDatabase("", "failure", "Unknown", paymentid);
					showDialog("Something went wrong, please try again after some time.");
				}

			} else {
				updateDatabase("", "failure", "Unknown", paymentid);
				showDialog("Something went wrong, please try again after some time.");
			}

			// Runs after the outcome handling, so the progress dialog closes once the status
			// dialog or navigation has started.
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		}
	}

}
