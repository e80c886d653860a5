/*
 * List screen showing every stored blood pressure reading from HealthDatabase through a cursor
 * adapter, with an empty-state panel when there are none. The add button opens
 * BloodPressureActivity blank, and tapping a row opens it in edit mode with that row's columns as
 * extras. A long press starts a selection mode that can delete the checked rows. The cursor is
 * re-queried in onResume, which also runs after each deletion, so returning from the form or
 * deleting refreshes the list; onDestroyView releases the cursor.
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

public class BloodPressureFragment extends Fragment {
    private HealthDatabase healthDatabase;
    private TextView noTasks;
    private ListView listView;
    private MyAdapter adapter;
    private Cursor cursor;
    private RelativeLayout noTasksLayout;
    private ImageButton addTask;

    /**
     * Returns a fragment with an empty arguments bundle.
     */
    public static BloodPressureFragment newInstance(int position) {
        BloodPressureFragment f = new BloodPressureFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    public BloodPressureFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the shared tasks layout; its toolbar is hidden below.
        return inflater.inflate(R.layout.tasks_and_habits, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_actionbar_tasks);
        toolbar.setVisibility(View.GONE);

        HealthDatabase.createInstance(getActivity());
        healthDatabase = HealthDatabase.getInstance();

        listView = (ListView) view.findViewById(R.id.tasks_list);
        addTask = (ImageButton) view.findViewById(R.id.add_new_task);
        noTasks = (TextView) view.findViewById(R.id.tv_no_tasks);
        noTasks.setText("to add Blood Pressure tap ");

        noTasksLayout = (RelativeLayout) view.findViewById(R.id.no_tasks_layout);

        // This first query lets the adapter exist before onResume, which replaces the cursor with
        // a fresh one.
        cursor = healthDatabase.getAllBloodPressureItems();
        adapter = new MyAdapter(getActivity(), cursor);

        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);

        addTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BloodPressureActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moves the adapter's current cursor to the tapped row. Its columns become extras
                // under the keys BloodPressureActivity reads in edit mode, with "systolic" and
                // "diastolic" still carrying their unit.
                Cursor cur = ((MyAdapter) listView.getAdapter()).getCursor();
                cur.moveToPosition(position);

                Intent intent = new Intent(getActivity(), BloodPressureActivity.class);
                intent.putExtra("edit", true);
                intent.putExtra("id", cur.getInt(cur.getColumnIndex("_id")));
                intent.putExtra("date", cur.getString(cur.getColumnIndex("cdate")));
                intent.putExtra("time", cur.getString(cur.getColumnIndex("ctime")));
                intent.putExtra("systolic", cur.getString(cur.getColumnIndex("systolic")));
                intent.putExtra("diastolic", cur.getString(cur.getColumnIndex("diastolic")));
                intent.putExtra("desc", cur.getString(cur.getColumnIndex("desc")));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });

        // A long press starts an action mode whose title counts the checked rows and whose menu
        // offers delete.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                Utility.printLog("setMultiChoiceModeListener onPrepareActionMode");
                // Returning false tells the framework the action menu needed no update.
                return false;
            }
            @Override
            public void onDestroyActionMode(ActionMode mode) {
                Utility.printLog("setMultiChoiceModeListener onDestroyActionMode");
                // Clears the adapter's selection whether the mode ended by delete or by dismissal.
                adapter.removeSelection();
            }
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                Utility.printLog("setMultiChoiceModeListener onCreateActionMode");
                mode.getMenuInflater().inflate(R.menu.list_selected, menu);
                return true;
            }
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                boolean flag=true;
                switch (item.getItemId()) {
                    case R.id.delete:
                        SparseBooleanArray selected = adapter.getSelectedIds();
                        // SparseBooleanArray keeps its keys in ascending order, so walking
                        // backward deletes the highest list position first. Each remove re-queries
                        // through onResume, and removing higher rows first leaves the lower
                        // positions still to be read pointing at the same rows.
                        for (int i = (selected.size() - 1); i >= 0; i--) {
                            if (selected.valueAt(i)) {
                                Utility.printLog("selected.keyAt(i)="+i+"-"+selected.keyAt(i));
                                Cursor selectedItem = (Cursor) listView.getItemAtPosition(selected.keyAt(i));
                                // The row's _id is read as text and passed to remove, which
                                // deletes it from the database.
                                String deleteId = selectedItem.getString(selectedItem.getColumnIndexOrThrow("_id"));
                                adapter.remove(deleteId);
                            }
                        }
                        // Close CAB
                        mode.finish();
                        break;
                    default:
                        flag=false;
                        break;
                }
                return flag;
            }
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                Utility.printLog("setMultiChoiceModeListener onItemCheckedStateChanged position="+position);
                // The title uses the ListView's own checked count, while the adapter keeps its own
                // set of positions for deletion.
                final int checkedCount = listView.getCheckedItemCount();
                mode.setTitle(checkedCount+" Selected");
                // Flips the adapter's entry for this position instead of reading the checked flag.
                adapter.toggleSelection(position);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment comes back to the foreground and after every remove.
        // changeCursor closes the previous cursor.
        cursor = healthDatabase.getAllBloodPressureItems();
        adapter.changeCursor(cursor);

        // A null or empty result shows the empty-state panel; otherwise the panel is hidden.
        if (cursor != null && cursor.getCount() > 0)
            noTasksLayout.setVisibility(View.GONE);
        else
            noTasksLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null closes the current cursor when the view goes away.
        adapter.changeCursor(null);
    }

    /**
     * Cursor adapter that binds one reading per row and tracks the selected list positions for the
     * delete action.
     */
    private class MyAdapter extends ResourceCursorAdapter {

        /**
         * Holds only true entries keyed by list position, because deselecting deletes the key, so
         * its size equals the selected count.
         */
        private SparseBooleanArray mSelectedItemsIds;

        public MyAdapter(Context context, Cursor cursor) {
            super(context, R.layout.task_rowitem, cursor);
            mSelectedItemsIds = new SparseBooleanArray();
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Rows are inflated from the fitness row layout, whose height and weight views show
            // the two pressures below.
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return inflater.inflate(R.layout.fitness_row_item, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView date = (TextView) view.findViewById(R.id.txn_date);
            TextView height = (TextView) view.findViewById(R.id.height);
            TextView weight = (TextView) view.findViewById(R.id.weight);
            TextView bmi = (TextView) view.findViewById(R.id.bmi);
            TextView desc = (TextView) view.findViewById(R.id.desc);

            // That layout's BMI view has no blood pressure counterpart, so it is hidden.
            bmi.setVisibility(View.GONE);

            // Joins the date and time columns with a space, for example the date text followed by
            // " 02:05 PM".
            date.setText(cursor.getString(cursor.getColumnIndex("cdate"))+" "+cursor.getString(cursor.getColumnIndex("ctime")));
            height.setText("Systolic : "+cursor.getString(cursor.getColumnIndex("systolic")));
            weight.setText("Diastolic : "+cursor.getString(cursor.getColumnIndex("diastolic")));
            desc.setText(cursor.getString(cursor.getColumnIndex("desc")));
        }

        /**
         * Deletes the row, then calls the fragment's onResume to re-query and update the
         * empty-state panel.
         */
        public void remove(String id){
            healthDatabase.deleteBloodPressureItem(id);
            onResume();
        }
        public void toggleSelection(int position) {
            selectView(position, !mSelectedItemsIds.get(position));
        }
        public void removeSelection() {
            // A new array drops every selection, and notifyDataSetChanged rebinds the visible
            // rows.
            mSelectedItemsIds = new SparseBooleanArray();
            notifyDataSetChanged();
        }
        /**
         * True adds the key and false removes it, which keeps only true entries in
         * mSelectedItemsIds.
         */
        public void selectView(int position, boolean value) {
            if (value)
                mSelectedItemsIds.put(position, value);
            else
                mSelectedItemsIds.delete(position);

            notifyDataSetChanged();
        }
        public int getSelectedCount() {
            return mSelectedItemsIds.size();
        }
        public SparseBooleanArray getSelectedIds() {
            return mSelectedItemsIds;
        }
    }

}
