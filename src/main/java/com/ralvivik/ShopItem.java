/*
 * Pairs one HomeCategoriesStoreTypes info object with its list of ProductInfoHelper entries, and
 * ShopItemsPojo collects these pairs. Both fields start null, and Java serialization of an
 * instance succeeds only if the objects it holds are serializable too.
 */
package com.ralvivik;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopItem implements Serializable {


    HomeCategoriesStoreTypes info;
    ArrayList<ProductInfoHelper> products;


    public HomeCategoriesStoreTypes getInfo() {
        return info;
    }

    public void setInfo(HomeCategoriesStoreTypes info) {
        this.info = info;
    }

    public ArrayList<ProductInfoHelper> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<ProductInfoHelper> products) {
        this.products = products;
    }
}
