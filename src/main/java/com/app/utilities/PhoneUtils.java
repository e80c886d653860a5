package com.app.utilities;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import com.norvinex.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PhoneUtils {
    private static String COUNTRY_CODE = "+91";
    private static String COUNTRY_AREA_CODE = "0";
    private Context context;

    public PhoneUtils(Context context) {
        this.context = context;
    }

    public static String getCountryCode() {
        return COUNTRY_CODE;
    }

    public static String formatNumberToInternational(String phoneNumber) {
        if (phoneNumber == null) return null;

        // remove separators such as spaces and dashes
        phoneNumber = PhoneNumberUtils.stripSeparators(phoneNumber.trim());

        // change 00 91 0123123 into +91 0123123
        if (phoneNumber.startsWith("00" + COUNTRY_CODE.substring(1))) {
            // Drops the "00" and the country digits. For example, "009198765" becomes
            // "+9198765".
            phoneNumber = COUNTRY_CODE + phoneNumber.substring(COUNTRY_CODE.length() + 1);
        }
        // change 0 97 123 123 into +91 97 123 123
        else if (COUNTRY_AREA_CODE.length() > 0 && phoneNumber.startsWith(COUNTRY_AREA_CODE)) {
            // Replaces the leading area code. For example, "09712" with area code "0" becomes
            // "+919712".
            phoneNumber = COUNTRY_CODE + phoneNumber.substring(COUNTRY_AREA_CODE.length());
        }
        // prefix numbers without "+" with the country code
        else if (!phoneNumber.startsWith("+")) {
            // An empty number comes back as the bare country code, for example "+91".
            phoneNumber = COUNTRY_CODE + phoneNumber;
        }
        return phoneNumber;
    }

    /**
     * Overwrites the static codes used by every caller of formatNumberToInternational. Numbers
     * formatted before this runs use the defaults. If no "Data" entry matches, or the XML fails to
     * load, the codes stay unchanged.
     */
    public void setCountryCode(){
        String countryCodeIso = null;
        TelephonyManager telephonyManager = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
        countryCodeIso = telephonyManager.getSimCountryIso();

        if (countryCodeIso == null) {
            Utility.printLog("Can't read country code from SIM");
            return;
        }

        Utility.printLog("countryCodeIso = null");

        XmlResourceParser xrp = null;
        try {
            xrp = context.getResources().getXml(R.xml.country_table);
            // Moves past the document start so the loop begins on real events.
            xrp.next();
            int eventType = xrp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (xrp.getName().equals("Data")) {
                        String code = xrp.getAttributeValue(null, "code");
                        if (code.equalsIgnoreCase(countryCodeIso)) {
                            // match country code
                            String countryCode = xrp.getAttributeValue(null, "cc");
                            if (countryCode != null) {
                                // add missing "+" if any
                                if (!countryCode.startsWith("+")) {
                                    // A table value such as "91" is stored as "+91".
                                    countryCode = "+" + countryCode;
                                }
                                Utility.printLog ("Set country code to " + countryCode);
                                PhoneUtils.COUNTRY_CODE = countryCode;
                            }
                            String areaCode = xrp.getAttributeValue(null, "tc");
                            if (areaCode != null) {
                                Utility.printLog ("Set area code to " + areaCode);
                                PhoneUtils.COUNTRY_AREA_CODE = areaCode;
                            }
                            // Only the first matching entry is applied.
                            break;
                        }
                        else{
                            Utility.printLog("parser.getAttributeValue");
                        }
                    }
                    else{
                        Utility.printLog("parser.getName().equals");
                    }
                }
                else{
                    Utility.printLog("eventType != XmlPullParser.START_TAG");
                }
                // Advancing here keeps the loop going until END_DOCUMENT.
                eventType = xrp.next();
            }
        }
        catch (XmlPullParserException e) {
            Utility.printLog ("Can't parse country code from XML file = " + e.toString());
        }
        catch (IOException e){
            Utility.printLog("Can't read country code from XML file="+e.toString());
        }
        finally {
            if (xrp != null) {
                xrp.close();
            }
        }
    }
}
