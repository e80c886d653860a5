/*
 * Shows a screen with one button that opens an animated dialog without a title each time it is
 * pressed.
 */
package com.travel.flights;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvinex.R;

public class RechargeAlert extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_layout);
		Button bu=(Button)findViewById(R.id.recharge_button);
		// Each click builds a new Dialog. Nothing keeps a reference to it after show().
		bu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog ddd = new Dialog(RechargeAlert.this);
				ddd.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// Back presses dismiss this dialog.
				ddd.setCancelable(true);
				ddd.setContentView(R.layout.recharge_alert_db);
				ImageView iii=(ImageView)ddd.findViewById(R.id.flight_icon);
				ImageView left_oragnge=(ImageView)ddd.findViewById(R.id.flight_icon_left);
				ImageView right_green=(ImageView)ddd.findViewById(R.id.flight_icon_right);
				TextView title=(TextView)ddd.findViewById(R.id.dialog_tile);
				// Four animations are loaded from resources, one per view. The title and centre
				// icon keep their resource durations.
				title.startAnimation(AnimationUtils.loadAnimation(RechargeAlert.this, R.anim.scrol_text));
				iii.startAnimation(AnimationUtils.loadAnimation(RechargeAlert.this, R.anim.rotatte_flight));
				left_oragnge.startAnimation(AnimationUtils.loadAnimation(RechargeAlert.this, R.anim.scrol_animation));
				// The duration is set on the animation already attached to the view, so both side
				// icons run for 4000 ms whatever the resource says.
				left_oragnge.getAnimation().setDuration(4000);
				right_green.startAnimation(AnimationUtils.loadAnimation(RechargeAlert.this, R.anim.scrol_r_l));
				right_green.getAnimation().setDuration(4000);
				ddd.show();





			}
		});
	}


}
