/*
 * Shows an editable list of either category names or pay-mode names, chosen by the "TYPE" intent
 * extra ("category" or "paymode", in any letter case). A single ItemsAdapter is bound to the
 * matching backing list, and getCategories or getPayModes refills that list from the database and
 * redraws it. The add button opens a dialog whose button listeners are attached in
 * onPrepareDialog; a new name is checked for a case-insensitive duplicate in the list, then passed
 * to the database, and the list is reloaded. Long-press multi-selection is tracked in the adapter,
 * and delete removes each selected name only when no transaction or reminder refers to it, then
 * reloads.
 */
package com.briledor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.Utility;
import com.norvinex.DBDailylife;
import com.norvinex.R;

import java.util.ArrayList;
import java.util.List;

public class AddCategoryActivity extends AppCompatActivity {

	/**
	 * Backing list for category mode; the adapter holds this same list object, so it is refilled
	 * in place with clear and add rather than replaced.
	 */
	private List<String> categoryArray = new ArrayList<String>();
	private DBDailylife connection;
	private static final int DIALOG_CATEGORY = 2;
	private static final int DIALOG_PAYMODE = 3;
	private ListView listView;
	private ImageButton add_item;
	private List<String> payModeArray = new ArrayList<String>();
	private ItemsAdapter adapter;
	/**
	 * Value of the "TYPE" extra; every category-or-paymode branch in this class tests it, and for
	 * null or any other value nothing is loaded and the add button does nothing.
	 */
	private String type;
	
	/**
	 * Category icons by row position: with eight entries, rows 0 to 7 get these and row 8 onward
	 * gets the default icon in getView.
	 */
	private int[] categoryIcons = {R.drawable.movies, R.drawable.food, R.drawable.medical_icon,
									R.drawable.clothes, R.drawable.gift, R.drawable.auto,
									R.drawable.travel, R.drawable.stationary};
	
	private int[] paymodeIcons = {R.drawable.ic_cash, R.drawable.ic_cheque, 
									R.drawable.ic_credit_card, R.drawable.ic_debit_card};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_category);
		Toolbar mToolbar =  (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Category");
		Utility.applyFontForToolbarTitle(this,mToolbar);
		// The instance is created with this context before getInstance is called to fetch it.
		DBDailylife.createInstance(this);
		connection = DBDailylife.getInstance();
		listView = (ListView) findViewById(R.id.listview);
		add_item = (ImageButton) findViewById(R.id.add_new_item);

		Intent intent = getIntent();
		if(intent != null){

			type = intent.getStringExtra("TYPE");
			if(type != null && type.length() > 0){

				if(type.equalsIgnoreCase("category")){
					// The adapter must exist before getCategories runs, because that method ends
					// by calling notifyDataSetChanged on it.
					adapter = new ItemsAdapter(this,R.layout.category_row_item, categoryArray);
					listView.setAdapter(adapter); 
					getCategories();
				}else if(type.equalsIgnoreCase("paymode")){

					getSupportActionBar().setTitle("Pay modes");
					adapter = new ItemsAdapter(this,R.layout.category_row_item, payModeArray);
					listView.setAdapter(adapter);
					getPayModes();
				}
			}
		}
		
		add_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(type != null && type.length() > 0){

					if(type.equalsIgnoreCase("category")){
						showDialog(DIALOG_CATEGORY);
					}else if(type.equalsIgnoreCase("paymode")){
						showDialog(DIALOG_PAYMODE);
					}
				}
			}
		});
		
		// Long-pressing a row starts a contextual action mode in which taps check or uncheck rows,
		// driving the listener below.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
			
			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				Utility.printLog("setMultiChoiceModeListener onPrepareActionMode");
				// Returning false tells the framework the action menu was not changed.
				return false;
			}
			
			@Override
			public void onDestroyActionMode(ActionMode mode) {
				Utility.printLog("setMultiChoiceModeListener onDestroyActionMode");
				// Runs on every exit from the mode, including mode.finish after a delete, so the
				// adapter's selection never outlives the mode.
				adapter.removeSelection();
			}
			
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				Utility.printLog("setMultiChoiceModeListener onCreateActionMode");
                // Inflate the menu for the CAB
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.list_selected, menu);
                return true;
			}
			
			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

				boolean bFlag = false;
                switch (item.getItemId()) 
                {

                    case R.id.delete:
                    		SparseBooleanArray selected = adapter.getSelectedIds();
                            // Positions are looked up in the list as it stands; the overridden
                            // remove deletes from the database only, so the list does not shift
                            // while this loop runs.
                            for (int i = (selected.size() - 1); i >= 0; i--)
                            {
                                // Entries are only ever stored as true, because selectView deletes
                                // a position instead of storing false.
                                if (selected.valueAt(i)) 
                                {
                                	Utility.printLog("selected.keyAt(i)="+i+"-"+selected.keyAt(i));
                                    String selectedItem = (String)listView.getItemAtPosition(selected.keyAt(i));
                                    adapter.remove(selectedItem);
                                }
                            }
                            // Ending the mode clears the selection; the reload below then rebuilds
                            // the list from the database, so deleted names disappear and blocked
                            // ones stay.
                            mode.finish(); 
                            if(type != null && type.length() > 0){

                				if(type.equalsIgnoreCase("category")){
                					getCategories();
                				}else if(type.equalsIgnoreCase("paymode")){
                					getPayModes();
                				}
                			}
         
                            bFlag = true;
                    break;
                }
                return bFlag;
			}
			
			@Override
			public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
					boolean checked) {
				Utility.printLog("setMultiChoiceModeListener onItemCheckedStateChanged position="+position);
				// The title uses the ListView's own checked count, while the adapter keeps a
				// parallel set of positions that the delete action reads.
				final int checkedCount = listView.getCheckedItemCount();
	            mode.setTitle(checkedCount + " Selected");
	            adapter.toggleSelection(position);
			}
		});

	}

	private void getCategories(){


		// A null result from the database leaves the list empty, and the adapter is still notified
		// so the screen clears.
		categoryArray.clear();
		String[] myList = connection.getCategories();
		if(myList != null){

			for(int j = 0; j < myList.length; j++)
			{
				categoryArray.add(myList[j]);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void getPayModes(){

		payModeArray.clear();
		String[] myList = connection.getPaymodes();
		if(myList != null){
			for(int j = 0; j < myList.length; j++)
			{
				payModeArray.add(myList[j]);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected Dialog onCreateDialog(int id){

		Dialog dialog = null;
		switch(id){

		case DIALOG_CATEGORY:
			View layout = LayoutInflater.from(this).inflate(R.layout.category_dialog, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(layout);
			dialog = builder.create();
			break;

		case DIALOG_PAYMODE:
			View paymodeLayout = LayoutInflater.from(this).inflate(R.layout.paymode_dialog, null);
			AlertDialog.Builder paymodeBuilder = new AlertDialog.Builder(this);
			paymodeBuilder.setView(paymodeLayout);
			dialog = paymodeBuilder.create();
			break;
		}

		return dialog;
	}


	@Override
	@Deprecated
	protected void onPrepareDialog(int id, final Dialog dialog){

		switch(id){

		case DIALOG_CATEGORY:
			final AlertDialog alertDialog = (AlertDialog)dialog;
			// Created first, so show() does not put the builder's layout back over the one set
			// below, whose buttons have the listeners.
			alertDialog.create();
			alertDialog.setContentView(R.layout.category_dialog);
			// Forces the soft keyboard open so the name can be typed at once.
			alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			final EditText cate = (EditText)alertDialog.findViewById(R.id.txtCategory);
			cate.setFocusable(true);
			cate.requestFocus();

			final Button add = (Button)alertDialog.findViewById(R.id.btnAdd);
			Button cancel = (Button)alertDialog.findViewById(R.id.btnCancel);

			add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// The name is stored lower-cased and trimmed: typing " Food " gives "food",
					// which matches an existing "FOOD " because each list entry is normalised the
					// same way before comparing.
					String str = cate.getText().toString().toLowerCase().trim();
					// Blank input does nothing and leaves the dialog open.
					if(str != null && str.length() > 0){
						boolean res = false;
						for(String s : categoryArray){
							String tmp = s.toLowerCase().trim();
							if(tmp.equals(str)){
								res = true;
								break;
							}
						}

						if(res){
							alertDialog.dismiss();
							cate.setText("");
							showAlert("Category", "Duplicate category item not allowed.");
						}else{

							boolean isAdded = connection.addCategory(str);
							// A false result from the database gets the same duplicate message as
							// a match found in the list.
							if(!isAdded){
								alertDialog.dismiss();
								cate.setText("");
								showAlert("Category", "Duplicate category item not allowed.");
							}else{
								alertDialog.dismiss();
								cate.setText("");
							}
						}
						// Reloads whether or not the insert succeeded, so the list always mirrors
						// the database.
						getCategories();
					}
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});

			break;

		case DIALOG_PAYMODE:

			final AlertDialog paymodeAlertDialog = (AlertDialog)dialog;
			// Created first, so show() does not put the builder's layout back over the one set
			// below, whose buttons have the listeners.
			paymodeAlertDialog.create();
			paymodeAlertDialog.setContentView(R.layout.paymode_dialog);
			final EditText paymode = (EditText)paymodeAlertDialog.findViewById(R.id.txtPaymode);
			Button addPM = (Button)paymodeAlertDialog.findViewById(R.id.btnAdd);
			Button cancelPM = (Button)paymodeAlertDialog.findViewById(R.id.btnCancel);

			addPM.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Same flow as the category dialog: normalise, check the list for a duplicate,
					// insert, then reload.
					String str = paymode.getText().toString().toLowerCase().trim();
					if(str != null && str.length() > 0){

						boolean res = false;
						for(String s : payModeArray){
							String tmp = s.toLowerCase().trim();
							if(tmp.equals(str)){
								res = true;
								break;
							}
						}

						if(res){
							paymodeAlertDialog.dismiss();
							paymode.setText("");
							showAlert("Payment mode", "Duplicate payment mode item not allowed.");
						}else{
							boolean isAdded = connection.addPaymode(str);
							if(!isAdded){
								paymodeAlertDialog.dismiss();
								paymode.setText("");
								showAlert("Payment mode", "Duplicate payment mode item not allowed.");
							}else{
								paymodeAlertDialog.dismiss();
								paymode.setText("");
							}
						}
						getPayModes();
					}
				}
			});

			cancelPM.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					paymodeAlertDialog.dismiss();
				}
			});
			break;
		}
	}

	/**
	 * Renders each name with an icon chosen by row position, turns remove into a database delete,
	 * and keeps the set of selected positions used by the action mode.
	 */
	private class ItemsAdapter extends ArrayAdapter<String> {

		Context context;
		List<String> list;
		private SparseBooleanArray mSelectedItemsIds;

		public ItemsAdapter(Context context, int resourceId, List<String> items) {
			super(context, resourceId, items);
			this.context = context;
			this.list = items;
			mSelectedItemsIds = new SparseBooleanArray();
		}

		/*private view holder class*/
		private class ViewHolder {

			TextView name;
			ImageView icon;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			ViewHolder holder = null;

			// Rows are inflated once and then recycled, with the ViewHolder in the tag saving the
			// lookups.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.category_row_item, null);

				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(list.get(position));
			// Icons follow the row position, not the name, so an icon moves to another name when
			// rows above it are deleted.
			if(type != null && type.length() > 0){

				if(type.equalsIgnoreCase("category")){
					
					if(position < categoryIcons.length){
						holder.icon.setImageResource(categoryIcons[position]);
					}else {
						
						holder.icon.setImageResource(R.drawable.new_transaction);
					}
				}else if(type.equalsIgnoreCase("paymode")){
					
					if(position < paymodeIcons.length){
						holder.icon.setImageResource(paymodeIcons[position]);
					}else {
						
						holder.icon.setImageResource(R.drawable.ic_attach_money);
					}
				}
			}

			return convertView;
		}

		@Override
		public void remove(String id){

			// A true result means nothing refers to the name, so it may be deleted; otherwise a
			// toast explains why it stays.
			if(checkForTransactions(id)){

				if(type != null && type.length() > 0){

					if(type.equalsIgnoreCase("category")){
						connection.deleteCategory(id);
					}else if(type.equalsIgnoreCase("paymode")){
						connection.deletePaymode(id);
					}
				}
			}else{

				Toast.makeText(AddCategoryActivity.this,
						"Sorry, you added some transactions using this category.",
						Toast.LENGTH_LONG).show();
			}
		}

		public void toggleSelection(int position) {
			// get returns false for a position that is not stored, so the first toggle selects it
			// and the second removes it.
			selectView(position, !mSelectedItemsIds.get(position));
		}

		// Remove selection after unchecked
		public void removeSelection() {
			// Replaced with a new array rather than cleared, so an array returned earlier by
			// getSelectedIds keeps its old contents.
			mSelectedItemsIds = new SparseBooleanArray();
			notifyDataSetChanged();
		}

		// Item checked on selection
		public void selectView(int position, boolean value) {
			if (value) mSelectedItemsIds.put(position, value);
			else mSelectedItemsIds.delete(position);
			notifyDataSetChanged();
		}

		// Get number of selected item
		public int getSelectedCount() {
			return mSelectedItemsIds.size();
		}

		// Get item position in selection
		public SparseBooleanArray getSelectedIds() {
			return mSelectedItemsIds;
		}

	}
	public void showAlert(String title,String message){
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle(title);
		alertBuilder.setMessage(message);
		alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface d, int pos) {
				d.dismiss();
			}
		});
		alertBuilder.create().show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean bResult = true;
		if(item.getItemId() == android.R.id.home)
		{
			onBackPressed();
		}
		else
		{
			bResult = super.onOptionsItemSelected(item);
		}
		return bResult;
	}

	@Override
	public void onBackPressed()
	{
		finish();
		// Called after finish so the exit uses these animations instead of the default.
		overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
	}
	
	/**
	 * Returns true only when the name has no transactions and no reminders; for an unknown type it
	 * returns false, so deletion is refused.
	 */
	private boolean checkForTransactions(String name){
		
		boolean status = false;
		if(type != null && type.length() > 0){

			if(type.equalsIgnoreCase("category")){
				// Reminders are queried only when no transactions are found, and isUnused closes
				// each cursor as it checks it.
				Cursor cursor = connection.getTransactionsByCategory(name);
				if(isUnused(cursor)){
					cursor = connection.getRemindersByCategory(name);
					if(isUnused(cursor)){
						status = true;
					}
				}
			}else if(type.equalsIgnoreCase("paymode")){
				Cursor cursor = connection.getTransactionsByPayMode(name);
				if(isUnused(cursor)){
					
					cursor = connection.getRemindersByPayMode(name);
					if(isUnused(cursor)){
						status = true;
					}

				}
			}
		}
		
		return status;
	}

	/**
	 * Returns true when the cursor is null or empty, and closes it.
	 */
	private static boolean isUnused(Cursor cursor){
		boolean empty = cursor == null || cursor.getCount() <= 0;
		if(cursor != null){
			cursor.close();
		}
		return empty;
	}

}
