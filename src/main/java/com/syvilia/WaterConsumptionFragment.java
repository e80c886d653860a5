/*
 * Lists saved water consumption entries from a HealthDatabase cursor and opens
 * WaterConsumptionActivity either empty, from the add button, or prefilled through intent extras,
 * when a row is tapped. onResume re-queries every time the fragment returns, so entries saved in
 * the activity appear, and it shows the empty-state layout when there are no rows. A long press
 * starts a multi-select action mode whose selections MyAdapter tracks by list position, and the
 * delete action removes each selected row's _id from the database. onDestroyView detaches the
 * cursor so that the adapter closes it.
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

/**
 * Lists the saved water consumption entries.
 */

public class WaterConsumptionFragment extends Fragment {
    /**
     * Holds both the current cursor and the set of selected list positions used by the delete
     * action.
     */
    private MyAdapter adapter;

    private TextView noTasks;
    private ListView listView;
    private RelativeLayout noTasksLayout;
    private ImageButton addTask;
    private HealthDatabase healthDatabase;
    private Cursor cursor;

    public static WaterConsumptionFragment newInstance(int position) {
        WaterConsumptionFragment f = new WaterConsumptionFragment();
        final Bundle args = new Bundle();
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

        // hide appbar
        Toolbar mToolbar = ((Toolbar) view.findViewById(R.id.toolbar_actionbar_tasks));
        mToolbar.setVisibility(View.GONE);

        // createInstance is called before getInstance, as in the activity.
        HealthDatabase.createInstance(getActivity());
        healthDatabase = HealthDatabase.getInstance();
        listView = (ListView) view.findViewById(R.id.tasks_list);
        addTask = (ImageButton) view.findViewById(R.id.add_new_task);
        noTasks = (TextView) view.findViewById(R.id.tv_no_tasks);
        noTasks.setText("to add water level tap ");
        noTasksLayout = (RelativeLayout) view.findViewById(R.id.no_tasks_layout);

        // Starting cursor for the adapter; onResume replaces it right away with a fresh query.
        cursor = healthDatabase.getAllWaterLevelItems();
        adapter = new MyAdapter(getActivity(), cursor);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        addTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // activity to add new task.
                Intent intent = new Intent(getActivity(), WaterConsumptionActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the adapter's current cursor, which may be a newer one swapped in by
                // onResume, and moves it to the tapped row.
                Cursor cursor = ((MyAdapter) listView.getAdapter()).getCursor();

                cursor.moveToPosition(position);
                // open the edit activity on selecting an entry
                Intent intent = new Intent(getActivity(), WaterConsumptionActivity.class);
                // These extra keys and column values are the ones WaterConsumptionActivity reads
                // in edit mode; "waterlevel" keeps its "<amount> <unit>" form.
                intent.putExtra("edit", true);
                intent.putExtra("id", cursor.getInt(cursor.getColumnIndex("_id")));
                intent.putExtra("date", cursor.getString(cursor.getColumnIndex("cdate")));
                intent.putExtra("time", cursor.getString(cursor.getColumnIndex("ctime")));
                intent.putExtra("waterlevel", cursor.getString(cursor.getColumnIndex("waterlevel")));
                intent.putExtra("desc", cursor.getString(cursor.getColumnIndex("desc")));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });

        // code for selecting more than one item.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                Utility.printLog("setMultiChoiceModeListener onPrepareActionMode");
                // Returning false tells the list that the action menu did not change.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                Utility.printLog("setMultiChoiceModeListener onDestroyActionMode");
                // Closing the action mode clears the adapter's selection so that no stale
                // positions are kept.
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
                boolean handled = true;
                switch (item.getItemId()) {
                    case R.id.delete:// deleting the selected entries
                        // Keys are list positions and values are always true, because selectView
                        // deletes a position when it is unselected.
                        SparseBooleanArray selected = adapter
                                .getSelectedIds();
                        // Walks the selected positions from the highest to the lowest; each remove
                        // deletes one row by _id and re-queries through onResume.
                        for (int i = (selected.size() - 1); i >= 0; i--) {
                            if (selected.valueAt(i)) {
                                Utility.printLog("selected.keyAt(i)=" + i + "-"
                                        + selected.keyAt(i));
                                // For this cursor adapter the list item is the cursor moved to
                                // that position, so _id is read from it.
                                Cursor cursor = (Cursor) listView.getItemAtPosition(selected.keyAt(i));
                                String id = cursor.getString(cursor
                                        .getColumnIndexOrThrow("_id"));
                                adapter.remove(id);
                            }
                        }
                        // Finishing the mode triggers onDestroyActionMode, which clears the
                        // selection.
                        mode.finish();
                        break;

                    default:
                        handled = false;
                        break;
                }
                return handled;
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position,
                    long id, boolean checked) {
                Utility.printLog("setMultiChoiceModeListener onItemCheckedStateChanged position="
                                + position);
                // check the number of selected items and display on actionMode
                // title, then toggle the selection in MyAdapter.
                int checkedCount = listView.getCheckedItemCount();
                // The title uses the list's own checked count, while the toggle keeps the
                // adapter's position set in step with it.
                mode.setTitle(checkedCount + " Selected");
                adapter.toggleSelection(position);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries on every resume and swaps in the new cursor; changeCursor closes the one it
        // replaces.
        cursor = healthDatabase.getAllWaterLevelItems();
        adapter.changeCursor(cursor);
        // A null or empty result shows the empty-state layout instead of the list.
        if (cursor != null && cursor.getCount() > 0) {
            noTasksLayout.setVisibility(View.GONE);
        } else {
            noTasksLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // changeCursor closes the adapter's current cursor when the view goes away.
        adapter.changeCursor(null);
        // Drops the fragment's own reference to the cursor that the adapter has just closed.
        cursor = null;
        super.onDestroyView();
    }

    /**
     * Binds cursor rows to list items and keeps a set of selected positions for the multi-choice
     * action mode.
     */
    private class MyAdapter extends ResourceCursorAdapter {

        private SparseBooleanArray mSelectedItemsIds;

        public MyAdapter(Context context, Cursor cursor) {
            super(context, R.layout.task_rowitem, cursor);
            mSelectedItemsIds = new SparseBooleanArray();
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // inflate the layout
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Because newView is overridden, rows use this layout and not the one passed to the
            // superclass constructor.
            View view = inflater.inflate(R.layout.fitness_row_item, parent, false);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView date = (TextView) view.findViewById(R.id.txn_date);
            TextView height = (TextView) view.findViewById(R.id.height);
            TextView weight = (TextView) view.findViewById(R.id.weight);
            TextView bmi = (TextView) view.findViewById(R.id.bmi);
            TextView desc = (TextView) view.findViewById(R.id.desc);

            // The row layout is shared with other screens; height and weight are hidden, and the
            // bmi view shows the water level.
            weight.setVisibility(View.GONE);
            height.setVisibility(View.GONE);

            // Date and time are joined with a space, so a row reads like the date field followed
            // by the time field.
            date.setText(cursor.getString(cursor.getColumnIndex("cdate"))+" "+cursor.getString(cursor.getColumnIndex("ctime")));
            bmi.setText("Water level : "+cursor.getString(cursor.getColumnIndex("waterlevel")));
            desc.setText(cursor.getString(cursor.getColumnIndex("desc")));
        }


        /**
         * Deletes by _id and then calls the fragment's onResume to re-query and refresh the list
         * and the empty-state layout.
         */
        public void remove(String id) {
            healthDatabase.deleteWaterLevleItem(id);
            onResume();
        }

        public void toggleSelection(int position) {
            // A position missing from the array reads as false, so the first toggle selects it.
            selectView(position, !mSelectedItemsIds.get(position));
        }

        public void removeSelection() {
            mSelectedItemsIds = new SparseBooleanArray();
            notifyDataSetChanged();
        }

        /**
         * Selected positions are stored as true and unselected ones are removed, so the array's
         * size equals the selected count.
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
