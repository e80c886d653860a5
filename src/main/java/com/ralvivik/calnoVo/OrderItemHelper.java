/*
 * Bundles a result string with one CreativeOrderHelper order and the provider's CompanyInfoHelper
 * details, all three starting null and stored by reference.
 */
package com.ralvivik.calnoVo;

import java.io.Serializable;

public class OrderItemHelper implements Serializable {

    String result;
    CreativeOrderHelper order;
    /**
     * providerinfo is separate from the providername and providerphone strings inside order, and
     * nothing keeps them consistent.
     */
    CompanyInfoHelper providerinfo;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public CreativeOrderHelper getOrder() {
        return order;
    }

    public void setOrder(CreativeOrderHelper order) {
        this.order = order;
    }

    public CompanyInfoHelper getProviderinfo() {
        return providerinfo;
    }

    public void setProviderinfo(CompanyInfoHelper providerinfo) {
        this.providerinfo = providerinfo;
    }
}
