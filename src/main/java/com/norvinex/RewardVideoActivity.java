package com.norvinex;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.app.utilities.ServiceUrls;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.json.JSONException;
import org.json.JSONObject;

//Shows a rewarded video; when it was watched to the end, the reward is credited as game coins and the
//caller gets RESULT_OK.
public class RewardVideoActivity extends AppCompatActivity implements RewardedVideoAdListener {

    private RewardedVideoAd mRewardedVideoAd;
    private ProgressDialog dialog;
    private boolean rewarded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager.createInstance(this);
        if (!SessionManager.getInstance().isShowAdMob()) {
            finish();
            return;
        }
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd(getString(R.string.reward_ad_unit_id), new AdRequest.Builder().build());
    }

    @Override
    protected void onDestroy() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(this);
        }
        super.onDestroy();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        dialog.dismiss();
        mRewardedVideoAd.show();
    }

    @Override
    public void onRewarded(RewardItem reward) {
        rewarded = true;
        SessionManager session = SessionManager.getInstance();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", session.getUserMobile());
            jsonObject.put("password", session.getUserPassword());
            jsonObject.put("coins", reward.getAmount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new UpdateCoins().execute(ServiceUrls.UPDATE_REWARD_COINS, jsonObject.toString());
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (!rewarded) {
            finish();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        dialog.dismiss();
        Utility.printLog("RewardVideoActivity", "no video: " + errorCode);
        finish();
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    private class UpdateCoins extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return Utility.POST(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null && new JSONObject(result).getString("result").equalsIgnoreCase("success")) {
                    setResult(RESULT_OK);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finish();
        }
    }
}
