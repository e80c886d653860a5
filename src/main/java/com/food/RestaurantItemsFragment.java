/*
 * Shows one shop's products as rows, each with plus and minus buttons that keep a per-product
 * count and a local order database in step. newInstance packs the product list, the shop and its
 * name, id and type into the fragment arguments, and onCreate reads them back. onViewCreated reads
 * the saved orders once, builds one row per product and restores each row's count from a matching
 * saved order. Each button press changes the in-memory count, then updates, inserts or deletes
 * that product's order row and sends a broadcast so a listening screen can redraw the cart. The
 * options menu opens a search screen with the same list, and a nested BaseAdapter carries the same
 * plus and minus logic for a ListView.
 */
package com.food;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.lorlaria.FullScreenImageActivity;
import com.database.DBOrdersHelper;
import com.database.DatabaseforOrders;
import com.norvinex.R;
import com.ralvivik.CategoriesInfoHelper;
import com.ralvivik.ProductInfoHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RestaurantItemsFragment extends Fragment {

    /**
     * Products shown by this fragment. onCreate replaces it with the list from the arguments. Each
     * element's count is the in-memory quantity that the row buttons change, and click handlers
     * find their product by index in this list.
     */
    private ArrayList<ProductInfoHelper> productsList = new ArrayList<>();;
    /**
     * Container that receives one inflated row per product from addItem, in list order.
     */
    private LinearLayout mItemsLayout;
    /**
     * Shown only when the product list is null or empty, and hidden once rows have been added.
     */
    private TextView mNoProducts;
    private ListAdapterForProducts adapter;
    /**
     * Snapshot of saved orders, read once in onViewCreated and used only to restore counts when
     * rows are bound. Button clicks query the database directly instead, so this list is not kept
     * current after a change.
     */
    private ArrayList<DBOrdersHelper> dbOrdersList = new ArrayList<>();
    /**
     * restaurantName is copied into every new order row. A shopType of "4" makes product images
     * load resized.
     */
    private String restaurantId, restaurantName, shopType;
    private ListView listView;
    /**
     * Shared order store, taken from the DatabaseforOrders singleton in onViewCreated. Every cart
     * change goes through it.
     */
    private DatabaseforOrders databaseforOrders;
    /**
     * Supplies the branch flag, shop id, minimum order, delivery charge and payment values that
     * are copied into each new order row.
     */
    private CategoriesInfoHelper shopDetails;

    /**
     * Builds the fragment with its data stored in the argument Bundle under the keys "ARRAYLIST",
     * "NAME", "ID", "TYPE" and "SHOP". onCreate reads back the same keys, so a key renamed here
     * must also be renamed there.
     */
    public static RestaurantItemsFragment newInstance(ArrayList<ProductInfoHelper> productsList,
                                                     String restaurantName,String restaurantId,
                                                      CategoriesInfoHelper shopItem,String shopType) {

        RestaurantItemsFragment fragment = new RestaurantItemsFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("ARRAYLIST", productsList);
        bundle.putString("NAME",restaurantName);
        bundle.putString("ID",restaurantId);
        bundle.putString("TYPE",shopType);
        bundle.putSerializable("SHOP",shopItem);

        // Arguments stay with the fragment when the system recreates it, so the fields can be
        // restored in onCreate without a constructor.
        fragment.setArguments(bundle);

        return fragment;

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment would never receive onCreateOptionsMenu, and the search
        // menu item would not appear.
        setHasOptionsMenu(true);

        // The cast to ArrayList of ProductInfoHelper is unchecked. setCount calls made later on
        // these elements change the list that is also passed on to the search screen.
        productsList = (ArrayList<ProductInfoHelper>)getArguments().getSerializable("ARRAYLIST");
        restaurantId = getArguments().getString("ID");
        restaurantName = getArguments().getString("NAME");
        shopType = getArguments().getString("TYPE");
        shopDetails = (CategoriesInfoHelper) getArguments().getSerializable("SHOP");
        // shopDetails is dereferenced here, so the SHOP argument must not be null or onCreate
        // throws.
        Utility.printLog("RestaurantTabsActivity onCreate getDeliverycharges = "+shopDetails.getDeliverycharges());


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.products_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.listView_restaurant_products);
        mItemsLayout = (LinearLayout) view.findViewById(R.id.items_layout);
        mNoProducts = (TextView) view.findViewById(R.id.tv_no_products);

        // createInstance runs before getInstance every time the view is created, so the singleton
        // is set up with this activity before it is used.
        DatabaseforOrders.createInstance(getActivity());
        databaseforOrders=DatabaseforOrders.getInstance();

        // Loaded before any row is built, because addItem matches each product against this list
        // to restore its count.
        dbOrdersList = databaseforOrders.getAllOrdersFromDatabase();

        // Sends the refresh broadcast once when the view appears, so the listener can show the
        // cart from what is now in the database.
        refreshCart();

        // Rows are added in list order, so each row's position equals its product's index in
        // productsList, and the click handlers rely on that.
        if (productsList!=null && productsList.size()>0) {

            for (int i = 0; i < productsList.size(); i++) {
                addItem(i, productsList.get(i));
            }
            mNoProducts.setVisibility(View.GONE);
        } else {
            mNoProducts.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Inflates one product row, fills the name, price, description, quantity, image and
     * struck-through price, restores the count from saved orders, wires the image, plus and minus
     * clicks, and appends the row. position must be the product's index in productsList, because
     * the handlers reread productsList.get(position) rather than using product directly.
     */
    private void addItem(final int position, final ProductInfoHelper product) {

        LayoutInflater inflater = getActivity().getLayoutInflater();

        // The parent is passed so the row's layout parameters resolve against mItemsLayout. false
        // defers adding until the end of the method.
        View view = inflater.inflate(R.layout.product_row_item, mItemsLayout, false);

        final TextView itemName = (TextView) view.findViewById(R.id.item_name);
        TextView itemDesc = (TextView) view.findViewById(R.id.item_description);
        TextView itemQuantity = (TextView) view.findViewById(R.id.item_quantity);
        TextView itemPrice = (TextView) view.findViewById(R.id.item_price);
        TextView itemRawPrice = (TextView) view.findViewById(R.id.raw_price);
        final TextView itemCount = (TextView) view.findViewById(R.id.quantity_count);
        final TextView itemPlus = (TextView) view.findViewById(R.id.plus_button);
        final TextView itemMinus = (TextView) view.findViewById(R.id.minus_button);
        ImageView itemImage = (ImageView) view.findViewById(R.id.product_image);

        view.setTag(position);
        itemName.setText(product.getName());
        itemPrice.setText(getString(R.string.rs)+" " + product.getMrp());
        itemCount.setText("0");

        // The description is hidden when it is null, when it is the literal text "null" in any
        // case, or when it only repeats the product name ignoring case.
        if (product.getDescription() != null && !product.getDescription().equalsIgnoreCase("null")) {

            if (product.getDescription().equalsIgnoreCase(product.getName())) {
                itemDesc.setVisibility(View.GONE);
            } else {
                itemDesc.setText(product.getDescription());
            }

        } else {
            itemDesc.setVisibility(View.GONE);
        }

        // An image URL containing "http" is loaded as given, and any other value is prefixed with
        // a fixed image host. Shop type "4" resizes the image to 60 by 60 pixels. The food icon is
        // shown while loading. A null or empty URL leaves the layout's default image.
        if(product.getImageurl()!=null && product.getImageurl().length()>0){

            if(product.getImageurl().contains("http")) {
                if (shopType != null && shopType.equalsIgnoreCase("4")) {
                    Picasso.with(getActivity()).load(product.getImageurl())
                            .placeholder(R.drawable.ic_food_icon).resize(60, 60)
                            .into(itemImage);
                } else {
                    Picasso.with(getActivity()).load(product.getImageurl())
                            .placeholder(R.drawable.ic_food_icon)
                            .into(itemImage);
                }
            } else {
                if (shopType != null && shopType.equalsIgnoreCase("4")) {
                    Picasso.with(getActivity()).load("http://images.example/"+product.getImageurl())
                            .placeholder(R.drawable.ic_food_icon).resize(60, 60)
                            .into(itemImage);
                } else {
                    Picasso.with(getActivity()).load("http://images.example/"+product.getImageurl())
                            .placeholder(R.drawable.ic_food_icon)
                            .into(itemImage);
                }
            }

        }

        // Resets the count to zero first, so a product with no saved order starts at 0 even if its
        // object carried an older count.
        productsList.get(position).setCount(0);

        // The quantity label is hidden when the value is null or empty.
        if(product.getQuantity()!=null && product.getQuantity().length()>0){
            itemQuantity.setText(product.getQuantity());
        } else {
            itemQuantity.setVisibility(View.GONE);
        }

        // For a discount above zero, shows mrp plus that percent of the original MRP, rounded and
        // struck through. Example: mrp "90", original MRP 100, discount 10 gives 90 + 10 = 100. A
        // non-numeric discount or mrp throws NumberFormatException, which is caught, and the
        // raw-price view then keeps its layout visibility.
        try {
            Float discountPerct = Float.parseFloat(product.getDiscpercent());

            if (discountPerct > 0) {
                itemRawPrice.setVisibility(View.VISIBLE);
                Float mrp = Float.parseFloat(product.getMrp());
                itemRawPrice.setText(getString(R.string.rs)+" " + Utility.round(mrp + getPercentageValue(product.getOriginalMrp(), discountPerct)));
                itemRawPrice.setPaintFlags(itemRawPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                itemRawPrice.setVisibility(View.GONE);
            }

        } catch (NumberFormatException e){
            e.printStackTrace();
        }


        // Every saved order whose item id matches this product, ignoring case, sets the count and
        // label, so with duplicates the last match wins. The stored count string must parse as an
        // int.
        if (dbOrdersList.size() > 0) {
            for (int i = 0; i < dbOrdersList.size(); i++) {
                if (dbOrdersList.get(i).getITEM_ID().equalsIgnoreCase(productsList.get(position).getId())) {
                    Utility.printLog("getITEM_COUNT=" + dbOrdersList.get(i).getITEM_COUNT() + "," + "position=" + position);
                    productsList.get(position).setCount(Integer.parseInt(dbOrdersList.get(i).getITEM_COUNT()));
                    itemCount.setText(dbOrdersList.get(i).getITEM_COUNT());
                }
            }
        }

        // The gray minus icon marks a count of zero. It is decided from the label text after the
        // restore step.
        if (itemCount.getText().toString().trim().equalsIgnoreCase("0")) {
            itemMinus.setBackgroundResource(R.drawable.minus_circle_gray);
        } else {
            itemMinus.setBackgroundResource(R.drawable.minus_circle);
        }

        // Opens the full-screen viewer only when an image URL exists, passing the stored URL as
        // is, without the host prefix used for loading.
        itemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(product.getImageurl()!=null && product.getImageurl().length()>0) {

                    Intent intent = new Intent(getActivity(), FullScreenImageActivity.class);
                    intent.putExtra("IMAGE", product.getImageurl());
                    startActivity(intent);
                }

            }
        });

        // Plus raises the product's count by one, then writes it to the first saved order row for
        // this item. If no row exists, a new one is added with the product's id, store id, names,
        // image, price, count, the current time in milliseconds, and the shop's minimum order,
        // delivery charge and payment values.
        itemPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                ProductInfoHelper element = productsList.get(position);
                element.setCount(element.getCount() + 1);
                itemCount.setText("" + element.getCount());

                String storeId;
                // The size is logged before the null check that follows, so getItemFromDatabase
                // must return a list, possibly empty.
                List<DBOrdersHelper> dbOrdersHelpers = databaseforOrders.getItemFromDatabase(element.getId());


                Utility.printLog("plus clicked list size="+dbOrdersHelpers.size());
                if (dbOrdersHelpers != null && dbOrdersHelpers.size() > 0) {
                    DBOrdersHelper orders = dbOrdersHelpers.get(0);
                    Utility.printLog("plus clicked item name="+orders.getITEM_NAME());
                    Utility.printLog("plus clicked item count before="+orders.getITEM_COUNT());
                    orders.setITEM_COUNT("" + element.getCount());
                    Utility.printLog("plus clicked item count after="+orders.getITEM_COUNT());
                    Utility.printLog("RestaurantTabsActivity itemPlus1 getDeliverycharges = "+orders.getDELIVERY_CHARGE());
                    databaseforOrders.updateOrderInDatabase(orders);
                } else {
                    Utility.printLog("RestaurantTabsActivity itemPlus2 getDeliverycharges = "+shopDetails.getDeliverycharges());

                    // The store id is the shop's own id when is_branch is "1", and otherwise the
                    // product's store id. The same rule is repeated wherever an order row is
                    // added.
                    if ("1".equalsIgnoreCase(shopDetails.getIs_branch())) {
                        storeId = shopDetails.getId();
                    } else {
                        storeId = element.getStoreid_id();
                    }

                    databaseforOrders.addOrderToDatabase(
                            element.getId(),
                            storeId,
                            element.getName(), restaurantName, element.getImageurl(), "1",
                            element.getMrp(),
                            "" + element.getCount(),
                            "1",
                            (System.currentTimeMillis() + ""),
                            shopDetails.getMinimumorder(), shopDetails.getDeliverycharges(), shopDetails.getPayments());
                }

                // After an increment the count is at least one, so the minus button always turns
                // active here.
                itemMinus.setBackgroundResource(R.drawable.minus_circle);
                // The broadcast lets the listener re-read the cart totals from the database.
                refreshCart();
            }
        });

        // Minus does nothing to a count of zero. From one it drops to zero and deletes the saved
        // row. From a higher count it updates the saved row, or adds one with the new count if
        // none is found. Example: count 3 becomes 2 and the row's count is set to "2"; count 1
        // becomes 0 and the row is deleted.
        itemMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ProductInfoHelper element = productsList.get(position);


                Utility.printLog("ProductsViewPager minus element.getCount = "+element.getCount());

                if (element.getCount() > 0) {
                    element.setCount(element.getCount() - 1);
                    itemCount.setText("" + element.getCount());

                    productsList.get(position).setCount(element.getCount());

                    // At zero the order row is deleted, so the product no longer appears in the
                    // cart, and the label is forced back to "0".
                    if (element.getCount() == 0) {
                        element.setCount(0);
                        itemCount.setText("0");

                        List<DBOrdersHelper> dbOrdersHelpers = databaseforOrders.getItemFromDatabase(element.getId());
                        Utility.printLog("minus clicked count 0 list size="+dbOrdersHelpers.size());
                        if (dbOrdersHelpers != null && dbOrdersHelpers.size() > 0) {
                            DBOrdersHelper orders = dbOrdersHelpers.get(0);
                            Utility.printLog("minus clicked count 0 item name="+orders.getITEM_NAME());
                            Utility.printLog("RestaurantTabsActivity itemMinus1 getDeliverycharges = "+orders.getDELIVERY_CHARGE());
                            databaseforOrders.deleteOrderInDatabase(orders);
                        }
                    } else {

                        // The count is still positive here, so the saved row must reflect the new,
                        // lower value.
                        List<DBOrdersHelper> dbOrdersHelpers = databaseforOrders.getItemFromDatabase(element.getId());

                        Utility.printLog("minus clicked list size="+dbOrdersHelpers.size());
                        if (dbOrdersHelpers != null && dbOrdersHelpers.size() > 0) {
                            DBOrdersHelper orders = dbOrdersHelpers.get(0);
                            Utility.printLog("minus clicked item name="+orders.getITEM_NAME());
                            Utility.printLog("minus clicked item count before="+orders.getITEM_COUNT());
                            orders.setITEM_COUNT("" + element.getCount());
                            Utility.printLog("minus clicked item count after="+orders.getITEM_COUNT());
                            Utility.printLog("RestaurantTabsActivity itemMinus2 getDeliverycharges = "+orders.getDELIVERY_CHARGE());
                            databaseforOrders.updateOrderInDatabase(orders);
                        } else {
                            Utility.printLog("RestaurantTabsActivity itemMinus3 getDeliverycharges = "+shopDetails.getDeliverycharges());
                            // Reached when the count is positive but the database has no row for
                            // the item. A row is then added with the current count.
                            String storeId;

                            if ("1".equalsIgnoreCase(shopDetails.getIs_branch())) {
                                storeId = shopDetails.getId();
                            } else {
                                storeId = element.getStoreid_id();
                            }
                            databaseforOrders.addOrderToDatabase(
                                    element.getId(),
                                    storeId,
                                    element.getName(), restaurantName, element.getImageurl(), "1",
                                    element.getMrp(),
                                    "" + element.getCount(),
                                    "" + element.getCount(),
                                    (System.currentTimeMillis() + ""),
                                    shopDetails.getMinimumorder(), shopDetails.getDeliverycharges(), shopDetails.getPayments());
                        }
                    }
                }

                // The icon follows the count after the change, so at zero the minus button turns
                // gray.
                if (element.getCount() > 0) {
                    itemMinus.setBackgroundResource(R.drawable.minus_circle);
                } else {
                    itemMinus.setBackgroundResource(R.drawable.minus_circle_gray);
                }

                // The broadcast is sent even when the count was already zero and nothing changed.
                refreshCart();
            }
        });

        mItemsLayout.addView(view);
    }

    /**
     * Returns the given percent of value by dividing first, in float. Example: value 250,
     * percentage 20 gives 2.5 × 20 = 50.
     */
    private float getPercentageValue(float value, float percentage) {

        return ((value / 100) * percentage);
    }

    /**
     * Sends an implicit broadcast with only an action string and no extras. Receivers registered
     * for that action must read the cart state from the database themselves.
     */
    private void refreshCart() {
        Intent homeIntent = new Intent("com.food.RestaurantTabsActivity");
        getActivity().sendBroadcast(homeIntent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The search item comes from menu_shop_item_search. Selecting it is handled in
        // onOptionsItemSelected.
        inflater.inflate(R.menu.menu_shop_item_search, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The search screen gets the shop name, the shop object and the full product list, whose
        // elements carry the counts changed on this screen. The extras are Serializable.
        if (item.getItemId() == R.id.menu_search_icon) {

            Intent searchIntent = new Intent(getActivity(), ShopItemSearchActivity.class);
            searchIntent.putExtra("NAME", restaurantName);
            searchIntent.putExtra("SHOP", shopDetails);
            searchIntent.putExtra("ITEMS", productsList);
            startActivity(searchIntent);
        }

        // The super result is returned even when the search item was handled here.
        return super.onOptionsItemSelected(item);
    }


    /**
     * ListView form of the same rows. Each bound row gets a ViewHolder, and its buttons are tagged
     * with the product now shown, so recycled rows act on the current product rather than the one
     * they were first inflated for.
     */
    public class ListAdapterForProducts extends BaseAdapter {
        Context context;
        LayoutInflater layoutInflater;
        ArrayList<ProductInfoHelper> rowItems;

        /**
         * Keeps the given product list and gets an inflater from the context's system service, so
         * cxt must be able to supply LAYOUT_INFLATER_SERVICE.
         */
        public ListAdapterForProducts(Context cxt, ArrayList<ProductInfoHelper> products) {
            this.context = cxt;
            this.rowItems = products;
            layoutInflater = (LayoutInflater) cxt
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return rowItems.size();
        }

        @Override
        public Object getItem(int i) {
            return rowItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is the position, so ids are stable only while the list order does not
            // change.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            View view;
            // Creating Holder Pattern for ListView
            if (convertView == null) {
                // With a null parent the root layout parameters of product_row_item are not
                // applied. The views are looked up once and kept in the holder.
                view = layoutInflater.inflate(R.layout.product_row_item, null);
                final ViewHolder viewHolder = new ViewHolder();
                viewHolder.productName = (TextView) view.findViewById(R.id.item_name);
                viewHolder.productPrice = (TextView) view.findViewById(R.id.item_price);
                viewHolder.plus = (Button) view.findViewById(R.id.plus_button);
                viewHolder.minus = (Button) view.findViewById(R.id.minus_button);
                viewHolder.count = (TextView) view.findViewById(R.id.quantity_count);
                viewHolder.cardView = (CardView) view.findViewById(R.id.card_view);

                // The holder is stored as the row tag, so recycled rows read it back instead of
                // searching the views again.
                view.setTag(viewHolder);

                // Tags are set on both the new-row and recycled-row paths, so every bind points
                // the buttons at rowItems.get(position).
                viewHolder.plus.setTag(rowItems.get(position));
                viewHolder.minus.setTag(rowItems.get(position));
                viewHolder.count.setTag(rowItems.get(position));
                viewHolder.cardView.setTag(rowItems.get(position));
            }



            else {
                view = convertView;
                ((ViewHolder) view.getTag()).plus.setTag(rowItems.get(position));
                ((ViewHolder) view.getTag()).minus.setTag(rowItems.get(position));
                ((ViewHolder) view.getTag()).count.setTag(rowItems.get(position));
                ((ViewHolder) view.getTag()).cardView.setTag(rowItems.get(position));
            }

            final ViewHolder holder = (ViewHolder) view.getTag();
            holder.productName.setText(rowItems.get(position).getName());
            holder.productPrice.setText(getString(R.string.rs)+" " + rowItems.get(position).getMrp());

            // Restores the count from the saved-orders snapshot. As in addItem, with several
            // matching rows the last one wins.
            if (dbOrdersList.size() > 0) {
                for (int i = 0; i < dbOrdersList.size(); i++) {
                    if (dbOrdersList.get(i).getITEM_ID().equalsIgnoreCase(rowItems.get(position).getId())) {
                        Utility.printLog("getITEM_COUNT=" + dbOrdersList.get(i).getITEM_COUNT() + "," + "position=" + position);
                        rowItems.get(position).setCount(Integer.parseInt(dbOrdersList.get(i).getITEM_COUNT()));
                        holder.count.setText(dbOrdersList.get(i).getITEM_COUNT());
                    }
                }
            }

            // A new listener replaces the old one on every bind. It reads the product from the
            // button tag, not from a captured index.
            holder.plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The tag holds the product most recently bound to this row, set above in
                    // getView.
                    ProductInfoHelper element = (ProductInfoHelper) holder.plus.getTag();
                    element.setCount(element.getCount() + 1);
                    holder.count.setText("" + element.getCount());

                    String storeId;

                    List<DBOrdersHelper> dbOrdersHelpers = databaseforOrders.getItemFromDatabase(element.getId());


                    Utility.printLog("plus clicked list size="+dbOrdersHelpers.size());
                    if (dbOrdersHelpers != null && dbOrdersHelpers.size() > 0) {
                        DBOrdersHelper orders = dbOrdersHelpers.get(0);
                        Utility.printLog("plus clicked item name="+orders.getITEM_NAME());
                        Utility.printLog("plus clicked item count before="+orders.getITEM_COUNT());
                        orders.setITEM_COUNT("" + element.getCount());
                        Utility.printLog("plus clicked item count after="+orders.getITEM_COUNT());
                        databaseforOrders.updateOrderInDatabase(orders);
                    } else {

                        if ("1".equalsIgnoreCase(shopDetails.getIs_branch())) {
                            storeId = shopDetails.getId();
                        } else {
                            storeId = element.getStoreid_id();
                        }
                        databaseforOrders.addOrderToDatabase(
                                element.getId(),
                                storeId,
                                element.getName(), restaurantName, element.getImageurl(), "1",
                                element.getMrp(),
                                "" + element.getCount(),
                                "1",
                                (System.currentTimeMillis() + ""),
                                shopDetails.getMinimumorder(), shopDetails.getDeliverycharges(), shopDetails.getPayments());
                    }

                    // Unlike the plus handler in addItem, this path does not change the minus
                    // button's background.
                    refreshCart();
                }
            });

            holder.minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The product comes from the minus button's tag, so recycling the row moves
                    // the handler to the newly shown product.
                    ProductInfoHelper element = (ProductInfoHelper) holder.minus.getTag();
                    Utility.printLog("ProductsViewPager minus element.getCount = "+element.getCount());

                    if (element.getCount() > 0) {
                        element.setCount(element.getCount() - 1);
                        holder.count.setText("" + element.getCount());

                        rowItems.get(position).setCount(element.getCount());

                        // Reaching zero deletes the saved order row. A positive count updates the
                        // row, or adds one with the current count if none exists.
                        if (element.getCount() == 0) {
                            element.setCount(0);
                            holder.count.setText("0");

                            List<DBOrdersHelper> dbOrdersHelpers = databaseforOrders.getItemFromDatabase(element.getId());
                            Utility.printLog("minus clicked count 0 list size="+dbOrdersHelpers.size());
                            if (dbOrdersHelpers != null && dbOrdersHelpers.size() > 0) {
                                DBOrdersHelper orders = dbOrdersHelpers.get(0);
                                Utility.printLog("minus clicked count 0 item name="+orders.getITEM_NAME());
                                databaseforOrders.deleteOrderInDatabase(orders);
                            }
                        } else {

                                List<DBOrdersHelper> dbOrdersHelpers = databaseforOrders.getItemFromDatabase(element.getId());

                                Utility.printLog("minus clicked list size="+dbOrdersHelpers.size());
                                if (dbOrdersHelpers != null && dbOrdersHelpers.size() > 0) {
                                    DBOrdersHelper orders = dbOrdersHelpers.get(0);
                                    Utility.printLog("minus clicked item name="+orders.getITEM_NAME());
                                    Utility.printLog("minus clicked item count before="+orders.getITEM_COUNT());
                                    orders.setITEM_COUNT("" + element.getCount());
                                    Utility.printLog("minus clicked item count after="+orders.getITEM_COUNT());
                                    databaseforOrders.updateOrderInDatabase(orders);
                                } else {
                                    String storeId;

                                    if ("1".equalsIgnoreCase(shopDetails.getIs_branch())) {
                                        storeId = shopDetails.getId();
                                    } else {
                                        storeId = element.getStoreid_id();
                                    }
                                    databaseforOrders.addOrderToDatabase(
                                            element.getId(),
                                            storeId,
                                            element.getName(), restaurantName, element.getImageurl(), "1",
                                            element.getMrp(),
                                            "" + element.getCount(),
                                            "" + element.getCount(),
                                            (System.currentTimeMillis() + ""),
                                            shopDetails.getMinimumorder(), shopDetails.getDeliverycharges(), shopDetails.getPayments());
                                }
                            }
                    }
                    // Refreshes the cart listener after every press, including presses on a count
                    // that is already zero.
                    refreshCart();
                }

            });

            return view;
        }

        /**
         * Caches the row's views once per inflated row. plus and minus are looked up as Button
         * here, while addItem reads the same ids as TextView.
         */
        private class ViewHolder {
            TextView productName;
            TextView productPrice;
            TextView count;
            CardView cardView;
            Button plus;
            Button minus;
        }

    }

}
