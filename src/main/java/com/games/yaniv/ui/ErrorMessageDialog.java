/*
 * Shows a dialog with a fixed title and the basic layout, whose single OK button dismisses it,
 * with the window behind flagged to blur.
 */
package com.games.yaniv.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.norvinex.R;

public class ErrorMessageDialog extends Dialog implements android.view.View.OnClickListener {

	private Button okButton;

	public ErrorMessageDialog(Context context) {
		super(context);

		setTitle(R.string.msg1Heading);
		
		setContentView(R.layout.yaniv_basic_dialog);

		// Works only after setContentView, because findViewById searches the content that was just
		// installed.
		okButton = (Button) findViewById(R.id.dialogOkButton);
		okButton.setOnClickListener(this);
		
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, 
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialogOkButton:
			dismiss();
			break;
		default:
			break;
		}

	}
}
