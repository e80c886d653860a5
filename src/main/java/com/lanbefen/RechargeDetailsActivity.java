/*
 * Shows one past recharge, received as a serialized "ITEM" extra, and offers to repeat it or start
 * another of the same type. onCreate reads the "TYPE" and "ITEM" extras before calling
 * initializeViews, which fills every view from that item, so that order is required. Failure
 * remarks and refund lines appear only when the status is not "success", compared without regard
 * to case. Both buttons reopen RechargeActivity with the same type. Repeat also passes REPEAT true
 * with the number and amount so that screen is prefilled.
 */
package com.lanbefen;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.norvinex.R;
import com.ralvivik.recharge.RechargeItemHelper;
import com.squareup.picasso.Picasso;

public class RechargeDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mRechargeNumber, mRechargeAmount, mReferenceNumber, mRechargeDate,
            mPaymentMode, mTransactionId, mOrderStatus, mErrorRemarks, mRefundAmount, mRefundMode;
    private Button mRepeatRecharge, mRechargeAnother;
    private ImageView mOperatorLogo;
    private LinearLayout mFailureLayout;
    private String rechargeType;
    /**
     * Supplies everything shown on this screen. getRechargeOutput gives the number, amount,
     * reference, date and transaction id, while status, payment mode and refund details come from
     * the item itself.
     */
    private RechargeItemHelper rechargeObject;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_details);

        Toolbar mToolbar = findViewById(R.id.toolbar_recharge_details);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Recharge details");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        Intent intent = getIntent();
        rechargeType = intent.getStringExtra("TYPE");
        rechargeObject = (RechargeItemHelper) intent.getSerializableExtra("ITEM");
        // Must run after the extras are read, because it reads rechargeObject straight away.
        initializeViews();
    }

    private void initializeViews() {
        mOperatorLogo = findViewById(R.id.operator_logo);
        mRechargeNumber = findViewById(R.id.recharge_number);
        mRechargeAmount = findViewById(R.id.recharge_amount);
        mReferenceNumber = findViewById(R.id.reference_number);
        mRechargeDate = findViewById(R.id.recharge_date);
        mPaymentMode = findViewById(R.id.payment_mode);
        mTransactionId = findViewById(R.id.transaction_id);
        mOrderStatus = findViewById(R.id.recharge_status);

        mErrorRemarks = findViewById(R.id.error_remarks);
        mRefundAmount = findViewById(R.id.refund_amount);
        mRefundMode = findViewById(R.id.refund_mode);

        mRepeatRecharge = findViewById(R.id.repeat_recharge);
        mRechargeAnother = findViewById(R.id.recharge_another);
        mFailureLayout = findViewById(R.id.failure_layout);
        mRepeatRecharge.setOnClickListener(this);
        mRechargeAnother.setOnClickListener(this);

        // The logo is loaded only when the URL is non-empty. Otherwise the layout's own image
        // stays, and the placeholder shows while loading.
        if (rechargeObject.getLogourl() != null && rechargeObject.getLogourl().length() > 0) {
            Picasso.with(this).load(rechargeObject.getLogourl()).placeholder(R.drawable.ic_recharge).into(mOperatorLogo);
        }
        mRechargeNumber.setText("Recharge of " + rechargeObject.getRechargeOutput().getOperatorDescription() +
                " mobile " + rechargeObject.getRechargeOutput().getMobileNumber());
        mRechargeAmount.setText(getString(R.string.rs) + " " + rechargeObject.getRechargeOutput().getAmount());
        mReferenceNumber.setText("Reference Number : " + rechargeObject.getRechargeOutput().getReferenceNumber());
        // Converts the stored "dd/MM/yyyy hh:mm:ss aa" timestamp into a form with an abbreviated
        // month name and no seconds.
        mRechargeDate.setText(Utility.changeDateFormat(rechargeObject.getRechargeOutput().getRechargeDateTime(),
                "dd/MM/yyyy hh:mm:ss aa", "dd-MMM-yyyy hh:mm aa"));
        mPaymentMode.setText("Payment Mode : " + rechargeObject.getPaymentmode());
        mTransactionId.setText("Transaction Id : " + rechargeObject.getRechargeOutput().getOperatorTransactionId());

        // Every status other than "success", whatever its case, is treated as a failure and shows
        // the refund block.
        if (rechargeObject.getStatus().equalsIgnoreCase("success")) {
            mFailureLayout.setVisibility(View.GONE);
            mOrderStatus.setText("Your recharge is " + rechargeObject.getStatus());
        } else {
            mFailureLayout.setVisibility(View.VISIBLE);
            mOrderStatus.setText("Your recharge is " + rechargeObject.getStatus());
            mErrorRemarks.setText("Failure Remarks : " + rechargeObject.getFailureRemarks());
            mRefundAmount.setText("Refunded Amount : " + getString(R.string.rs) + " " + rechargeObject.getAmount_refunded());
            mRefundMode.setText("Refund Mode : " + rechargeObject.getRefundmode());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.repeat_recharge) {
            Intent intent = new Intent(this, RechargeActivity.class);
            intent.putExtra("TYPE", rechargeType);
            intent.putExtra("REPEAT", true);
            // RechargeActivity keeps the last ten characters of this number and uses both extras
            // only in prepaid or postpaid mode.
            intent.putExtra("NUMBER", rechargeObject.getRechargeOutput().getMobileNumber());
            intent.putExtra("AMOUNT", rechargeObject.getRechargeOutput().getAmount());
            startActivity(intent);
            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
        } else if (view.getId() == R.id.recharge_another) {
            // REPEAT is not set, so the new screen starts with empty number and amount fields.
            Intent intent = new Intent(this, RechargeActivity.class);
            intent.putExtra("TYPE", rechargeType);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishes with the same exit animation that RechargeActivity uses.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }
}
