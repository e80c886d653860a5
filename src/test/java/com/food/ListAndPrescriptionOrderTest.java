package com.food;

import android.os.Looper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.database.DatabaseAddressesHandler;
import com.norvinex.R;
import com.ralvivik.CategoriesInfoHelper;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Customer: an order by written list, and a medicine order with a prescription photo. */
@RunWith(RobolectricTestRunner.class)
public class ListAndPrescriptionOrderTest extends ShopsTestBase {

    private static void savedAddress() {
        DatabaseAddressesHandler.createInstance(RuntimeEnvironment.getApplication());
        DatabaseAddressesHandler.getInstance().addPickupLocation("Flat 4", "Park Road", "Hyderabad", "500081", "Home", "17.44", "78.38");
    }

    private static JSONObject lastOrder() throws Exception {
        JSONObject mine = post("getpresentordersuser", new JSONObject().put("userId", PHONE).put("phone", PHONE)
                .put("password", "secret").put("offset", 0));
        return mine.getJSONArray("orders").getJSONObject(0).getJSONObject("info");
    }

    @Test
    public void orderByWrittenList() throws Exception {
        savedAddress();
        CreateItemsListActivity list = Robolectric.buildActivity(CreateItemsListActivity.class,
                new Intent().putExtra("ID", "2").putExtra("NAME", "Fresh Basket")).setup().get();
        LinearLayout rows = list.findViewById(R.id.items_layout);
        ((EditText) rows.getChildAt(0).findViewById(R.id.item_name)).setText("Rice 5 kg");
        ((EditText) rows.getChildAt(1).findViewById(R.id.item_name)).setText("Milk 1 litre");
        assertEquals(3, rows.getChildCount());
        list.findViewById(R.id.checkOut).performClick();
        Intent summaryIntent = nextStarted(list, SummaryNew.class);
        SummaryNew summary = Robolectric.buildActivity(SummaryNew.class, summaryIntent).setup().get();
        summary.findViewById(R.id.checkOut).performClick();
        waitForDialog("Order successful.");
        JSONObject order = lastOrder();
        assertEquals("listOrder", order.getString("storetype"));
        assertEquals("Fresh Basket", order.getString("storeName"));
        assertTrue(order.getString("list").startsWith("Rice 5 kg<<Milk 1 litre<<"));
        // the delivery position as saved: latitude 17.44, longitude 78.38
        assertEquals("17.44", order.getString("lattitude"));
        assertEquals("78.38", order.getString("longitude"));
    }

    @Test
    public void medicineOrderWithPrescriptionPhoto() throws Exception {
        savedAddress();
        JSONObject shops = post("pincode_restaurants", new JSONObject().put("pincode", "500081"));
        CategoriesInfoHelper pharmacy = new Gson().fromJson(shops.getJSONArray("restaurants").getJSONObject(2)
                .getJSONObject("info").toString(), CategoriesInfoHelper.class);
        Intent intent = new Intent().putExtra("ID", "3").putExtra("NAME", "Care Pharmacy").putExtra("SHOP", pharmacy).putExtra("TYPE", "9");
        MedicineOrderActivity medicine = Robolectric.buildActivity(MedicineOrderActivity.class, intent).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");

        medicine.findViewById(R.id.upload_prescription).performClick();
        AlertDialog from = (AlertDialog) waitForDialog("Upload doctor prescription from");
        from.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(medicine).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "prescription1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[2048]);
        }
        shadowOf(medicine).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        View order = medicine.findViewById(R.id.order_prescription);
        waitFor(() -> order.getVisibility() == View.VISIBLE);
        order.performClick();
        waitForDialog("Order successful.");
        JSONObject placed = lastOrder();
        assertEquals("imageOrder", placed.getString("storetype"));
        assertEquals("https://smmartshops.s3.amazonaws.com/prescription1.jpg", placed.getString("image_url"));
        assertTrue(new File(new File(System.getProperty("java.io.tmpdir"), "s3/smmartshops"), "prescription1.jpg").exists());
    }
}
