/*
 * Fetches a help entry for a given name over HTTPS and opens its page in WebActivity. The
 * constructor builds the JSON request body once. execute(url) then shows a blocking progress
 * dialog and sends that body to the first URL argument on a background thread. Back on the main
 * thread, it takes the first item of the response's "faqs" array and launches WebActivity with
 * that item's title and url. Any parse failure is only logged, so the user just sees the dialog
 * close.
 */
package com.norvinex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.app.utilities.Utility;
import com.news.WebActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpAsyncTask extends AsyncTask<String, Void, String> {

    private Context mContext;
    private String mType;
    /**
     * JSON body built once in the constructor; it stays null if building it throws.
     */
    private String requestParams;
    ProgressDialog dialog;

    public HelpAsyncTask(Context context,String type){
        mContext = context;
        mType = type;

        try {
            //Create JSONObject here
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("type", "2");
            jsonParams.put("name",mType);

            Utility.printLog("JSONObject = " + jsonParams.toString());
            requestParams = jsonParams.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new ProgressDialog(mContext);
        dialog.setMessage(mContext.getString(R.string.please_wait));
        dialog.show();
        // Not cancelable, so Back cannot close it while the request runs; only onPostExecute
        // dismisses it.
        dialog.setCancelable(false);
    }

    @Override
    protected String doInBackground(String... url) {
        // Only the first URL passed to execute is used; any further arguments are ignored.
        String result = Utility.setUpHttpsConnection(url[0], requestParams);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if(dialog != null){
            dialog.dismiss();
        }
        // The dialog is already gone here, so a null result simply ends with nothing shown.
        if(result == null)
            return;

        try{
            JSONObject jsonObj = new JSONObject(result);
            JSONArray array = jsonObj.getJSONArray("faqs");
            // Only the first entry is opened and an empty array does nothing. A missing "faqs",
            // "title" or "url" key throws and lands in the catch below.
            if(array != null && array.length() > 0){
                JSONObject obj = array.getJSONObject(0);
                String name = obj.getString("title");
                String url = obj.getString("url");
                Intent webIntent = new Intent(mContext,WebActivity.class);
                webIntent.putExtra("Link",url);
                webIntent.putExtra("Title",name);
                mContext.startActivity(webIntent);
            }

        }catch (Exception e){
            Utility.printLog("Exception " + e.toString());
        }
    }
}
