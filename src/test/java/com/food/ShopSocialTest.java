package com.food;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norvinex.HomeTest;
import com.norvinex.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Customer: likes and follows a shop; rates a delivered order, which shows among the shop's comments. */
@RunWith(RobolectricTestRunner.class)
public class ShopSocialTest extends ShopsTestBase {

    /** Diyo Food → the social row of its first restaurant (Spice Garden). */
    private static ShopSocialActivity open() throws Exception {
        FoodActivity shops = openShops("Diyo Food");
        ListView list = shopsOfTab(shops, 0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.social_layout).performClick();
        return HomeTest.openNext(shops, ShopSocialActivity.class);
    }

    private static String firstName(ShopSocialActivity social) {
        LinearLayout rows = social.findViewById(R.id.items_layout);
        return ((TextView) rows.getChildAt(0).findViewById(R.id.user_name)).getText().toString();
    }

    @Test
    public void likeAndFollow() throws Exception {
        ShopSocialActivity social = open();
        TextView status = social.findViewById(R.id.update_status);
        waitFor(() -> "Like shop".equals(status.getText().toString()));
        status.performClick();
        waitFor(() -> "Liked".equals(status.getText().toString()));
        assertEquals("Asha", firstName(social));

        social.findViewById(R.id.followers_btn).performClick();
        waitFor(() -> "Follow shop".equals(status.getText().toString()));
        status.performClick();
        waitFor(() -> "Following".equals(status.getText().toString()));

        // Seen again later: the server kept both
        ShopSocialActivity again = open();
        TextView status2 = again.findViewById(R.id.update_status);
        waitFor(() -> "Liked".equals(status2.getText().toString()));
        JSONObject shop = post("pincode_restaurants", new JSONObject().put("pincode", "500081").put("phone", PHONE))
                .getJSONArray("restaurants").getJSONObject(0).getJSONObject("info");
        assertEquals("1", shop.getString("likes"));
        assertEquals("1", shop.getString("follow"));

        // Un-liking the only like removes its row
        status2.performClick();
        waitFor(() -> "Like shop".equals(status2.getText().toString()));
        assertEquals(0, ((LinearLayout) again.findViewById(R.id.items_layout)).getChildCount());
        assertEquals("No likes for this shop.", ((TextView) again.findViewById(R.id.no_items)).getText().toString());
    }

    @Test
    public void rateDeliveredOrderShowsAsComment() throws Exception {
        placeOrder();
        for (String status : new String[]{"2", "3", "4"}) {
            post("changeorderstatusshopper", new JSONObject().put("orderId", "1").put("status", status).put("userType", "owner")
                    .put("acceptdate", "2026-1-5").put("shipdate", "2026-01-06").put("deliverydate", "2026-01-07"));
        }
        myLatestOrder();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.submit_rating) != null);
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) rate.findViewById(R.id.et_feedback)).setText("Hot and fresh");
        rate.findViewById(R.id.submit_rating).performClick();

        ShopSocialActivity social = open();
        waitFor(() -> ((LinearLayout) social.findViewById(R.id.items_layout)).getChildCount() == 0
                || social.findViewById(R.id.likes_btn).isSelected());
        social.findViewById(R.id.comments_btn).performClick();
        LinearLayout rows = social.findViewById(R.id.items_layout);
        waitFor(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.user_comment) != null);
        assertEquals("Hot and fresh", ((TextView) rows.getChildAt(0).findViewById(R.id.user_comment)).getText().toString());
        assertEquals("4.0", post("pincode_restaurants", new JSONObject().put("pincode", "500081"))
                .getJSONArray("restaurants").getJSONObject(0).getJSONObject("info").getString("rating"));
    }
}
