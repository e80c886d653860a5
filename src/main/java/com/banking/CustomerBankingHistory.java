/*
 * Shows the customer banking history stored by DBServicesHistory as a list of cards and lets the
 * user act on a row. onResume reloads ridesHistory from the database and builds a fresh
 * UsedItemsHistoryAdapter each time, so the list field and the adapter are replaced together.
 * Tapping a row stores its position in clicked_index and opens a quick-action popup whose CALL and
 * CHAT items read that row; both need a logged-in session and otherwise show a login prompt. A
 * long-press multi-select mode tracks selections in the adapter and deletes the chosen rows by
 * rowId, reloading the list after each delete.
 */
package com.banking;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.utilities.CircleTransform;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.norvinex.LoginSignupActivity;
import com.norvinex.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CustomerBankingHistory extends Fragment{
	/**
	 * Rows currently shown; onResume replaces the whole list, and the click and delete handlers
	 * index it by list position.
	 */
	private ArrayList<DbBankingHelper> ridesHistory = new ArrayList<DbBankingHelper>();
	private DBServicesHistory ridesDB;
	private ListView listview;
	private UsedItemsHistoryAdapter ridesAdapter;
	private TextView noOrders;
	private ChatDatabase chatDatabase;
	private SessionManager session;
	private QuickAction mQuickAction;
	/**
	 * Action ids for the quick-action popup; the popup listener compares actionId against these to
	 * choose dialing or chat.
	 */
	private final static int ID_CALL =1;
	private final static int ID_CHAT =2;
	/**
	 * Position of the last tapped row, -1 until a tap; it is set before the popup is shown, so
	 * CALL and CHAT read that row.
	 */
	private int clicked_index = -1;
	
	/**
	 * Builds the fragment with an empty argument Bundle.
	 */
	public static CustomerBankingHistory newInstance(int position) {

		CustomerBankingHistory f = new CustomerBankingHistory();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
	 }
    
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    //The last two arguments ensure LayoutParams are inflated properly.
    View rootView = inflater.inflate(R.layout.orders_fragment, container, false);
	
    return rootView;
  }
  
  @Override
 	public void onViewCreated(View view, Bundle savedInstanceState) {
 		super.onViewCreated(view, savedInstanceState);
 		
 		// Each createInstance runs with the activity context before its matching getInstance call.
 		DBServicesHistory.createInstance(getActivity());
 		ridesDB = DBServicesHistory.getInstance();
 		
 		ChatDatabase.createInstance(getActivity());
		chatDatabase = ChatDatabase.getInstance();
		SessionManager.createInstance(getActivity());
		session = SessionManager.getInstance();
		
		listview = (ListView)view.findViewById(R.id.orders_listview);
		
		noOrders = (TextView)view.findViewById(R.id.no_orders);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View cardview, int pos,
					long id) {
				// The popup items have no row of their own, so the tapped position is kept here
				// for the action listener.
				clicked_index = pos;
				mQuickAction.show(cardview);
			}
		});
		
		// The id given to each item is what the action listener receives as actionId.
		ActionItem call = new ActionItem(ID_CALL,"CALL", getResources().getDrawable(
				R.drawable.call_icon));
		ActionItem chat = new ActionItem(ID_CHAT,"CHAT", getResources().getDrawable(
				R.drawable.chat_icon));

		mQuickAction 	= new QuickAction(getActivity());
		
		mQuickAction.addActionItem(call);
		mQuickAction.addActionItem(chat);


		//setup the action item click listener
		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
			@Override
			public void onItemClick(QuickAction quickAction, int pos, int actionId) {
				
				//here we can filter which action item was clicked with pos or actionId parameter
				
				if (actionId == ID_CALL) {
					
					// Dialing needs a login; CustNumber is put after "tel:" to form the URI, and
					// ACTION_DIAL opens the dialer with it without placing the call.
					if(session.isLoggedIn())
					{
						 Intent callIntent = new Intent(Intent.ACTION_DIAL);
						 
						 callIntent.setData(Uri.parse("tel:"+ridesHistory.get(clicked_index).CustNumber));
						 startActivity(callIntent);
					}
					else{
						showLoginDialog();
					}
					
				} else if (actionId == ID_CHAT) {
					
					
					if(session.isLoggedIn())
					{
						
						// Passes the tapped row's customer, bank, branch and description fields to
						// the chat screen; OWNER_TYPE is always "OWNER" from this screen.
						Intent intent = new Intent(getActivity(), BankingProductChatActivity.class);
						intent.putExtra("NAME",ridesHistory.get(clicked_index).CustName);
				    	intent.putExtra("NUMBER",ridesHistory.get(clicked_index).CustNumber);
				    	intent.putExtra("IMAGE", ridesHistory.get(clicked_index).CustImage);
				    	intent.putExtra("BANK_NAME",ridesHistory.get(clicked_index).bankName);
				    	intent.putExtra("BRANCH_NAME", ridesHistory.get(clicked_index).branchName);
				    	intent.putExtra("PRODUCT_NAME", ridesHistory.get(clicked_index).description);
				    	intent.putExtra("PRODUCT_ID", ridesHistory.get(clicked_index).branchId);
				    	intent.putExtra("OWNER_TYPE","OWNER");
				    	startActivity(intent);
				    	getActivity().overridePendingTransition(R.anim.anim_two,R.anim.anim_one);
					}
					else{
						showLoginDialog();
					}
				
				}
			}
		});	
		
		// In modal multi-choice mode a long press starts an action mode with the list_selected
		// menu, and each checked-state change is copied into the adapter's selection.
		listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		listview.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
		    @Override
		    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		    	Utility.printLog("setMultiChoiceModeListener onPrepareActionMode");
		        // Returning false tells the framework the menu was not changed.
		        return false;
		    }
		    @Override
		    public void onDestroyActionMode(ActionMode mode) {
		    	Utility.printLog("setMultiChoiceModeListener onDestroyActionMode");
		    	// Clears the adapter's selection when the action mode ends, whether through delete
		    	// or by backing out.
		    	ridesAdapter.removeSelection();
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
		    	boolean retValue = false;
		        switch (item.getItemId()) {
		            case R.id.delete:
		                SparseBooleanArray selected = ridesAdapter.getSelectedIds();
		                // Walks the selected keys from the last down; each key is a list position
		                // whose rowId is read from ridesHistory, and remove deletes that row and
		                // reloads the list through onResume.
		                for (int i = (selected.size() - 1); i >= 0; i--) {
		                    if (selected.valueAt(i)) {
		                    	Utility.printLog("selected.keyAt(i)="+i +"-"+ selected.keyAt(i));
		                        String id = ridesHistory.get(selected.keyAt(i)).rowId;
		                        ridesAdapter.remove(id);

		                    }
		                }
		                // Finishing the mode leads to onDestroyActionMode, which clears the
		                // selection.
		                mode.finish();
		                retValue = true;
		                break;
		            default:
		                break;
		        }
		        return retValue;
		    }
		    @Override
		    public void onItemCheckedStateChanged(ActionMode mode, int position,long id, boolean checked) {
		    	Utility.printLog("setMultiChoiceModeListener onItemCheckedStateChanged position="+position);
		        final int checkedCount = listview.getCheckedItemCount();
		        // For example, with three rows checked the title reads "3 Selected".
		        mode.setTitle(checkedCount + " Selected");
		        // The framework calls this on every check change, so toggling here keeps the
		        // adapter's record in step with the list's checked rows.
		        ridesAdapter.toggleSelection(position);
		    }
		    
		});
	
    }
  
  /**
   * Adapter for the card rows; it reads the list it is given and keeps its own SparseBooleanArray
   * of selected positions, storing only positions marked true.
   */
  private class UsedItemsHistoryAdapter extends BaseAdapter{
		Context context;
		ArrayList<DbBankingHelper> rowItems;
		LayoutInflater layoutInflater;
		private SparseBooleanArray mSelectedItemsIds;

		public UsedItemsHistoryAdapter(Context cxt, ArrayList<DbBankingHelper> products) {
			this.context = cxt;
			this.rowItems = products;
			mSelectedItemsIds = new SparseBooleanArray();
			layoutInflater = (LayoutInflater) cxt.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		}

		@Override
		public int getCount() {
			return rowItems.size();
		}

		@Override
		public Object getItem(int position) {
			return rowItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position, so the id passed to list callbacks equals the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			// A row view is inflated only when no recycled view is given; its child lookups are
			// cached in a ViewHolder stored as the view's tag.
			if (view == null) {
				view = layoutInflater.inflate(R.layout.used_row_item, null);
				
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.productName = (TextView) view.findViewById(R.id.tvDescr);
				viewHolder.productPrice = (TextView) view.findViewById(R.id.tvPrice);
				viewHolder.productImage = (ImageView) view.findViewById(R.id.productImage);
				viewHolder.placeName = (TextView) view.findViewById(R.id.place_name);
				viewHolder.layout = (RelativeLayout) view.findViewById(R.id.item_layout);
				viewHolder.arrow = (ImageView) view.findViewById(R.id.arrow);
				viewHolder.cardView = (CardView) view.findViewById(R.id.card_view);
				view.setTag(viewHolder);
				
				viewHolder.layout.setTag(rowItems.get(position));
				viewHolder.cardView.setTag(rowItems.get(position));
			} else {
			    ((ViewHolder) view.getTag()).layout.setTag(rowItems.get(position));
			    ((ViewHolder) view.getTag()).cardView.setTag(rowItems.get(position));
			} 

			ViewHolder holder = (ViewHolder) view.getTag();
			holder.productName.setText(rowItems.get(position).CustName);
			// The place line reads "bankName, branchName" and the price line "description -
			// branchId".
			holder.placeName.setText(rowItems.get(position).bankName+", "+rowItems.get(position).branchName);
			holder.productPrice.setText(rowItems.get(position).description+" - "+rowItems.get(position).branchId);
				
		// A non-empty image URL is loaded by Picasso cropped to a circle, with the launcher icon
		// as placeholder and on error; a null or empty value shows the circled launcher icon.
		String images = rowItems.get(position).CustImage;
		if(images!=null && images.length()>0){
			Picasso.with(context).load(images)
			.transform(new CircleTransform()).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(holder.productImage);
		}
		else{
			Picasso.with(context).load(R.drawable.ic_launcher).transform(new CircleTransform())
			.into(holder.productImage);
		}
		holder.arrow.setVisibility(View.VISIBLE);
			return view;
		}
		
		private class ViewHolder{
			ImageView productImage,arrow;
			TextView productPrice,productName,placeName;
			RelativeLayout layout;
			CardView cardView;
			}
		
		/**
		 * Deletes by rowId, then calls the fragment's onResume, which re-reads the database and
		 * sets a new adapter, so this adapter instance is replaced.
		 */
		public void remove(String id) {
	       ridesDB.deleteBankingHistory(id);
	       CustomerBankingHistory.this.onResume();
	    }
		public void toggleSelection(int position) 
	    {
	        // For example, toggling position 2 once stores 2 as true; toggling it again removes
	        // key 2.
	        selectView(position, !mSelectedItemsIds.get(position));
	    }
		public void removeSelection() 
	    {
	        // A new empty array drops every selected position, and notifyDataSetChanged redraws
	        // the rows.
	        mSelectedItemsIds = new SparseBooleanArray();
	        notifyDataSetChanged();
	    }
		
		public void selectView(int position, boolean value) 
	    {
	        // Unselecting deletes the key instead of storing false, so getSelectedCount equals the
	        // number of selected positions.
	        if (value)
	            mSelectedItemsIds.put(position, value);
	        else
	            mSelectedItemsIds.delete(position);
	        notifyDataSetChanged();
	    }
		public int getSelectedCount() 
	    {
	        return mSelectedItemsIds.size();
	    }
		public SparseBooleanArray getSelectedIds() 
	    {
	        return mSelectedItemsIds;
	    }
	}
  
  /**
   * Login prompt shown when CALL or CHAT is chosen without a session; OK dismisses it and opens
   * LoginSignupActivity with the same transition used for chat.
   */
  private void showLoginDialog()
  {
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
   
    dialogBuilder.setTitle("Login/Sign");
    dialogBuilder
	.setMessage("You almost done,Please Login/Sign Up to proceed").setPositiveButton("OK",new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog,int id) {
	    	dialog.dismiss();
	    	Intent intent = new Intent(getActivity(), LoginSignupActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.anim_two,R.anim.anim_one);
	    }
	});
   
  // create alert dialog
  AlertDialog alertDialog = dialogBuilder.create();
   
  // show it
  alertDialog.show();
  }
  
  @Override
  public void onResume() {
	// Runs after onViewCreated, which sets ridesDB and listview; the list and adapter are rebuilt
	// each time, so any earlier selection is dropped.
	super.onResume();
	ridesHistory = ridesDB.getCustomerBankingHistory();
	ridesAdapter = new UsedItemsHistoryAdapter(getActivity(), ridesHistory);
	listview.setAdapter(ridesAdapter);
	
	// An empty result shows the no_orders text; any rows hide it.
	if(ridesHistory.size()==0){
		noOrders.setVisibility(View.VISIBLE);
	}else{
		noOrders.setVisibility(View.GONE);
	}
  }


}
