/*
 * Shows saved heart-rate entries from HealthDatabase in a list and opens HeartRateActivity, either
 * empty to add an entry or in edit mode for a tapped row. Rows checked in a multi-select action
 * mode can be deleted. The list re-queries in onResume, so returning from the editor or deleting
 * rows refreshes it and shows or hides the empty-state layout. The edit Intent uses the same extra
 * keys that HeartRateActivity reads in onCreate. MyAdapter binds cursor rows to views and tracks
 * the positions checked in action mode.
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

public class HeartRateFragment extends Fragment {
	private ListView listView;
	private ImageButton addTask;
	private Cursor cursor;
	private HealthDatabase healthDatabase;
	private MyAdapter adapter;
	private TextView noTasks;
	private RelativeLayout noTasksLayout;

	/**
	 * Returns a new fragment with an empty argument bundle.
	 */
	public static HeartRateFragment newInstance(int position) {
		HeartRateFragment f = new HeartRateFragment();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tasks_and_habits, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The shared list layout carries its own toolbar, which is hidden here.
		Toolbar toolbar= (Toolbar) view.findViewById(R.id.toolbar_actionbar_tasks);
		toolbar.setVisibility(View.GONE);
		HealthDatabase.createInstance(getActivity());
		healthDatabase = HealthDatabase.getInstance();
		listView = (ListView) view.findViewById(R.id.tasks_list);
		addTask = (ImageButton) view.findViewById(R.id.add_new_task);
		noTasks = (android.widget.TextView) view.findViewById(R.id.tv_no_tasks);
		noTasks.setText("to add Heart Rate tap ");
		noTasksLayout = (RelativeLayout) view.findViewById(R.id.no_tasks_layout);

		// This first cursor is replaced in onResume, where changeCursor closes it.
		cursor = healthDatabase.getAllHeartRateItems();
		adapter = new MyAdapter(getActivity(), cursor);
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
		addTask.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						HeartRateActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.anim_two,
						R.anim.anim_one);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long l) {

				// The adapter's current cursor is moved to the tapped row, and its columns become
				// the extras. The "pulserate" value still includes the " bpm" suffix, which the
				// editor strips.
				Cursor cursor = ((MyAdapter) listView.getAdapter())
						.getCursor();

				cursor.moveToPosition(position);

				Intent intent = new Intent(getActivity(),
						HeartRateActivity.class);
				intent.putExtra("edit", true);
				intent.putExtra("id",
						cursor.getInt(cursor.getColumnIndex("_id")));
				intent.putExtra("date",
						cursor.getString(cursor.getColumnIndex("cdate")));
				intent.putExtra("time",
						cursor.getString(cursor.getColumnIndex("ctime")));
				intent.putExtra("pulserate",
						cursor.getString(cursor.getColumnIndex("pulserate")));
				intent.putExtra("desc",
						cursor.getString(cursor.getColumnIndex("desc")));
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.anim_two,
						R.anim.anim_one);
			}
		});

		// A long press starts a contextual action mode in which rows can be checked for deletion.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

			@Override
			public boolean onPrepareActionMode(android.view.ActionMode actionMode,
											   Menu menu) {
				Utility.printLog("setMultiChoiceModeListener onPrepareActionMode");
				// Returning false tells the framework the menu needs no update after it is
				// created.
				return false;
			}

			@Override
			public void onDestroyActionMode(android.view.ActionMode actionMode) {
				Utility.printLog("setMultiChoiceModeListener onDestroyActionMode");
				// Clearing the adapter's set when the mode ends stops old positions from carrying
				// into the next selection.
				adapter.removeSelection();
			}

			@Override
			public boolean onCreateActionMode(android.view.ActionMode actionMode,
											  Menu menu) {
				Utility.printLog("setMultiChoiceModeListener onCreateActionMode");
				MenuInflater inflater = actionMode.getMenuInflater();
				inflater.inflate(R.menu.list_selected, menu);
				return true;
			}

			@Override
			public boolean onActionItemClicked(android.view.ActionMode actionMode,
											   MenuItem menuItem) {
				switch (menuItem.getItemId()) {
					case R.id.delete:
						// SparseBooleanArray keeps its keys in ascending order, so walking the
						// indexes backwards visits the highest position first. For example, with
						// positions 1 and 3 checked, row 3 is deleted and the list re-queries, and
						// position 1 still refers to the same entry.
						SparseBooleanArray selected = adapter.getSelectedIds();

						// Delete from the highest position down so lower positions stay valid after each re-query
						for (int i = (selected.size() - 1); i >= 0; i--) {
							if (selected.valueAt(i)) {
								Utility.printLog("selected.keyAt(i)=" + i + "-" +  selected.keyAt(i));
								// getItemAtPosition returns the adapter's cursor moved to that
								// row, so the id is read before remove swaps in a new cursor.
								Cursor cursor = (Cursor) listView
										.getItemAtPosition(selected.keyAt(i));
								String id = cursor.getString(cursor
										.getColumnIndexOrThrow("_id"));
								adapter.remove(id);
							}

						}
						actionMode.finish();
						return true;
				}
				return false;
			}

			@Override
			public void onItemCheckedStateChanged(android.view.ActionMode actionMode,
												  int position, long id, boolean checked) {
				Utility.printLog("setMultiChoiceModeListener onItemCheckedStateChanged position=" + position);
				// The title uses the ListView's own checked count, while toggleSelection keeps the
				// adapter's matching set in step for deletion.
				final int checkedCount = listView.getCheckedItemCount();
				actionMode.setTitle(checkedCount + " Selected");
				adapter.toggleSelection(position);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		cursor = healthDatabase.getAllHeartRateItems();
		adapter.changeCursor(cursor);
		// The empty-state layout is shown when the query returns null or no rows.
		if (cursor != null && cursor.getCount() > 0) {
			noTasksLayout.setVisibility(View.GONE);
		} else {
			noTasksLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroyView() {
		// changeCursor(null) closes the last cursor opened in onResume.
		adapter.changeCursor(null);
		cursor = null;
		super.onDestroyView();
	}

	/**
	 * A cursor adapter for the list rows that also records which positions are checked in action
	 * mode.
	 */
	private class MyAdapter extends ResourceCursorAdapter {

		/**
		 * Holds only positions set to true, so its size equals the number of checked rows.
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
			View view = inflater.inflate(R.layout.fitness_row_item, parent,
					false);
			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			android.widget.TextView date = (android.widget.TextView) view
					.findViewById(R.id.txn_date);
			android.widget.TextView height = (android.widget.TextView) view
					.findViewById(R.id.height);
			android.widget.TextView weight = (android.widget.TextView) view
					.findViewById(R.id.weight);
			final android.widget.TextView bmi = (android.widget.TextView) view
					.findViewById(R.id.bmi);
			android.widget.TextView desc = (android.widget.TextView) view
					.findViewById(R.id.desc);
			// The fitness row is shared with other measures, so height and weight are hidden and
			// the bmi view shows the pulse rate.
			height.setVisibility(View.GONE);
			weight.setVisibility(View.GONE);
			date.setText(cursor.getString(cursor.getColumnIndex("cdate")) + " "
					+ cursor.getString(cursor.getColumnIndex("ctime")));
			bmi.setText("Pulse Rate : "
					+ cursor.getString(cursor.getColumnIndex("pulserate")));
			desc.setText(cursor.getString(cursor.getColumnIndex("desc")));
		}

		/**
		 * Deletes the entry by _id, then calls the fragment's onResume to re-query, swap the
		 * cursor and update the empty-state layout.
		 */
		public void remove(String id) {
			healthDatabase.deleteHeartRateItem(id);
			onResume();
		}

		public void toggleSelection(int position) {
			// A position missing from the array reads as false, so the first toggle selects it and
			// the next one deselects it.
			selectView(position, !mSelectedItemsIds.get(position));
		}

		public void removeSelection() {
			// Replacing the array drops every checked position at once.
			mSelectedItemsIds = new SparseBooleanArray();
			notifyDataSetChanged();
		}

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
