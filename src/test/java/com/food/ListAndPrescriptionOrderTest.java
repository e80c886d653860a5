package com.food;

import android.os.Looper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvano.ShopOrderSummaryNew;
import com.norvinex.HomeTest;
import com.norvinex.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/** Customer: an order by written list, and a medicine order with a prescription photo that its owner sees. */
@RunWith(RobolectricTestRunner.class)
public class ListAndPrescriptionOrderTest extends ShopsTestBase {

    private static JSONObject lastOrder() throws Exception {
        JSONObject mine = post("getpresentordersuser", new JSONObject().put("userId", PHONE).put("phone", PHONE)
                .put("password", "secret").put("offset", 0));
        return mine.getJSONArray("orders").getJSONObject(0).getJSONObject("info");
    }

    @Test
    public void orderByWrittenList() throws Exception {
        FoodActivity shops = openShops("Diyo Shops");
        ListView grocers = shopsOfTab(shops, 1);
        grocers.performItemClick(grocers.getAdapter().getView(0, null, grocers), 0, 0);
        RestaurantTabsActivity basket = HomeTest.openNext(shops, RestaurantTabsActivity.class);
        tap(basket.findViewById(R.id.update_list));
        CreateItemsListActivity list = HomeTest.openNext(basket, CreateItemsListActivity.class);
        LinearLayout rows = list.findViewById(R.id.items_layout);
        ((EditText) rows.getChildAt(0).findViewById(R.id.item_name)).setText("Rice 5 kg");
        ((EditText) rows.getChildAt(1).findViewById(R.id.item_name)).setText("Milk 1 litre");
        assertEquals(3, rows.getChildCount());
        list.findViewById(R.id.checkOut).performClick();
        SummaryNew summary = HomeTest.openNext(list, SummaryNew.class);
        summary.findViewById(R.id.summary_layout).performClick();
        newAddress(summary);
        summary.findViewById(R.id.checkOut).performClick();
        waitForDialog("Order successful.");
        JSONObject order = lastOrder();
        assertEquals("listOrder", order.getString("storetype"));
        assertEquals("Fresh Basket", order.getString("storeName"));
        assertTrue(order.getString("list").startsWith("Rice 5 kg<<Milk 1 litre<<"));
        // the delivery position of the new address: the phone's, latitude 17.44, longitude 78.38
        assertEquals("17.44", order.getString("lattitude"));
        assertEquals("78.38", order.getString("longitude"));
    }

    @Test
    public void prescriptionPhotoReachesTheOwner() throws Exception {
        FoodActivity shops = openShops("Diyo Shops");
        ListView pharmacies = shopsOfTab(shops, 2); // Medicines
        pharmacies.performItemClick(pharmacies.getAdapter().getView(0, null, pharmacies), 0, 0);
        MedicineOrderActivity medicine = HomeTest.openNext(shops, MedicineOrderActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");

        medicine.findViewById(R.id.upload_prescription).performClick();
        AlertDialog from = (AlertDialog) waitForDialog("Upload doctor prescription from");
        from.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(medicine).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "prescription1.png");
        Files.copy(Paths.get("src/main/res/drawable/card_game.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(medicine).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        View order = medicine.findViewById(R.id.order_prescription);
        waitFor(() -> order.getVisibility() == View.VISIBLE);
        order.performClick(); // no address yet: the address dialog
        newAddress(medicine);
        ListView addresses = ShadowDialog.getLatestDialog().findViewById(R.id.cart_address_list);
        addresses.performItemClick(addresses.getAdapter().getView(0, null, addresses), 0, 0);
        order.performClick();
        waitForDialog("Order successful.");

        // The pharmacy's owner: home → Diyo Shops → My shops → its orders → the order, with the photo
        loginAs("+919000000003", "Latha");
        ShopOrderSummaryNew summary = ownersFirstOrder();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // Picasso hands on its results in batches 200 ms apart
            ImageView shown = summary.findViewById(R.id.prescription_photo);
            return shown != null && shown.getDrawable() instanceof BitmapDrawable;
        });
        // the photo at the summary's width, not cropped to the 48 dp of the loading placeholder
        ImageView shown = summary.findViewById(R.id.prescription_photo);
        int width = ((View) shown.getParent()).getWidth();
        assertEquals(width, shown.getWidth());
        assertEquals(width, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }
}
