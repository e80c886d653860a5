package com.calvano;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.food.ShopsTestBase;
import com.google.gson.Gson;
import com.norvinex.HomeTest;
import com.norvinex.R;
import com.ralvivik.CategoriesHelper;
import com.ralvivik.CategoriesInfoTypesHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Owner: creates a store and a branch, sets up categories, items, a delivery executive and its settings. */
@RunWith(RobolectricTestRunner.class)
public class StoreSetupTest extends ShopsTestBase {

    static final String OWNER = "+919111111111";

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private CategoriesInfoTypesHelper myStore(String isBranch, String parent) throws Exception {
        JSONObject mine = post("mystore", new JSONObject().put("phone", OWNER).put("password", "secret")
                .put("is_branch", isBranch).put("parentshopid", parent));
        CategoriesHelper stores = new Gson().fromJson(mine.toString(), CategoriesHelper.class);
        return stores.getStores().get(0);
    }

    /** Starts the screen the menu item opens, and hands its result back. */
    private Activity fromMenu(Activity host, int item, Class<? extends Activity> screen) {
        host.onOptionsItemSelected(new RoboMenuItem(item));
        Intent intent = nextStarted(host, screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void createStoreAndSetItUp() throws Exception {
        loginAs(OWNER, "Meena");
        ShopsListActivity mine = myShops();
        mine.findViewById(R.id.create_store).performClick();
        CreateStoreActivity create = HomeTest.openNext(mine, CreateStoreActivity.class);
        Spinner types = create.findViewById(R.id.store_type);
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
        type(create, R.id.store_name, "Green Grocer");
        type(create, R.id.store_address, "9 Lake Road");
        type(create, R.id.store_description, "Fresh fruit and vegetables");
        type(create, R.id.store_pincode, "500081");
        type(create, R.id.delivery_charges, "20");
        type(create, R.id.minimum_order, "200");
        types.setSelection(1);
        create.findViewById(R.id.create_store_btn).performClick();
        waitFor(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        CategoriesInfoTypesHelper store = myStore("0", "");
        assertEquals("Green Grocer", store.getInfo().getName());
        assertEquals("2", store.getType().get(0).getStoretype_id());

        // Items: no category yet → add the category "fruits", then the item "Mango"
        ShopItemsTabsActivity items = myFirstShop(R.id.layout, ShopItemsTabsActivity.class);
        TextView noItems = items.findViewById(R.id.no_items);
        waitFor(() -> noItems.getVisibility() == android.view.View.VISIBLE);
        items.onOptionsItemSelected(new RoboMenuItem(R.id.menu_categories));
        Intent categoriesIntent = nextStarted(items, ShopCategoriesActivity.class);
        ShopCategoriesActivity categories = Robolectric.buildActivity(ShopCategoriesActivity.class, categoriesIntent).setup().get();
        categories.findViewById(R.id.add_new_item).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtCategory)).setText("Fruits");
        dialog.findViewById(R.id.btnAdd).performClick();
        waitFor(categories::isFinishing);
        shadowOf(items).receiveResult(categoriesIntent, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        TabLayout tabs = items.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 1);
        assertEquals("fruits", tabs.getTabAt(0).getText().toString());

        items.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add_item));
        Intent addIntent = nextStarted(items, EditShopItemActivity.class);
        EditShopItemActivity add = Robolectric.buildActivity(EditShopItemActivity.class, addIntent).setup().get();
        type(add, R.id.item_name, "Mango");
        type(add, R.id.item_quantity, "1 kg");
        type(add, R.id.item_mrp, "100");
        add.findViewById(R.id.save_item).performClick();
        waitFor(add::isFinishing);
        shadowOf(items).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor(() -> rowsOfCurrentTab(items) != null && rowsOfCurrentTab(items).getChildCount() == 1);
        rowNamed(rowsOfCurrentTab(items), "Mango");

        // A delivery executive
        DeliveryExecutivesListActivity executives = (DeliveryExecutivesListActivity) fromMenu(items, R.id.menu_store_executives,
                DeliveryExecutivesListActivity.class);
        executives.findViewById(R.id.add_item_button).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtCategory)).setText("9000000009");
        dialog.findViewById(R.id.btnAdd).performClick();
        ListView list = executives.findViewById(R.id.list_items);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // Settings: delivery terms
        ShopSettingsActivity settings = (ShopSettingsActivity) fromMenu(items, R.id.menu_store_settings, ShopSettingsActivity.class);
        type(settings, R.id.delivery_charges, "35");
        settings.findViewById(R.id.save_store).performClick();
        waitFor(() -> "35".equals(myStore("0", "").getInfo().getDeliverycharges()));
        // Saving the settings keeps the description given at creation
        assertEquals("Fresh fruit and vegetables", post("mystore", new JSONObject().put("phone", OWNER).put("password", "secret")
                .put("is_branch", "0").put("parentshopid", "")).getJSONArray("stores").getJSONObject(0).getJSONObject("info")
                .getString("description"));

        // A branch, from the branches list
        Activity branches = fromMenu(items, R.id.menu_store_branches, ShopBranchesListActivity.class);
        branches.findViewById(R.id.add_item_button).performClick();
        CreateStoreActivity branch = HomeTest.openNext(branches, CreateStoreActivity.class);
        type(branch, R.id.store_name, "Green Grocer Begumpet");
        type(branch, R.id.store_address, "2 Main Road");
        type(branch, R.id.store_pincode, "500016");
        branch.findViewById(R.id.create_store_btn).performClick();
        waitFor(branch::isFinishing);
        CategoriesInfoTypesHelper made = myStore("1", store.getInfo().getId());
        assertEquals("Green Grocer Begumpet", made.getInfo().getName());
        assertTrue("1".equals(made.getInfo().getIs_branch()));
    }

    @Test
    public void onlinePaymentsAccount() throws Exception {
        loginAs("+919000000002", "Kiran");
        ShopItemsTabsActivity items = myFirstShop(R.id.layout, ShopItemsTabsActivity.class);
        Activity host = fromMenu(items, R.id.menu_store_payments, com.norvinex.MainFragmentActivity.class);
        host.findViewById(R.id.payments_switch).performClick();
        type(host, R.id.account_name, "Kiran Stores");
        type(host, R.id.account_number, "12345678901");
        type(host, R.id.account_ifsc, "ABCD0001234");
        host.findViewById(R.id.update_details).performClick();
        waitFor(host::isFinishing);
        JSONObject info = post("pincode_restaurants", new JSONObject().put("pincode", "500081"))
                .getJSONArray("restaurants").getJSONObject(1).getJSONObject("info");
        assertEquals("1", info.getString("payments"));
        assertEquals("12345678901", info.getString("accountnumber"));
    }
}
