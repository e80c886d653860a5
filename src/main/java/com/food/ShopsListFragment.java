/*
 * Shows a list of shops passed in as fragment arguments and sends a row tap on to the next screen.
 * newInstance packs the list and a shop-type string into a Bundle, and onCreate reads them back.
 * onViewCreated then either hands the list to the inner adapter or shows the empty-list text. The
 * adapter fills each row with name, address, image, rating and like/follow counts, and links the
 * social area and the image to their own screens. The shop type decides which activity a row tap
 * opens and is passed on to it unchanged.
 */
package com.food;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.lorlaria.FullScreenImageActivity;
import com.norvinex.R;
import com.ralvivik.CategoriesInfoHelper;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopsListFragment extends Fragment {
    private ArrayList<CategoriesInfoHelper> shopsList = new ArrayList<>();
    private ListAdapterForRestaurants adapter;
    private ListView listView;
    private LinearLayout mItemsLayout;
    private TextView mNoProducts;
    private String shopType;

    /**
     * onCreate reads both values back under the keys "SHOPS" and "TYPE", so the fragment must be
     * built here: with the plain constructor getArguments() returns null. The list goes in through
     * putSerializable, so its elements must be serializable.
     */
    public static ShopsListFragment newInstance(ArrayList<CategoriesInfoHelper> shopsList, String shopType) {
        ShopsListFragment f = new ShopsListFragment();
        Bundle b = new Bundle();
        b.putSerializable("SHOPS", shopsList);
        b.putString("TYPE", shopType);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This unchecked cast relies on newInstance having stored an ArrayList of
        // CategoriesInfoHelper; it replaces the field's initial empty list.
        shopsList = (ArrayList<CategoriesInfoHelper>) getArguments().getSerializable("SHOPS");
        shopType = getArguments().getString("TYPE");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.products_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.listView_restaurant_products);
        mItemsLayout = (LinearLayout) view.findViewById(R.id.items_layout);
        mNoProducts = (TextView) view.findViewById(R.id.tv_no_products);

        // The inflated layout holds both a ListView and an items layout, and this screen shows
        // only the list.
        listView.setVisibility(View.VISIBLE);
        mItemsLayout.setVisibility(View.GONE);

        // With an empty list no adapter is set, so only the "no products" text shows; the click
        // listener below is still attached but has no rows to fire for.
        if (shopsList.size() > 0) {
            mNoProducts.setVisibility(View.GONE);
            adapter = new ListAdapterForRestaurants(getActivity(), shopsList);
            listView.setAdapter(adapter);
        } else {
            mNoProducts.setVisibility(View.VISIBLE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes shopsList directly because the adapter wraps this same list in
                // the same order.
                Utility.printLog("ShopsListFragment getDeliverycharges = " + shopsList.get(position).getDeliverycharges());
                // Shop type "9" opens the medicine ordering screen, all others the restaurant tabs
                if (shopType.equalsIgnoreCase("9")) {
                    // Both branches put the same extras: shop id, name, the whole shop object and
                    // the shop type. Only the target activity differs. The cast means
                    // CategoriesInfoHelper must implement Serializable, or it throws
                    // ClassCastException.
                    Intent intent = new Intent(getActivity(), MedicineOrderActivity.class);
                    intent.putExtra("ID", shopsList.get(position).getId());
                    intent.putExtra("NAME", shopsList.get(position).getName());
                    intent.putExtra("SHOP", (Serializable) shopsList.get(position));
                    intent.putExtra("TYPE", shopType);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                } else {
                    Intent intent = new Intent(getActivity(), RestaurantTabsActivity.class);
                    intent.putExtra("ID", shopsList.get(position).getId());
                    intent.putExtra("NAME", shopsList.get(position).getName());
                    intent.putExtra("SHOP", (Serializable) shopsList.get(position));
                    intent.putExtra("TYPE", shopType);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                }
            }
        });
    }


    /**
     * Wraps the list the fragment holds, without copying it, so row positions match the shopsList
     * indices that the click handler uses. Rows are recycled through convertView, so getView sets
     * every field, visibility and selected state on each call.
     */
    private class ListAdapterForRestaurants extends BaseAdapter {

        Context ctx;
        LayoutInflater lInflater;
        ArrayList<CategoriesInfoHelper> rowItems;

        private ListAdapterForRestaurants(Context context, ArrayList<CategoriesInfoHelper> products) {
            ctx = context;
            rowItems = products;
            lInflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            // Ids are row positions, not shop ids; shop ids are read from the item itself where
            // they are needed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A layout is inflated only when there is no recycled view. A recycled row keeps the
            // previous shop's content until the setters below overwrite it.
            if (view == null) {
                view = lInflater.inflate(R.layout.categories_viewpager_rowitem, parent, false);
            }

            TextView name = (TextView) view.findViewById(R.id.shop_name);
            name.setText(rowItems.get(position).getName());

            TextView category = (TextView) view.findViewById(R.id.shop_address);
            category.setText(rowItems.get(position).getAddress());

            ImageView image = (ImageView) view.findViewById(R.id.shop_ivImage);
            RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            LinearLayout socialLayout = (LinearLayout) view.findViewById(R.id.social_layout);
            TextView ratingCount = (TextView) view.findViewById(R.id.rating_count);
            TextView like = (TextView) view.findViewById(R.id.like_btn);
            TextView follow = (TextView) view.findViewById(R.id.follow_btn);

            // Relative image paths are resolved against the image storage host
            if (rowItems.get(position).getImage_url() != null) {
                // Any URL that contains "http" anywhere is loaded as it is. Otherwise it is
                // appended to the fixed image host, so "img/a.png" becomes the host followed by
                // "img/a.png".
                if (rowItems.get(position).getImage_url().contains("http")) {
                    Picasso.with(ctx).load(rowItems.get(position).getImage_url())
                            .placeholder(R.drawable.ic_food_icon).into(image);
                } else {
                    Picasso.with(ctx).load("http://images.shop.example/" + rowItems.get(position).getImage_url())
                            .placeholder(R.drawable.ic_food_icon).into(image);
                }
            } else {
                // Cancelling stops a load started for this recycled view's earlier row from
                // finishing later and replacing the default icon.
                Picasso.with(ctx).cancelRequest(image);
                image.setImageResource(R.drawable.ic_food_icon);
            }

            // The bar shows only for a rating string that parses above zero. "4.5" shows 4.5
            // stars, while "0" hides the bar. "abc" hides it through the caught parse error, and
            // null or empty hides it too.
            if (rowItems.get(position).getRating() != null && rowItems.get(position).getRating().length() > 0) {
                try {
                    float rating = Float.parseFloat(rowItems.get(position).getRating());
                    if (rating > 0) {
                        ratingBar.setVisibility(View.VISIBLE);
                        ratingBar.setRating(rating);
                    } else {
                        ratingBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ratingBar.setVisibility(View.GONE);
                }
            } else {
                ratingBar.setVisibility(View.GONE);
            }

            if (rowItems.get(position).getNumberratings() != null && rowItems.get(position).getNumberratings().length() > 0) {
                // For example, "12" is shown as "(12)"; a missing count clears the text so a
                // recycled row does not keep the old count.
                ratingCount.setText("(" + rowItems.get(position).getNumberratings() + ")");
            } else {
                ratingCount.setText("");
            }

            // Null or "0" shows the bare label, while "5" gives "Likes(5)"; followers below follow
            // the same rule.
            if (rowItems.get(position).getLikes() != null && !rowItems.get(position).getLikes().equalsIgnoreCase("0")) {
                like.setText("Likes(" + rowItems.get(position).getLikes() + ")");
            } else {
                like.setText("Likes");
            }

            if (rowItems.get(position).getFollowers() != null &&
                    !rowItems.get(position).getFollowers().equalsIgnoreCase("0")) {
                follow.setText("Followers(" + rowItems.get(position).getFollowers() + ")");
            } else {
                follow.setText("Followers");
            }

            // Only the flag "1" selects the button; any other value, null included, clears it,
            // which also resets recycled rows.
            if (rowItems.get(position).getLike() != null && rowItems.get(position).getLike().equalsIgnoreCase("1")) {
                like.setSelected(true);
            } else {
                like.setSelected(false);
            }

            if (rowItems.get(position).getFollow() != null && rowItems.get(position).getFollow().equalsIgnoreCase("1")) {
                follow.setSelected(true);
            } else {
                follow.setSelected(false);
            }

            // A listener is set on every bind and replaces the one a recycled view held. Because
            // position is final, each listener opens the row it was built for.
            socialLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ShopSocialActivity.class);
                    intent.putExtra("ID", rowItems.get(position).getId());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                }
            });

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same URL rule as the thumbnail; a null or empty URL makes the tap
                    // do nothing.
                    if (rowItems.get(position).getImage_url() != null && rowItems.get(position).getImage_url().length() > 0) {
                        String url;
                        if (rowItems.get(position).getImage_url().contains("http")) {
                            url = rowItems.get(position).getImage_url();
                        } else {
                            url = "http://images.shop.example/" + rowItems.get(position).getImage_url();
                        }
                        Intent intent = new Intent(getActivity(), FullScreenImageActivity.class);
                        intent.putExtra("IMAGE", url);
                        startActivity(intent);
                    }
                }
            });

            return view;
        }
    }
}
