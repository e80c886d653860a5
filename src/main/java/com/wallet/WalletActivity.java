/*
 * Lists the user's wallets fetched from a server, and opens a credits screen for wallet id "1"
 * when the server allows adding money. getWallets sends the session phone and password as JSON
 * through the GetWalletLists task. That task's onPostExecute parses the reply into walletsLists,
 * sets the add and send flags and the minimum amounts, and refreshes the adapter that renders the
 * same list. A "wallet_modi" shared preference is cleared before each fetch, and onResume fetches
 * again only when that flag has been set to true. When launched from a push notification, the push
 * title and description appear in a dialog after the fetch completes.
 */
package com.wallet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.HelpAsyncTask;
import com.norvinex.R;
import com.ralvivik.WalletHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletActivity extends AppCompatActivity{
    private SessionManager session;
    /**
     * Shared by the adapter, the item click listener and the fetch task; it is emptied and
     * refilled in place, so the adapter's reference stays valid.
     */
    private ArrayList<WalletHelper> walletsLists = new ArrayList<WalletHelper>();
    private ListView listView;
    private AdapterforWalletLists adapter;
    private SharedPreferences prefs;
    /**
     * From push notification
     */
    private boolean fromPush = false;
    private String pushDescription = "";
    private String pushTitle = "";
    /**
     * Both start false and change only on a successful reply; an empty value in the reply leaves
     * the previous setting.
     */
    private boolean isAddMoneyAvailable = false, isSendMoneyAvailable = false;
    /**
     * Strings copied from the reply and handed unchanged to CreditsTabActivity; they are null
     * until a successful fetch.
     */
    private String minimumAddMoney, minimunSendMoney;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        SessionManager.createInstance(this);
        session = SessionManager.getInstance();
        Utility.sendFirebaseLogEvent(this, "Wallet", session.getUserMobile(), session.getUserName(), "Wallet", "Diyo wallet");
        final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_wallet);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("DiyoWallet");
        Utility.applyFontForToolbarTitle(this, mToolbar);
        // The same preference file holds the "wallet_modi" flag read in onResume.
        prefs = getSharedPreferences("it.feio.android.omninotes_preferences", Context.MODE_MULTI_PROCESS);
        listView = (ListView) findViewById(R.id.listView_wallets);
        // The layout id given here goes to ArrayAdapter, but getView inflates wallet_row_item
        // itself.
        adapter = new AdapterforWalletLists(this, R.layout.music_row_item, walletsLists);
        listView.setAdapter(adapter);

        Intent intent = getIntent();
        if (intent != null) {
            // From push notification
            fromPush = intent.getBooleanExtra("FromPush", fromPush);
            if (fromPush) {
                pushTitle = intent.getStringExtra("title");
                pushDescription = intent.getStringExtra("desc");
            }
        }

        if (Utility.isNetworkAvailable(this)) {
            // onResume runs right after onCreate, so clearing the flag first stops it from
            // starting a second request.
            prefs.edit().putBoolean("wallet_modi", false).commit();
            getWallets();
        } else {
            // Offline, no task runs, so the list stays empty and the push dialog in onPostExecute
            // never appears.
            Utility.showDialog(this, "Please check your internet connection.");
        }


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A tap does something only for wallet id "1" while adding money is allowed; this
                // is the same test getView uses to show the arrow.
                if (walletsLists.get(position).getWalletId().equalsIgnoreCase("1") && isAddMoneyAvailable) {
                    Intent i = new Intent(WalletActivity.this, CreditsTabActivity.class);
                    i.putExtra("WALLET_ID", walletsLists.get(position).getWalletId());
                    i.putExtra("TRANSFER", isSendMoneyAvailable);
                    i.putExtra("MIN_ADD", minimumAddMoney);
                    i.putExtra("MIN_SEND", minimunSendMoney);
                    startActivity(i);
                    overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This class only ever writes false, so a true value must have been stored elsewhere; in
        // that case the balances are fetched again.
        if (prefs.getBoolean("wallet_modi", false)) {
            prefs.edit().putBoolean("wallet_modi", false).commit();
            getWallets();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Back navigation
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.menu_help) {
            // Help
            String[] strings = {"https://shop.example/app/helpDiyo"};
            HelpAsyncTask helpAsyncTask = new HelpAsyncTask(this, "wallet");
            helpAsyncTask.execute(strings);
        }
        // The help branch falls through to the superclass result instead of returning true.
        return super.onOptionsItemSelected(item);
    }

    private void getWallets() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", session.getUserMobile());
            jsonObject.put("password", session.getUserPassword());
            // Index 0 holds the URL and index 1 the JSON body, the order doInBackground reads them
            // in.
            String[] strings = {"https://shop.example/app/GetWalletMoney", jsonObject.toString()};
            new GetWalletLists().execute(strings);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish so the closing animation replaces the default one.
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    private class AdapterforWalletLists extends ArrayAdapter<WalletHelper> {
        LayoutInflater mInflater;
        Context context;

        public AdapterforWalletLists(Context context, int resourceId, ArrayList<WalletHelper> items) {
            super(context, resourceId, items);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vi = convertView;
            if (vi == null)
                vi = mInflater.inflate(R.layout.wallet_row_item, parent, false);
            TextView wallet_name = (TextView) vi.findViewById(R.id.wallet_name);
            TextView wallet_amount = (TextView) vi.findViewById(R.id.wallet_amount);
            TextView wallet_description = (TextView) vi.findViewById(R.id.wallet_description);
            TextView earn_money = (TextView) vi.findViewById(R.id.earn_money);
            ImageView arrow_right = (ImageView) vi.findViewById(R.id.arrow_right);
            wallet_name.setText(walletsLists.get(position).getName());
            wallet_amount.setText(getString(R.string.rs) + " " + walletsLists.get(position).getAmount());
            wallet_description.setText(walletsLists.get(position).getDescription());
            if (walletsLists.get(position).getWalletId().equalsIgnoreCase("1") && isAddMoneyAvailable) {

                arrow_right.setBackgroundResource(R.drawable.arrow);

            } else {
                // Resource 0 clears the background, so a recycled row does not keep another
                // wallet's arrow.
                arrow_right.setBackgroundResource(0);
            }

            return vi;
        }
    }

    private class GetWalletLists extends AsyncTask<String, Void, String> {
        /**
         * Created along with the task; each AsyncTask runs only once, so getWallets makes a new
         * task, and a new dialog, for every fetch.
         */
        ProgressDialog dialog = new ProgressDialog(WalletActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread; a null result is treated as a failure in onPostExecute.
            return Utility.setUpHttpsConnection(strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (dialog != null) {
                // Dismissed before any parsing, so the spinner closes on success, failure and null
                // alike.
                dialog.dismiss();
            }
            if (s != null) {
                try {
                    Utility.printLog("GetWalletLists result=" + s);
                    JSONObject jsonObject = new JSONObject(s);
                    // getString throws when a key is missing, so an absent field stops parsing and
                    // jumps to the catch, keeping any values already assigned.
                    String resultStatus = jsonObject.getString("result");
                    if (resultStatus != null && resultStatus.length() > 0 && resultStatus.equalsIgnoreCase("success")) {
                        String addMany = jsonObject.getString("addmoney");
                        if (addMany != null && addMany.length() > 0) {
                            if (addMany.equalsIgnoreCase("1")) {
                                isAddMoneyAvailable = true;
                            } else {
                                isAddMoneyAvailable = false;
                            }
                        }
                        String sendMoney = jsonObject.getString("sendmoney");
                        if (sendMoney != null && sendMoney.length() > 0) {
                            if (sendMoney.equalsIgnoreCase("1")) {
                                isSendMoneyAvailable = true;
                            } else {
                                isSendMoneyAvailable = false;
                            }
                        }
                        minimumAddMoney = jsonObject.getString("minimumamount");
                        minimunSendMoney = jsonObject.getString("minimumsendmoney");
                        JSONArray jsonArray = jsonObject.getJSONArray("WalletAmounts");
                        // An empty array leaves the current rows and adapter untouched instead of
                        // clearing the screen.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Cleared right before refilling so a refetch replaces the rows rather
                            // than adding to them.
                            walletsLists.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                String walletName = jsonObject1.getString("walletname");
                                String walletAmount = jsonObject1.getString("amount");
                                String walletId = jsonObject1.getString("walletid");
                                // Description is the only optional field; when it is absent the
                                // row shows an empty string.
                                String walletDes = "";
                                if (jsonObject1.has("description")) {
                                    walletDes = jsonObject1.getString("description");
                                }
                                walletsLists.add(new WalletHelper(walletName, walletAmount, walletId, walletDes));
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    Utility.printLog("Exception " + e.toString());
                }
            }

            // From Push notification
            if (fromPush) {
                // This dialog appears after success and failure alike, and after every later fetch
                // from onResume, since fromPush is never reset.
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(WalletActivity.this);
                builder.setTitle(pushTitle);
                builder.setMessage(pushDescription);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        }
    }
}
