/*
 * Shows the stored blood sugar readings in a list backed by a HealthDatabase cursor and opens
 * DiabetesActivity to add or edit one. Tapping a row passes that row's columns to the activity as
 * edit extras, and the add button opens it empty. A multi-choice action mode tracks checked rows
 * in the adapter's SparseBooleanArray and deletes them from the database. onResume re-queries the
 * cursor every time the fragment returns, so edits made in the activity appear in the list, and it
 * toggles the empty-state layout.
 */
package com.syvilia;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ResourceCursorAdapter;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.norvinex.R;

public class DiabetesFragment extends Fragment {


    private RelativeLayout noTasksLayout;
    private HealthDatabase healthDatabase;
    private ListView listView;
    private MyAdapter adapter;
    private Cursor cursor;
    private ImageButton addTask;
    private TextView noTasks;

    /**
     * The arguments bundle is created empty; position is not stored.
     */
    public static DiabetesFragment newInstance(int position) {
        DiabetesFragment fragment = new DiabetesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tasks_and_habits, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar tb = (Toolbar) view.findViewById(R.id.toolbar_actionbar_tasks);
        tb.setVisibility(View.GONE);

        // Same createInstance-then-getInstance order as in DiabetesActivity, here with the hosting
        // activity as context.
        HealthDatabase.createInstance(getActivity());
        healthDatabase = HealthDatabase.getInstance();

        listView = (ListView) view.findViewById(R.id.tasks_list);
        addTask = (ImageButton) view.findViewById(R.id.add_new_task);
        noTasks = (TextView) view.findViewById(R.id.tv_no_tasks);
        noTasks.setText("to add Glucometer tap ");

        noTasksLayout = (RelativeLayout) view.findViewById(R.id.no_tasks_layout);


        // This first cursor is replaced in onResume, which also sets the empty-state layout
        // visibility.
        cursor = healthDatabase.getAllDiabetesItems();

        adapter = new MyAdapter(getActivity(), cursor);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);

        addTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DiabetesActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the adapter's current cursor, which onResume may have swapped, moved
                // to the tapped position.
                Cursor cursor = ((MyAdapter) listView.getAdapter()).getCursor();
                cursor.moveToPosition(position);

                Intent intent = new Intent(getActivity(), DiabetesActivity.class);
                intent.putExtra("edit", true);
                intent.putExtra("id", cursor.getInt(cursor.getColumnIndex("_id")));
                intent.putExtra("date", cursor.getString(cursor.getColumnIndex("cdate")));
                intent.putExtra("time", cursor.getString(cursor.getColumnIndex("ctime")));
                // The extra keys must match the names DiabetesActivity reads, including
                // "bllodsugar", which is also the column name.
                intent.putExtra("bllodsugar", cursor.getString(cursor.getColumnIndex("bllodsugar")));
                intent.putExtra("desc", cursor.getString(cursor.getColumnIndex("desc")));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });

        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                Utility.printLog("setMultiChoiceModeListener onPrepareActionMode");
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                Utility.printLog("setMultiChoiceModeListener onDestroyActionMode");
                // Clears the adapter's own selection record when the action mode ends, whether by
                // delete or by dismissal.
                adapter.removeSelection();
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                Utility.printLog("setMultiChoiceModeListener onCreateActionMode");
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.list_selected, menu);
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Respond to clicks on the actions in the CAB
                switch (item.getItemId()) {
                    case R.id.delete:
                        SparseBooleanArray selected = adapter.getSelectedIds();
                        // SparseBooleanArray keys are in ascending order, so walking backwards
                        // deletes the highest positions first; each remove re-queries the list,
                        // and rows before the deleted one keep their positions, so the remaining
                        // lower keys still point to the intended rows.
                        for (int i = (selected.size() - 1); i >= 0; i--) {
                            if (selected.valueAt(i)) {
                                Utility.printLog("selected.keyAt(i)=" + i + "-" + selected.keyAt(i));
                                Cursor selecteditem = (Cursor) listView.getItemAtPosition(selected.keyAt(i));
                                String selectedid = selecteditem.getString(selecteditem.getColumnIndexOrThrow("_id"));
                                adapter.remove(selectedid);
                            }
                        }

                        mode.finish(); // Action picked, so close the CAB
                        return true;
                    default:
                        return false;
                }
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                Utility.printLog("setMultiChoiceModeListener onItemCheckedStateChanged position=" + position);
                // Update the title in the CAB with the number of checked items
                final int checkedCount = listView.getCheckedItemCount();
                // The count comes from the ListView's own checked state, while the adapter's
                // record is updated separately on the next line.
                mode.setTitle(checkedCount + " Selected");

                // Calls toggleSelection method from MyAdapter class
                adapter.toggleSelection(position);

            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();
        cursor = healthDatabase.getAllDiabetesItems();
        // changeCursor closes the previous cursor, so earlier cursors are not left open on each
        // resume.
        adapter.changeCursor(cursor);

        if (cursor != null && cursor.getCount() > 0) {
            noTasksLayout.setVisibility(View.GONE);
        } else
            noTasksLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cursor here closes it when the view goes away.
        adapter.changeCursor(null);
    }


    private class MyAdapter extends ResourceCursorAdapter {
        /**
         * Keys are list positions; only true entries are stored, because selectView deletes a
         * position when it is deselected.
         */
        private SparseBooleanArray mSelectedItemsIds;

        public MyAdapter(Context context, Cursor cursor) {
            super(context, R.layout.task_rowitem, cursor);
            mSelectedItemsIds = new SparseBooleanArray();
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows use the fitness row layout, and bindView hides its height and weight fields.
            View view = inflater.inflate(R.layout.fitness_row_item, parent,
                    false);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView date = (TextView) view.findViewById(R.id.txn_date);
            TextView height = (TextView) view.findViewById(R.id.height);
            TextView weight = (TextView) view.findViewById(R.id.weight);
            TextView bmi = (TextView) view.findViewById(R.id.bmi);
            TextView desc = (TextView) view.findViewById(R.id.desc);

            weight.setVisibility(View.GONE);
            height.setVisibility(View.GONE);

            date.setText(cursor.getString(cursor.getColumnIndex("cdate")) + " " +
                    cursor.getString(cursor.getColumnIndex("ctime")));
            // The reading, stored as "<number> <unit>", is shown in the view whose id is bmi.
            bmi.setText("Blood Sugar : " + cursor.getString(cursor.getColumnIndex("bllodsugar")));
            desc.setText(cursor.getString(cursor.getColumnIndex("desc")));


        }

        public void remove(String id) {
            healthDatabase.deleteDiabetesItem(id);
            // Calls the fragment's onResume to re-query, swap in the new cursor and update the
            // empty-state layout after the delete.
            onResume();
        }

        public void toggleSelection(int position) {
            // SparseBooleanArray.get returns false for a missing position, so a position not yet
            // recorded becomes selected.
            selectView(position, !mSelectedItemsIds.get(position));
        }

        // Removes current selections
        public void removeSelection() {
            mSelectedItemsIds = new SparseBooleanArray();
            notifyDataSetChanged();
        }

        // Item checked on selection
        public void selectView(int position, boolean value) {
            if (value)
                mSelectedItemsIds.put(position, value);
            else
                mSelectedItemsIds.delete(position);

            notifyDataSetChanged();
        }

        // Get number of selected item
        public int getSelectedCount() {
            return mSelectedItemsIds.size();
        }

        // Get list of selected item
        public SparseBooleanArray getSelectedIds() {
            return mSelectedItemsIds;
        }
    }


}
