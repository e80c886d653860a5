/*
 * Shows one contact's place, using only the launching intent's extras, and turns three buttons
 * into map requests sent to the maps app's activity by explicit class name. The first button opens
 * the contact's coordinates with a label. The second asks for directions from the "mylocation"
 * extra to the contact's location. The third opens a dialog whose text is searched near the
 * contact. onCreateDialog builds that dialog and onPrepareDialog clears its text field before each
 * showing; both locate the field through the shared TEXT_ID.
 */
package com.alratia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvinex.R;

public class AlraTiaActivity extends Activity {
    private static final String LOG_TAG = "AlraTiaActivity";
    /**
     * Id passed to showDialog and matched in both onCreateDialog and onPrepareDialog.
     */
    private static final int DLG_EXAMPLE1 = 0;
    /**
     * Set on the dialog's EditText so onPrepareDialog can find the same view again with
     * findViewById.
     */
    private static final int TEXT_ID = 0;

    private String searchstring = null;
    protected static final int MATCH_OVER = 1;
    private String remoteContact;
    Button startBtn;
    Button resumeBtn;
    Button settingsBtn;
    Button tutorialBtn;
    Button exitBtn;
    Button bugBtn;
    TextView address;
    private String myloc;
    private String yourloc;

    private String displayname;
    private String addressstring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);
        startBtn = (Button) findViewById(R.id.StartButton);
        resumeBtn = (Button) findViewById(R.id.ResumeButton);
        exitBtn = (Button) findViewById(R.id.ExitButton);

        address = (TextView) findViewById(R.id.MainScreenTitle);
        address.setTextColor(Color.BLUE);
        Intent intent = getIntent();
        // A missing extra yields null, which string concatenation prints as "null" in the button
        // labels and map URIs below.
        remoteContact = intent.getStringExtra("contact");
        displayname = intent.getStringExtra("name");
        addressstring = intent.getStringExtra("address");
        myloc = intent.getStringExtra("mylocation");
        yourloc = intent.getStringExtra("yourlocation");
        address.setText(addressstring);
        startBtn.setText(displayname + "  location on map");
        resumeBtn
                .setText("directions to  " + displayname + " from my location");
        exitBtn.setText("great places near " + displayname);

        startBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // yourloc is both the point and the query, with displayname in parentheses as the
                // label. For example, "12.9,77.6" and "Home" give geo:12.9,77.6?q=12.9,77.6(Home).
                // The label is URI encoded; yourloc is inserted as is.
                Intent intentlocation = new Intent("android.intent.action.VIEW",
                        Uri.parse("geo:"
                                + yourloc
                                + "?q="
                                + yourloc
                                + "("
                                + Uri.encode(displayname).replace("(", "%28").replace(")", "%29")+")"));
                // Naming the class makes the intent explicit, so only that maps activity can
                // receive it.
                intentlocation.setClassName("com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity");
                startActivity(intentlocation);

            }
        });
        resumeBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intentlocation = new Intent("android.intent.action.VIEW",
                        Uri.parse("http://maps.google.com/maps?saddr=" + myloc + "&daddr=" + yourloc));
                intentlocation.setClassName("com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity");
                startActivity(intentlocation);

            }
        });
        exitBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // This button, whatever its field name, opens the nearby-places search dialog.
                showDialog(DLG_EXAMPLE1);
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
            case DLG_EXAMPLE1:
                dialog = createExampleDialog();
                break;
            default:
                // Ids other than DLG_EXAMPLE1 get no dialog.
                dialog = null;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {

        EditText edittext;

        switch (id) {
            case DLG_EXAMPLE1:
                // Clearing on every showing keeps the last search from reappearing, because the
                // framework reuses the dialog built in onCreateDialog.
                edittext = (EditText) dialog.findViewById(TEXT_ID);
                edittext.setText("");
                break;
        }
    }

    private Dialog createExampleDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("great places near " + displayname);
        builder.setMessage("enter place:(ex:hotels, banks, coffee, pubs etc.");

        // Declared final so the Ok listener can read the typed text when the button is pressed.
        final EditText input = new EditText(this);
        input.setId(TEXT_ID);
        builder.setView(input);

        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The search text goes into the query URI encoded. Empty input produces a
                        // query with no terms.
                        searchstring = input.getText().toString();
                        Intent intentlocation = new Intent(
                                "android.intent.action.VIEW", Uri.parse("geo:"
                                + yourloc + "?q=" + Uri.encode(searchstring)));
                        intentlocation.setClassName(
                                "com.google.android.apps.maps",
                                "com.google.android.maps.MapsActivity");
                        startActivity(intentlocation);

                    }
                });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    // The empty listener leaves Cancel to the dialog's own dismissal, so nothing
                    // is searched.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        return builder.create();
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        // Every result code reaches default and returns, so any activity result is ignored.
        switch (resultCode) {
            default:
                return;
        }
    }
}
