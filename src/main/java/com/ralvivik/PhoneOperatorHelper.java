/*
 * Exposes a public list of operators whose entries are a non-static inner class with five public
 * string fields and no accessors.
 */
package com.ralvivik;

import java.util.ArrayList;

public class PhoneOperatorHelper{
    public ArrayList<TelecomOperatorHelperInfo> operators;


    public class TelecomOperatorHelperInfo{
        public String id;
        public String operatorId;
        public String operatorCode;
        public String operatorName;
        public String operatorAbbr;
    }



}
