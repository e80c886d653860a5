/*
 * Shows the bus filter screen: the launching intent supplies the current bus type, seat type and
 * three lists of chosen operators, boarding points and dropping points. The two radio groups set
 * the type strings. Each of the three rows opens BusFiltercategiries with a filter_type of 0, 1 or
 * 2 and request code 112. onActivityResult uses the returned filter_type to replace the matching
 * list and its arrow icon. The back button and the hardware back key both hand all five values
 * back with result code 14, and Reset clears the lists and puts both groups back on their first
 * option.
 */
package com.travel.bus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.norvinex.R;

import java.util.ArrayList;

public class BusFilterFloatingClass extends AppCompatActivity {

    CheckBox filter_checkbox;
    Button filter_Reset, filter_Back;
    RadioGroup rg1, rg2, rg3;

    ImageView arrow_operators, arrow_boardings, arrow_droppings;

    View headerlayout;
    RelativeLayout rl_operatore, rl_boarding_point, rl_dropping_point;
    ArrayList<String> listof_Bus_operators_names = new ArrayList<>();
    /**
     * onCreate replaces these empty lists with the lists from the launching intent, and the code
     * calls isEmpty on them with no null check, so the caller is expected to send all three
     * extras.
     */
    ArrayList<String> selected_travelers = new ArrayList<String>();
    ArrayList<String> selected_boardingpoints = new ArrayList<String>();
    ArrayList<String> selected_dropingpoints = new ArrayList<String>();
    /**
     * Defaults are replaced from the intent; the switches below recognise only "ALL", "AC",
     * "Non-AC" and "ALL", "Sleeper", "Seater", and the caller must send both extras because a Java
     * switch on a null String throws.
     */
    String Selected_bus_type = "ALL", Selected_bus_seat_type = "ALL";
    int pos;
    /**
     * Set from the launching intent with default true, and from each category result with default
     * false.
     */
    boolean isappFirstTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_bus_services);

        Intent flihtsi = getIntent();

        Selected_bus_type = flihtsi.getStringExtra("Bus_Type");
        Selected_bus_seat_type = flihtsi.getStringExtra("BUS_SEAT_TYPE");

        selected_travelers = flihtsi.getStringArrayListExtra("CHECK_SELECTED_BUSES");
        selected_boardingpoints = flihtsi.getStringArrayListExtra("CHECK_SELECTED_BOARDINGPOINTS");
        selected_dropingpoints = flihtsi.getStringArrayListExtra("CHECK_SELECTED_DROPPINGPOINTS");

        // Defaults to true when the caller does not send the flag.
        isappFirstTime = flihtsi.getBooleanExtra("IS_APP_STARTFIRST_TIME", true);

        rl_operatore = (RelativeLayout) findViewById(R.id.rl_preffered_operators);
        rl_boarding_point = (RelativeLayout) findViewById(R.id.rl_boarding_points);
        rl_dropping_point = (RelativeLayout) findViewById(R.id.rl_droping_ponts);
        arrow_operators = (ImageView) findViewById(R.id.arrow_operators);
        arrow_boardings = (ImageView) findViewById(R.id.arrow_boarding);
        arrow_droppings = (ImageView) findViewById(R.id.arrow_dropping);


        // All three rows start the same category screen with request code 112; filter_type picks
        // which list it shows and is echoed back so onActivityResult knows which list to replace.
        rl_operatore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent operatorsintent = new Intent(BusFilterFloatingClass.this, BusFiltercategiries.class);
                // pass the bus operators already checked
                operatorsintent.putStringArrayListExtra("CHECK_SELECTED_BUSES", selected_travelers);
                operatorsintent.putExtra("filter_type", 0);
                startActivityForResult(operatorsintent, 112);


            }
        });
        rl_boarding_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent operatorsintent = new Intent(BusFilterFloatingClass.this, BusFiltercategiries.class);
                // pass the boarding points already checked
                operatorsintent.putStringArrayListExtra("CHECK_SELECTED_BOARDINGPOINTS", selected_boardingpoints);
                operatorsintent.putExtra("filter_type", 1);
                startActivityForResult(operatorsintent, 112);
            }
        });
        rl_dropping_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent operatorsintent = new Intent(BusFilterFloatingClass.this, BusFiltercategiries.class);
                // pass the dropping points already checked
                operatorsintent.putStringArrayListExtra("CHECK_SELECTED_DROPPINGPOINTS", selected_dropingpoints);
                operatorsintent.putExtra("filter_type", 2);
                startActivityForResult(operatorsintent, 112);
            }
        });
        filter_Back = (Button) findViewById(R.id.filter_back_button);
        filter_Reset = (Button) findViewById(R.id.filter_reset_button);
        rg2 = (RadioGroup) findViewById(R.id.rg_segment_two_ac_type);
        rg3 = (RadioGroup) findViewById(R.id.rg_segment_three_bus_sleeper_type);
        // bus type option
        rg2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The index of the checked button is used to fetch it back, and its label becomes
                // the stored type, so the button labels must match the strings tested in the
                // switch further down.
                int pos = group.indexOfChild(findViewById(checkedId));

                RadioButton rbb = (RadioButton) group.getChildAt(pos);

                Selected_bus_type = rbb.getText().toString();
                // Green with "APPLY" marks a changed filter; because this listener is set before
                // the check calls below, an initial check that changes the selection also fires
                // it.
                filter_Back.setBackgroundColor(Color.rgb(164, 198, 57));
                filter_Back.setText("APPLY");
            }
        });
        rg3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {    // seat option
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                int pos = group.indexOfChild(findViewById(checkedId));

                RadioButton rbb = (RadioButton) group.getChildAt(pos);

                Selected_bus_seat_type = rbb.getText().toString();
                filter_Back.setBackgroundColor(Color.rgb(164, 198, 57));
                filter_Back.setText("APPLY");
            }
        });

        // Restores the radio selection from the incoming strings; a value not listed leaves the
        // group as the layout defines it.
        switch (Selected_bus_type) {
            case "ALL":
                rg2.check(R.id.rbfilter_rg_two_all);
                break;
            case "AC":
                rg2.check(R.id.rbfilter_rg_two_bustype_ac);
                break;
            case "Non-AC":
                rg2.check(R.id.rbfilter_rg_two_bustype_nonac);
                break;
        }
        switch (Selected_bus_seat_type) {
            case "ALL":
                rg3.check(R.id.rbfilter_rg_three_all);
                break;
            case "Sleeper":
                rg3.check(R.id.rbfilter_rg_three_bustype_sleeper);
                break;
            case "Seater":
                rg3.check(R.id.rbfilter_rg_three_bustype_seater);
                break;
        }


        // Rows that already have a selection get a green arrow, and any selection turns the button
        // into APPLY; for example two operators and no points make only the operators arrow green.
        if (!selected_travelers.isEmpty() || !selected_boardingpoints.isEmpty() || !selected_dropingpoints.isEmpty()) {
            if (!selected_travelers.isEmpty()) {
                arrow_operators.setImageResource(R.drawable.expandedarrow_24_green);
            }
            if (!selected_boardingpoints.isEmpty()) {
                arrow_boardings.setImageResource(R.drawable.expandedarrow_24_green);
            }
            if (!selected_dropingpoints.isEmpty()) {
                arrow_droppings.setImageResource(R.drawable.expandedarrow_24_green);

            }
            filter_Back.setBackgroundColor(Color.rgb(164, 198, 57));
            filter_Back.setText("APPLY");
        }

        // Returns the lists and both type strings under the same keys the caller sent, so the
        // caller can read them back the way it wrote them.
        filter_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent filterbackintent = new Intent();
                filterbackintent.putStringArrayListExtra("CHECK_SELECTED_BUSES", selected_travelers);
                filterbackintent.putStringArrayListExtra("CHECK_SELECTED_BOARDINGPOINTS", selected_boardingpoints);
                filterbackintent.putStringArrayListExtra("CHECK_SELECTED_DROPPINGPOINTS", selected_dropingpoints);
                filterbackintent.putExtra("Bus_Type", Selected_bus_type);
                filterbackintent.putExtra("BUS_SEAT_TYPE", Selected_bus_seat_type);
                // Result code 14 is set before finish() so the caller receives the data.
                setResult(14, filterbackintent);
                finish();
            }
        });

        filter_Reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lists are cleared in place, so these fields keep pointing at the same
                // objects.
                selected_travelers.clear();
                selected_boardingpoints.clear();
                selected_dropingpoints.clear();
                arrow_operators.setImageResource(R.drawable.expandarrow_24);
                arrow_droppings.setImageResource(R.drawable.expandarrow_24);
                arrow_boardings.setImageResource(R.drawable.expandarrow_24);
                ((RadioButton) rg2.getChildAt(0)).setChecked(true);
                ((RadioButton) rg3.getChildAt(0)).setChecked(true);
                Selected_bus_type = "ALL";
                Selected_bus_seat_type = "ALL";
                filter_Back.setText("BACK");
                filter_Back.setBackgroundColor(Color.parseColor("#727272"));
            }
        });

    }

    /**
     * Sends the same result as the back/apply button, so leaving with the hardware key keeps the
     * current choices.
     */
    @Override
    public void onBackPressed() {
        Intent filterbackintent = new Intent();
        filterbackintent.putStringArrayListExtra("CHECK_SELECTED_BUSES", selected_travelers);
        filterbackintent.putStringArrayListExtra("CHECK_SELECTED_BOARDINGPOINTS", selected_boardingpoints);
        filterbackintent.putStringArrayListExtra("CHECK_SELECTED_DROPPINGPOINTS", selected_dropingpoints);
        filterbackintent.putExtra("Bus_Type", Selected_bus_type);
        filterbackintent.putExtra("BUS_SEAT_TYPE", Selected_bus_seat_type);
        setResult(14, filterbackintent);
        finish();
        super.onBackPressed();
    }

    /**
     * onActivityResult runs before onResume on return from the category screen, so this repeats
     * the green marking for any non-empty list; it only turns rows green, and turning a row back
     * to plain is done in onActivityResult.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!selected_travelers.isEmpty() || !selected_dropingpoints.isEmpty() || !selected_boardingpoints.isEmpty()) {
            if (!selected_travelers.isEmpty()) {
                arrow_operators.setImageResource(R.drawable.expandedarrow_24_green);
            }
            if (!selected_boardingpoints.isEmpty()) {
                arrow_boardings.setImageResource(R.drawable.expandedarrow_24_green);
            }
            if (!selected_dropingpoints.isEmpty()) {
                arrow_droppings.setImageResource(R.drawable.expandedarrow_24_green);

            }
            filter_Back.setBackgroundColor(Color.rgb(164, 198, 57));
            filter_Back.setText("APPLY");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 112 is handled, and resultCode is not checked; the child's
        // filter_type, defaulting to 0, says which list came back.
        if (requestCode == 112) {
            switch (data.getIntExtra("filter_type", 0)) {
                case 0:
                    // The whole list is replaced by the returned one, and an empty list puts the
                    // plain arrow back; the button text is left as it was.
                    selected_travelers = data.getStringArrayListExtra("CHECK_SELECTED_BUSES");
                    if (!selected_travelers.isEmpty()) {
                        arrow_operators.setImageResource(R.drawable.expandedarrow_24_green);
                    } else {
                        arrow_operators.setImageResource(R.drawable.expandarrow_24);
                    }
                    break;
                case 1:
                    selected_boardingpoints = data.getStringArrayListExtra("CHECK_SELECTED_BOARDINGPOINTS");
                    if (!selected_boardingpoints.isEmpty()) {
                        arrow_boardings.setImageResource(R.drawable.expandedarrow_24_green);
                    } else {
                        arrow_boardings.setImageResource(R.drawable.expandarrow_24);
                    }
                    break;
                case 2:
                    selected_dropingpoints = data.getStringArrayListExtra("CHECK_SELECTED_DROPPINGPOINTS");
                    if (!selected_dropingpoints.isEmpty()) {
                        arrow_droppings.setImageResource(R.drawable.expandedarrow_24_green);
                    } else {
                        arrow_droppings.setImageResource(R.drawable.expandarrow_24);
                    }
                    break;
            }
            // The category screen does not put this flag in its result, so the default false is
            // what gets stored.
            isappFirstTime = data.getBooleanExtra("IS_APP_STARTFIRST_TIME", false);
        }
    }

}
