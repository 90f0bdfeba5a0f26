/*
 * Normalizes and classifies phone numbers with libphonenumber. Numbers without a leading '+' are
 * first rewritten by correctPhone, which puts a dial code in place of their first character. The
 * dial code comes from matching the SIM country against the R.array.CountryCodes resource. The
 * result is then parsed with an empty default region, so a number only parses in its '+' form.
 * whatTypeNumber, isItMobile and valid all use that rewrite, while extractCodeCountryFromPhone
 * skips it.
 */
package com.garravo.dialer.data.tools;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.garravo.dialer.R;
import com.garravo.dialer.utils.L;

public class PhoneUtils {
    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    Context context;
    public PhoneUtils(Context context) {
        this.context = context;
    }
    /**
     * Returns the calling code as text, e.g. "+33612345678" gives "33". It returns null when the
     * number lacks a leading '+' or fails to parse, and an empty string throws at charAt(0).
     */
    public String extractCodeCountryFromPhone(String phone){
        String code = null;
        if(phone.charAt(0) == '+') {
            try {
                Phonenumber.PhoneNumber numberProto = phoneUtil.parse(phone, "");
                code = Integer.toString(numberProto.getCountryCode());
            } catch (NumberParseException e) {
                L.ERROR("NumberParseException was thrown: " + e.toString());
            }
        }
        return code;
    }
    /**
     * Returns the dial code of the first resource entry whose ISO part matches the SIM country, or
     * "" when no entry matches.
     */
    public String GetCountryZipCode(){
        String CountryZipCode="";

        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String CountryID= manager.getSimCountryIso().toUpperCase();
        String[] countryCodes=context.getResources().getStringArray(R.array.CountryCodes);
        // Each entry is "<dial code>,<ISO country code>"
        for(int i=0;i<countryCodes.length;i++){
            String[] entry=countryCodes[i].split(",");
            if(entry[1].trim().equals(CountryID.trim())){
                CountryZipCode=entry[0];
                break;
            }
        }
        return CountryZipCode;
    }
    /**
     * The first character is dropped whatever it is, e.g. "0612345678" with dial code "33" becomes
     * "+33612345678". With no matching country the result is just "+" plus the rest.
     */
    public String correctPhone(String phone){
        String code,line = "";

        String uni = GetCountryZipCode();

        // Replace the leading digit with the SIM country's dial code
        if(phone.charAt(0)!='+'){
            code = "+" + uni;
            line = phone.substring(1);
            return code + line;
        }
        else
            return phone;
    }
    public String whatTypeNumber(String phone){
        PhoneNumberUtil.PhoneNumberType numberType = null;
        try {
            String correctPhone = correctPhone(phone);
            Phonenumber.PhoneNumber phoneNumberProto = phoneUtil.parse(correctPhone, "");
            numberType = phoneUtil.getNumberType(phoneNumberProto);
        } catch (NumberParseException e) {
            L.ERROR("NumberParseException was thrown: " + e.toString());
        }
        // The enum name, such as "MOBILE", is the text isItMobile compares against.
        return numberType == null? "UNKNOWN" : numberType.toString();
    }
    public Boolean isItMobile(String phone) {
        if(whatTypeNumber(phone).equals("MOBILE"))
            return true;
        else
            return false;
    }
    /**
     * False both when parsing throws and when libphonenumber rejects the parsed number.
     */
    public Boolean valid(String tel){

        tel = correctPhone(tel);
        try {
            Phonenumber.PhoneNumber phoneNumberProto = phoneUtil.parse(tel, "");
            if(!phoneUtil.isValidNumber(phoneNumberProto))
                return false;
        } catch (NumberParseException e) {
            L.ERROR("NumberParseException was thrown: " + e.toString());
            return false;
        }
        return true;
    }

}
