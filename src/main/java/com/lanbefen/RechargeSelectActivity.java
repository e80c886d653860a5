/*
 * Lets the user pick a mobile operator and then one of its circles in a single list, and returns
 * both choices to the caller as the activity result. onCreate loads the operators. Tapping one
 * stores its id, name and abbreviation, sets isOperator to false and loads circles into the same
 * ListView. GetSelectorDetails posts an empty JSON object to the given address off the main
 * thread. It then parses the reply with Gson as operators or circles, chosen by isOperator when
 * the reply arrives, and installs the matching adapter. Tapping a circle puts the stored operator
 * fields and the circle's name and id into the result intent and finishes.
 */
package com.lanbefen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.OperatorCircleHelper;
import com.ralvivik.PhoneOperatorHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class RechargeSelectActivity extends AppCompatActivity {

    private ListView list_operator;
    /**
     * Phase flag that is true while operators are listed. It decides both how a tap is handled and
     * how the next reply is parsed.
     */
    private boolean isOperator = true;
    /**
     * Empty until an operator is tapped; they are read only when a circle is tapped later.
     */
    private String operatorId="", operatorAbbr="", operatorName="";
    private OperatorAdapter phoneOperatorListAdapter;
    private CircleAdapter operatorCircleListAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar_otp);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.applyFontForToolbarTitle(this, mToolbar);

        list_operator = (ListView)findViewById(R.id.list_operator);
        getSupportActionBar().setTitle("Select Operator");
        // The first request is for operators, because isOperator starts true.
        getDetails("https://shop.example/app/getMobileOperators");

        // First pick an operator, then a circle; the circle choice returns the result
        list_operator.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap counts as an operator choice whenever the tapped item is an operator, even
                // after isOperator has turned false, for example on a second tap before the circle
                // list has replaced the operator adapter.
                if(isOperator || list_operator.getItemAtPosition(position) instanceof PhoneOperatorHelper.TelecomOperatorHelperInfo){
                    PhoneOperatorHelper.TelecomOperatorHelperInfo operator = (PhoneOperatorHelper.TelecomOperatorHelperInfo)list_operator.getItemAtPosition(position);
                    operatorId = operator.operatorId;
                    operatorName = operator.operatorName;
                    operatorAbbr = operator.operatorAbbr;
                    // Cleared before getDetails so that the circle reply is parsed as circles
                    // rather than operators.
                    isOperator = false;
                    getSupportActionBar().setTitle("Select Circle");
                    getDetails("https://shop.example/app/getCircles");
                }else {
                    OperatorCircleHelper.OperatorCircleHelperInfo circle = (OperatorCircleHelper.OperatorCircleHelperInfo)list_operator.getItemAtPosition(position);
                    Intent intent = new Intent();
                    intent.putExtra("OPE_NAME", operatorName);
                    intent.putExtra("OPE_ID", operatorId);
                    intent.putExtra("OPE_ABBR", operatorAbbr);
                    intent.putExtra("CIRCLE_NAME",circle.circleName);
                    intent.putExtra("CIRCLE_ID",circle.circleId);
                    // The caller reads the choice through the extras OPE_NAME, OPE_ID, OPE_ABBR,
                    // CIRCLE_NAME and CIRCLE_ID, which are delivered only with RESULT_OK.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow finishes with the reverse transition, then still falls through to the
        // superclass for the return value.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Every request sends the same empty JSON object as its body; only the address differs between
     * operators and circles.
     */
    private void getDetails(String url){
        try{
            JSONObject obj = new JSONObject();
            Utility.printLog("JSONObject = " + obj.toString());

            String[] strings = {url, obj.toString()};
            GetSelectorDetails getSelectorDetails = new GetSelectorDetails();
            getSelectorDetails.execute(strings);

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    class GetSelectorDetails extends AsyncTask<String, Void, String> {

        /**
         * Each task creates its own dialog, shows it in onPreExecute and dismisses it once the
         * reply is handled.
         */
        ProgressDialog dialog = new ProgressDialog(RechargeSelectActivity.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Loading...");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {

            // urls[0] is the address and urls[1] the body. A null return is only logged and leaves
            // the current adapter in place.
            return Utility.setUpHttpsConnection(urls[0],
                    urls[1]);
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            try {
                if (res != null) {
                    // isOperator is read when the reply arrives, not when the request was made, so
                    // it must already hold the phase that requested this reply.
                    if(isOperator){
                        Gson gson = new Gson();
                        PhoneOperatorHelper phoneOperatorHelper = gson.fromJson(res, PhoneOperatorHelper.class);
                        phoneOperatorListAdapter = new OperatorAdapter(RechargeSelectActivity.this, phoneOperatorHelper.operators);
                        list_operator.setAdapter(phoneOperatorListAdapter);
                    }else {
                        Gson gson = new Gson();
                        OperatorCircleHelper operatorCircleHelper = gson.fromJson(res, OperatorCircleHelper.class);
                        operatorCircleListAdapter = new CircleAdapter(RechargeSelectActivity.this,operatorCircleHelper.circles);
                        list_operator.setAdapter(operatorCircleListAdapter);
                    }
                } else {
                    System.out.println(" response is NULL");
                }
            } catch (Exception e) {
                System.out.println(" Exception " + e.toString());
            }
            // Sits outside the try block, so the dialog is dismissed after success, a null reply
            // or a parse failure alike.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        }
    }

    /**
     * Lists operators by name. It copies the given array into its own ArrayList and uses positions
     * as ids.
     */
    public class OperatorAdapter extends BaseAdapter {
        Context ctx;
        LayoutInflater lInflater;
        ArrayList<PhoneOperatorHelper.TelecomOperatorHelperInfo> arraylist;

        OperatorAdapter(Context context, ArrayList<PhoneOperatorHelper.TelecomOperatorHelperInfo> array) {
            ctx = context;
            arraylist = new ArrayList<PhoneOperatorHelper.TelecomOperatorHelperInfo>();
            arraylist.addAll(array);
            lInflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // кол-во элементов
        @Override
        public int getCount() {
            return arraylist.size();
        }

        // элемент по позиции
        @Override
        public Object getItem(int position) {
            return arraylist.get(position);
        }

        // id по позиции
        @Override
        public long getItemId(int position) {
            return position;
        }

        // пункт списка
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row is reused as is, and only its text is replaced below.
            if (view == null) {
                view = lInflater.inflate(R.layout.selector_list_row, parent, false);
            }
            PhoneOperatorHelper.TelecomOperatorHelperInfo p = getProduct(position);
            ((TextView) view.findViewById(R.id.selectorListItem)).setText(p.operatorName);
            return view;
        }

        // товар по позиции
        PhoneOperatorHelper.TelecomOperatorHelperInfo getProduct(int position) {
            return ((PhoneOperatorHelper.TelecomOperatorHelperInfo) getItem(position));
        }

    }

    /**
     * Same structure as OperatorAdapter, but it lists circles by circleName and keeps its own copy
     * of the array.
     */
    public class CircleAdapter extends BaseAdapter {
        Context ctx;
        LayoutInflater lInflater;
        ArrayList<OperatorCircleHelper.OperatorCircleHelperInfo> arraylist;

        CircleAdapter(Context context, ArrayList<OperatorCircleHelper.OperatorCircleHelperInfo> array) {
            ctx = context;
            arraylist = new ArrayList<OperatorCircleHelper.OperatorCircleHelperInfo>();
            arraylist.addAll(array);
            lInflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // кол-во элементов
        @Override
        public int getCount() {
            return arraylist.size();
        }

        // элемент по позиции
        @Override
        public Object getItem(int position) {
            return arraylist.get(position);
        }

        // id по позиции
        @Override
        public long getItemId(int position) {
            return position;
        }

        // пункт списка
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = lInflater.inflate(R.layout.selector_list_row, parent, false);
            }
            // The circle at this position supplies the single line of text shown in the row.
            OperatorCircleHelper.OperatorCircleHelperInfo p = getProduct(position);
            ((TextView) view.findViewById(R.id.selectorListItem)).setText(p.circleName);
            return view;
        }

        // товар по позиции
        OperatorCircleHelper.OperatorCircleHelperInfo getProduct(int position) {
            return ((OperatorCircleHelper.OperatorCircleHelperInfo) getItem(position));
        }

    }
}
