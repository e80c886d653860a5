/*
 * Lists the rows returned by HealthDatabase.getAllFitnessItems through a cursor adapter and opens
 * FitnessActivity to add or edit them. The add button starts the activity blank; tapping a row
 * passes that row's columns as extras in edit mode. onResume queries again, swaps the adapter's
 * cursor and toggles the empty-state layout, so changes made in FitnessActivity show on return.
 * Long-press multi-select tracks chosen positions in the adapter. Each chosen row's _id then goes
 * to deleteFitnessItem, and each deletion re-runs the onResume refresh.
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

public class FitnessFragment extends Fragment {
    private ListView listView;
    private ImageButton addTask;
    private HealthDatabase healthDatabase;
    private Cursor cursor;
    private TextView noTasks;
    private RelativeLayout noTasksLayout;
    private MyAdapter adapter;

    public static FitnessFragment newInstance(int index) {

        FitnessFragment f = new FitnessFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tasks_and_habits, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout's own toolbar is hidden on this screen.
        Toolbar mToolbar = (Toolbar) view.findViewById(R.id.toolbar_actionbar_tasks);
        mToolbar.setVisibility(View.GONE);

        HealthDatabase.createInstance(getActivity());
        healthDatabase = HealthDatabase.getInstance();

        listView = (ListView) view.findViewById(R.id.tasks_list);
        addTask = (ImageButton) view.findViewById(R.id.add_new_task);

        noTasks = (TextView) view.findViewById(R.id.tv_no_tasks);
        noTasks.setText("to add Fitness tap ");
        noTasksLayout = (RelativeLayout) view.findViewById(R.id.no_tasks_layout);

        // First query; onResume replaces this cursor every time the fragment resumes.
        cursor = healthDatabase.getAllFitnessItems();
        adapter = new MyAdapter(getActivity(), cursor);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);

        addTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FitnessActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the adapter's current cursor, which onResume may have replaced since
                // creation.
                Cursor cursor1 = ((MyAdapter) listView.getAdapter()).getCursor();
                cursor1.moveToPosition(position);

                Intent intent = new Intent(getActivity(), FitnessActivity.class);
                // These keys match what FitnessActivity.onCreate reads. Height and weight hold the
                // number-and-unit text it saved, and BMI is not sent because the form recomputes
                // it.
                intent.putExtra("edit", true);
                intent.putExtra("id", cursor1.getInt(cursor1.getColumnIndex("_id")));
                intent.putExtra("date", cursor1.getString(cursor1.getColumnIndex("cdate")));
                intent.putExtra("time", cursor1.getString(cursor1.getColumnIndex("ctime")));
                intent.putExtra("height", cursor1.getString(cursor1.getColumnIndex("height")));
                intent.putExtra("weight", cursor1.getString(cursor1.getColumnIndex("weight")));
                intent.putExtra("desc", cursor1.getString(cursor1.getColumnIndex("desc")));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });

        // Long-press enters multi-select; every check change arrives in onItemCheckedStateChanged.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                Utility.printLog("setMultiChoiceModeListener onPrepareActionMode");
                // Returning false tells the framework the menu was not changed here.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                Utility.printLog("setMultiChoiceModeListener onDestroyActionMode");
                // Runs after mode.finish() or dismissal and clears the adapter's selection map.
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
                switch (item.getItemId()) {
                    case R.id.delete:
                        SparseBooleanArray selected = adapter.getSelectedIds();
                        int size = selected.size();
                        // SparseBooleanArray keys are sorted ascending, so counting i down deletes
                        // higher positions first. Each remove queries again, and the lower
                        // positions still point at the same rows.
                        for (int i = (size - 1); i >= 0; i--) {
                            if (selected.valueAt(i)) {
                                Utility.printLog("selected.keyAt(i)=" + i + "-" + selected.keyAt(i));
                                // getItemAtPosition returns the adapter's cursor moved to that
                                // position, from which the row's _id is read.
                                Cursor selecteditem = (Cursor) listView.getItemAtPosition(selected.keyAt(i));
                                String itemId = selecteditem.getString(selecteditem.getColumnIndexOrThrow("_id"));
                                adapter.remove(itemId);
                            }
                        }
                        mode.finish();
                        return true;
                    default:
                        return false;
                }
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                Utility.printLog("setMultiChoiceModeListener onItemCheckedStateChanged position=" + position);
                // The title uses the ListView's own checked count, while the adapter keeps a
                // separate map toggled by position.
                int selectCount = listView.getCheckedItemCount();
                mode.setTitle(selectCount + " Selected");
                adapter.toggleSelection(position);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // changeCursor closes the previous cursor, so only the newest query stays open.
        cursor = healthDatabase.getAllFitnessItems();
        adapter.changeCursor(cursor);

        // The empty-state layout shows when the query returns null or no rows.
        if (cursor != null && cursor.getCount() > 0) {
            noTasksLayout.setVisibility(View.GONE);

        } else {
            noTasksLayout.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onDestroyView() {
        // Closes the adapter's current cursor; onViewCreated queries a fresh one.
        adapter.changeCursor(null);
        super.onDestroyView();
    }

    /**
     * Binds each cursor row to a fitness row view and keeps a position-to-selected map for
     * multi-select.
     */
    private class MyAdapter extends ResourceCursorAdapter {
        private SparseBooleanArray mSelectedItemsIds;

        public MyAdapter(Context context, Cursor c) {
            super(context, R.layout.task_rowitem, c);
            mSelectedItemsIds = new SparseBooleanArray();

        }

        /**
         * Rows are inflated from fitness_row_item here, and bindView fills that view.
         */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.fitness_row_item, parent, false);
            return v;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView txnDate = (TextView) view.findViewById(R.id.txn_date);
            TextView height = (TextView) view.findViewById(R.id.height);

            TextView weight = (TextView) view.findViewById(R.id.weight);
            TextView bmi = (TextView) view.findViewById(R.id.bmi);
            TextView desc = (TextView) view.findViewById(R.id.desc);
            // Date and time columns are joined with a space; height and weight show their stored
            // unit text.
            txnDate.setText(cursor.getString(cursor.getColumnIndex("cdate")) + " " + cursor.getString(cursor.getColumnIndex("ctime")));
            height.setText("Height : " + cursor.getString(cursor.getColumnIndex("height")));
            weight.setText("Weight : " + cursor.getString(cursor.getColumnIndex("weight")));
            bmi.setText("BMI : " + cursor.getString(cursor.getColumnIndex("bmi")));
            desc.setText(cursor.getString(cursor.getColumnIndex("desc")));

        }

        /**
         * Passes the _id to deleteFitnessItem, then calls the fragment's onResume to query again
         * and update the empty-state layout.
         */
        public void remove(String id) {
            healthDatabase.deleteFitnessItem(id);
            onResume();
        }

        public void toggleSelection(int position) {
            // SparseBooleanArray.get returns false for a missing key, so an unselected position
            // becomes selected.
            selectView(position, !mSelectedItemsIds.get(position));
        }

        public void removeSelection() {
            // A fresh map drops every selection at once.
            mSelectedItemsIds = new SparseBooleanArray();
            notifyDataSetChanged();
        }

        public void selectView(int position, boolean value) {
            // Only true entries are kept, so the map's size equals the number of selected
            // positions.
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
