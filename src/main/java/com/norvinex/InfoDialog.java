package com.norvinex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * A small information dialog; the type picks its text. Type 3 explains the BMI ranges
 * (FitnessActivity).
 */
public class InfoDialog extends Dialog {

    public static final int TYPE_BMI = 3;
    private final int type;

    public InfoDialog(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.info_dialog);
        TextView title = (TextView) findViewById(R.id.info_title);
        TextView text = (TextView) findViewById(R.id.info_text);
        if (type == TYPE_BMI) {
            title.setText(R.string.health_bmi_info_title);
            text.setText(R.string.health_bmi_info);
        }
        findViewById(R.id.info_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
