/*
 * Pairs a CategoriesInfoHelper as mallinfo with a ProductInfoHelper as productinfo. Neither is set
 * at construction, so both read null until their setters run.
 */
package com.ralvivik;

public class MallHelper {
    CategoriesInfoHelper mallinfo;
    ProductInfoHelper productinfo;

    public ProductInfoHelper getProductinfo() {
        return productinfo;
    }

    public void setProductinfo(ProductInfoHelper productinfo) {
        this.productinfo = productinfo;
    }

    public CategoriesInfoHelper getMallinfo() {
        return mallinfo;
    }

    public void setMallinfo(CategoriesInfoHelper mallinfo) {
        this.mallinfo = mallinfo;
    }
}
