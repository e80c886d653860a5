/*
 * Holds one lazily created shared instance carrying a state string, an operator string and which
 * of two lists, operator or state, is selected.
 */
package com.lanbefen;

public class SelectActivity_Dao {

    public String state;
    public String operator;
    public static SelectActivity_Dao selectActivity_Dao = null;
    public SelectWhichList selectWhichList;

    public static SelectActivity_Dao getInstance() {
        if (selectActivity_Dao == null) {
            selectActivity_Dao = new SelectActivity_Dao();
        }
        return selectActivity_Dao;
    }

    public enum SelectWhichList {

        OPERATOR,
        STATE;
    }
}
