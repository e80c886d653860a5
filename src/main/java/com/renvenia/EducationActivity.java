/*
 * Shows the active education categories as a three-column grid of icon cells and opens a detail
 * screen when a cell is tapped. initializeViews sets up the toolbar and session and requests the
 * sub-services with a fixed id. BackGroundGetServices then keeps the active entries, gives each a
 * local icon chosen by name, stores them in educationApps and builds the grid with
 * addEducationApps. A tap opens ClassSubjectsActivity for CBSE and EngineeringCourcesActivity for
 * any other name.
 */
package com.renvenia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.utilities.CircleTransform;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.google.gson.Gson;
import com.ralvivik.ConversationChatHelper;
import com.ralvivik.StoreDepartmentsInfoShelves;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class EducationActivity extends AppCompatActivity {

    private SessionManager session;
    /**
     * New entries are appended and the list is never cleared, and each grid cell finds its entry
     * here through the index stored in its tag.
     */
    private ArrayList<ConversationChatHelper> educationApps = new ArrayList<>();
    private LinearLayout mEducationLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_list);
        // This has to run before the log event below, because session is only assigned inside
        // initializeViews.
        initializeViews();
        //firebase log event
        Utility.sendFirebaseLogEvent(EducationActivity.this, "Education", session.getUserMobile(), session.getUserName(), "Education", "Education initial page");
    }

    public void initializeViews() {
        Toolbar mToolbar = findViewById(R.id.toolbar_education_list);
        mToolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("LearnHub");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.applyFontForToolbarTitle(this, mToolbar);

        mEducationLayout = (LinearLayout) findViewById(R.id.education_apps);

        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        if (Utility.isNetworkAvailable(EducationActivity.this)) {
            try {
                JSONObject object = new JSONObject();
                object.put("id", "2");
                Utility.printLog("JSONObject = " + object.toString());
                String[] params = new String[]{"https://shop.app.example/api/getsubservices", object.toString()};
                new BackGroundGetServices().execute(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Utility.showDialog(EducationActivity.this, "Please check your internet connection.");
        }
    }

    /**
     * Lays out size cells in rows of three, with rows = size / 3 and the loop running rows + 1
     * times. With size 7, rows is 2 and the passes add 3, 3 and 1 cells for indexes 0 to 6. With
     * size 6, the third pass adds a row with no cells.
     */
    private void addEducationApps(int size, ArrayList<ConversationChatHelper> categories) {
        int COLUMS = 3;
        int rows = size / COLUMS;
        int count = -1;

        Utility.printLog("Activity", "addImageView rows=" + rows);
        for (int j = 0; j <= rows; j++) {
            LinearLayout linearlayout = new LinearLayout(this);
            // size is reduced by three after each row, so this bound caps the last row at the
            // cells that remain.
            for (int k = 0; k < size && k < COLUMS; k++) {
                count++;
                linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutInflater inflater = getLayoutInflater();
                final View view = inflater.inflate(R.layout.homenew_griditem, mEducationLayout, false);
                TextView textView = (TextView) view.findViewById(R.id.service_name);
                ImageView imageView = (ImageView) view.findViewById(R.id.service_pic);
                textView.setText(categories.get(count).getName());

                Picasso.with(EducationActivity.this).load(categories.get(count).getDrawable()).placeholder(R.drawable.ic_launcher)
                        .transform(new CircleTransform()).into(imageView);

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int heightPixels = metrics.heightPixels;
                // Each cell takes a third of the screen width minus 2 pixels for the 1-pixel
                // margin, so a 1080-pixel-wide screen gives cells 358 pixels wide.
                LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(width / COLUMS - 2, LinearLayout.LayoutParams.WRAP_CONTENT);
                llparams.setMargins(1, 0, 0, 1);
                view.setLayoutParams(llparams);
                // The tag holds the running index into categories. The click handler reads
                // educationApps with it, which is the same list passed in by onPostExecute.
                view.setTag(count);
                linearlayout.addView(view);
                Utility.printLog("", "count=" + count);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) view.getTag();
                        // The "CBSE" match ignores case. Any other name goes to the engineering
                        // courses screen, which receives the same extras.
                        if (educationApps.get(pos).getName().equalsIgnoreCase("CBSE")) {
                            Intent intent = new Intent(EducationActivity.this, ClassSubjectsActivity.class);
                            intent.putExtra("ID", educationApps.get(pos).getId());
                            intent.putExtra("NAME", educationApps.get(pos).getName());
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                        } else {
                            Intent intent = new Intent(EducationActivity.this, EngineeringCourcesActivity.class);
                            intent.putExtra("NAME", educationApps.get(pos).getName());
                            intent.putExtra("ID", educationApps.get(pos).getId());
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                        }
                    }
                });
            }
            size = size - COLUMS;
            mEducationLayout.addView(linearlayout);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    class BackGroundGetServices extends AsyncTask<String, Void, String> {
        /**
         * The dialog is created when the task object is built, which must happen on the UI thread
         * within this activity.
         */
        ProgressDialog dialog = new ProgressDialog(EducationActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = Utility.setUpHttpsConnection(params[0], params[1]);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null)
                dialog.dismiss();

            try {
                if (result != null) {
                    Gson departmentsGson = new Gson();
                    StoreDepartmentsInfoShelves departmentsResponse = departmentsGson.fromJson(result, StoreDepartmentsInfoShelves.class);
                    // A response without sub-services gives a null list here, which throws and is
                    // reported as "Server Error" by the catch below.
                    if (departmentsResponse.getSubservices().size() > 0) {
                        for (int i = 0; i < departmentsResponse.getSubservices().size(); i++)
                            if (departmentsResponse.getSubservices().get(i).getIs_active().equalsIgnoreCase("1")) {
                                ConversationChatHelper helper = new ConversationChatHelper();
                                helper.setName(departmentsResponse.getSubservices().get(i).getName());
                                helper.setId(departmentsResponse.getSubservices().get(i).getId());

                                // The icon is picked by an exact name match that ignores case, and
                                // any unmatched name gets the generic education icon.
                                if (departmentsResponse.getSubservices().get(i).getName().equalsIgnoreCase("CBSE")) {
                                    helper.setDrawable(R.drawable.ic_edu_cbse);
                                } else if (departmentsResponse.getSubservices().get(i).getName().equalsIgnoreCase("ENGINEERING")) {
                                    helper.setDrawable(R.drawable.ic_edu_engg);
                                } else if (departmentsResponse.getSubservices().get(i).getName().equalsIgnoreCase("MANAGEMENT")) {
                                    helper.setDrawable(R.drawable.ic_dormevio);
                                } else if (departmentsResponse.getSubservices().get(i).getName().equalsIgnoreCase("TECH and SOFTWARE")) {
                                    helper.setDrawable(R.drawable.ic_edu_tech_soft);
                                } else {
                                    helper.setDrawable(R.drawable.ic_education);
                                }
                                educationApps.add(helper);
                            }
                        // The grid is built once, after all active entries are collected. If none
                        // are active, nothing is drawn and no dialog is shown.
                        addEducationApps(educationApps.size(), educationApps);

                    } else {
                        Utility.showDialog(EducationActivity.this, "No store departments found");
                    }
                } else {
                    Utility.showErrorAlert(EducationActivity.this);
                }
            } catch (Exception e) {
                Utility.printLog("Exception " + e.toString());
                Utility.showDialog(EducationActivity.this, "Server Error");
            }
        }
    }
}
