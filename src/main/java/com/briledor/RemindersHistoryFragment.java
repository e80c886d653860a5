/*
 * Lists the stored reminders from a DBDailylife cursor and lets the user open, filter, bulk-delete
 * and add them. Each data change follows the same path: query a new cursor, hand it to the adapter
 * with changeCursor, which closes the one it replaces, then show either the list or
 * add_reminder_layout depending on the row count. Filtering goes through a submenu built from the
 * filter_columns array, and the chosen index selects all rows, a date picker, a month picker, or a
 * category or payment-method dialog. Multi-select deletion keeps ListView's checked positions
 * mirrored in the adapter, cancels each reminder's alarm and then deletes the rows. The inner
 * adapter binds each row, prefixing the amount with the current currency symbol and working out
 * the next firing time from the stored time and recurrence rule.
 */
package com.briledor;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ResourceCursorAdapter;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.utilities.MonthYearPicker;
import com.app.utilities.Utility;
import com.norvinex.DBDailylife;
import com.norvinex.R;
import com.jalrovia.date.DateHelper;
import com.rentavan.ReminderReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class RemindersHistoryFragment extends Fragment {
	/**
	 * Database handle set in onViewCreated; every query and delete in this fragment goes through
	 * it.
	 */
	private DBDailylife connection;
	private ListView listView;
	private TextView no_reminders;
	/**
	 * Row id of the last clicked reminder, kept as a string. The item click listener sets it, and
	 * showInfoDialog parses it back with Integer.parseInt, so a row must have been clicked before
	 * that dialog is built.
	 */
	private String transID;
	/**
	 * Filled only by showInfoDialog from the reminder's tdate. The pickers in loadReminders and
	 * showFilterDialog use their own locals of the same names instead.
	 */
	private int year, month, day;
	/**
	 * The cursor most recently handed to the adapter. Each requery replaces it, and
	 * adapter.changeCursor closes the cursor it replaces.
	 */
	private Cursor cursor;
	private MyAdapter adapter;
	/**
	 * notification_id of the last clicked row, kept as text. It is passed on to EditReminder and
	 * used as the request code when showInfoDialog cancels the alarm.
	 */
	private String notificationId;
	/**
	 * Symbol placed before each amount in bindView. It is read from preferences and replaced in
	 * onActivityResult.
	 */
	private String currencySymbol;
	private int selectedPosition;
	/**
	 * Filter labels from R.array.filter_columns. An entry's index is the code loadReminders
	 * branches on, so the array order must match those branches: 0 all, 1 date, 2 month, 3
	 * category, 4 payment method.
	 */
	private String[] arrayDialog ;
	/**
	 * Label of the active filter. Its index in arrayDialog marks which submenu item is checked.
	 */
	private String filterCategory=null;
	/**
	 * Menu kept from onCreateOptionsMenu so that initFilterSubmenu can reach the filter item's
	 * submenu.
	 */
	private Menu menu;
	private SharedPreferences prefs;
	private RelativeLayout add_reminder_layout;
	private FloatingActionButton fab_add_reminder;

	/**
	 * Creates the fragment with no arguments; all of its state is loaded in onViewCreated.
	 */
	public static RemindersHistoryFragment newInstance() {

		RemindersHistoryFragment f = new RemindersHistoryFragment();

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Enable options menu
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.reminders_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Preferences are opened with MODE_MULTI_PROCESS. The currency_symbol key read below is
		// the same key onActivityResult writes.
		prefs = getActivity().getSharedPreferences("it.feio.android.omninotes_preferences", Context.MODE_MULTI_PROCESS);
		listView = (ListView) view.findViewById(R.id.reminders_list);
		add_reminder_layout = (RelativeLayout) view.findViewById(R.id.add_reminder_layout);
		no_reminders = (TextView) view.findViewById(R.id.tv_no_trans);
		fab_add_reminder = (FloatingActionButton) view.findViewById(R.id.fab_new_reminder);
		// Falls back to the R.string.rs text when no symbol has been stored yet.
		currencySymbol = prefs.getString("currency_symbol", getString(R.string.rs));

		// The instance is created from the activity first and only then fetched, in that order.
		DBDailylife.createInstance(getActivity());
		connection = DBDailylife.getInstance();

		arrayDialog = getResources().getStringArray(R.array.filter_columns);
		// Starts on the first filter entry, which loadReminders treats as "all reminders".
		filterCategory = arrayDialog[0];
		cursor = connection.getAllReminders();

		adapter = new MyAdapter(getActivity(), cursor);
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// Reads from the adapter's current cursor, so the position maps to the row as it
				// is filtered at the moment of the click. moveToPosition must run before the
				// columns are read.
				Cursor cursor = adapter.getCursor();
				cursor.moveToPosition(position);
				// Both values are stored in fields as well as sent as extras, so showInfoDialog
				// can reuse them later.
				transID = "" + cursor.getInt(cursor.getColumnIndex("_id"));
				notificationId = cursor.getString(cursor.getColumnIndex("notification_id"));

				Intent intent = new Intent(getActivity(),EditReminder.class);
				intent.putExtra("transID",transID);
				intent.putExtra("notificationID",notificationId);
				startActivity(intent);
			}

		});

		// The floating button opens ReminderActivity with the same slide transition used for the
		// currency screen.
		fab_add_reminder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent historyIntent = new Intent(getActivity(),
						ReminderActivity.class);
				startActivity(historyIntent);
				getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
			}
		});

		// CHOICE_MODE_MULTIPLE_MODAL makes a long press start the contextual action mode handled
		// by the listener below. Plain taps still go to the item click listener.
		listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		listView
				.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

					@Override
					public boolean onPrepareActionMode(ActionMode mode,
													   Menu menu) {
						Utility.printLog("setMultiChoiceModeListener onPrepareActionMode");
						// Returning false tells the framework that the action menu needs no
						// update.
						return false;
					}

					@Override
					public void onDestroyActionMode(ActionMode mode) {
						Utility.printLog("setMultiChoiceModeListener onDestroyActionMode");
						// Clears the adapter's copy of the selection whenever the action mode
						// ends, whether by the back key or by mode.finish after a deletion.
						adapter.removeSelection();
					}

					@Override
					public boolean onCreateActionMode(ActionMode mode,
													  Menu menu) {
						Utility.printLog("setMultiChoiceModeListener onCreateActionMode");
						MenuInflater inflater = mode.getMenuInflater();
						// list_selected supplies the delete action that onActionItemClicked
						// handles.
						inflater.inflate(R.menu.list_selected, menu);
						return true;
					}

					@Override
					public boolean onActionItemClicked(ActionMode mode,
													   MenuItem item) {
						switch (item.getItemId()) {
							case R.id.delete:
								// Maps positions to true. selectView deletes unchecked entries, so
								// every value stored here is true.
								SparseBooleanArray selected = adapter.getSelectedIds();
								List<String> ids = new ArrayList<String>();
								// Every selected row is read before any adapter.remove, because
								// remove requeries the unfiltered list, so later positions would
								// point at other rows.
								for (int i = (selected.size() - 1); i >= 0; i--) {
									if (selected.valueAt(i)) {
										Utility.printLog("selected.keyAt(i)="+i+"-"+selected.keyAt(i));
										// getItemAtPosition returns the adapter's cursor already
										// moved to that position, so its columns can be read
										// straight away.
										Cursor cursor = (Cursor) listView.getItemAtPosition(selected.keyAt(i));
										String id = cursor.getString(cursor
												.getColumnIndexOrThrow("_id"));
										// notification_id is stored as text and parsed to an int
										// here. A non-numeric value would throw
										// NumberFormatException.
										int notificationId = Integer.valueOf(cursor.getString(cursor.getColumnIndex("notification_id")));
										AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
										Intent intent = new Intent(getActivity(), ReminderReceiver.class);
										// Rebuilt with the same request code and receiver class.
										// Under PendingIntent matching, which uses the request
										// code plus Intent.filterEquals, it refers to an alarm set
										// with an equal intent. Cancelling it in AlarmManager and
										// then cancelling the token itself stops both.
										PendingIntent p = PendingIntent.getBroadcast(getActivity(), notificationId, intent, 0);
										if (p != null) {
											am.cancel(p);
											p.cancel();
										}
										ids.add(id);
									}
								}
								// Each remove call deletes one row and requeries, so deleting n
								// selected rows runs n queries.
								for (String id : ids) {
									adapter.remove(id);
								}
								// Finishing the mode triggers onDestroyActionMode, which clears
								// the adapter's selection.
								mode.finish();
								break;
							default:
								// Any other action is reported as unhandled.
								return false;
						}
						return true;
					}

					@Override
					public void onItemCheckedStateChanged(ActionMode mode,
														  int position, long id, boolean checked) {
						Utility.printLog("setMultiChoiceModeListener onItemCheckedStateChanged position="+position);
						// The title counts ListView's own checked items, while toggleSelection
						// keeps the adapter's copy in step. The two change together only through
						// this callback. Example: checking rows 2 and 5 gives the title "2
						// Selected" and adapter keys {2, 5}.
						int checkedCount = listView.getCheckedItemCount();
						mode.setTitle(checkedCount + " Selected");
						adapter.toggleSelection(position);
					}
				});


		// Moves and hides the floating add button according to the list's scroll state and
		// position.
		listView.setOnScrollListener((new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Read before animating. Every state other than touch scrolling animates the
				// translation back to this value.
				int btn_initPosY = fab_add_reminder.getScrollY();

				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					fab_add_reminder.animate().cancel();
					// translationYBy adds 150 pixels to the current translation, moving the button
					// down. cancel first stops any running animation at its present value, so each
					// touch-scroll start adds to wherever the button currently is.
					fab_add_reminder.animate().translationYBy(150);
				} else {
					fab_add_reminder.animate().cancel();
					fab_add_reminder.animate().translationY(btn_initPosY);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Does nothing for an empty list.
				if(totalItemCount>0)
				{
					if(firstVisibleItem==0)
					{
						fab_add_reminder.setVisibility(View.VISIBLE);
					}
					else
					{
						// Example: with 20 rows, a first visible index of 12 and 8 rows visible,
						// 12 + 8 equals 20. The last row is on screen, so the button is hidden.
						if(firstVisibleItem+visibleItemCount==totalItemCount)//Last item is shown in listview
						{
							fab_add_reminder.setVisibility(View.INVISIBLE);
						}
						else
						{
							fab_add_reminder.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}));
	}

	/**
	 * Requeries all reminders every time the fragment resumes, so rows changed in ReminderActivity
	 * or EditReminder are read from the database again on return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		cursor = connection.getAllReminders();
		adapter.changeCursor(cursor);

		// A null or empty cursor swaps the list for add_reminder_layout. The same check follows
		// every requery in this file.
		if(cursor!=null&&cursor.getCount()>0)
		{
			listView.setVisibility(View.VISIBLE);
			add_reminder_layout.setVisibility(View.GONE);
		}
		else
		{
			listView.setVisibility(View.GONE);
			add_reminder_layout.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onDestroyView() {
		// Closes the adapter's cursor along with the view.
		adapter.changeCursor(null);
		super.onDestroyView();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears whatever the menu already holds before inflating transactions_menu, so only this
		// fragment's items are shown.
		menu.clear();

		inflater.inflate(R.menu.transactions_menu, menu);
		// Kept for initFilterSubmenu, which fills the filter submenu later.
		this.menu = menu;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Defaults to "handled". Only an item that matches none of the branches below falls
		// through to the superclass.
		boolean res = true;

		if(item.getItemId() == R.id.filter) {
			initFilterSubmenu();
		} else if (item.getItemId() == R.id.menu_category ){
			Intent intent = new Intent(getActivity(), AddCategoryActivity.class);
			intent.putExtra("TYPE", "category");
			startActivity(intent);
		}else if (item.getItemId() == R.id.menu_paymode ){
			Intent intent = new Intent(getActivity(), AddCategoryActivity.class);
			intent.putExtra("TYPE", "paymode");
			startActivity(intent);
		} else if (item.getItemId() == R.id.menu_currency ){
			Intent intent = new Intent(getActivity(), CurrencyActivity.class);
			// REQUEST_CURRENCY lets onActivityResult recognise the currency result.
			startActivityForResult(intent, REQUEST_CURRENCY);
			getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
		} else if (item.getGroupId() == 33998833) {
			checkFilterActionPerformed(item);
		} else {
			res = super.onOptionsItemSelected(item);
		}

		return res;
	}

	/**
	 * Fills the filter submenu with one checkable item per arrayDialog entry, using the index as
	 * both item id and order, and checks the active filter. Items are added only when absent, so
	 * selecting the filter item again does not duplicate them. getItem(i) looks up by index, so
	 * the submenu is expected to hold only these items, in this order. Example: with
	 * filterCategory equal to arrayDialog[2], items 0 to 4 exist and item 2 is checked.
	 */
	private void initFilterSubmenu(){
		int selected = Arrays.asList(arrayDialog).indexOf(filterCategory);
		SubMenu sortMenu = menu.findItem(R.id.filter).getSubMenu();
		for(int i = 0; i < arrayDialog.length; i++) {
			if (sortMenu.findItem(i) == null) {
				sortMenu.add(33998833, i, i, arrayDialog[i]);
			}
			if(i == selected) {
				sortMenu.getItem(i).setChecked(true);
			}
		}
		// An exclusive checkable group gives radio behaviour: checking one item unchecks the rest.
		sortMenu.setGroupCheckable(33998833, true, true);
	}
	/**
	 * Maps the clicked item back to its label through getOrder, which initFilterSubmenu set to the
	 * array index, and then applies that filter.
	 */
	private void checkFilterActionPerformed(MenuItem item) {
		if (item.getGroupId() == 33998833) {
			filterCategory = arrayDialog[item.getOrder()];
			loadReminders();
		}
	}
	/**
	 * Applies the filter at filterCategory's index. Index 0 requeries everything at once. Indexes
	 * 1 and 2 open a date or month picker whose callback runs the query. Indexes 3 and 4 open
	 * choice dialogs. Any other index, including -1 for a label missing from the array, does
	 * nothing.
	 */
	private void loadReminders()
	{
		int selectedId = Arrays.asList(arrayDialog).indexOf(filterCategory);
		//Get calendar
		Calendar calendar = Calendar.getInstance();
		// Today's date seeds the date picker so that it opens on the current day.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if(selectedId==0) {
			cursor = connection.getAllReminders();
			adapter.changeCursor(cursor);
			if (cursor != null && cursor.getCount() > 0) {
				listView.setVisibility(View.VISIBLE);
				add_reminder_layout.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE);
				add_reminder_layout.setVisibility(View.VISIBLE);
			}
		}
		else if(selectedId==1)
		{
			//To show current date in the datepicker
			DatePickerDialog datePicker = new DatePickerDialog(getActivity(),mDateListener,year, month,day);
			datePicker.show();
		}
		else if(selectedId==2)
		{
			// The month picker's OK callback filters by getSelectedMonthName and also puts that
			// name into the empty-state text.
			final MonthYearPicker myp = new MonthYearPicker(getActivity());
			myp.build(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Utility.printLog("onDateSet month="+myp.getSelectedMonthName());
					cursor = connection.getRemindersByMonth(myp.getSelectedMonthName());
					adapter.changeCursor(cursor);
					if(cursor!=null&&cursor.getCount()>0)
					{
						listView.setVisibility(View.VISIBLE);
						add_reminder_layout.setVisibility(View.GONE);
					}
					else
					{
						no_reminders.setText("Oops no reminders for "+myp.getSelectedMonthName()+" month");
						listView.setVisibility(View.GONE);
						add_reminder_layout.setVisibility(View.VISIBLE);
					}
				}
			}, null);
			myp.show();
		}
		else if(selectedId==3)
		{
			showCategories();
		}
		else if(selectedId==4)
		{
			showPayModes();
		}

	}
	/**
	 * Offers the same five filter choices as radio buttons with ids 0 to 4, matching the indexes
	 * loadReminders uses. OK then runs the same branch chain on the checked id.
	 */
	private void showFilterDialog()
	{
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		int resource = R.layout.pollitems_popup;
		View dialogView = inflater.inflate(resource, null);
		dialogBuilder.setView(dialogView);

		RelativeLayout pollGraphic = (RelativeLayout) dialogView.findViewById(R.id.popup_layout);
		pollGraphic.setVisibility(View.GONE);
		LinearLayout ll = (LinearLayout) dialogView.findViewById(R.id.info_layout);
		ll.setVisibility(View.VISIBLE);
		final RadioGroup radioGroup = new RadioGroup(getActivity());

		ArrayList<String> items = new ArrayList<String>();
		items.add("All");
		items.add("Date");
		items.add("Month");
		items.add("Category");
		items.add("Payment Method");

		for (int i = 0; i < items.size(); i++) {
			RadioButton rdbtn = new RadioButton(getActivity());
			// These explicit ids 0 to 4 are the values getCheckedRadioButtonId returns in the OK
			// handler.
			rdbtn.setId(i);
			rdbtn.setTag(items.get(i));
			rdbtn.setText(items.get(i));
			rdbtn.setTextSize(18);
			// The first button starts checked. RadioGroup records a checked child as it is added,
			// so OK yields 0 if nothing else is picked.
			if(i==0)
				rdbtn.setChecked(true);
			radioGroup.addView(rdbtn);
		}
		ll.addView(radioGroup);

		AlertDialog alertDialog = dialogBuilder.create();

		// Setting Dialog Title
		alertDialog.setTitle("Filter Reminders");

		// Setting Dialog Message
		alertDialog.setMessage("Filter reminders based on one of the below");

		// Setting Positive "OK" Btn
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The dialog is dismissed before the choice is read. The RadioGroup is still
				// reachable through the final local, so the checked id remains available.
				int selectedId = radioGroup.getCheckedRadioButtonId();
				Utility.printLog("selectedId="+selectedId);

				//Get calendar
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				if(selectedId==0)
				{
					cursor = connection.getAllReminders();
					adapter.changeCursor(cursor);
					if(cursor!=null&&cursor.getCount()>0)
					{
						listView.setVisibility(View.VISIBLE);
						add_reminder_layout.setVisibility(View.GONE);
					}
					else
					{
						listView.setVisibility(View.GONE);
						add_reminder_layout.setVisibility(View.VISIBLE);
					}
				}
				else if(selectedId==1)
				{
					//To show current date in the datepicker
					DatePickerDialog datePicker = new DatePickerDialog(getActivity(),mDateListener,year, month,day);
					datePicker.show();

				}
				else if(selectedId==2)
				{
					final MonthYearPicker myp = new MonthYearPicker(getActivity());
					myp.build(new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Utility.printLog("onDateSet month="+myp.getSelectedMonthName());
							cursor = connection.getRemindersByMonth(myp.getSelectedMonthName());
							adapter.changeCursor(cursor);
							if(cursor!=null&&cursor.getCount()>0)
							{
								listView.setVisibility(View.VISIBLE);
								add_reminder_layout.setVisibility(View.GONE);
							}
							else
							{
								no_reminders.setText("Oops no reminders for "+myp.getSelectedMonthName()+" month");
								listView.setVisibility(View.GONE);
								add_reminder_layout.setVisibility(View.VISIBLE);
							}
						}
					}, null);
					myp.show();

				}
				else if(selectedId==3)
				{
					showCategories();

				}
				else if(selectedId==4)
				{
					showPayModes();

				}
			}
		});
		// Setting Negative "CANCEL" Btn
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}
	/**
	 * Builds one radio button per category from getCategories, with the first one checked, and on
	 * OK filters reminders by the chosen label. A null or empty list gives an empty group. The
	 * checked id is then -1, findViewById returns null for that id, and OK does nothing.
	 */
	private void showCategories()
	{
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		int resource = R.layout.pollitems_popup;
		View dialogView = inflater.inflate(resource, null);
		dialogBuilder.setView(dialogView);

		RelativeLayout pollGraphic = (RelativeLayout) dialogView.findViewById(R.id.popup_layout);
		pollGraphic.setVisibility(View.GONE);
		LinearLayout ll = (LinearLayout) dialogView.findViewById(R.id.info_layout);
		ll.setVisibility(View.VISIBLE);
		final RadioGroup radioGroup = new RadioGroup(getActivity());

		String[] myList = connection.getCategories();
		List<String> choices = new ArrayList<String>();
		if(myList!=null) {
			for(int j=0; j<myList.length; j++) {
				choices.add(myList[j]);
			}
		}
		for (int i = 0; i < choices.size(); i++) {
			RadioButton rdbtn = new RadioButton(getActivity());
			rdbtn.setId(i);
			rdbtn.setTag(choices.get(i));
			rdbtn.setText(choices.get(i));
			rdbtn.setTextSize(18);
			if(i==0)
				rdbtn.setChecked(true);
			radioGroup.addView(rdbtn);
		}
		ll.addView(radioGroup);

		AlertDialog alertDialog = dialogBuilder.create();

		// Setting Dialog Title
		alertDialog.setTitle("Select Category");

		// Setting Dialog Message
		alertDialog.setMessage("Filter reminders based on one of the below category");

		// Setting Positive "OK" Btn
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				int selectedId = radioGroup.getCheckedRadioButtonId();
				// find the radiobutton by returned id
				RadioButton radioButton = (RadioButton) radioGroup.findViewById(selectedId);

				if (radioButton != null)
				{
					// Concatenation turns the button's CharSequence text into the String the query
					// takes.
					cursor = connection.getRemindersByCategory(""+ radioButton.getText());
					adapter.changeCursor(cursor);
					if(cursor!=null&&cursor.getCount()>0)
					{
						listView.setVisibility(View.VISIBLE);
						add_reminder_layout.setVisibility(View.GONE);
					}
					else
					{
						no_reminders.setText("Oops no reminders for this category");
						listView.setVisibility(View.GONE);
						add_reminder_layout.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		// Setting Negative "CANCEL" Btn
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}
	/**
	 * Same dialog as showCategories, but built from getPaymodes and filtering through
	 * getRemindersByPayMode.
	 */
	private void showPayModes()
	{
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		int resource = R.layout.pollitems_popup;
		View dialogView = inflater.inflate(resource, null);
		dialogBuilder.setView(dialogView);

		RelativeLayout pollGraphic = (RelativeLayout) dialogView.findViewById(R.id.popup_layout);
		pollGraphic.setVisibility(View.GONE);
		LinearLayout ll = (LinearLayout) dialogView.findViewById(R.id.info_layout);
		ll.setVisibility(View.VISIBLE);
		final RadioGroup radioGroup = new RadioGroup(getActivity());

		String[] myList = connection.getPaymodes();
		List<String> choices = new ArrayList<String>();
		if(myList!=null) {
			for(int j=0; j<myList.length; j++) {
				choices.add(myList[j]);
			}
		}
		for (int i = 0; i < choices.size(); i++) {
			RadioButton rdbtn = new RadioButton(getActivity());
			rdbtn.setId(i);
			rdbtn.setTag(choices.get(i));
			rdbtn.setText(choices.get(i));
			rdbtn.setTextSize(18);
			if(i==0)
				rdbtn.setChecked(true);
			radioGroup.addView(rdbtn);
		}
		ll.addView(radioGroup);

		AlertDialog alertDialog = dialogBuilder.create();

		// Setting Dialog Title
		alertDialog.setTitle("Select Payment Method");

		// Setting Dialog Message
		alertDialog.setMessage("Filter reminders based on one of the below payment method");

		// Setting Positive "OK" Btn
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				int selectedId = radioGroup.getCheckedRadioButtonId();
				// find the radiobutton by returned id
				RadioButton radioButton = (RadioButton) radioGroup.findViewById(selectedId);
				if (radioButton != null)
				{
					cursor = connection.getRemindersByPayMode(""+ radioButton.getText());
					adapter.changeCursor(cursor);
					if(cursor!=null&&cursor.getCount()>0)
					{
						listView.setVisibility(View.VISIBLE);
						add_reminder_layout.setVisibility(View.GONE);
					}
					else
					{
						no_reminders.setText("Oops no remnders for this payment method");
						listView.setVisibility(View.GONE);
						add_reminder_layout.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		// Setting Negative "CANCEL" Btn
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}
	/**
	 * Filters by the name Utility.getMonthName gives for the picker's zero-based month. Year and
	 * day are not used.
	 */
	private DatePickerDialog.OnDateSetListener mMonthListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker arg0, int year, int month, int day) {
			Utility.printLog("onDateSet month="+month);
			cursor = connection.getRemindersByMonth(Utility.getMonthName(month));
			adapter.changeCursor(cursor);
			if(cursor!=null&&cursor.getCount()>0)
			{
				listView.setVisibility(View.VISIBLE);
				add_reminder_layout.setVisibility(View.GONE);
			}
			else
			{
				no_reminders.setText("Oops no reminders for "+Utility.getMonthName(month)+" month");
				listView.setVisibility(View.GONE);
				add_reminder_layout.setVisibility(View.VISIBLE);
			}
		}
	};
	/**
	 * Turns the picked date into yyyy-MM-dd text for getRemindersByDate and shows the matching
	 * rows or the empty state.
	 */
	private DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker arg0, int year, int month, int day)
		{
			// DatePicker months are zero-based, hence month+1. The string is not zero-padded yet:
			// month 2 and day 5 produce "-3-5".
			String str = year +"-"+(month+1)+"-"+day;
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date d1 = df.parse(str);
				// Parsing and then formatting pads the fields, so "-3-5" becomes "-03-05", as the
				// yyyy-MM-dd pattern produces.
				String tdate = df.format(d1);
				Utility.printLog("saveTransaction tdate="+tdate);
				cursor = connection.getRemindersByDate(tdate);
				adapter.changeCursor(cursor);
				if(cursor!=null&&cursor.getCount()>0)
				{
					listView.setVisibility(View.VISIBLE);
					add_reminder_layout.setVisibility(View.GONE);
				}
				else
				{
					no_reminders.setText("Oops no reminders on this date : "+day+"-"+Utility.getMonthName(month)+"-"+year);
					listView.setVisibility(View.GONE);
					add_reminder_layout.setVisibility(View.VISIBLE);
				}
			} catch (ParseException e) {
				// On a parse failure only the stack trace is printed; the cursor and the list stay
				// as they were.
				e.printStackTrace();
			}
		}
	};

	/**
	 * Converts a millisecond count given as text into whole days, hours or minutes, with the unit
	 * picked case-insensitively by mode. The result is truncated: "Hours" with 7200000 gives 2,
	 * and with 7199999 gives 1. Null arguments or any other mode return 0. Non-numeric value text
	 * makes Long.valueOf throw NumberFormatException.
	 */
	private long convertMills(String mode,String value)
	{
		if(mode!=null&&value!=null)
		{
			if(mode.equalsIgnoreCase("Days"))
			{
				long days = TimeUnit.MILLISECONDS.toDays(Long.valueOf(value));
				return days;

			}
			else if(mode.equalsIgnoreCase("Hours"))
			{
				long hours = TimeUnit.MILLISECONDS.toHours(Long.valueOf(value));
				return hours;
			}
			else if(mode.equalsIgnoreCase("Minutes"))
			{
				long minutes = TimeUnit.MILLISECONDS.toMinutes(Long.valueOf(value));
				return minutes;
			}
		}
		return 0;

	}
	/**
	 * Parses text in the pattern below into epoch milliseconds in the default time zone.
	 * Locale.ENGLISH fixes the month abbreviations and AM/PM markers regardless of device
	 * language. Returns 0 when parsing fails.
	 */
	private long convertDateTimeToMilliSec(String dateTime)
	{
		long millis = 0;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy hh:mm aa", Locale.ENGLISH);
			Date date = formatter.parse(dateTime);
			millis = date.getTime();
			Utility.printLog("convertDateTimeToMilliSec millis="+millis);
		} catch (ParseException e) {
			e.printStackTrace();
			Utility.printLog("convertDateTimeToMilliSec ParseException="+e.toString());
		}
		return millis;
	}
	/**
	 * Shows the reminder whose id is in transID, with edit, delete and cancel buttons. transID
	 * must hold a numeric id, so the dialog depends on an earlier row click; the notificationId
	 * from that same click is used by edit and delete.
	 */
	private void showInfoDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.show_transaction_dailog, null);
		dialogBuilder.setView(dialogView);

		final AlertDialog alertDialog = dialogBuilder.create();
		TextView title = (TextView) dialogView.findViewById(R.id.dialog_title);
		title.setText("Reminder");

		LinearLayout ll = (LinearLayout) dialogView.findViewById(R.id.dialog_root);
		for (int i = 0; i < ll.getChildCount(); i++) {
			View v = ll.getChildAt(i);
			if (v instanceof TextView) {

			}

			if (v instanceof LinearLayout) {

				LinearLayout childViews = (LinearLayout) v;

				for (int j = 0; j < childViews.getChildCount(); j++) {

					View child = childViews.getChildAt(j);
					Log.d("View", "----->" + child.getClass());
					if (child instanceof TextView) {
					}
				}
			}

			Log.d("View", "----->" + v.getClass());
		}
		int myID = Integer.parseInt(transID);
		Cursor tmp = connection.getReminderById(myID);
		// The text fields are filled only if the id matched a row; otherwise they keep the
		// layout's defaults.
		if (tmp.moveToFirst()) {

			TextView textCategory = (TextView) dialogView.findViewById(R.id.txtCat);
			TextView textDesc = (TextView) dialogView.findViewById(R.id.txtDesc);
			TextView textDate = (TextView) dialogView.findViewById(R.id.txtDate);
			TextView textTime = (TextView) dialogView.findViewById(R.id.txtTime);
			TextView textPrice = (TextView) dialogView.findViewById(R.id.txtPrice);
			TextView textMode = (TextView) dialogView.findViewById(R.id.txtMode);

			textCategory.setText(tmp.getString(tmp.getColumnIndex("category")));
			textDesc.setText(tmp.getString(tmp.getColumnIndex("desc")));
			String str = tmp.getString(tmp.getColumnIndex("tdate"));
			Log.d("date", "------------> " + str);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date d1 = sdf.parse(str);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(d1);
				// Copies the reminder's date into the fragment's year, month and day fields. The
				// month is zero-based, as Calendar returns it.
				year = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH);
				day = calendar.get(Calendar.DAY_OF_MONTH);
				// Redisplays tdate as dd-MMM-yyyy. If tdate does not parse, the date field is left
				// unset.
				SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy");
				textDate.setText(sdf1.format(d1));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			textTime.setText(tmp.getString(tmp.getColumnIndex("ttime")));
			textPrice.setText(String.valueOf(tmp.getInt(tmp.getColumnIndex("amount"))));
			textMode.setText(tmp.getString(tmp.getColumnIndex("pay_mode")));
		}

		Button editButton = (Button) dialogView.findViewById(R.id.editBtn);
		Button deleteButton = (Button) dialogView.findViewById(R.id.delBtn);
		Button cancelButton = (Button) dialogView.findViewById(R.id.cancelBtn);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}

		});
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),EditReminder.class);
				// Passes the same two extras as a row click, so EditReminder receives identical
				// input from either path.
				intent.putExtra("transID",transID);
				intent.putExtra("notificationID",notificationId);
				startActivity(intent);
				alertDialog.dismiss();
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
				adb.setTitle("Delete Reminder");
				adb.setMessage("Are you sure?");
				adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Deletes the row first and rebinds the adapter to the unfiltered list,
						// then cancels the alarm. A failure during the cancel, such as a
						// non-numeric notificationId, is caught and logged without undoing the
						// delete.
						connection.deleteReminder(Integer.parseInt(transID));
						adapter.changeCursor(connection.getAllReminders());
						try{
							// Cancel the pending notification alarm of the deleted reminder
							AlarmManager alarmManager = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
							Intent myIntent = new Intent(getActivity(), MySimpleNotification.class);
							// Matches only an alarm whose PendingIntent was created for
							// MySimpleNotification with this request code.
							PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), Integer.valueOf(notificationId),
									myIntent, 0);
							if (pendingIntent != null) {
								pendingIntent.cancel();
								alarmManager.cancel(pendingIntent);
							}
						}catch (Exception e){
							Utility.printLog("PendingIntent cancel Exception ="+e.toString());
						}
						// Also closes the info dialog; the confirmation dialog dismisses itself
						// after its button is pressed.
						alertDialog.dismiss();


					}
				});
				adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				adb.setIcon(R.drawable.delete_transaction);
				adb.show();

			}
		});
		alertDialog.show();
	}
	/**
	 * Maps a category name to its icon, comparing case-insensitively: "food" gives
	 * R.drawable.food. Unknown names get R.drawable.new_transaction. name must not be null,
	 * because equalsIgnoreCase is called on it.
	 */
	private int selectdrawable(String name) {
		return name.equalsIgnoreCase("Entertainment") ? R.drawable.movies
				: name.equalsIgnoreCase("Food") ? R.drawable.food
				: name.equalsIgnoreCase("Medical") ? R.drawable.medical_icon
				: name.equalsIgnoreCase("Clothes") ? R.drawable.clothes
				: name.equalsIgnoreCase("Gift") ? R.drawable.gift
				: name.equalsIgnoreCase("Auto") ? R.drawable.auto
				: name.equalsIgnoreCase("Travelling") ? R.drawable.travel
				: name.equalsIgnoreCase("Stationary") ? R.drawable.stationary
				: R.drawable.new_transaction;
	}


	/**
	 * Request code for CurrencyActivity, checked in onActivityResult.
	 */
	private final int REQUEST_CURRENCY = 10;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Utility.printLog("onActivityResult fragment requestCode="+requestCode);
		// Acts only on a successful currency result that carries data.
		if (requestCode == REQUEST_CURRENCY && resultCode == Activity.RESULT_OK && data != null) {
			String currency = data.getStringExtra("CURRENCY");
			String symbol = data.getStringExtra("SYMBOL");
			// The field is updated before the requery, so bindView uses the new symbol for every
			// rebuilt row. It is also saved under the key onViewCreated reads.
			currencySymbol = symbol;
			prefs.edit().putString("currency",currency).apply();
			prefs.edit().putString("currency_symbol",symbol).apply();

			cursor = connection.getAllReminders();
			adapter.changeCursor(cursor);
		}
	}

	/**
	 * Cursor adapter for reminder rows that also tracks multi-select positions in a
	 * SparseBooleanArray holding only the selected positions. Selection is keyed by list position,
	 * not row id, and it is cleared whenever the action mode ends.
	 */
	class MyAdapter extends ResourceCursorAdapter {

		private SparseBooleanArray mSelectedItemsIds;

		public MyAdapter(Context context, Cursor cursor) {
			super(context, R.layout.all_transaction_item, cursor);
			mSelectedItemsIds = new SparseBooleanArray();
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.reminder_row_item, parent,
					false);
			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			int rowID = cursor.getInt(cursor.getColumnIndex("_id"));
			TextView id = (TextView) view.findViewById(R.id.rowID);
			id.setText(String.valueOf(rowID));
			TextView txnType = (TextView) view
					.findViewById(R.id.income_expense);
			TextView date = (TextView) view.findViewById(R.id.txn_date);
			TextView price = (TextView) view.findViewById(R.id.txn_price);
			TextView desc = (TextView) view.findViewById(R.id.txn_desc);
			TextView category = (TextView) view
					.findViewById(R.id.txn_category);
			TextView repeatDays = (TextView) view
					.findViewById(R.id.repeat_days);
			ImageView categoryImage = (ImageView) view
					.findViewById(R.id.category_pic);

			txnType.setText(cursor.getString(cursor.getColumnIndex("type")));
			desc.setText(cursor.getString(cursor.getColumnIndex("desc")));
			category.setText(cursor.getString(cursor.getColumnIndex("category")));
			categoryImage.setBackgroundResource(selectdrawable(cursor.getString(cursor.getColumnIndex("category"))));

			// Any type other than the exact, case-sensitive "income" is shown as a debit. Example:
			// type income, amount 250 and symbol $ give "+$ 250"; type expense gives "-$ 250".
			if (cursor.getString(cursor.getColumnIndex("type")).equals("income")) {
				price.setText("+"+currencySymbol+" "+String.valueOf(cursor.getInt(cursor
						.getColumnIndex("amount"))));
			} else {
				price.setText("-"+currencySymbol+" "+String.valueOf(cursor.getInt(cursor
						.getColumnIndex("amount"))));
			}

			// Show the next time the reminder fires, if any
			long currentMills = System.currentTimeMillis();
			// repeatDays holds a firing time in epoch milliseconds stored as text, and repeatMode
			// holds the recurrence rule. A null or non-numeric repeatDays makes Long.valueOf throw
			// NumberFormatException.
			long mills = Long.valueOf(cursor.getString(cursor
					.getColumnIndex("repeatDays")));
			String rule = cursor.getString(cursor.getColumnIndex("repeatMode"));
			// A stored time still in the future is shown as is. A past time with a non-empty rule
			// is advanced by DateHelper and shown only if the result lies in the future.
			// Everything else, including a stored time of 0 or less, shows no_reminder_set.
			// Example: a stored time one hour ahead is shown directly without consulting the rule.
			if(mills>0&&currentMills>0)
			{
				if(mills>currentMills)
					date.setText(DateFormat.format("dd-MMM-yyyy hh:mm aa", mills).toString());
				else
				{
					if (rule != null && rule.length() > 0){
						long nextReminder = DateHelper.nextReminderFromRecurrenceRule(mills, rule);
						if(nextReminder>currentMills)
							date.setText(DateFormat.format("dd-MMM-yyyy hh:mm aa", nextReminder).toString());
						else
							date.setText(mContext.getString(R.string.no_reminder_set));
					}
					else {
						date.setText(mContext.getString(R.string.no_reminder_set));
					}
				}
			}
			else
				date.setText(mContext.getString(R.string.no_reminder_set));

		}

		/**
		 * Deletes one reminder by id and rebinds the adapter to all reminders, then switches
		 * between the list and the empty layout. The button is forced visible because onScroll may
		 * have hidden it.
		 */
		public void remove(String id) {
			connection.deleteReminder(Integer.parseInt(id));
			cursor = connection.getAllReminders();
			adapter.changeCursor(cursor);
			if(cursor!=null&&cursor.getCount()>0)
			{
				listView.setVisibility(View.VISIBLE);
				add_reminder_layout.setVisibility(View.GONE);
			}
			else
			{
				listView.setVisibility(View.GONE);
				add_reminder_layout.setVisibility(View.VISIBLE);
			}
			fab_add_reminder.setVisibility(View.VISIBLE);
		}

		/*
		 * toggle selecting a view
		 */
		public void toggleSelection(int position) {
			// Flips the stored state. A missing position reads as false, so the first toggle
			// selects it.
			selectView(position, !mSelectedItemsIds.get(position));
		}

		/*
		 * removing selection of view
		 */
		public void removeSelection() {
			// Replaces the array rather than clearing it, so an array previously returned by
			// getSelectedIds keeps its contents.
			mSelectedItemsIds = new SparseBooleanArray();
			notifyDataSetChanged();
		}

		/*
		 * mark the position as selected or remove it from the selection
		 */
		public void selectView(int position, boolean value) {
			// Only true entries are kept, so size() equals the number of selected rows.
			if (value)
				mSelectedItemsIds.put(position, value);
			else
				mSelectedItemsIds.delete(position);
			// Rebinds the visible rows after each change.
			notifyDataSetChanged();
		}

		/*
		 * get no of selected items
		 */
		public int getSelectedCount() {
			return mSelectedItemsIds.size();
		}

		/*
		 * return selected positions
		 */
		public SparseBooleanArray getSelectedIds() {
			// Returns the live array, not a copy, so callers see later toggles until
			// removeSelection swaps it out.
			return mSelectedItemsIds;
		}

	}



}
