/*
 * Lists the distinct, sorted names for one filter category, taken from the trips held in
 * SelectBusServiceActivity.availableTripsArry. The category is operators, boarding points or
 * dropping points, chosen by filter_type, and the user can tick several names. The same
 * filter_type picks the extra key for the incoming preselected names and for the returned result.
 * Selections are kept by name in selected_travelers, not by row, so each search rebuilds the
 * visible list and ticks again every row whose name is selected. Apply, back and the toolbar up
 * arrow all return the list with result code 112 and the same filter_type.
 */
package com.travel.bus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.utilities.Utility;
import com.norvinex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;

public class BusFiltercategiries extends AppCompatActivity {

    ListView lv_Bus_travels_names;
    /**
     * Master list of distinct, sorted names; search always filters from this list.
     */
    ArrayList<String> listof_Bus_operators_names = new ArrayList<>();
    /**
     * Names the user has chosen for the current category, whichever of the three it is; replaced
     * by the incoming list in onCreate.
     */
    ArrayList<String> selected_travelers = new ArrayList<String>();
    /**
     * Visible, filtered names; the adapter holds this same object, so clearing and refilling it
     * changes what the list shows.
     */
    ArrayList<String> arraylist_names;

    EditText edt_search;
    ImageView imv_search;
    Button btn_apply;
    int FILTER_TYPE = 0; // 0 is travellers and 1 is boarding points and 2 is dropping points

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buses_filter_listview);

        Toolbar tlbar = (Toolbar) findViewById(R.id.toolbar_in_filter);
        setSupportActionBar(tlbar);
        // The up arrow reaches onOptionsItemSelected, which routes it to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utility.applyFontForToolbarTitle(this, tlbar);

        Intent filterint = getIntent();

        FILTER_TYPE = filterint.getIntExtra("filter_type", 0);

        // Any filter_type other than 0 to 2 keeps the empty field lists and matches no case in the
        // collecting loop, so the screen shows nothing.
        switch (FILTER_TYPE) {
            case 0:
                selected_travelers = filterint.getStringArrayListExtra("CHECK_SELECTED_BUSES");
                break;
            case 1:
                selected_travelers = filterint.getStringArrayListExtra("CHECK_SELECTED_BOARDINGPOINTS");
                break;
            case 2:
                selected_travelers = filterint.getStringArrayListExtra("CHECK_SELECTED_DROPPINGPOINTS");
                break;
        }
        lv_Bus_travels_names = (ListView) findViewById(R.id.prferred_bus_operators_list_view);
        imv_search = (ImageView) findViewById(R.id.search_filter);
        edt_search = (EditText) findViewById(R.id.edt_serch_categiry);
        // Clearing the text fires the watcher with an empty query, which matches every name and
        // brings back the full list.
        imv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_search.setText("");
            }
        });
        btn_apply = (Button) findViewById(R.id.btn_apply);
        // Each key here matches the key the filter screen reads for that filter_type.
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent filterbackintent = new Intent();
                switch (FILTER_TYPE) {
                    case 0:
                        filterbackintent.putStringArrayListExtra("CHECK_SELECTED_BUSES", selected_travelers);
                        filterbackintent.putExtra("filter_type", 0);
                        break;
                    case 1:
                        filterbackintent.putStringArrayListExtra("CHECK_SELECTED_BOARDINGPOINTS", selected_travelers);
                        filterbackintent.putExtra("filter_type", 1);
                        break;
                    case 2:
                        filterbackintent.putStringArrayListExtra("CHECK_SELECTED_DROPPINGPOINTS", selected_travelers);
                        filterbackintent.putExtra("filter_type", 2);
                        break;
                }
                setResult(112, filterbackintent);
                finish();
            }
        });
        // Collects one name per trip for operators, or the "bpName" value of every boarding or
        // dropping map for points; the same name from several trips is added each time.
        for (int c = 0; c < SelectBusServiceActivity.availableTripsArry.size(); c++) {
            switch (FILTER_TYPE) {
                case 0:
                    listof_Bus_operators_names.add(SelectBusServiceActivity.availableTripsArry.get(c).getTravels());
                    break;
                case 1:
                    for (int b = 0; b < SelectBusServiceActivity.availableTripsArry.get(c).getBoardingArrayList().size(); b++) {
                        listof_Bus_operators_names
                                .add(SelectBusServiceActivity.availableTripsArry.get(c).getBoardingArrayList().get(b).get("bpName"));
                    }
                    break;
                case 2:
                    for (int d = 0; d < SelectBusServiceActivity.availableTripsArry.get(c).getDropingTimesArray().size(); d++) {
                        listof_Bus_operators_names
                                .add(SelectBusServiceActivity.availableTripsArry.get(c).getDropingTimesArray().get(d).get("bpName"));
                    }
                    break;
            }
        }
        // LinkedHashSet drops duplicates and keeps first-seen order before the case-sensitive
        // sort; for example [B, A, B] becomes [B, A] and then [A, B].
        listof_Bus_operators_names = new ArrayList<String>(new LinkedHashSet<String>(listof_Bus_operators_names));
        Collections.sort(listof_Bus_operators_names);
        // A separate copy lets the search clear the visible list without losing the master.
        arraylist_names = new ArrayList<String>(listof_Bus_operators_names);
        final BusOperatorsNamesAdapter busOperatorsNamesAdapter = new BusOperatorsNamesAdapter(BusFiltercategiries.this, arraylist_names);
        lv_Bus_travels_names.setAdapter(busOperatorsNamesAdapter);
        lv_Bus_travels_names.setItemsCanFocus(false);
        // The ListView tracks checked rows by position, and CheckedTextView rows show that state.
        lv_Bus_travels_names.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lv_Bus_travels_names.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multiple-choice mode the ListView toggles the row before calling this
                // listener, so isChecked gives the new state; the row layout's root must be a
                // CheckedTextView for this cast.
                CheckedTextView ctv = (CheckedTextView) view;
                if (ctv.isChecked()) {
                    selected_travelers.add(busOperatorsNamesAdapter.getItem(position));
                }
                else selected_travelers.remove(busOperatorsNamesAdapter.getItem(position));
            }
        });
        // Ticks the rows whose names match a preselected name, ignoring case.
        for (int a = 0; a < arraylist_names.size(); a++) {
            for (int b = 0; b < selected_travelers.size(); b++) {
                if (arraylist_names.get(a).equalsIgnoreCase(
                        selected_travelers.get(b))) {
                    lv_Bus_travels_names.setItemChecked(a, true);
                }
            }
        }
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the visible list from the master list on every text change.
                arraylist_names.clear();
                // checked states are kept by position, so drop them before the list is filtered again
                lv_Bus_travels_names.clearChoices();
                for (int i = 0; i < listof_Bus_operators_names.size(); i++) {
                    // Case-insensitive substring match; an empty query matches every name, and for
                    // example "ra" matches "Travels".
                    if (listof_Bus_operators_names.get(i).toLowerCase().toString().contains(s.toString().toLowerCase())) {
                        arraylist_names.add(listof_Bus_operators_names.get(i));
                    }
                    // The notify and the re-ticking run once per master entry, so after the last
                    // pass the adapter and the ticked rows match the final filtered list.
                    busOperatorsNamesAdapter.notifyDataSetChanged();
                    for (int a = 0; a < arraylist_names.size(); a++) {
                        for (int b = 0; b < selected_travelers.size(); b++) {
                            if (arraylist_names.get(a).equalsIgnoreCase(
                                    selected_travelers.get(b))) {
                                lv_Bus_travels_names.setItemChecked(a, true);
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Returns the current selection even when Apply was not pressed, using the same keys and
     * filter_type as Apply.
     */
    @Override
    public void onBackPressed() {
        Intent filterbackintent = new Intent();
        switch (FILTER_TYPE) {
            case 0:
                filterbackintent.putStringArrayListExtra("CHECK_SELECTED_BUSES", selected_travelers);
                filterbackintent.putExtra("filter_type", 0);
                break;
            case 1:
                filterbackintent.putStringArrayListExtra("CHECK_SELECTED_BOARDINGPOINTS", selected_travelers);
                filterbackintent.putExtra("filter_type", 1);
                break;
            case 2:
                filterbackintent.putStringArrayListExtra("CHECK_SELECTED_DROPPINGPOINTS", selected_travelers);
                filterbackintent.putExtra("filter_type", 2);
                break;
        }
        setResult(112, filterbackintent);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter over the shared visible list; getItem gives the name at a row, which the click
     * listener adds to or removes from the selection.
     */
    public class BusOperatorsNamesAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context context;
        ArrayList<String> BusOperatorsNames;

        public BusOperatorsNamesAdapter(Context context, ArrayList<String> DuplicatelistofTravellersdata) {
            this.context = context;
            this.BusOperatorsNames = DuplicatelistofTravellersdata;
            inflater = LayoutInflater.from(this.context);
        }

        public int getCount() {
            return BusOperatorsNames.size();
        }

        public String getItem(int position) {
            return BusOperatorsNames.get(position).toString();
        }

        public long getItemId(int position) {
            // Every row reports id 0, so the ListView's checked state relies on positions only.
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Mholder mholder;
            // Recycled rows reuse the holder stored in the view tag, so a row is inflated and
            // looked up only once.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.traveler_name_list_item, parent, false);
                mholder = new Mholder(convertView);
                convertView.setTag(mholder);
            } else {
                mholder = (Mholder) convertView.getTag();
            }
            mholder.checked_textview.setText(BusOperatorsNames.get(position).toString());
            return convertView;
        }

        public class Mholder {

            CheckedTextView checked_textview;
            CheckBox checkbox_operator_name;

            public Mholder(View itemm) {

                // The row layout must contain a CheckedTextView with this id, and it is the only
                // view the holder fills.
                checked_textview = (CheckedTextView) itemm.findViewById(R.id.checkedTextViewone);
            }
        }
    }
}
