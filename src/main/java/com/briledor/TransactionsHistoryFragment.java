/*
 * Shows the stored transactions in a list, with income, expense and balance totals in a footer,
 * and lets the user filter, open, add and bulk-delete them. Data moves through the shared
 * DBDailylife connection and the single cursor field: each query result goes to
 * MyAdapter.changeCursor, and the same if/else block then shows or hides the list, totals,
 * empty-state and add-transaction layouts based on the new cursor's row count. onViewCreated must
 * run before onResume, because it creates the connection, adapter and footer views that onResume
 * uses to reload every row and recompute the totals. A filter picked from the options submenu is
 * routed by its index in R.array.filter_columns through loadTransactions. From there it opens a
 * date picker, a month picker or a radio-button dialog, and each of these requeries and rebinds
 * the list.
 */
package com.briledor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ResourceCursorAdapter;
import android.support.v7.app.AlertDialog;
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
import android.widget.ImageButton;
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
import com.jalrovia.models.listeners.OnFabItemClickedListener;
import com.jalrovia.models.views.Fab;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TransactionsHistoryFragment extends Fragment{

	/**
	 * The cursor bound to the adapter at the moment. Each query path replaces it, and
	 * CursorAdapter.changeCursor closes the cursor it replaces. onDestroy and finalize close
	 * whichever cursor is held last.
	 */
	private Cursor cursor;
	private TextView totalIncome,totalExpense,balanceAmount;
	private int rowNumber=0;
	private ListView listView;
	private DBDailylife connection;
	private MyAdapter adapter;
	private ImageButton add_transaction;
	/**
	 * transID is the id text of the last tapped row, read from that row's hidden rowID view;
	 * showInfoDialog parses it, so a row must be tapped first. currencySymbol prefixes both row
	 * prices and footer totals.
	 */
	private String transID,currencySymbol;
	private RelativeLayout add_transaction_layout,noTransactionsLayout;
	private LinearLayout listview_layout,total_amounts_layout;
	private TextView no_transactions;
	private static final int SHOW_DIALOG = 1;
	/**
	 * Kept from onCreateOptionsMenu so that initFilterSubmenu can reach the filter item's submenu
	 * later.
	 */
	private Menu menu;
	/**
	 * Filter labels from R.array.filter_columns. The index of filterCategory in this array (0 all,
	 * 1 date, 2 month, 3 category, 4 pay mode) picks the branch in loadTransactions.
	 */
	private String[] arrayDialog;
	private String filterCategory = null;
	private int selectedPosition;
	private SharedPreferences prefs;
	/**
	 * Request code for CurrencyActivity; onActivityResult acts only when a result carries this
	 * code.
	 */
	private final int REQUEST_CURRENCY = 10;
	private Fab fab;
	private View fabView;
	/**
	 * Filled by showInfoDialog from the shown transaction's date. month is zero-based, as
	 * Calendar.MONTH returns it.
	 */
	private int day,month,year;
	
	public static TransactionsHistoryFragment newInstance() {
		TransactionsHistoryFragment f = new TransactionsHistoryFragment();
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
		// this fragment.
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.transactions_fragment, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// onActivityResult writes the currency keys back to this same preferences file, so the
		// symbol read below persists across launches.
		prefs = getActivity().getSharedPreferences("it.feio.android.omninotes_preferences", Context.MODE_MULTI_PROCESS);
		
		listView = (ListView) view.findViewById(R.id.transactions_list);
		add_transaction_layout = (RelativeLayout) view.findViewById(R.id.add_transaction_layout);
		noTransactionsLayout = (RelativeLayout) view.findViewById(R.id.no_trans_found_layout);
		add_transaction = (ImageButton) view.findViewById(R.id.add_new_transaction);
		no_transactions = (TextView) view.findViewById(R.id.no_trans_found);
		listview_layout = (LinearLayout) view.findViewById(R.id.listview_layout);
		fabView = (View) view.findViewById(R.id.fab_transactions);
		
		// Falls back to the R.string.rs text when no symbol has been saved yet.
		currencySymbol = prefs.getString("currency_symbol",getString(R.string.rs));
		
		initFab();
		
		// If the view is rebuilt while this fragment instance survives, the old adapter still
		// holds a cursor. changeCursor(null) detaches and closes it before a new adapter replaces
		// it.
		if (adapter != null) {
			adapter.changeCursor(null);
		}
		// createInstance runs before getInstance, so the connection exists by the time the first
		// query runs.
		DBDailylife.createInstance(getActivity());
		connection = DBDailylife.getInstance();
		cursor = connection.getAllTransactions();
		adapter = new MyAdapter(getActivity(), cursor);
		
		arrayDialog = getResources().getStringArray(R.array.filter_columns);
		
		// Starts on the first label, which loadTransactions treats as "show all transactions".
		filterCategory = arrayDialog[0];
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
		
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	    // The footer is inflated with no parent and its TextViews are looked up on the footer
	    // itself. The totals therefore sit after the last row and scroll with the list.
	    View footerView =  inflater.inflate(R.layout.transactions_footer_view, null, false); 
	    listView.addFooterView(footerView);
	    
	    totalIncome = (TextView) footerView.findViewById(R.id.totalIncome);
		totalExpense = (TextView) footerView.findViewById(R.id.totalExpence);
		balanceAmount = (TextView) footerView.findViewById(R.id.balance);
		total_amounts_layout = (LinearLayout) footerView.findViewById(R.id.total_amounts_layout); 
		
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// bindView writes the row's _id into the hidden rowID view; that text is passed on
				// as the "transID" extra so Edit_Expense can load the record.
				transID =((TextView)view.findViewById(R.id.rowID)).getText().toString();
				
				Intent intent = new Intent(getActivity(), Edit_Expense.class);
				intent.putExtra("transID", transID);
				startActivity(intent);
			}
		});
		
	    add_transaction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent historyIntent = new Intent(getActivity(), Add_Expences.class);
				startActivity(historyIntent);
				getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one);
			}
		});
	    
	    // With modal multi-choice, a long press starts an action mode, and every later check
	    // change calls onItemCheckedStateChanged below.
	    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				Utility.printLog("setMultiChoiceModeListener onPrepareActionMode");
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				Utility.printLog("setMultiChoiceModeListener onDestroyActionMode");
				// Clears the adapter's own selection map whenever the action mode ends, by delete
				// or by back. Positions selected this time do not carry into the next selection.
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
			public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
				boolean boo = false;
				switch (item.getItemId()) {
				case R.id.delete:
					
					// A live map of list position to selected. It is filled only through
					// toggleSelection in onItemCheckedStateChanged.
					final SparseBooleanArray selected = adapter.getSelectedIds();
					final List<String> ids = new ArrayList<String>();
					
					// Delete from the highest position down so lower positions stay valid
					for (int i = (selected.size() - 1); i >= 0; i--) {
						if (selected.valueAt(i)) {
							Utility.printLog("selected.keyAt(i)="+i+"-"+selected.keyAt(i));
							// Every row's data is read before any remove(), because remove() calls
							// onResume(), which swaps the adapter's cursor. Positions are list
							// positions, so the footer is never selectable here.
							Cursor data =(Cursor) listView.getItemAtPosition(selected.keyAt(i));
							String id =data.getString(data.getColumnIndexOrThrow("_id"));
							ids.add(id);
						}
					}
					for (String id : ids) {
						adapter.remove(id);
					}
					
					// Ending the mode triggers onDestroyActionMode, which resets the adapter's
					// selection after the deletes.
					mode.finish();
					
					boo = true;
					break;

				default:
					break;
				}
				
				return boo;
			}

			@Override
			public void onItemCheckedStateChanged(ActionMode mode, int position,
					long id, boolean checked) {
				
				Utility.printLog("setMultiChoiceModeListener onItemCheckedStateChanged position="+position);
				// The title uses the ListView's own checked count, while the adapter map is
				// toggled separately. Both flip once per callback, so they stay in step.
				final int checkedCount = listView.getCheckedItemCount();
				mode.setTitle(checkedCount + " Selected");
				adapter.toggleSelection(position);
			}

		});
	    
	    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: with firstVisibleItem 5, visibleItemCount 10 and totalItemCount 15,
				// lastItem is 15, so the fab hides. The footer counts toward the total, so the fab
				// hides only once the totals row is visible.
				int lastItem = firstVisibleItem + visibleItemCount;
				if(lastItem == totalItemCount) {						
					fab.hideFab();
				} else {
					fab.showFab();
				}
			}
		});
	    
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		Utility.printLog("TransactionsHistoryFragment onResume");
		
		// Reloads every transaction whatever filter was active, so coming back from the add or
		// edit screens always shows the full list with fresh totals.
		cursor = connection.getAllTransactions();
		adapter.changeCursor(cursor);
		double income = 0, expense = 0;

		// Walks from the last row back to the first; the order does not affect the sums. Example:
		// income rows of 500 and 250 and one expense of 300 give 750.0, 300.0 and a balance of
		// 450.0.
		if (cursor.moveToLast()) {
			do {
				String type = cursor.getString(cursor.getColumnIndex("type"));
				// Any type other than "income", including null, is counted as an expense. Amounts
				// are read with getInt and added into doubles, so the text shows forms like
				// "750.0".
				if (type != null && type.equals("income")) {
					income += cursor.getInt(cursor.getColumnIndex("amount"));
				}else{
					expense += cursor.getInt(cursor.getColumnIndex("amount"));
				}
			} while (cursor.moveToPrevious());
		}
		totalIncome.setText("Total Income : "+currencySymbol+" "+income);
		totalExpense.setText("Total Expense : "+currencySymbol+" "+expense);
		balanceAmount.setText("Balance : "+currencySymbol+" "+(income - expense));
		// A balance of exactly zero gets the green colour, the same as a positive one.
		if( income - expense >= 0 ) {
    		balanceAmount.setTextColor(getResources().getColor(R.color.green_lime));
    	} else {
    		balanceAmount.setTextColor(Color.RED);
    	}
		
		// In both branches the no-transactions message layout stays hidden. An empty table shows
		// only the add-transaction prompt.
		if (cursor != null && cursor.getCount() > 0) {
			listview_layout.setVisibility(View.VISIBLE);
			total_amounts_layout.setVisibility(View.VISIBLE);
			add_transaction_layout.setVisibility(View.GONE);
			noTransactionsLayout.setVisibility(View.GONE);
		} else {
			listview_layout.setVisibility(View.GONE);
			total_amounts_layout.setVisibility(View.GONE);
			add_transaction_layout.setVisibility(View.VISIBLE);
			noTransactionsLayout.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Binds each cursor row to a row view and tracks multi-choice selection by list position in
	 * mSelectedItemsIds. remove deletes through the fragment's connection and refreshes the whole
	 * fragment.
	 */
	class MyAdapter extends ResourceCursorAdapter {

		private SparseBooleanArray mSelectedItemsIds;

		public MyAdapter(Context context, Cursor c) {
			super(context, R.layout.all_transaction_item, c);
			mSelectedItemsIds = new SparseBooleanArray();
		}

		/**
		 * Rows are always inflated from transactions_row_item here, so the layout id given to the
		 * super constructor is not the one used for rows.
		 */
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			return inflater.inflate(R.layout.transactions_row_item, parent, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// The database id is copied into the hidden rowID view; the click handler and
			// showInfoDialog recover it from there.
			int rowID = cursor.getInt(cursor.getColumnIndex("_id"));
			TextView category = (TextView) view.findViewById(R.id.txn_category);
			TextView date = (TextView) view.findViewById(R.id.txn_date);
			TextView price = (TextView) view.findViewById(R.id.txn_price);
			TextView desc = (TextView) view.findViewById(R.id.txn_desc);
			TextView view1 = (TextView) view.findViewById(R.id.txn_number);
			TextView id = (TextView) view.findViewById(R.id.rowID);
			ImageView categoryImage = (ImageView) view.findViewById(R.id.category_pic);

			desc.setText(cursor.getString(cursor.getColumnIndex("desc")));

			category.setText(cursor.getString(cursor.getColumnIndex("category")));
			id.setText(String.valueOf(rowID));

			// The icon comes from the category text through selectdrawable; unknown categories get
			// the generic icon.
			categoryImage.setBackgroundResource(selectdrawable(cursor.getString(cursor
					.getColumnIndex("category"))));

			// tdate is stored as yyyy-MM-dd and shown as dd-MMM-yyyy followed by ttime. For
			// example, YYYY-03-05 with time 10:30 becomes "05-Mar-YYYY 10:30", with the month name
			// in the default locale. If parsing fails, the date text is not set by this call.
			String str = cursor.getString(cursor.getColumnIndex("tdate"));
			Log.d("date", "------------> " + str);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date d1 = sdf.parse(str);
				sdf.applyPattern("dd-MMM-yyyy");
				date.setText(sdf.format(d1) + " "+ cursor.getString(cursor.getColumnIndex("ttime")));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Income rows show "+symbol amount" in green; every other type shows "-symbol amount"
			// in red. The amount is read as an int.
			if (cursor.getString(cursor.getColumnIndex("type")).equals("income")) {
				price.setText("+"+currencySymbol+" "+ String.valueOf(cursor.getInt(cursor.getColumnIndex("amount"))));
				price.setTextColor(getResources().getColor(R.color.green_lime));
			}else{
				price.setText("-"+currencySymbol+" "+ String.valueOf(cursor.getInt(cursor.getColumnIndex("amount"))));
				price.setTextColor(Color.RED);
			}

		}
		
		/**
		 * Deletes the row whose id parses from the string, then calls onResume. That reloads all
		 * rows into the cursor field, rebinds the adapter and recomputes the footer, so the
		 * visibility check below sees the new count.
		 */
		public void remove(String id) {
            connection.deleteTransaction(Integer.parseInt(id));
            onResume();
            
            if (cursor != null && cursor.getCount() > 0) {
    			listview_layout.setVisibility(View.VISIBLE);
    			total_amounts_layout.setVisibility(View.VISIBLE);
    			add_transaction_layout.setVisibility(View.GONE);
    			noTransactionsLayout.setVisibility(View.GONE);
    		} else {
    			// Sets the empty message text, although noTransactionsLayout stays hidden in this
    			// branch.
    			no_transactions.setText("to add transaction tap");
    			listview_layout.setVisibility(View.GONE);
    			total_amounts_layout.setVisibility(View.GONE);
    			add_transaction_layout.setVisibility(View.VISIBLE);
    			noTransactionsLayout.setVisibility(View.GONE);
    		}
            // Shows the fab again, since the shorter list may no longer reach the footer.
            fab.showFab();
        }
		
		public void toggleSelection(int position) {
            // A position that is absent reads as false, so the first toggle selects it and the
            // second one unselects it.
            selectView(position, !mSelectedItemsIds.get(position));
        }
 
        public void removeSelection() {
            // Replaces the map instead of clearing it. Any reference taken earlier from
            // getSelectedIds keeps its old contents.
            mSelectedItemsIds = new SparseBooleanArray();
            notifyDataSetChanged();
        }
 
        public void selectView(int position, boolean value) {
            // Unselected positions are deleted rather than stored as false, so size() equals the
            // number of selected rows.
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
            // Returns the adapter's own map, not a copy, so later toggles show through this
            // reference.
            return mSelectedItemsIds;
        }

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes whatever the menu already holds, so it ends up containing only the
		// transactions_menu items.
		menu.clear();
		inflater.inflate(R.menu.transactions_menu, menu);
		this.menu = menu;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true. Anything not matched here falls through to
		// super.onOptionsItemSelected.
		boolean boo = true;

		if (item.getItemId() == R.id.filter) {
			initFilterSubmenu();
		}else if (item.getItemId() == R.id.menu_category) {
			Intent intent = new Intent(getActivity(), AddCategoryActivity.class);
			intent.putExtra("TYPE", "category");
			startActivity(intent);
		}else if (item.getItemId() == R.id.menu_paymode) {
			Intent intent = new Intent(getActivity(), AddCategoryActivity.class);
			intent.putExtra("TYPE", "paymode");
			startActivity(intent);
		}else if (item.getItemId() == R.id.menu_currency) {
			Intent intent = new Intent(getActivity(), CurrencyActivity.class);
			startActivityForResult(intent,REQUEST_CURRENCY);
			getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one);
		}else if (item.getGroupId()==33998833) {
			checkFilterActionPerformed(item);
		}else{
			boo = super.onOptionsItemSelected(item);
		}

		return boo;
	}
	
	private void initFilterSubmenu() {

		// Index of the current filter label, or -1 if it is not in the array, in which case no
		// item gets checked.
		int selected = Arrays.asList(arrayDialog).indexOf(filterCategory);
		
		SubMenu sortMenu = menu.findItem(R.id.filter).getSubMenu();
		for (int i = 0; i < arrayDialog.length; i++) {
			// Each label is added once, with id and order both equal to its index, so later opens
			// reuse the items. getItem(i) picks by position, which matches filter i only while the
			// submenu holds just these items.
			if (sortMenu.findItem(i) == null) {
				sortMenu.add(33998833, i, i, arrayDialog[i]);
			}
			if (i == selected) {
				sortMenu.getItem(i).setChecked(true);
			}
		}
		// Exclusive checkable mode, so checking one filter unchecks the others.
		sortMenu.setGroupCheckable(33998833, true, true);
		
	}
	
	private void checkFilterActionPerformed(MenuItem item){
		
		if (item.getGroupId()==33998833) {
			
			// Order was set to the array index when the item was added, so it maps straight back
			// to the label. filterCategory changes even if the dialog that follows is cancelled.
			filterCategory = arrayDialog[item.getOrder()];
			loadTransactions();
		}

	}
	
	/**
	 * Runs the filter named by filterCategory. Index 0 rebinds all rows at once; indexes 1 to 4
	 * open a picker or dialog whose callback runs the query. Today's date is computed only as the
	 * date picker's starting value.
	 */
	private void loadTransactions(){
		
		int selectedId = Arrays.asList(arrayDialog).indexOf(filterCategory);
		
		Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

		// Index 0 restores the app name as the activity title and shows either the list or the
		// add-transaction prompt.
		if (selectedId == 0) {
			((BrileDorActivity)getActivity()).setTitle(getString(R.string.app_name));
			cursor = connection.getAllTransactions();
			adapter.changeCursor(cursor);

			if (cursor != null && cursor.getCount() > 0) {
				listview_layout.setVisibility(View.VISIBLE);
				total_amounts_layout.setVisibility(View.VISIBLE);
				add_transaction_layout.setVisibility(View.GONE);
				noTransactionsLayout.setVisibility(View.GONE);
			} else {
				listview_layout.setVisibility(View.GONE);
				total_amounts_layout.setVisibility(View.GONE);
				add_transaction_layout.setVisibility(View.VISIBLE);
				noTransactionsLayout.setVisibility(View.GONE);
			}
		} else if (selectedId == 1) {
			// Date
			 new DatePickerDialog(getActivity(), mDateListener, year, month, day).show();
		} else if (selectedId == 2) {
			// Month
			final MonthYearPicker myp = new MonthYearPicker(getActivity());
			  // The month picker's listener queries by the selected month name and uses that name
			  // as the activity title. An empty result shows the no-transactions message naming
			  // the month.
			  myp.build(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Utility.printLog("onDateSet month="+myp.getSelectedMonthName());
					cursor = connection.getTransactionsByMonth(myp.getSelectedMonthName());
					adapter.changeCursor(cursor);
					
					if (cursor != null && cursor.getCount() > 0) {
						listview_layout.setVisibility(View.VISIBLE);
						total_amounts_layout.setVisibility(View.VISIBLE);
						add_transaction_layout.setVisibility(View.GONE);
						noTransactionsLayout.setVisibility(View.GONE);
					} else {
						noTransactionsLayout.setVisibility(View.VISIBLE);
						no_transactions.setText("Oops no transactions for "+myp.getSelectedMonthName()+" month");
						listview_layout.setVisibility(View.GONE);
						total_amounts_layout.setVisibility(View.GONE);
						add_transaction_layout.setVisibility(View.GONE);
					}
					((BrileDorActivity)getActivity()).setTitle(myp.getSelectedMonthName());
				}
			  }, null);
			  myp.show();
		} else if (selectedId == 3) {
			// Category
			showCategories();
		} else if (selectedId == 4) {
			// Pay mode
			showPayModes();
		}
	}
	
	private void initFab() {
		// The fab controls both the list and the overlay. Each of its two options first collapses
		// it with performToggle, then opens Add_Expences with the "type" extra set to "expense" or
		// "income".
		fab = new Fab(fabView, listView,false);
		fab.setOnFabItemClickedListener(new OnFabItemClickedListener() {

			@Override
			public void OnFabItemClick(int id) {
				switch (id) {
				case R.id.fab_expense:
					fab.performToggle();
					
					Intent intent = new Intent(getActivity(), Add_Expences.class);
					intent.putExtra("type", "expense");
					startActivity(intent);
					getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one);
					break;
				case R.id.fab_income:
					fab.performToggle();
					
					Intent intent1 = new Intent(getActivity(), Add_Expences.class);
					intent1.putExtra("type", "income");
					startActivity(intent1);
					getActivity().overridePendingTransition( R.anim.anim_two, R.anim.anim_one);
					break;

				default:
					break;
				}
			}
		});
		
		fab.setOverlay(R.color.white_overlay);
	}
	
	
	/**
	 * Offers the same five filters as radio buttons whose ids 0 to 4 equal their list index. The
	 * ids map to the same branches as loadTransactions, but filterCategory and the submenu check
	 * are left unchanged.
	 */
	private void showFilterDialog(){
	    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
	    
	    LayoutInflater layoutInflater = getActivity().getLayoutInflater();
	    View dialogView = layoutInflater.inflate(R.layout.pollitems_popup, null);
	    dialogBuilder.setView(dialogView);

	    RelativeLayout rl = (RelativeLayout) dialogView.findViewById(R.id.popup_layout);
	    rl.setVisibility(View.GONE);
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
	        rdbtn.setId(i);
	        rdbtn.setTag(items.get(i));
	        rdbtn.setText(items.get(i));
	        rdbtn.setTextSize(18);
	        if (i == 0) {
				rdbtn.setChecked(true);

			}
	        radioGroup.addView(rdbtn);
	    }
	    ll.addView(radioGroup);
	    AlertDialog alertDialog = dialogBuilder.create();
	    alertDialog.setTitle("Filter Transactions");
	    alertDialog.setMessage("Filter transactions based on one of the below");
	    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
	       @Override
	       public void onClick(DialogInterface dialogInterface, int i) {
	          dialogInterface.dismiss();
	          
	          // The button ids were set to 0 to 4 in the loop above, and the first button starts
	          // checked, so this is normally one of those five.
	          int selectedId = radioGroup.getCheckedRadioButtonId();
	          Utility.printLog("selectedId="+selectedId);
	          Calendar calendar = Calendar.getInstance();
	          int year = calendar.get(Calendar.YEAR);
	          int month = calendar.get(Calendar.MONTH);
	          int day = calendar.get(Calendar.DAY_OF_MONTH);
	          
	          if (selectedId == 0) {
				cursor = connection.getAllTransactions();
				adapter.changeCursor(cursor);
				
				if (cursor != null && cursor.getCount() > 0) {
					listview_layout.setVisibility(View.VISIBLE);
					total_amounts_layout.setVisibility(View.VISIBLE);
					add_transaction_layout.setVisibility(View.GONE);
					noTransactionsLayout.setVisibility(View.GONE);
				} else {
					listview_layout.setVisibility(View.GONE);
					total_amounts_layout.setVisibility(View.GONE);
					add_transaction_layout.setVisibility(View.VISIBLE);
					noTransactionsLayout.setVisibility(View.GONE);
				}
			}else if (selectedId == 1) {
				//Date
				new DatePickerDialog(getActivity(), mDateListener, year, month, day).show();
	        }else if (selectedId == 2) {
				//Month
				final MonthYearPicker myp = new MonthYearPicker(getActivity());
				  // In this variant, an empty month result shows the add-transaction prompt with
				  // the message text set, and leaves noTransactionsLayout and the title unchanged.
				  myp.build(new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Utility.printLog("onDateSet month="+myp.getSelectedMonthName());
						cursor = connection.getTransactionsByMonth(myp.getSelectedMonthName());
						adapter.changeCursor(cursor);
						
						if (cursor != null && cursor.getCount() > 0) {
							listview_layout.setVisibility(View.VISIBLE);
							total_amounts_layout.setVisibility(View.VISIBLE);
							add_transaction_layout.setVisibility(View.GONE);
						} else {
							no_transactions.setText("Oops no transactions for "+myp.getSelectedMonthName()+" month");
							listview_layout.setVisibility(View.GONE);
							total_amounts_layout.setVisibility(View.GONE);
							add_transaction_layout.setVisibility(View.VISIBLE);
						}
			        }
				  }, null);
				  myp.show();
			}else if (selectedId == 3) {
				//Category
				showCategories();
			}else if (selectedId == 4) {
				//Pay mode
				showPayModes();
			}
	       }
	    });
	    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
	       @Override
	       public void onClick(DialogInterface dialogInterface, int i) {
	    	   dialogInterface.dismiss();	       
	       }
	    });
	    alertDialog.show();
	}
	
	/**
	 * Builds one radio button per category returned by connection.getCategories, with the first
	 * one checked. OK filters the list by the chosen category and sets it as the title.
	 */
	private void showCategories(){
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
	    
	    LayoutInflater layoutInflater = getActivity().getLayoutInflater();
	    View dialogView = layoutInflater.inflate(R.layout.pollitems_popup, null);
	    dialogBuilder.setView(dialogView);
	    
	    RelativeLayout rl = (RelativeLayout) dialogView.findViewById(R.id.popup_layout);
	    rl.setVisibility(View.GONE);
	    LinearLayout ll = (LinearLayout) dialogView.findViewById(R.id.info_layout);
	    ll.setVisibility(View.VISIBLE);

		final RadioGroup radioGroup = new RadioGroup(getActivity());
		String[] myList = connection.getCategories();
		List<String> choices = new ArrayList<String>();

		// A null category array leaves the group without buttons, and the dialog still opens.
		if (myList != null) {
			for (int j = 0; j < myList.length; j++) {
				choices.add(myList[j]);
			}
		}
		
		for (int i = 0; i < choices.size(); i++) {
	        RadioButton rdbtn = new RadioButton(getActivity());
	        rdbtn.setId(i);
	        rdbtn.setTag(choices.get(i));
	        rdbtn.setText(choices.get(i));
	        rdbtn.setTextSize(18);
	        if (i == 0) {
				rdbtn.setChecked(true);

			}
	        radioGroup.addView(rdbtn);
	    }
	    ll.addView(radioGroup);
	    
	    AlertDialog alertDialog = dialogBuilder.create();
	    alertDialog.setTitle("Select Category");
	    alertDialog.setMessage("Filter transactions based on one of the below category");
	    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
	       @Override
	       public void onClick(DialogInterface dialogInterface, int i) {
	          dialogInterface.dismiss();
	          // With no buttons the checked id is -1 and findViewById returns null, so OK then
	          // changes nothing.
	          int selectedId = radioGroup.getCheckedRadioButtonId();
	          RadioButton radioButton = (RadioButton) radioGroup.findViewById(selectedId);
				if (radioButton != null) {
					// Concatenating with "" turns the button's CharSequence into the String that
					// the query takes.
					cursor = connection.getTransactionsByCategory("" + radioButton.getText());
					adapter.changeCursor(cursor);
					
					if (cursor != null && cursor.getCount() > 0) {
						listview_layout.setVisibility(View.VISIBLE);
						total_amounts_layout.setVisibility(View.VISIBLE);
						add_transaction_layout.setVisibility(View.GONE);
						noTransactionsLayout.setVisibility(View.GONE);
					} else {
						noTransactionsLayout.setVisibility(View.VISIBLE);
						no_transactions.setText("Oops no transactions for this category");
						listview_layout.setVisibility(View.GONE);
						total_amounts_layout.setVisibility(View.GONE);
						add_transaction_layout.setVisibility(View.GONE);
					}
					((BrileDorActivity)getActivity()).setTitle(radioButton.getText());
				}
	       }
	    });
	    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
	       @Override
	       public void onClick(DialogInterface dialogInterface, int i) {
	    	   dialogInterface.dismiss();	       
	       }
	    });
	    alertDialog.show();
	}
	
	/**
	 * Same flow as showCategories, but it lists connection.getPaymodes and filters with
	 * getTransactionsByPayMode.
	 */
	private void showPayModes(){
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
	    
	    LayoutInflater layoutInflater = getActivity().getLayoutInflater();
	    View dialogView = layoutInflater.inflate(R.layout.pollitems_popup, null);
	    dialogBuilder.setView(dialogView);
	    
	    RelativeLayout rl = (RelativeLayout) dialogView.findViewById(R.id.popup_layout);
	    rl.setVisibility(View.GONE);
	    LinearLayout ll = (LinearLayout) dialogView.findViewById(R.id.info_layout);
	    ll.setVisibility(View.VISIBLE);
	    
		final RadioGroup radioGroup = new RadioGroup(getActivity());
		String[] myList = connection.getPaymodes();
		List<String> choices = new ArrayList<String>();

		if (myList != null) {
			for (int j = 0; j < myList.length; j++) {
				choices.add(myList[j]);
			}
		}
		
		for (int i = 0; i < choices.size(); i++) {
	        RadioButton rdbtn = new RadioButton(getActivity());
	        rdbtn.setId(i);
	        rdbtn.setTag(choices.get(i));
	        rdbtn.setText(choices.get(i));
	        rdbtn.setTextSize(18);
	        if (i == 0) {
				rdbtn.setChecked(true);
			}
	        radioGroup.addView(rdbtn);
	    }
	    ll.addView(radioGroup);
	    
	    AlertDialog alertDialog = dialogBuilder.create();
	    alertDialog.setTitle("Select Payment Method");
	    alertDialog.setMessage("Filter transactions based on one of the below payment method");
	    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
	       @Override
	       public void onClick(DialogInterface dialogInterface, int i) {
	          dialogInterface.dismiss();
	          int selectedId = radioGroup.getCheckedRadioButtonId();
	          RadioButton radioButton = (RadioButton) radioGroup.findViewById(selectedId);
				if (radioButton != null) {
					cursor = connection.getTransactionsByPayMode(""+radioButton.getText());
					adapter.changeCursor(cursor);
					
					if (cursor != null && cursor.getCount() > 0) {
						listview_layout.setVisibility(View.VISIBLE);
						total_amounts_layout.setVisibility(View.VISIBLE);
						add_transaction_layout.setVisibility(View.GONE);
						noTransactionsLayout.setVisibility(View.GONE);
					} else {
						noTransactionsLayout.setVisibility(View.VISIBLE);
						no_transactions.setText("Oops no transactions for this payment method.");
						listview_layout.setVisibility(View.GONE);
						total_amounts_layout.setVisibility(View.GONE);
						add_transaction_layout.setVisibility(View.GONE);
					}
					((BrileDorActivity)getActivity()).setTitle(radioButton.getText());
				}
	       }
	    });
	    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
	       @Override
	       public void onClick(DialogInterface dialogInterface, int i) {
	    	   dialogInterface.dismiss();	       
	       }
	    });
	    alertDialog.show();
	}
	
	/**
	 * Maps a category name to its icon, ignoring case; name must be non-null because
	 * equalsIgnoreCase is called on it. For example "food" gives R.drawable.food, while any
	 * unlisted name gives R.drawable.new_transaction.
	 */
	private int selectdrawable(String name) {
		 
			int id;
		 
			if (name.equalsIgnoreCase("Entertainment"))
		 
				id = R.drawable.movies;
		 
			else if (name.equalsIgnoreCase("Food"))
		 
				id = R.drawable.food;
		 
			else if (name.equalsIgnoreCase("Medical"))
		 
				id = R.drawable.medical_icon;
		 
			else if (name.equalsIgnoreCase("Clothes"))
		 
				id = R.drawable.clothes;
		 
			else if (name.equalsIgnoreCase("Gift"))
		 
				id = R.drawable.gift;
		 
			else if (name.equalsIgnoreCase("Auto"))
		 
				id = R.drawable.auto;
		 
			else if (name.equalsIgnoreCase("Travelling"))
		 
				id = R.drawable.travel;
		 
			else if (name.equalsIgnoreCase("Stationary"))
		 
				id = R.drawable.stationary;
		 
			else
		 
				id = R.drawable.new_transaction;
		 
			return id;
		 
		}
	
	/**
	 * Shows the details of the transaction in transID, with edit, delete and cancel buttons. The
	 * loop over dialog_root only logs the class of each child view.
	 */
	private void showInfoDialog(){
	    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
	    LayoutInflater layoutInflater = getActivity().getLayoutInflater();
	    View dialogView = layoutInflater.inflate(R.layout.show_transaction_dailog, null);
	    dialogBuilder.setView(dialogView);
	    
	    final AlertDialog alertDialog = dialogBuilder.create();
	    
	    LinearLayout ll = (LinearLayout) dialogView.findViewById(R.id.dialog_root);
	    for(int i=0;i<ll.getChildCount();i++){
	        View v = ll.getChildAt(i);
	        if(v instanceof TextView){

	        }
	        if(v instanceof LinearLayout){
	            LinearLayout childViews = (LinearLayout)v;

	            for(int j=0;j<childViews.getChildCount();j++){
	                View child = childViews.getChildAt(j);
	                Log.d("View", "----->"+child.getClass());
	                if(child instanceof TextView){

	                }
	            }
	        }
	        Log.d("View", "----->"+v.getClass());
	    }
	    // transID must hold an integer string, set by a row tap, or parseInt throws here.
	    int myID = Integer.parseInt(transID);
		 Cursor tmp= connection.getTransactionById(myID);
		 // If no row matches the id, the detail views keep their layout text, but the buttons are
		 // still wired.
		 if(tmp.moveToFirst()){
			 TextView textCategory=(TextView)dialogView.findViewById(R.id.txtCat);
			 TextView textDesc=(TextView)dialogView.findViewById(R.id.txtDesc);
			 TextView textDate=(TextView)dialogView.findViewById(R.id.txtDate);
			 TextView textTime=(TextView)dialogView.findViewById(R.id.txtTime);
			 TextView textPrice=(TextView)dialogView.findViewById(R.id.txtPrice);
			 TextView textMode=(TextView)dialogView.findViewById(R.id.txtMode);
			 textCategory.setText(tmp.getString(tmp.getColumnIndex("category")));
			 textDesc.setText(tmp.getString(tmp.getColumnIndex("desc")));
			 String str = tmp.getString(tmp.getColumnIndex("tdate")); 
				Log.d("date", "------------> "+str);  
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date d1 = sdf.parse(str);
					
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(d1);
					
					// Stores the parsed date in the fragment fields, with a zero-based month.
					year = calendar.get(Calendar.YEAR);
					month = calendar.get(Calendar.MONTH);
					day = calendar.get(Calendar.DAY_OF_MONTH);
			        
			        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy");
					textDate.setText(sdf1.format(d1));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			 textTime.setText(tmp.getString(tmp.getColumnIndex("ttime")));
			 textPrice.setText(String.valueOf(tmp.getInt(tmp.getColumnIndex("amount"))));
			 textMode.setText(tmp.getString(tmp.getColumnIndex("pay_mode")));
			}
	    
	    Button editButton = (Button) dialogView.findViewById(R.id.editBtn);
	    Button deleteButton =(Button) dialogView.findViewById(R.id.delBtn);
	    Button cancelButton =(Button) dialogView.findViewById(R.id.cancelBtn);
	    
	    cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
	    
	    editButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Edit_Expense.class);
				intent.putExtra("transID", transID);
				startActivity(intent);
				alertDialog.dismiss();
			}
		});
	    
	    deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
			    adb.setTitle("Delete Transation");
			    adb.setMessage("Are you sure?");
			    adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
			    	// After confirmation, the row is deleted and all rows are rebound, which
			    	// closes the previous cursor. The footer totals are recomputed at the next
			    	// onResume.
			    	connection.deleteTransaction(Integer.parseInt(transID));
			    	adapter.changeCursor(connection.getAllTransactions());
			    	alertDialog.dismiss();
			    	}});
			    adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
			    	dialog.cancel();
			    	}});
			    adb.setIcon(R.drawable.delete_transaction);
			    adb.show();
			}
		});
	    
	    alertDialog.show();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the last cursor and the connection. Both can be null if the view was never
		// created.
		if (cursor != null) {
			cursor.close();
		}
		if (connection != null) {
			connection.close();
		}
	}
	
	@Override
	public void finalize() throws Throwable {
		// Runs the same cleanup as onDestroy when the object is garbage-collected.
		super.finalize();
		if (cursor != null) {
			cursor.close();
		}
		if (connection != null) {
			connection.close();
		}
	}
	
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Utility.printLog("onActivityResult fragment requestCode="+requestCode);
		
		// Acts only on a successful currency pick that returns data. Both the currency name and
		// its symbol are saved, and all rows are requeried so the visible prices redraw with the
		// new symbol.
		if(requestCode == REQUEST_CURRENCY && resultCode == Activity.RESULT_OK){
			 if(data != null){
			  String currency = data.getStringExtra("CURRENCY");
			  String symbol = data.getStringExtra("SYMBOL");
			  currencySymbol = symbol;
			  prefs.edit().putString("currency", currency).apply();
			  prefs.edit().putString("currency_symbol", symbol).apply();
			  
			  cursor = connection.getAllTransactions();
			  adapter.changeCursor(cursor);
			 }          
		}
	}

	
	

	/**
	 * Takes a zero-based month from a date picker, turns it into a name with Utility.getMonthName,
	 * and filters by that name the same way as the month branch of loadTransactions.
	 */
	private DatePickerDialog.OnDateSetListener mMonthListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int yearSelected,int monthOfYear, int dayOfMonth) {
			int month = monthOfYear;
			Utility.printLog("onDateSet month="+month);
			cursor = connection.getTransactionsByMonth(Utility.getMonthName(month));
			adapter.changeCursor(cursor);
			
			if (cursor != null && cursor.getCount() > 0) {
				listview_layout.setVisibility(View.VISIBLE);
				total_amounts_layout.setVisibility(View.VISIBLE);
				add_transaction_layout.setVisibility(View.GONE);
				noTransactionsLayout.setVisibility(View.GONE);
			} else {
				noTransactionsLayout.setVisibility(View.VISIBLE);
				no_transactions.setText("Oops no transactions for "+Utility.getMonthName(month)+" month.");
				listview_layout.setVisibility(View.GONE);
				total_amounts_layout.setVisibility(View.GONE);
				add_transaction_layout.setVisibility(View.GONE);
			}
		}
	};
	
	
	private DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener(){
		public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
			// monthOfYear is zero-based, so one is added. Example: year YYYY, month index 2 and
			// day 5 give "YYYY-3-5". The lenient parse accepts single digits, and formatting
			// returns the zero-padded "YYYY-03-05" used in the query.
			String str = "" + year + "-" + (monthOfYear + 1) + "-"	+ dayOfMonth;
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String tdate = "";
			try {
				Date d1 = df.parse(str);
				tdate = df.format(d1);
				Utility.printLog("saveTransaction tdate="+tdate);
				cursor = connection.getTransactionsByDate(tdate);
				adapter.changeCursor(cursor);
				
				if (cursor != null && cursor.getCount() > 0) {
					listview_layout.setVisibility(View.VISIBLE);
					total_amounts_layout.setVisibility(View.VISIBLE);
					add_transaction_layout.setVisibility(View.GONE);
					noTransactionsLayout.setVisibility(View.GONE);
				} else {
					noTransactionsLayout.setVisibility(View.VISIBLE);
					no_transactions.setText("Oops no transactions on this date : "+dayOfMonth+"-"+Utility.getMonthName(monthOfYear)+"-"+year);
					listview_layout.setVisibility(View.GONE);
					total_amounts_layout.setVisibility(View.GONE);
					add_transaction_layout.setVisibility(View.GONE);
				}
				((BrileDorActivity)getActivity()).setTitle(tdate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
	    }
	};
}
