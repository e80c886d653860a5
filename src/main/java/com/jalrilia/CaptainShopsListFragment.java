/*
 * Shows a list of shops passed in through the fragment arguments. Each row carries the shop's
 * name, address, owner phone, image, rating, like and follow counts and a verification state, and
 * lets the user mark an unverified shop as verified. newInstance packs the list and a type string
 * into the arguments; onCreate reads them back, and onViewCreated either attaches the row adapter
 * or shows the empty message. Confirming the verify switch sends the session credentials and the
 * shop id through UpdateStoreTask, which on success sets the shop's flag to "1" in the shared
 * shopsList and refreshes the adapter.
 */
package com.jalrilia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.lorlaria.FullScreenImageActivity;
import com.food.ShopSocialActivity;
import com.norvinex.R;
import com.ralvivik.CategoriesInfoHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class CaptainShopsListFragment extends Fragment{

    /**
     * Replaced in onCreate by the list from the arguments. Adapter rows and UpdateStoreTask both
     * index into this same list, so a position passed to the task refers to it.
     */
    private ArrayList<CategoriesInfoHelper> shopsList=new ArrayList<CategoriesInfoHelper>();
    private SessionManager session;
    private ListView listView;
    private ListAdapterForRestaurants adapter;
    private LinearLayout mItemsLayout;
    private TextView mNoProducts;
    private String shopType;

    /**
     * onCreate reads the "SHOPS" and "TYPE" keys straight from the arguments, so the fragment is
     * expected to be built through this factory.
     */
    public static CaptainShopsListFragment newInstance(ArrayList<CategoriesInfoHelper> shopsList, String shopType){
        CaptainShopsListFragment captainShopsListFragment=new CaptainShopsListFragment();
        Bundle args=new Bundle();
        args.putSerializable("SHOPS",shopsList);
        args.putString("TYPE",shopType);
        captainShopsListFragment.setArguments(args);
        return captainShopsListFragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle is kept by the framework when the fragment is recreated, so the
        // list comes back without touching savedInstanceState.
        shopsList= (ArrayList<CategoriesInfoHelper>) getArguments().getSerializable("SHOPS");
        shopType= getArguments().getString("TYPE");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up in onViewCreated, once the layout has been inflated here.
        return inflater.inflate(R.layout.products_fragment,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView=(ListView)view.findViewById(R.id.listView_restaurant_products);
        mItemsLayout = (LinearLayout)view.findViewById(R.id.items_layout);
        mNoProducts=(TextView)view.findViewById(R.id.tv_no_products);
        // Only the ListView part of the shared products_fragment layout is used; the items layout
        // is hidden.
        listView.setVisibility(View.VISIBLE);
        mItemsLayout.setVisibility(View.GONE);
        // createInstance runs before getInstance so the session exists; the verify request later
        // reads the phone and password from it.
        SessionManager.createInstance(getActivity());
        session=SessionManager.getInstance();
        // With an empty list no adapter is set and adapter stays null; only the no-products text
        // is shown.
        if(shopsList.size()>0){
            mNoProducts.setVisibility(View.GONE);
            adapter = new ListAdapterForRestaurants(getActivity(), shopsList);
            listView.setAdapter(adapter);
        }else{
            mNoProducts.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one row per shop, keeping the context for inflating rows, loading images with Picasso
     * and building dialogs.
     */
    private class ListAdapterForRestaurants extends BaseAdapter {
        ArrayList<CategoriesInfoHelper> rowItems;
        LayoutInflater lInflater;
        Context ctx;

        private ListAdapterForRestaurants(Context context, ArrayList<CategoriesInfoHelper> products) {
            ctx = context;
            rowItems = products;
            lInflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Count and items come from the fragment's shopsList, the list UpdateStoreTask changes
         * before calling notifyDataSetChanged.
         */
        public int getCount() {
            return shopsList.size();
        }

        public Object getItem(int position) {
            return shopsList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through convertView, so every text, visibility and selected state
         * below is set in both branches; otherwise a reused row would keep values from the shop it
         * last showed.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = lInflater.inflate(R.layout.captain_shop_row_item, parent, false);
            }

            TextView mShopNameTV = (TextView)view.findViewById(R.id.shop_name);
            TextView mShopAddressTV = (TextView)view.findViewById(R.id.shop_address);
            mShopNameTV.setText(shopsList.get(position).getName());
            mShopAddressTV.setText(shopsList.get(position).getAddress());
            final ImageView image = (ImageView)view.findViewById(R.id.shop_ivImage);
            RatingBar ratingBar=(RatingBar)view.findViewById(R.id.ratingBar);
            LinearLayout social_layout=(LinearLayout)view.findViewById(R.id.social_layout);
            TextView rating_tv=(TextView)view.findViewById(R.id.rating_count);
            TextView like_tv=(TextView)view.findViewById(R.id.like_btn);
            TextView follow_tv=(TextView)view.findViewById(R.id.follow_btn);
            final TextView ownerphone_tv=(TextView)view.findViewById(R.id.owner_phone);
            LinearLayout verifiedLayout=(LinearLayout)view.findViewById(R.id.verified_layout);
            LinearLayout switchLayout=(LinearLayout)view.findViewById(R.id.switch_layout);
            final SwitchCompat verifySwitch=(SwitchCompat)view.findViewById(R.id.verify_shop);
            ownerphone_tv.setText(shopsList.get(position).getOwnerphone());
            // ACTION_DIAL opens the dialer with the number filled in, so the user still places the
            // call.
            ownerphone_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+shopsList.get(position).getOwnerphone()));
                    startActivity(callIntent);
                }
            });
            // When isverified is null the shop is shown as unverified, with the switch.
            if(shopsList.get(position).getIsverified()!=null){
                // Only "1" counts as verified; for example "0" or any other value shows the switch
                // instead.
                if(shopsList.get(position).getIsverified().equalsIgnoreCase("1")) {
                    verifiedLayout.setVisibility(View.VISIBLE);
                    switchLayout.setVisibility(View.GONE);
                }else{
                    verifiedLayout.setVisibility(View.GONE);
                    switchLayout.setVisibility(View.VISIBLE);
                }
            }else{
                verifiedLayout.setVisibility(View.GONE);
                switchLayout.setVisibility(View.VISIBLE);
            }
            // On a recycled row the old listener is still attached at this point, but it only acts
            // on a checked state, so resetting to false triggers nothing. The switch therefore
            // always starts off.
            verifySwitch.setChecked(false);
            verifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Only switching on asks for confirmation; switching off does nothing.
                    if(isChecked){
                        AlertDialog.Builder builder=new AlertDialog.Builder(ctx);
                        builder.setTitle(Utility.typeface(ctx, "Alert"));
                        builder.setMessage(Utility.typeface(ctx, "Are you sure you verified this shop?"));
                        // The dialog can't be dismissed by tapping outside, so the user must
                        // answer Yes or No.
                        builder.setCancelable(false);
                        builder.setPositiveButton(Utility.typeface(ctx, "Yes"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The switch is already on, so this call changes nothing and fires
                                // no further event.
                                verifySwitch.setChecked(true);
                                try{
                                    JSONObject jsonObject=new JSONObject();
                                    // Request body: the session phone and password, "isverified"
                                    // set to "1", and the shop id.
                                    jsonObject.put("phone",session.getUserMobile());
                                    jsonObject.put("password",session.getUserPassword());
                                    jsonObject.put("isverified","1");
                                    jsonObject.put("id",shopsList.get(position).getId());
                                    String url="https://shop1.shopapp.example/shopapp/modifystore";
                                    // The row position travels as the third string so the task
                                    // knows which list entry to mark; row 3 becomes "3".
                                    String[] params={url,jsonObject.toString(),position+""};
                                    new UpdateStoreTask().execute(params);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                        builder.setNegativeButton(Utility.typeface(ctx, "No"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Turning the switch off sends an unchecked event, which the
                                // listener ignores.
                                verifySwitch.setChecked(false);
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
            });

            if (shopsList.get(position).getImage_url() != null) {
                // Any URL containing "http" is treated as absolute; anything else is a path on the
                // image host. A null URL cancels any pending load and shows the placeholder.
                if (shopsList.get(position).getImage_url().contains("http")) {
                    // Picasso shows the placeholder while loading. Loading into a recycled
                    // ImageView replaces any earlier request for that view.
                    Picasso.with(ctx).load(shopsList.get(position).getImage_url()).placeholder(R.drawable.ic_food_icon).into(image);
                } else {
                    Picasso.with(ctx).load("http://images.shopapp.example/" + shopsList.get(position).getImage_url()).placeholder(R.drawable.ic_food_icon).into(image);
                }
            } else {
                Picasso.with(ctx).cancelRequest(image);
                image.setImageResource(R.drawable.ic_food_icon);
            }
            // The rating string is parsed as a float: "4.5" shows the bar at 4.5, while "0" or an
            // unparsable value like "abc" hides it.
            if(shopsList.get(position).getRating()!=null&&shopsList.get(position).getRating().length()>0){
                try {
                    float rating = Float.parseFloat(shopsList.get(position).getRating());
                    if(rating>0.0f) {
                        ratingBar.setVisibility(View.VISIBLE);
                        ratingBar.setRating(rating);
                    }  else {
                        ratingBar.setVisibility(View.GONE);
                    }
                }catch(Exception ee){
                    ee.printStackTrace();
                    ratingBar.setVisibility(View.GONE);
                }
            }else{
                ratingBar.setVisibility(View.GONE);
            }
            // The rating count is shown in parentheses, so "12" becomes "(12)"; null or empty
            // clears the text.
            if(shopsList.get(position).getNumberratings()!=null&&shopsList.get(position).getNumberratings().length()>0){
                rating_tv.setText("("+shopsList.get(position).getNumberratings()+")");
            }else{
                rating_tv.setText("");
            }

            // A null or "0" count gives the bare label, while "5" gives "Likes(5)"; followers
            // below follow the same rule.
            if(shopsList.get(position).getLikes()!=null&&!shopsList.get(position).getLikes().equalsIgnoreCase("0")){
                like_tv.setText("Likes(" + shopsList.get(position).getLikes()+")");
            }else{
                like_tv.setText("Likes");
            }
            if(shopsList.get(position).getFollowers()!=null&&!shopsList.get(position).getFollowers().equalsIgnoreCase("0")){
                follow_tv.setText("Followers(" + shopsList.get(position).getFollowers()+")");
            }else{
                follow_tv.setText("Followers");
            }
            // A flag value of "1" draws the like or follow label in its selected state; any other
            // value, or null, clears it.
            if(shopsList.get(position).getLike()!=null && shopsList.get(position).getLike().equalsIgnoreCase("1")){
                like_tv.setSelected(true);
            }else{
                like_tv.setSelected(false);
            }
            if(shopsList.get(position).getFollow()!=null&&shopsList.get(position).getFollow().equalsIgnoreCase("1")){
                follow_tv.setSelected(true);
            }else{
                follow_tv.setSelected(false);
            }
            // The shop id goes to ShopSocialActivity under "ID", and the custom animations replace
            // the default transition.
            social_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(getActivity(), ShopSocialActivity.class);
                    intent.putExtra("ID",shopsList.get(position).getId());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                }
            });
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds the link with the same absolute-or-host rule used for loading, and
                    // opens the full-screen view only for a non-empty URL.
                    if (shopsList.get(position).getImage_url() != null && shopsList.get(position).getImage_url().length() > 0) {
                        String link="";
                        if(shopsList.get(position).getImage_url().contains("http")){
                            link=shopsList.get(position).getImage_url();
                        }else {
                            link = "http://images.shopapp.example/"+shopsList.get(position).getImage_url();
                        }
                        Intent intent = new Intent(getActivity(), FullScreenImageActivity.class);
                        intent.putExtra("IMAGE", link);
                        startActivity(intent);
                    }
                }
            });
            return view;
        }
    }

    /**
     * Sends one store update behind a progress dialog. A position of -1 means no list entry is
     * changed afterwards.
     */
    private class UpdateStoreTask extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;
        int position=-1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
        }

        // params: url, request body, optional list position to mark as verified
        @Override
        protected String doInBackground(String... uri) {
            // Without a third parameter, position stays -1.
            if(uri.length>2){
                position=Integer.parseInt(uri[2]);
            }
            // The returned string is parsed in onPostExecute on the UI thread; null is treated as
            // an error there.
            return Utility.setUpHttpsConnection(uri[0], uri[1]);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog is closed first so any alert below isn't hidden behind it.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                if (result != null) {
                    Utility.printLog("UpdateStoreTask result=" + result);
                    JSONObject object = new JSONObject(result);
                    // getString throws if "result" is missing, which the catch below turns into
                    // the generic error alert. "success" updates the list, "failure" shows the
                    // server's "error" text, and any other value shows the generic alert.
                    String status = object.getString("result");
                    if (status != null && status.equals("success")) {
                        if(position>=0){
                            // With the flag set to "1", the next getView for this row shows the
                            // verified layout and hides the switch.
                            shopsList.get(position).setIsverified("1");
                            adapter.notifyDataSetChanged();
                        }
                    } else if (status != null && status.equals("failure")) {
                        String error = object.getString("error");
                        Utility.showDialog(getActivity(), error);
                    } else {
                        Utility.showErrorAlert(getActivity());
                    }
                } else {
                    Utility.showErrorAlert(getActivity());
                }
            } catch (Exception e) {
                Utility.printLog("Exception "+e.toString());
                Utility.showErrorAlert(getActivity());
            }
            // The refresh runs after any outcome, as long as a position was given. On failure it
            // redraws the row, and getView sets back to off the switch that the Yes handler had
            // left on.
            if(position>=0){
                adapter.notifyDataSetChanged();
            }
        }
    }
}
