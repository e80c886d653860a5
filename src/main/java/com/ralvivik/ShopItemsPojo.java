/*
 * Top-level wrapper whose categories list holds ShopItem objects, each pairing info with products;
 * the list is null until setCategories runs.
 */
package com.ralvivik;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopItemsPojo implements Serializable {

    ArrayList<ShopItem> categories;

    public ArrayList<ShopItem> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<ShopItem> categories) {
        this.categories = categories;
    }
}
