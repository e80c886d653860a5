/*
 * Hosts the plan-browsing screen. It reads the operator and circle values from the launching
 * intent's extras and titles the toolbar from the two names. It then places a FragmentPlans in the
 * plans container and hands it the same extras bundle, so that fragment can read the ids. Pressing
 * the toolbar's up arrow sets RESULT_OK and finishes the screen with a custom exit animation.
 */
package com.lanbefen;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.app.utilities.Utility;
import com.norvinex.R;

public class BrowsePlanActivity extends AppCompatActivity {

	private String operatorId;
	private String circleId;
	private String operatorName, circleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment);

		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_browse_plans);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Utility.applyFontForToolbarTitle(this, mToolbar);

		// getExtras returns null when the intent carried no extras, so the reads below need the
		// caller to supply a bundle with the four keys.
		Bundle bundle = getIntent().getExtras();

		operatorId = bundle.getString("operatorId");
		circleId = bundle.getString("circleId");
		operatorName = bundle.getString("operatorName");
		circleName = bundle.getString("circleName");
		// For example, an operator name "A" and a circle name "B" give the title "A B plans".
		getSupportActionBar().setTitle(operatorName + " " + circleName + " plans");

		FragmentPlans fragment = new FragmentPlans();
		if (fragment != null) {
			fragment.setArguments(bundle);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.plansContainer, fragment);
			fragmentTransaction.commit();
			setTitle(getResources().getString(com.razorpay.R.string.app_name));
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
		}

		return super.onOptionsItemSelected(item);
	}
}
