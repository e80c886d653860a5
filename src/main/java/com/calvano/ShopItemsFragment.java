/*
 * Shows a shop's product list as a stack of inflated row views inside a LinearLayout, and opens an
 * edit screen for a product when its row is tapped, unless the shop is a branch. The products,
 * categories, shop id, shop type and branch flag are packed into the arguments by newInstance and
 * read back in onCreate. onViewCreated relies on those fields to build one row per product through
 * addItem. The nested adapter binds only a name and a price per row and is never attached to the
 * ListView in this class.
 */
package com.calvano;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.lorlaria.FullScreenImageActivity;
import com.norvinex.R;
import com.ralvivik.HomeCategoriesStoreTypes;
import com.ralvivik.ProductInfoHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ShopItemsFragment extends Fragment {

    private ListAdapterForProducts adapter;
    private ListView listView;
    private LinearLayout mItemsLayout;
    private TextView mNoProducts;
    private String shopId, shopType;
    /**
     * Starts empty but is replaced in onCreate by the argument value, which may be null;
     * onViewCreated checks for that.
     */
    private ArrayList<ProductInfoHelper> productsList = new ArrayList<>();
    private ArrayList<HomeCategoriesStoreTypes> categoriesList = new ArrayList<>();
    /**
     * Request code passed with every edit intent, so the matching onActivityResult can tell this
     * request apart from others.
     */
    private final int ADD_OR_MODIFY_ITEM = 16;

    /**
     * Holds everything in a Bundle rather than in constructor fields, so the values are restored
     * when the system recreates the fragment; the keys must match the ones read in onCreate.
     */
    public static ShopItemsFragment newInstance(ArrayList<ProductInfoHelper> productsList, ArrayList<HomeCategoriesStoreTypes> categoriesList,
                                                String id, String type, boolean isBranch) {

        ShopItemsFragment shopItemsFragment = new ShopItemsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ARRAYLIST", productsList);
        bundle.putSerializable("CATEGORIES", categoriesList);
        bundle.putString("ID", id);
        bundle.putString("TYPE", type);
        bundle.putBoolean("IS_BRANCH", isBranch);
        shopItemsFragment.setArguments(bundle);
        return shopItemsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The casts assume the lists were stored by newInstance; a fragment built without those
        // arguments makes getArguments() return null here.
        productsList = (ArrayList<ProductInfoHelper>) getArguments().getSerializable("ARRAYLIST");
        categoriesList = (ArrayList<HomeCategoriesStoreTypes>) getArguments()
                .getSerializable("CATEGORIES");
        shopId = getArguments().getString("ID");
        shopType = getArguments().getString("TYPE");
        isBranch = getArguments().getBoolean("IS_BRANCH");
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

        // Rows are added in list order, and each row is tagged with its index so its click handler
        // can find the same product in productsList later.
        if (productsList != null && productsList.size() > 0) {

            for (int i = 0; i < productsList.size(); i++) {
                addItem(i, productsList.get(i));
            }
            // The "no products" label is shown only when the list is null or empty, for example
            // when newInstance was given an empty list.
            mNoProducts.setVisibility(View.GONE);
        } else {
            mNoProducts.setVisibility(View.VISIBLE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Branch shops get a read-only list, so taps are ignored. With a shop that is not
                // a branch, tapping position 3 sends productsList.get(3) with EDIT set to true.
                if (!isBranch) {
                    Intent intent = new Intent(getActivity(), EditShopItemActivity.class);
                    intent.putExtra("CATEGORIES", categoriesList);
                    intent.putExtra("PRODUCT", productsList.get(position));
                    intent.putExtra("EDIT", true);
                    intent.putExtra("ID", shopId);
                    intent.putExtra("TYPE", shopType);
                    startActivityForResult(intent, ADD_OR_MODIFY_ITEM);
                }
            }
        });
    }

    /**
     * Defaults to false, so items stay editable until onCreate copies the real flag from the
     * arguments.
     */
    private boolean isBranch = false;

    /**
     * Inflates one product row into mItemsLayout, fills its text and image from the product, and
     * wires up the image tap and row tap handlers.
     */
    private void addItem(int position, final ProductInfoHelper product) {

        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.product_row_item, mItemsLayout, false);

        TextView itemName = (TextView) view.findViewById(R.id.item_name);
        TextView itemDesc = (TextView) view.findViewById(R.id.item_description);
        TextView itemQuantity = (TextView) view.findViewById(R.id.item_quantity);
        TextView itemPrice = (TextView) view.findViewById(R.id.item_price);
        TextView itemRawPrice = (TextView) view.findViewById(R.id.raw_price);
        TextView itemCount = (TextView) view.findViewById(R.id.quantity_count);
        TextView itemPlus = (TextView) view.findViewById(R.id.plus_button);
        TextView itemMinus = (TextView) view.findViewById(R.id.minus_button);
        ImageView itemImage = (ImageView) view.findViewById(R.id.product_image);

        // Stores the list index that the row click handler below reads back to pick the product to
        // edit.
        view.setTag(position);
        itemName.setText(product.getName());
        itemPrice.setText(getString(R.string.rs) + " " + product.getMrp());
        // A missing description arrives either as null or as the text "null", and both hide the
        // field; a description equal to the name is hidden too, so the name is not shown twice.
        if (product.getDescription() != null && !product.getDescription().equalsIgnoreCase("null")) {
            if (product.getDescription().equalsIgnoreCase(product.getName())) {
                itemDesc.setVisibility(View.GONE);
            } else {
                itemDesc.setText(product.getDescription());
            }
        } else
            itemDesc.setVisibility(View.GONE);

        if (product.getImageurl() != null && product.getImageurl().length() > 0) {
            // Full URLs are loaded as given; any other value is treated as a relative path and
            // gets the image host prefix.
            if (product.getImageurl().contains("http")) {
                if (shopType.equalsIgnoreCase("4")) // shop type "4" loads images at a fixed small size
                    Picasso.with(getActivity()).load(product.getImageurl())
                            .placeholder(R.drawable.ic_food_icon).resize(60, 60)
                            .into(itemImage);
                else
                    Picasso.with(getActivity()).load(product.getImageurl())
                            .placeholder(R.drawable.ic_food_icon)
                            .into(itemImage);
            } else {
                if (shopType.equalsIgnoreCase("4")) // shop type "4" loads images at a fixed small size
                    Picasso.with(getActivity()).load("http://shopimages.example/" + product.getImageurl())
                            .placeholder(R.drawable.ic_food_icon).resize(60, 60)
                            .into(itemImage);
                else
                    Picasso.with(getActivity()).load("http://shopimages.example/" + product.getImageurl())
                            .placeholder(R.drawable.ic_food_icon)
                            .into(itemImage);
            }
        }

        if (product.getQuantity() != null && product.getQuantity().length() > 0) {
            itemQuantity.setText(product.getQuantity());
        } else
            itemQuantity.setVisibility(View.GONE);
        try {
            // A discount above zero shows a struck-through price next to the selling price. With
            // mrp "90", original MRP 100 and 10 percent off, the struck price is 90 + 10 = 100. A
            // discount text that does not parse leaves the struck price view as the layout defines
            // it.
            Float discountPerct = Float.parseFloat(product.getDiscpercent());
            if (discountPerct > 0) {
                itemRawPrice.setVisibility(View.VISIBLE);
                Float mrp = Float.parseFloat(product.getMrp());
                itemRawPrice.setText(getString(R.string.rs) + " " + Utility.round(mrp +
                        getPercentageValue(product.getOriginalMrp(), discountPerct)));
                itemRawPrice.setPaintFlags(itemRawPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                itemRawPrice.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // INVISIBLE rather than GONE keeps the space of the counter and the plus and minus
        // buttons, so rows keep the same layout as rows where these controls are used.
        itemCount.setVisibility(View.INVISIBLE);
        itemPlus.setVisibility(View.INVISIBLE);
        itemMinus.setVisibility(View.INVISIBLE);

        itemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the raw stored image value, not the prefixed URL built above, so relative
                // paths reach the full-screen screen unprefixed.
                if (product.getImageurl() != null && product.getImageurl().length() > 0) {
                    Intent intent = new Intent(getActivity(), FullScreenImageActivity.class);
                    intent.putExtra("IMAGE", product.getImageurl());
                    startActivity(intent);
                }
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBranch) {
                    int position = (int) view.getTag();
                    Intent intent = new Intent(getActivity(), EditShopItemActivity.class);
                    intent.putExtra("CATEGORIES", categoriesList);
                    intent.putExtra("PRODUCT", productsList.get(position));
                    intent.putExtra("EDIT", true);
                    intent.putExtra("ID", shopId);
                    intent.putExtra("TYPE", shopType);
                    // Started through the activity, not the fragment, so the result goes to the
                    // host activity's onActivityResult with code 16 and not to this fragment's.
                    getActivity().startActivityForResult(intent, ADD_OR_MODIFY_ITEM);
                }
            }
        });

        mItemsLayout.addView(view);
    }

    /**
     * Returns discPerc percent of mrp, for example (200 / 100) * 15 = 30.
     */
    private float getPercentageValue(float mrp, float discPerc) {
        return (mrp / 100) * (discPerc);
    }

    /**
     * Adapter over the product list that shows only the name and MRP per row and keeps the current
     * product on the card view's tag.
     */
    public class ListAdapterForProducts extends BaseAdapter {

        Context context;
        ArrayList<ProductInfoHelper> rowItems;
        LayoutInflater layoutInflater;

        public ListAdapterForProducts(Context cxt, ArrayList<ProductInfoHelper> productsList) {
            this.context = cxt;
            this.rowItems = productsList;
            layoutInflater = (LayoutInflater) cxt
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
            // Uses the position as the id, so ids are stable only while the list is not reordered.
            return (long) position;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns -1, the value of AdapterView.ITEM_VIEW_TYPE_IGNORE, so the list keeps these
            // rows out of its recycle pool.
            return -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // A new row gets a ViewHolder stored as its tag; a reused row only needs its card tag
            // pointed at the product now at this position.
            if (convertView == null) {
                // inflate the layout

                vi = layoutInflater.inflate(R.layout.product_row_item, null);

                ViewHolder holder = new ViewHolder();

                holder.productName = (TextView) vi.findViewById(R.id.item_name);

                holder.productPrice = (TextView) vi.findViewById(R.id.item_price);

                holder.cardView = (CardView) vi.findViewById(R.id.card_view);

                vi.setTag(holder);

                // The card tag is set on both paths, so it never keeps an earlier product after
                // the row is reused.
                holder.cardView.setTag(rowItems.get(position));
            } else {
                ViewHolder viewHolder = (ViewHolder) vi.getTag();

                viewHolder.cardView.setTag(rowItems.get(position));
            }

            ViewHolder holder = (ViewHolder) vi.getTag();

            holder.productName.setText(rowItems.get(position).getName());

            // Uses a fixed "Rs " prefix, while addItem takes its prefix from the R.string.rs
            // resource.
            holder.productPrice.setText("Rs " + rowItems.get(position).getMrp());
            return vi;
        }

        /**
         * Caches the looked-up child views so that reusing a row skips findViewById.
         */
        private class ViewHolder {

            TextView productName, productPrice;

            CardView cardView;
        }
    }
}
