/*
 * Edits one passenger's name, age and gender and returns them to the caller through setResult. The
 * row to edit comes from the positionofTravelList extra (0 by default), and the form is pre-filled
 * from that entry of BusPassengerInfo.pasngr_detai_array; a Female entry also disables the first
 * child of the gender group. Save checks the fields and returns Fname, Age, GENDER and
 * PositionOFLIST with RESULT_OK.
 */
package com.travel.bus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.Utility;
import com.norvinex.R;

public class BusPickTraveller extends AppCompatActivity {

    EditText edt_firstname, edt_age;
    Button save_btn;
    RadioGroup rg_gender;
    ImageView clos_img;
    TextView txt_travel_seat, txt_pasengr_head, traveler_title;
    String fullnam;
    int positinoflist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_pick_travel);

        clos_img = (ImageView) findViewById(R.id.crossButton);
        edt_firstname = (EditText) findViewById(R.id.edt_travel_full_name);
        edt_age = (EditText) findViewById(R.id.edt_travel_age);

        rg_gender = (RadioGroup) findViewById(R.id.rg_gender_group);
        save_btn = (Button) findViewById(R.id.save_traveller_info);

        Intent pasengrInetnt = getIntent();
        positinoflist = pasengrInetnt.getIntExtra("positionofTravelList",0);
        Utility.printLog("position", "position liste  " + positinoflist);

        // Pre-filling runs only when the shared list has entries, and the position must then be a
        // valid index in it.
        if (BusPassengerInfo.pasngr_detai_array.size()>0) {
            fullnam = BusPassengerInfo.pasngr_detai_array.get(positinoflist).getFullNmae().toString().trim();
            // Name, age and gender are copied only when the stored name is non-blank after
            // trimming, so a single-space pre-filled name counts as blank.
            if (fullnam != null && fullnam.length() > 0) {
                edt_firstname.setText(BusPassengerInfo.pasngr_detai_array.get(positinoflist).getFullNmae());
                edt_age.setText(BusPassengerInfo.pasngr_detai_array.get(positinoflist).getAge());

                if (BusPassengerInfo.pasngr_detai_array.get(positinoflist).getGender().equalsIgnoreCase("Female")) {
                    rg_gender.check(R.id.rb_female);
                } else {
                    rg_gender.check(R.id.rb_male);
                }
            }
            // For a Female entry, Female is checked and the group's first child is disabled,
            // whether or not a name was stored.
            if (BusPassengerInfo.pasngr_detai_array.get(positinoflist).getGender() != null
                    && BusPassengerInfo.pasngr_detai_array.get(positinoflist).getGender()
                    .equalsIgnoreCase("Female")) {
                rg_gender.check(R.id.rb_female);
                rg_gender.getChildAt(0).setEnabled(false);
            }
        }
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in the order name, age, gender; the first failure shows a message,
                // and nothing is returned.
                if (!TextUtils.isEmpty(edt_firstname.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(edt_age.getText().toString().trim())) {
                        if (rg_gender.getCheckedRadioButtonId() != -1) {
                            Intent pasengerintent = new Intent();

                            // Name and age are returned as typed, without trimming.
                            pasengerintent.putExtra("Fname", edt_firstname.getText().toString());
                            pasengerintent.putExtra("Age", edt_age.getText().toString());
                            pasengerintent.putExtra("PositionOFLIST", positinoflist);

                            // Any checked button other than rb_male is reported as Female.
                            if (rg_gender.getCheckedRadioButtonId() == R.id.rb_male) {
                                pasengerintent.putExtra("GENDER", "Male");
                            } else {
                                pasengerintent.putExtra("GENDER", "Female");
                            }
                            setResult(RESULT_OK, pasengerintent);
                            finish();

                        } else {
                            Toast.makeText(BusPickTraveller.this, "Select Gender", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        edt_age.setError("Age can't be lett blank");
                        Toast.makeText(BusPickTraveller.this, "Age can't be lett blank", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    edt_firstname.setError("Fullname not empty");
                    Toast.makeText(BusPickTraveller.this, "Fullname not empty", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Closing finishes with no result set, so the caller receives RESULT_CANCELED.
        clos_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

    }
}
