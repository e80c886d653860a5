/*
 * Keeps one shared instance together with two static lists, one of operator helpers and one of
 * circle helpers, which are created along with the instance on the first call.
 */
package com.lanbefen;

import com.ralvivik.PhoneOperatorHelper;
import com.ralvivik.TelecomCircleHelper;

import java.util.ArrayList;

public class SelectorActivity_Dao {
    public static SelectorActivity_Dao selectorActivity_Dao = null;
    public static ArrayList<PhoneOperatorHelper> telecomOperatorList;
    public static ArrayList<TelecomCircleHelper> telecomCircleList;

    /**
     * Until this has run once, both static lists are null.
     */
    public static SelectorActivity_Dao getInstance() {
        if (selectorActivity_Dao == null) {
            selectorActivity_Dao = new SelectorActivity_Dao();
            telecomOperatorList = new ArrayList<>();
            telecomCircleList = new ArrayList<>();
        }
        return selectorActivity_Dao;
    }
}
