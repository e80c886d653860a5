/*
 * Shows the owner's stored banking history as a list and lets the user call or chat with the
 * customer on a tapped row. onViewCreated fetches the history database, chat database and session
 * instances, and makes a row tap open a popup with CALL and CHAT actions. onResume reloads the
 * history from the database each time the fragment becomes visible and binds a fresh adapter to
 * it. The tapped position is kept in clicked_index, which the chat action, call() and the
 * permission callback all use to index ridesHistory. Both actions require login, and on API 23 and
 * above a call also needs the CALL_PHONE runtime permission, requested through an explanatory
 * dialog.
 */
package com.banking;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.utilities.CircleTransform;
import com.app.utilities.SessionManager;
import com.norvinex.LoginSignupActivity;
import com.norvinex.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OwnerBankingHistory extends Fragment {

    private ListView listview;
    private TextView noOrders;
    /**
     * Replaced on every onResume by the list read from the database; clicked_index always refers
     * to positions in the current list.
     */
    private ArrayList<DbBankingHelper> ridesHistory = new ArrayList<>();
    private DBServicesHistory ridesDB;
    private ChatDatabase chatDatabase;
    private SessionManager session;

    private static final int ID_CALL = 1;
    private static final int ID_CHAT = 2;

    /**
     * Stays -1 until a row is tapped; the list click listener sets it before showing the popup, so
     * the popup actions read the record of the row that opened it.
     */
    private int clicked_index = -1;
    private QuickAction mQuickAction;
    private UsedItemsHistoryAdapter ridesAdapter;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to recognise the
     * CALL_PHONE request.
     */
    private final int MY_PERMISSIONS_REQUEST = 1;

    public static OwnerBankingHistory newInstance(int position) {
        OwnerBankingHistory ownerOrdersHistory = new OwnerBankingHistory();
        Bundle args = new Bundle();
        ownerOrdersHistory.setArguments(args);
        return ownerOrdersHistory;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.orders_fragment, container,
                false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each helper is created with the hosting activity before its instance is fetched, and the
        // instances are kept in fields for the listeners below.
        DBServicesHistory.createInstance(getActivity());
        ridesDB = DBServicesHistory.getInstance();

        ChatDatabase.createInstance(getActivity());
        chatDatabase = ChatDatabase.getInstance();

        //initialize Session Manager
        SessionManager.createInstance(getActivity());
        session = SessionManager.getInstance();

        listview = (ListView) view.findViewById(R.id.orders_listview);
        noOrders = (TextView)view.findViewById(R.id.no_orders);

        // A tap records the row position and anchors the popup at the tapped row's view.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                clicked_index = position;
                mQuickAction.show(view);
            }
        });

        // The ids given here come back as actionId in the popup listener and select the call or
        // chat branch.
        ActionItem callItem = new ActionItem(ID_CALL, "CALL", getResources()
                .getDrawable(R.drawable.call_icon));

        ActionItem chatItem = new ActionItem(ID_CHAT, "CHAT", getResources()
                .getDrawable(R.drawable.chat_icon));

        mQuickAction = new QuickAction(getActivity());

        mQuickAction.addActionItem(callItem);
        mQuickAction.addActionItem(chatItem);

        mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                if (actionId == ID_CALL) {

                    // Both actions are blocked for a logged-out user, who gets the login dialog
                    // instead.
                    if (session.isLoggedIn()) {
                        // Runtime permissions apply only from API 23; on older versions CALL_PHONE
                        // is granted at install, so the call starts at once.
                        if (Build.VERSION.SDK_INT >= 23) { // Check CALL_PHONE permission Marshmallow

                            int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);

                            if (result != PackageManager.PERMISSION_GRANTED) {

                                // The dialog cannot be cancelled, so the user must press Continue.
                                // That button only requests the permission, and the call itself
                                // then starts from onRequestPermissionsResult if the permission is
                                // granted.
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                                dialogBuilder.setTitle("Permission Denied");
                                dialogBuilder.setCancelable(false);
                                dialogBuilder.setMessage("To easily connect with services, DgitalLife require permission to access call feature.");
                                dialogBuilder.setPositiveButton("Continue",

                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {

                                                dialog.dismiss();

                                                String[] perms = {"android.permission.CALL_PHONE"};

                                                // The fragment's own requestPermissions is used so
                                                // that the result is delivered to this fragment's
                                                // onRequestPermissionsResult.
                                                requestPermissions(perms, MY_PERMISSIONS_REQUEST);
                                            }
                                        });

                                dialogBuilder.show();

                            } else {
                                call();
                            }
                        } else {
                            call();
                        }
                    } else {
                        showLoginDialog();
                    }

                } else if (actionId == ID_CHAT) {

                    if (session.isLoggedIn()) {

                        // The chat screen gets the tapped record's customer name, number and
                        // image, bank and branch names, its description as PRODUCT_NAME and its
                        // branchId as PRODUCT_ID, with OWNER_TYPE fixed to CUSTOMER.
                        Intent chat = new Intent(getActivity(),
                                BankingProductChatActivity.class);
                        chat.putExtra("NAME", ridesHistory.get(clicked_index).CustName);
                        chat.putExtra("NUMBER", ridesHistory.get(clicked_index).CustNumber);
                        chat.putExtra("IMAGE", ridesHistory.get(clicked_index).CustImage);
                        chat.putExtra("BANK_NAME",ridesHistory.get(clicked_index).bankName);
                        chat.putExtra("BRANCH_NAME",ridesHistory.get(clicked_index).branchName);
                        chat.putExtra("PRODUCT_NAME",ridesHistory.get(clicked_index).description);
                        chat.putExtra("PRODUCT_ID",ridesHistory.get(clicked_index).branchId);
                        chat.putExtra("OWNER_TYPE", "CUSTOMER");
                        startActivity(chat);
                        getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);

                    } else {
                        showLoginDialog();
                    }
                }
            }
        });
    }

    /**
     * Dials the tapped record's CustNumber with ACTION_CALL, which places the call directly rather
     * than opening the dialer. For example, CustNumber "5551234" becomes the URI tel:5551234.
     */
    private void call() {

        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + ridesHistory.get(clicked_index).CustNumber));
        startActivity(callIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST:

                // grantResults can be empty when the request is interrupted, and only index 0 is
                // checked because just one permission is requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    call();
                }
                break;
        }
    }

    // ListView Adapter
    private class UsedItemsHistoryAdapter extends BaseAdapter {

        /**
         * This field holds the same list object that onResume passes in as ridesHistory, so
         * adapter positions match the indices the popup actions use.
         */
        ArrayList<DbBankingHelper> rowItems;
        LayoutInflater layoutInflater;
        Context context;

        public UsedItemsHistoryAdapter(Context cxt,
                                       ArrayList<DbBankingHelper> products) {

            this.context = cxt;
            this.rowItems = products;
            this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

            // The position serves as the id, so ids identify places in the list rather than
            // specific records across reloads.
            return position;
        }

        @Override

        public View getView(int position, View convertView, ViewGroup parent) {

            View rowView = null;

            // When no recycled row is passed in, a new row is inflated and its child views are
            // cached in a ViewHolder stored as the row's tag. A recycled row only has its layout
            // and card tags pointed at this position's record, so the tags always match the row
            // currently shown.
            if (convertView == null) {

                rowView = layoutInflater.inflate(R.layout.used_row_item, null);

                ViewHolder viewHolder = new ViewHolder();
                viewHolder.productName = (TextView) rowView.findViewById(R.id.tvDescr);
                viewHolder.productPrice = (TextView) rowView.findViewById(R.id.tvPrice);
                viewHolder.productImage = (ImageView) rowView.findViewById(R.id.productImage);
                viewHolder.placeName = (TextView) rowView.findViewById(R.id.place_name);
                viewHolder.layout = (RelativeLayout) rowView.findViewById(R.id.item_layout);
                viewHolder.arrow = (ImageView) rowView.findViewById(R.id.arrow);
                viewHolder.cardView = (CardView) rowView.findViewById(R.id.card_view);
                rowView.setTag(viewHolder);
                viewHolder.layout.setTag(rowItems.get(position));
                viewHolder.cardView.setTag(rowItems.get(position));
            }
            else {
                rowView = convertView;
                ((ViewHolder) rowView.getTag()).layout.setTag(rowItems.get(position));
                ((ViewHolder) rowView.getTag()).cardView.setTag(rowItems.get(position));
            }

            ViewHolder holder = (ViewHolder) rowView.getTag();
            holder.productName.setText(rowItems.get(position).CustName);
            holder.placeName.setText(rowItems.get(position).CustNumber);
            // Shows the description and branchId joined by " - ", e.g. "Savings - 12".
            holder.productPrice.setText(rowItems.get(position).description + " - "
                    + rowItems.get(position).branchId);

            String images = rowItems.get(position).CustImage;

            // A non-empty CustImage is loaded by Picasso, cropped to a circle, with the launcher
            // icon shown while loading and on error. A null or empty value loads the launcher icon
            // itself. A load is always started, so a recycled row never keeps the previous
            // record's picture.
            if (images != null && images.length() > 0) {

                Picasso.with(context).load(images)
                        .transform(new CircleTransform())
                        .placeholder(R.drawable.ic_launcher)
                        .error(R.drawable.ic_launcher).into(holder.productImage);
            } else {

                Picasso.with(context).load(R.drawable.ic_launcher)
                        .transform(new CircleTransform())
                        .into(holder.productImage);
            }

            holder.arrow.setVisibility(View.VISIBLE);

            return rowView;
        }

        private class ViewHolder {

            TextView productName, productPrice, placeName;
            ImageView productImage, arrow;
            RelativeLayout layout;
            CardView cardView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up records added while another screen was in front, and a new
        // adapter is built for the new list.
        ridesHistory = ridesDB.getOwnerBankingHistory();
        ridesAdapter = new UsedItemsHistoryAdapter(getActivity(), ridesHistory);
        listview.setAdapter(ridesAdapter);
        // The empty-state text is shown only when the reloaded list has no records.
        if(ridesHistory.size() == 0)
        {
            noOrders.setVisibility(View.VISIBLE);
        }else{
            noOrders.setVisibility(View.GONE);

        }
    }

    /**
     * OK dismisses the dialog and opens LoginSignupActivity. The action the user tapped is not
     * retried after login.
     */
    private void showLoginDialog() {

        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle("Login/SignUp");
        dialogBuilder.setMessage("You almost done,Please Login/SignUp to proceed");
        dialogBuilder.setPositiveButton("OK",

                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        Intent login = new Intent(getActivity(), LoginSignupActivity.class);
                        startActivity(login);
                        getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                    }
                });
        dialogBuilder.show();
    }
}
