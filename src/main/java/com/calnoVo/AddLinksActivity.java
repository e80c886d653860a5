/*
 * Lets the user build a list of title/link pairs and returns that list to the caller. The list
 * arrives in the starting intent under "LINKS" and goes back under the same key with RESULT_OK
 * when the screen is left by back or by the up arrow. Each change to the list either appends one
 * row (after the add dialog) or rebuilds every row from the list (after a delete). The view tag of
 * each row therefore always equals that row's index in the list.
 */
package com.calnoVo;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.Utility;
import com.norvinex.R;
import com.ralvivik.LinksHelper;

import java.util.ArrayList;

public class AddLinksActivity extends AppCompatActivity{

	/**
	 * Backing list for the rows; each row's tag is its index here, so rows and list must change
	 * together.
	 */
	private ArrayList<LinksHelper> linksList = new ArrayList<>();
	private LinearLayout mAreasLayout;
	private TextView mNoItems;
	private ImageButton mAddDeliveryArea;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_links);

		Toolbar mToolbar = findViewById(R.id.toolbar_add_links);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Add links");
		Utility.applyFontForToolbarTitle(this, mToolbar);

		// The initializer's empty list is replaced by the caller's list, so the caller's existing
		// links are shown and edited.
		linksList = (ArrayList<LinksHelper>) getIntent().getSerializableExtra("LINKS");
		mAreasLayout = findViewById(R.id.areas_layout);
		mNoItems = findViewById(R.id.no_areas);
		mAddDeliveryArea = findViewById(R.id.add_area);

		mNoItems.setText("Tap '+' button to add links.");

		mAddDeliveryArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showAddLinkDialog();
			}
		});

		addItems();
	}

	/**
	 * Clears and redraws every row so that tags are renumbered from zero; a delete relies on this
	 * to keep later rows' indexes correct.
	 */
	private void addItems(){
		mAreasLayout.removeAllViews();
		// An empty list leaves the layout empty and shows the hint text instead.
		if(linksList.size()>0){
			mNoItems.setVisibility(View.GONE);
			for(int i = 0;i < linksList.size();i++){
				addItem(i, linksList.get(i).getTitle(), linksList.get(i).getLink());
			}
		} else {
			mNoItems.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Appends one row for the entry at the given index; the caller must already have put that
	 * entry at that index in the list.
	 */
	private void addItem(final int position, String name, String link){

		mNoItems.setVisibility(View.GONE);

		LayoutInflater inflater = getLayoutInflater();
		final View view = inflater.inflate(R.layout.link_card_row_item, mAreasLayout, false);
		TextView itemName = view.findViewById(R.id.link_title);
		TextView itemLink = view.findViewById(R.id.link);
		ImageButton deleteItem = view.findViewById(R.id.clear_area);

		view.setTag(position);
		itemName.setText(name);
		itemLink.setText(link);
		deleteItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After deleting index 1 of three links, the rebuild below gives the former index
				// 2 the tag 1, so the next delete still removes the right entry.
				int position = (int) view.getTag();
				linksList.remove(position);
				addItems();
			}
		});

		mAreasLayout.addView(view);
	}

	private void showAddLinkDialog() {

		View dialogView = LayoutInflater.from(this).inflate(R.layout.add_link_dialog, null);
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setView(dialogView);
		// Keeps the keyboard open as the dialog appears, so the user can type into the focused
		// title field at once.
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		final EditText mTitle = dialogView.findViewById(R.id.txtTitle);
		mTitle.setFocusable(true);
		mTitle.requestFocus();
		final EditText mLink = dialogView.findViewById(R.id.txtCategory);
		Button add = dialogView.findViewById(R.id.btnAdd);
		Button cancel = dialogView.findViewById(R.id.btnCancel);
		Button delete = dialogView.findViewById(R.id.btnDelete);
		// The shared dialog layout has a delete button that this add-only flow hides.
		delete.setVisibility(View.GONE);

		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both fields must have text after trimming; otherwise the dialog stays open and a
				// toast is shown.
				if (mTitle.getText().toString().trim().length() > 0 && mLink.getText().toString().trim().length() > 0) {
					alertDialog.dismiss();
					// Title and link are stored lowercased and trimmed, so "  My Site " becomes
					// "my site".
					String title = mTitle.getText().toString().toLowerCase().trim();
					String link = mLink.getText().toString().toLowerCase().trim();
					linksList.add(new LinksHelper(title, link));
					// The new entry was appended, so its index is size minus one, which matches
					// the tag a full rebuild would give it.
					addItem(linksList.size()-1, title, link);
				} else {
					Toast.makeText(AddLinksActivity.this, "Enter valid title & link.", Toast.LENGTH_LONG).show();
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		alertDialog.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;

		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// The whole list, including additions and deletions, goes back to the caller under the
		// same "LINKS" key it came in with.
		intent.putExtra("LINKS", linksList);
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
	}
}
