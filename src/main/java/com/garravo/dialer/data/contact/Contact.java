/*
 * Declares the contact model as an interface of typed views (identity, origin, names, phones,
 * emails, organizations, images, groups, counters, flags) and nests a Tools class of static
 * helpers that act on it. Tools reads the country ISO from RollloDialerApp and hands it to
 * libphonenumber to turn raw numbers into E.164 or national form. Its own string rules handle the
 * "972" prefix and the "05x" mobile prefixes, and it formats numbers for display. It also picks a
 * display name and a first phone, email or organization, and matches contacts against a regex. Its
 * dialog helper shows a list and starts a call, email or message intent for the tapped item. Tools
 * holds no per-call state: its maps and patterns are set once when the class loads and are only
 * read after that.
 */
package com.garravo.dialer.data.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.garravo.dialer.R;
import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.data.json.Jsonable;
import com.garravo.dialer.utils.Android;
import com.garravo.dialer.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Main interface for dealing with contact data.
 */
public interface Contact extends Jsonable {

    /** @return the identifiers of this contact */
    public ContactIds getIdentity();

    /** @return the origin id of this contact (where did it come from) */
    public int getOrigin();

    public ContactConnections getConnections();

    /** Names available for this contact */
    public ContactNames getNames();

    public ContactCounters getCounters();

    /** @return the groups this contact belongs to (if any) */
    public ContactGroups getGroups();

    /** Phone numbers available for this contact */
    public ContactPhones getPhones();

    /** Email addresses available for this contact */
    public ContactEmails getEmails();

    /** @return the organizations of this contact. */
    public ContactOrgs getOrganizations();

    /** @return all pictures that are related to this contact */
    public ContactImages getImages();

    public ContactFlags getFlags();

    /**
     * Stateless static helpers. Most contact lookups follow one fallback order: the primary phone
     * from getPrimaryNumber() first, then the first phone the collection yields on iteration.
     */
    public class Tools {

        /**
         * Action kinds passed to showDialog, which uses the same int to choose the dialog title
         * and to choose which intent a tapped item starts.
         */
        public final static int PHONE = 0;
        public final static int EMAIL = 1;
        public final static int SMS = 2;


        /**
         * Prepended in getFavoriteNumber and in PREFIX_MOBILE_PLUS_IL to turn a "972…" number into
         * its plus form.
         */
        public static final String PLUS = "+" ;

        /** The country calling code of Israel. */
        public static final String PREFIX_MOBILE_IL = "972";
        /** Country calling code of Israel preceded by PLUS. */
        public static final String PREFIX_MOBILE_PLUS_IL =
            PLUS + PREFIX_MOBILE_IL;
        /** Regular expression matching a number that starts with an optional
         * plus sign followed by a digit. */
        public static final Pattern PHONE_NO_PREFIX =
            Pattern.compile("^\\+?[0-9]");
        /** Regular expression for matching Israeli mobile prefix codes. */
        public static final Pattern NUMBER_MOBILE_IL =
            Pattern.compile("^05(0|2|3|4|5|6|7|8|9)");

        /** Country calling codes keyed by region code. */
        private static Map<String, String> COUNTRY_CODES = new HashMap<>();

        static {
            // The values are stored as text, and some contain a hyphen, such as "1-268", so not
            // every value is a plain digit string. HashMap keeps only the last value put for a
            // key.
            COUNTRY_CODES.put("AC", "247");
            COUNTRY_CODES.put("AD", "376");
            COUNTRY_CODES.put("AE", "971");
            COUNTRY_CODES.put("AF", "93");
            COUNTRY_CODES.put("AG", "1-268");
            COUNTRY_CODES.put("AI", "1-264");
            COUNTRY_CODES.put("AL", "355");
            COUNTRY_CODES.put("AM", "374");
            COUNTRY_CODES.put("AN", "599");
            COUNTRY_CODES.put("AO", "244");
            COUNTRY_CODES.put("AR", "54");
            COUNTRY_CODES.put("AS", "1-684");
            COUNTRY_CODES.put("AT", "43");
            COUNTRY_CODES.put("AU", "61");
            COUNTRY_CODES.put("AW", "297");
            COUNTRY_CODES.put("AX", "358-18");
            COUNTRY_CODES.put("AZ", "374-97");
            COUNTRY_CODES.put("AZ", "994");
            COUNTRY_CODES.put("BA", "387");
            COUNTRY_CODES.put("BB", "1-246");
            COUNTRY_CODES.put("BD", "880");
            COUNTRY_CODES.put("BE", "32");
            COUNTRY_CODES.put("BF", "226");
            COUNTRY_CODES.put("BG", "359");
            COUNTRY_CODES.put("BH", "973");
            COUNTRY_CODES.put("BI", "257");
            COUNTRY_CODES.put("BJ", "229");
            COUNTRY_CODES.put("BM", "1-441");
            COUNTRY_CODES.put("BN", "673");
            COUNTRY_CODES.put("BO", "591");
            COUNTRY_CODES.put("BR", "55");
            COUNTRY_CODES.put("BS", "1-242");
            COUNTRY_CODES.put("BT", "975");
            COUNTRY_CODES.put("BW", "267");
            COUNTRY_CODES.put("BY", "375");
            COUNTRY_CODES.put("BZ", "501");
            COUNTRY_CODES.put("CA", "1");
            COUNTRY_CODES.put("CC", "61");
            COUNTRY_CODES.put("CD", "243");
            COUNTRY_CODES.put("CF", "236");
            COUNTRY_CODES.put("CG", "242");
            COUNTRY_CODES.put("CH", "41");
            COUNTRY_CODES.put("CI", "225");
            COUNTRY_CODES.put("CK", "682");
            COUNTRY_CODES.put("CL", "56");
            COUNTRY_CODES.put("CM", "237");
            COUNTRY_CODES.put("CN", "86");
            COUNTRY_CODES.put("CO", "57");
            COUNTRY_CODES.put("CR", "506");
            COUNTRY_CODES.put("CS", "381");
            COUNTRY_CODES.put("CU", "53");
            COUNTRY_CODES.put("CV", "238");
            COUNTRY_CODES.put("CX", "61");
            COUNTRY_CODES.put("CY", "90-392");
            COUNTRY_CODES.put("CY", "357");
            COUNTRY_CODES.put("CZ", "420");
            COUNTRY_CODES.put("DE", "49");
            COUNTRY_CODES.put("DJ", "253");
            COUNTRY_CODES.put("DK", "45");
            COUNTRY_CODES.put("DM", "1-767");
            COUNTRY_CODES.put("DO", "1-809");
            COUNTRY_CODES.put("DZ", "213");
            COUNTRY_CODES.put("EC", "593");
            COUNTRY_CODES.put("EE", "372");
            COUNTRY_CODES.put("EG", "20");
            COUNTRY_CODES.put("EH", "212");
            COUNTRY_CODES.put("ER", "291");
            COUNTRY_CODES.put("ES", "34");
            COUNTRY_CODES.put("ET", "251");
            COUNTRY_CODES.put("FI", "358");
            COUNTRY_CODES.put("FJ", "679");
            COUNTRY_CODES.put("FK", "500");
            COUNTRY_CODES.put("FM", "691");
            COUNTRY_CODES.put("FO", "298");
            COUNTRY_CODES.put("FR", "33");
            COUNTRY_CODES.put("GA", "241");
            COUNTRY_CODES.put("GB", "44");
            COUNTRY_CODES.put("GD", "1-473");
            COUNTRY_CODES.put("GE", "995");
            COUNTRY_CODES.put("GF", "594");
            COUNTRY_CODES.put("GG", "44");
            COUNTRY_CODES.put("GH", "233");
            COUNTRY_CODES.put("GI", "350");
            COUNTRY_CODES.put("GL", "299");
            COUNTRY_CODES.put("GM", "220");
            COUNTRY_CODES.put("GN", "224");
            COUNTRY_CODES.put("GP", "590");
            COUNTRY_CODES.put("GQ", "240");
            COUNTRY_CODES.put("GR", "30");
            COUNTRY_CODES.put("GT", "502");
            COUNTRY_CODES.put("GU", "1-671");
            COUNTRY_CODES.put("GW", "245");
            COUNTRY_CODES.put("GY", "592");
            COUNTRY_CODES.put("HK", "852");
            COUNTRY_CODES.put("HN", "504");
            COUNTRY_CODES.put("HR", "385");
            COUNTRY_CODES.put("HT", "509");
            COUNTRY_CODES.put("HU", "36");
            COUNTRY_CODES.put("ID", "62");
            COUNTRY_CODES.put("IE", "353");
            COUNTRY_CODES.put("IL", "972");
            COUNTRY_CODES.put("IM", "44");
            COUNTRY_CODES.put("IN", "91");
            COUNTRY_CODES.put("IO", "246");
            COUNTRY_CODES.put("IQ", "964");
            COUNTRY_CODES.put("IR", "98");
            COUNTRY_CODES.put("IS", "354");
            COUNTRY_CODES.put("IT", "39");
            COUNTRY_CODES.put("JE", "44");
            COUNTRY_CODES.put("JM", "1-876");
            COUNTRY_CODES.put("JO", "962");
            COUNTRY_CODES.put("JP", "81");
            COUNTRY_CODES.put("KE", "254");
            COUNTRY_CODES.put("KG", "996");
            COUNTRY_CODES.put("KH", "855");
            COUNTRY_CODES.put("KI", "686");
            COUNTRY_CODES.put("KM", "269");
            COUNTRY_CODES.put("KN", "1-869");
            COUNTRY_CODES.put("KP", "850");
            COUNTRY_CODES.put("KR", "82");
            COUNTRY_CODES.put("KW", "965");
            COUNTRY_CODES.put("KY", "1-345");
            COUNTRY_CODES.put("KZ", "7");
            COUNTRY_CODES.put("LA", "856");
            COUNTRY_CODES.put("LB", "961");
            COUNTRY_CODES.put("LC", "1-758");
            COUNTRY_CODES.put("LI", "423");
            COUNTRY_CODES.put("LK", "94");
            COUNTRY_CODES.put("LR", "231");
            COUNTRY_CODES.put("LS", "266");
            COUNTRY_CODES.put("LT", "370");
            COUNTRY_CODES.put("LU", "352");
            COUNTRY_CODES.put("LV", "371");
            COUNTRY_CODES.put("LY", "218");
            COUNTRY_CODES.put("MA", "212");
            COUNTRY_CODES.put("MC", "377");
            COUNTRY_CODES.put("MD", "373-533");
            COUNTRY_CODES.put("MD", "373");
            COUNTRY_CODES.put("ME", "382");
            COUNTRY_CODES.put("MG", "261");
            COUNTRY_CODES.put("MH", "692");
            COUNTRY_CODES.put("MK", "389");
            COUNTRY_CODES.put("ML", "223");
            COUNTRY_CODES.put("MM", "95");
            COUNTRY_CODES.put("MN", "976");
            COUNTRY_CODES.put("MO", "853");
            COUNTRY_CODES.put("MP", "1-670");
            COUNTRY_CODES.put("MQ", "596");
            COUNTRY_CODES.put("MR", "222");
            COUNTRY_CODES.put("MS", "1-664");
            COUNTRY_CODES.put("MT", "356");
            COUNTRY_CODES.put("MU", "230");
            COUNTRY_CODES.put("MV", "960");
            COUNTRY_CODES.put("MW", "265");
            COUNTRY_CODES.put("MX", "52");
            COUNTRY_CODES.put("MY", "60");
            COUNTRY_CODES.put("MZ", "258");
            COUNTRY_CODES.put("NA", "264");
            COUNTRY_CODES.put("NC", "687");
            COUNTRY_CODES.put("NE", "227");
            COUNTRY_CODES.put("NF", "672");
            COUNTRY_CODES.put("NG", "234");
            COUNTRY_CODES.put("NI", "505");
            COUNTRY_CODES.put("NL", "31");
            COUNTRY_CODES.put("NO", "47");
            COUNTRY_CODES.put("NP", "977");
            COUNTRY_CODES.put("NR", "674");
            COUNTRY_CODES.put("NU", "683");
            COUNTRY_CODES.put("NZ", "64");
            COUNTRY_CODES.put("OM", "968");
            COUNTRY_CODES.put("PA", "507");
            COUNTRY_CODES.put("PE", "51");
            COUNTRY_CODES.put("PF", "689");
            COUNTRY_CODES.put("PG", "675");
            COUNTRY_CODES.put("PH", "63");
            COUNTRY_CODES.put("PK", "92");
            COUNTRY_CODES.put("PL", "48");
            COUNTRY_CODES.put("PM", "508");
            COUNTRY_CODES.put("PR", "1-787");
            COUNTRY_CODES.put("PS", "970");
            COUNTRY_CODES.put("PT", "351");
            COUNTRY_CODES.put("PW", "680");
            COUNTRY_CODES.put("PY", "595");
            COUNTRY_CODES.put("QA", "974");
            COUNTRY_CODES.put("RE", "262");
            COUNTRY_CODES.put("RO", "40");
            COUNTRY_CODES.put("RS", "381");
            COUNTRY_CODES.put("RU", "7");
            COUNTRY_CODES.put("RW", "250");
            COUNTRY_CODES.put("SA", "966");
            COUNTRY_CODES.put("SB", "677");
            COUNTRY_CODES.put("SC", "248");
            COUNTRY_CODES.put("SD", "249");
            COUNTRY_CODES.put("SE", "46");
            COUNTRY_CODES.put("SG", "65");
            COUNTRY_CODES.put("SH", "290");
            COUNTRY_CODES.put("SI", "386");
            COUNTRY_CODES.put("SJ", "47");
            COUNTRY_CODES.put("SK", "421");
            COUNTRY_CODES.put("SL", "232");
            COUNTRY_CODES.put("SM", "378");
            COUNTRY_CODES.put("SN", "221");
            COUNTRY_CODES.put("SO", "252");
            COUNTRY_CODES.put("SO", "252");
            COUNTRY_CODES.put("SR", "597");
            COUNTRY_CODES.put("ST", "239");
            COUNTRY_CODES.put("SV", "503");
            COUNTRY_CODES.put("SY", "963");
            COUNTRY_CODES.put("SZ", "268");
            COUNTRY_CODES.put("TA", "290");
            COUNTRY_CODES.put("TC", "1-649");
            COUNTRY_CODES.put("TD", "235");
            COUNTRY_CODES.put("TG", "228");
            COUNTRY_CODES.put("TH", "66");
            COUNTRY_CODES.put("TJ", "992");
            COUNTRY_CODES.put("TK", "690");
            COUNTRY_CODES.put("TL", "670");
            COUNTRY_CODES.put("TM", "993");
            COUNTRY_CODES.put("TN", "216");
            COUNTRY_CODES.put("TO", "676");
            COUNTRY_CODES.put("TR", "90");
            COUNTRY_CODES.put("TT", "1-868");
            COUNTRY_CODES.put("TV", "688");
            COUNTRY_CODES.put("TW", "886");
            COUNTRY_CODES.put("TZ", "255");
            COUNTRY_CODES.put("UA", "380");
            COUNTRY_CODES.put("UG", "256");
            COUNTRY_CODES.put("US", "1");
            COUNTRY_CODES.put("UY", "598");
            COUNTRY_CODES.put("UZ", "998");
            COUNTRY_CODES.put("VA", "379");
            COUNTRY_CODES.put("VC", "1-784");
            COUNTRY_CODES.put("VE", "58");
            COUNTRY_CODES.put("VG", "1-284");
            COUNTRY_CODES.put("VI", "1-340");
            COUNTRY_CODES.put("VN", "84");
            COUNTRY_CODES.put("VU", "678");
            COUNTRY_CODES.put("WF", "681");
            COUNTRY_CODES.put("WS", "685");
            COUNTRY_CODES.put("YE", "967");
            COUNTRY_CODES.put("YT", "262");
            COUNTRY_CODES.put("ZA", "27");
            COUNTRY_CODES.put("ZM", "260");
            COUNTRY_CODES.put("ZW", "263");
        }



        /**
         * Parses the number with libphonenumber, using the app's current country ISO as the
         * default region, and formats it as E.164. For example, "050-123-4567" with region "IL"
         * becomes "+972501234567". A null or empty number, or a null ISO, skips parsing. On any
         * parse or format failure the error is logged and the input comes back unchanged, so
         * callers may get a non-E.164 string.
         */
        public static String getCanonicalNumber(Context ctx, String number) {
        	   String currentCountryIso = RollloDialerApp.getInstance().getCountryISO();


               if (number != null && number.length() >= 1 && currentCountryIso != null) {
                   final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();


                   try {
                       final Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, currentCountryIso);
                       number = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);


                   } catch (Throwable t) {
                        L.EXCEPTION(t, "failed to parse phone number: " + number);
                   }
               }


               return number;

        }

        /**
         * Works like getCanonicalNumber, but formats in NATIONAL style. The same fallbacks apply:
         * null or empty input, or no country ISO, returns the input, and a failure is logged and
         * returns the input unchanged.
         */
        public static String getNationalNumber(Context ctx, String number) {
     	   String currentCountryIso = RollloDialerApp.getInstance().getCountryISO();


           if (number != null && number.length() >= 1 && currentCountryIso != null) {
               final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();


               try {
                   final Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, currentCountryIso);
                   number = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);


               } catch (Throwable t) {
                    L.EXCEPTION(t, "failed to parse phone number: " + number);
               }
           }


           return number;

     }

        /**
         * Treats two numbers as equal when their canonical forms match once a single leading plus
         * is dropped. For example, "0501234567" and "+972501234567" both reduce to "972501234567"
         * under region "IL" and compare true. If either argument is null the result is false
         * without parsing.
         */
        public static boolean comparePhoneNumbers(Context ctx, String one, String two) {
        	boolean res = false;
        	if (one != null && two != null) {
        		one = getCanonicalNumber(ctx, one);
            	two = getCanonicalNumber(ctx, two);

            	// Drops the plus so that a number that failed parsing and kept a bare "972…" form
            	// can still equal an E.164 "+972…" form.
            	one = one.charAt(0) == '+' ? one.substring(1) : one;
            	two = two.charAt(0) == '+' ? two.substring(1) : two;

            	res = one.equals(two);
        	}

        	return res;
        }

        /**
         * Length of country code.
         */
        private static final int PHONE_CC_LEN = 3;
        /**
         * Minimal length of a phone number.
         */
        private static final int PHONE_MIN_LEN = 8;

        private static String company = null;


    	/**
    	 * Rolling hash over the UTF-16 chars of the key. Each step shifts left by four bits and
    	 * adds the char. Any bits under the mask 0xF0000000 are folded 24 places down with XOR and
    	 * then cleared. Worked: "A" gives 65, and "AB" gives 65*16+66 = 1106. An empty key gives
    	 * 0, and a null key throws.
    	 */
    	public static long ELFHash(String key) {
    		long result = 0;
    		for (int i = 0; i < key.length(); ++i) {
    			result = (result << 4) + key.charAt(i);
    			// Isolates the top four bits of the 32-bit window so they can be mixed back in and
    			// then removed.
    			long temp = result & 0xF0000000L;
    			if (temp != 0)
    				result ^= temp >> 24;
    			result &= ~temp;
    		}
    		return result;
    	}

        /**
         * Returns a mobile number in "972…" form, or null. The primary number is tried first. A
         * number already starting with "972" is returned as is. A number starting "05" plus one of
         * the listed digits has its leading 0 replaced, so "0521234567" becomes "972521234567". A
         * "+972…" number matches neither rule. A null phones collection, or no match, gives null.
         */
        public static String getMobileCanonicalNumber(Contact contact) {
            String numberToReturn = null;
        	ContactPhones phones = contact.getPhones();
            if (phones != null) {
                ContactPhone cphone = phones.getPrimaryNumber();
                if (cphone != null) {
                	numberToReturn = cphone.getNumber();
                	if (numberToReturn.startsWith(Tools.PREFIX_MOBILE_IL))
                        return numberToReturn;
                    else if (Tools.NUMBER_MOBILE_IL.matcher(numberToReturn).find())
                        return Tools.PREFIX_MOBILE_IL + numberToReturn.substring(1);
                }

                for (ContactPhone cp : phones) {
                    numberToReturn = cp.getNumber();
                    if (numberToReturn.startsWith(Tools.PREFIX_MOBILE_IL))
                        return numberToReturn;
                    else if (Tools.NUMBER_MOBILE_IL.matcher(numberToReturn).find())
                        return Tools.PREFIX_MOBILE_IL + numberToReturn.substring(1);
                    // only the first listed number is considered
                    break;
                }
            }
            return null;
        }
        /**
         * Applies the same two rules to a bare string: a "972" prefix passes through, and "05x"
         * becomes "972" plus the number after its first digit. For example, "0541112222" becomes
         * "972541112222". Anything else, including null or "+972…", yields null.
         */
        public static String getMobileCanonicalNumber(String number) {
        	if(number == null)
        		return null;

        	if (number.startsWith(PREFIX_MOBILE_IL))
        		 return number;
        	if (Tools.NUMBER_MOBILE_IL.matcher(number).find())
                 return Tools.PREFIX_MOBILE_IL + number.substring(1);
        	return null;
        }
        /**
         * Reduces the input to plus signs and digits, then rewrites a leading trunk zero as the
         * 972 country code. For example, "(050) 123-4567" is cleaned to "0501234567", group 2
         * matches the leading 0, and the result is "972501234567". A null input throws on
         * replaceAll.
         */
        public static String GetFullNumber(String s)
        {
        // Every alternative is anchored. A leading "+" therefore matches with both groups null
        // and nothing is replaced. Otherwise only a leading "972" or "0" is the match, and a
        // number with neither is returned with its digits as they are.
        final Pattern DIALING_PLAN =
                Pattern.compile("^\\+|^(972)|^(0)");
        // Every character except '+' and 0–9 is removed, including spaces, dashes and parentheses.
        // A plus that is not at the start is kept.
        String stringNumber = s.replaceAll("[^+0-9]", "");
        Matcher m = DIALING_PLAN.matcher(stringNumber);
        // find() is enough here because every alternative is anchored at the start, so at most one
        // prefix is rewritten.
        if (m.find()) {
            // 972 found
            if (m.group(1) != null)
            	stringNumber = m.replaceFirst("972");
            // 0 found: replace it with the country code
            else if (m.group(2) != null)
            	stringNumber = m.replaceFirst("972");
        }
        return stringNumber;
        }
        /**
         * Returns the primary number when there is one, otherwise the first number the phones
         * collection yields on iteration. The loop returns on its first pass, so later entries are
         * never read. It returns null when phones is null or empty.
         */
        public static String getNumber(Contact contact) {
        	String numberToReturn = null;
            ContactPhones phones = contact.getPhones();
            if (phones != null) {
                ContactPhone cphone = phones.getPrimaryNumber();
                if (cphone != null)
                    return cphone.getNumber();
                for (ContactPhone cp : phones) {
                    numberToReturn = cp.getNumber();
                    return numberToReturn;
                }
            }
            return null;
        }


        /**
         * Picks a display label in this order: a non-empty primary name, then a non-empty
         * secondary name, then the contact's number from getNumber. It returns an empty string
         * when getNames() is null, but returns null when names exist and no name or number is
         * usable.
         */
        public static String getName(Contact contact)
        {


               String name = "";


               if(contact.getNames()==null)
            	   return name;
            	   else{
               ContactNames names = contact.getNames();
               // no names data in that contact?
               if (names != null)
               {
                    name = names.getPrimaryName();
                    if ((name != null) && (name.length() > 0))
                         return name;


                    name = names.getSecondaryName();
                    if ((name != null) && (name.length() > 0))
                         return name;
               }


              // Falls back to the phone number so that a contact with no names can still be shown
              // and searched by the same string.
              name = getNumber(contact); //Gets primary number and if does not exist gets first


               // treat empty strings as missing
               if ((name != null) && (name.length() > 0))
                    return name;


               return null;}
         }

        /**
         * Shortens a name at its first whitespace to the part before it, a dot, and the next
         * character. For example, "John Smith" becomes "John.S". A name with no whitespace, or
         * whose first whitespace is its last character, comes back unchanged. A null name gives
         * null.
         */
        public static String getCorrectedName(String oldName)
        {
        	String newName = null;
        	if(oldName != null)
        	{
	        	newName = oldName;
		        for(int i=0;i<oldName.length();i++){

		            if(Character.isWhitespace(oldName.charAt(i))){

		                if(oldName.length()>i+1){
		                    // Only one character after the space is kept, and the loop stops at
		                    // the first whitespace, so "Ann Marie Lee" becomes "Ann.M".
		                    newName = oldName.substring(0, i)+"."+oldName.charAt(i+1);
		                }
		                break;
		          }
		        }
        	}
    		return newName;
        }

        /**
         * Full-match check against a loose phone format. There is an optional 2–4 digit area part,
         * which may sit in parentheses or be a plus/digit run, then an optional 2–3 digit block,
         * then either 7–8 digits or two 3–4 digit groups split by a dash or space. Optional dashes
         * or spaces may separate the parts. "0501234567" and "050-1234567" pass, "12345" fails,
         * and null gives false.
         */
        public static boolean isPhoneNumber(String number)
        {
        	if(number == null)
        		return false;

        	 String expression = "^(([(]?(\\d{2,4})[)]?)|(\\d{2,4})|([+1-9]+\\d{1,2}))?[-\\s]?(\\d{2,3})?[-\\s]?((\\d{7,8})|(\\d{3,4}[-\\s]\\d{3,4}))$";
             CharSequence inputStr = number;

             // The pattern is compiled again on every call.
             Pattern pattern = Pattern.compile(expression);
             Matcher matcher = pattern.matcher(inputStr);
             if (matcher.matches())
            	 	return true;
        	return false;

        }
        /**
         * Inside the square brackets, "(?:" and ")*" are literal characters, not a group. The
         * class therefore matches runs of digits, Unicode letters, combining marks, and the
         * characters ( ? : ) *.
         */
        public static String getSearchPattern() {
   	        return "[0-9(?:\\p{L}\\p{M}*)]+";
         }

        public static String contactFilterPattern(String filterText) {
            // Deletes every character outside the getSearchPattern set. For example, "050-123
            // 4567" becomes "0501234567" and "ab (x)" becomes "ab(x)". A null filter throws.
            filterText = filterText.toString().replaceAll("[^0-9(?:\\p{L}\\p{M}*)]+", "");
            return filterText;
        }
        /**
         * Builds a dashed display form for a digits-only number. Each prefix test below overwrites
         * ap and index when it matches, so the last matching test wins. The rest of the number
         * after index then gets one more dash after its third character. For example, "0521234567"
         * gives "052-123-4567" and "031234567" gives "03-123-4567".
         */
        public static String numberToDelims(String num)
        {
        	Pattern p;
            Matcher m;

            String ap = "";
            int index = 0;
        		//02-03-04
                p = Pattern.compile("^(0(2|3|4|8|9))");
                // A two-digit prefix is split off only when more digits follow it, so "03" alone
                // stays "03".
                m = p.matcher(num);
                if (m.find()) {
                	if(num.length()>2) {
                		ap = m.group(1)+"-";
                		index = 2;
                		}

                }
                //05x-
                p = Pattern.compile("^05(0|2|3|4|5|6|7|8|9)");
                m = p.matcher(num);
                // For example, "0541234567" sets ap to "054-" and index to 3, and later tests
                // leave it alone unless they also match.
                if (m.find()) {
                	if(num.length()>3) {
                		ap = m.group()+"-";
                		index = 3;
                		}

                }
                //1-700-
                p = Pattern.compile("^(1)(700|705|800|801|809|900|901|919|956|957)");
                m = p.matcher(num);
                // For example, "1700123456" gives ap "1-700-" and leaves "123456", so the result
                // is "1-700-123-456". When the number is exactly "1700", no trailing dash is added
                // and the result is "1-700".
                if (m.find()) {
                		index = 4;
                		if(num.length()>4)
                			ap = m.group(1)+"-"+m.group(2)+"-";
                		else
                			ap = m.group(1)+"-"+m.group(2);

                }
                //07x-y-
                p = Pattern.compile("^(07(2|3|4|6))(2|3|5|7|8)");
                m = p.matcher(num);
                // The second digit must be 2, 3, 4 or 6, so "077…" and "078…" do not match here
                // and are left to the later tests.
                if (m.find()) {
                		index = 4;
                		if(num.length()>4)
                			ap = m.group(1)+"-"+m.group(3)+"-";
                		else
                			ap = m.group(1)+"-"+m.group(3);
                }
                //055-22-
                p = Pattern.compile("^(055)(22|33|44|55|58|66|67|70|77|88|97|99)");
                m = p.matcher(num);
                // This runs after the 05x test and overrides it. For example, "055221234" first
                // gets "055-" at index 3, then "055-22-" at index 5, and ends as "055-22-123-4".
                if (m.find()) {
                		index = 5;
                		if(num.length()>5)
                			ap = m.group(1)+"-"+m.group(2)+"-";
                		else
                			ap = m.group(1)+"-"+m.group(2);

                }
                //078-333-
                 p = Pattern.compile("^(078)(333|555|777|888|818)");
                 m = p.matcher(num);
                 // For example, "0783331234" gives "078-333-" and leaves "1234", so the result is
                 // "078-333-123-4".
                 if (m.find()) {
                 		index = 6;
                 		if(num.length()>6)
                 			ap = m.group(1)+"-"+m.group(2)+"-";
                 		else
                			ap = m.group(1)+"-"+m.group(2);
                 }
                 //077-
                 p = Pattern.compile("^077");
                 m = p.matcher(num);
                 if (m.find()) {
                 	if(num.length()>3) {
                 		ap = m.group()+"-";
                 		index = 3;
                 	}

                 }

                 // None of the earlier patterns match a number starting with 9, so index stays 0
                 // here. For example, "972501234567" becomes "972-501234567".
                 if (num.startsWith("972"))
                     ap = "";

                 // Every match above is at least index characters long, so substring(index) cannot
                 // run past the end. An empty remainder returns ap alone.
                 StringBuilder b = new StringBuilder(num.substring(index));
                 if(b.length()>3)
                	 b.insert(3, '-');
                 return ap+b.toString();
    	}



        /**
         * Treats searchFor as a case-insensitive regex and returns true if it is found anywhere in
         * the display name, the main number, or any phone number. For example, "123" matches a
         * contact with "0501234567". A null contact gives false. A searchFor that is not a valid
         * regex makes Pattern.compile throw PatternSyntaxException.
         */
        public static boolean matchesPattern(String searchFor, Contact contact) {
        	if (contact == null)
        		return false;
        	Pattern pattern = Pattern.compile(searchFor, Pattern.CASE_INSENSITIVE);
            Matcher match;

              // getName may itself fall back to the number, so a contact with no name can match
              // through this check too.
              String name = getName(contact);
            if (name != null) {
             match = pattern.matcher(name);
             if (match.find()) {
                 return true;
             	}
            }

            String phone = getNumber(contact);
            if (phone != null) {
                match = pattern.matcher(phone);
                if (match.find()) {
                   return true;
               }
            }

            // The loop also re-tests the primary number that getNumber already covered, so a match
            // there is found by the earlier check first.
            ContactPhones phones = contact.getPhones();
            if (phones != null) {
                for (ContactPhone cphone : phones) {
                    phone = cphone.getNumber();
                    match = pattern.matcher(phone);
                    if (match.find()) {
                        return true;
                    }
                }
            }
            return false;
        }
        /**
         * Returns the address of the first email the collection yields on iteration. It returns
         * null for a null contact, a null emails collection, or no entries.
         */
        public static String getEmail(Contact contact) {

        	if(contact == null)
        		return null;

        	String name = null;

        	ContactEmails emails = contact.getEmails();
        	if (emails != null) {
        		for (ContactEmail ent : emails) {
        			name = ent.getAddress();
        			break;
        		}
        	}


        	return name;
        	}
        /**
         * Uses Character.getNumericValue of the next-to-last character, and falls back to the last
         * character if that value is below 1. For example, "0501234567" gives 6, and "…05" gives
         * 5. Letters give values of 10 and up. A null string or one shorter than two characters
         * gives 0.
         */
        public static int getContactColorId(String s){
        	int number=0;

        	if(s!=null && s.length()>=2) {
	        	// Character.getNumericValue returns -1 for characters with no numeric value,
	        	// which, like '0', triggers the fallback.
	        	number=Character.getNumericValue(s.charAt(s.length()-2));
	            if(number<1)
	            	number=Character.getNumericValue(s.charAt(s.length()-1));
        	}
            return number;
        }
        /**
         * Same digit selection as getContactColorId, but any result below 1 is clamped to 0. It
         * expects a non-null string of at least two characters: a shorter one makes charAt throw.
         */
        public static int getFavoriteColorId(String s){
        	int number=Character.getNumericValue(s.charAt(s.length()-2));
            if(number<1)
            	number=Character.getNumericValue(s.charAt(s.length()-1));
            if(number<1) number=0;
        	return number;
        }
        /**
         * Keeps at most the last 11 characters. For example, "+972501234567" becomes
         * "72501234567". Shorter strings are returned whole, and null gives null.
         */
        public static String getFavoriteNumberName(String num){
        	String numberToReturn = null;
        	if(num!=null)
        	{
        	int len = num.length();
            if(len>=11)
            	numberToReturn = num.substring(len-11);
            else  numberToReturn = num;
        	}
            return numberToReturn;
        }
        /**
         * "972501234567" gains a plus and becomes "+972501234567". "0501234567" becomes
         * "972501234567" with no plus. Other numbers, including null, come back unchanged.
         */
        public static String getFavoriteNumber(String num){
        	String numberToReturn = num;
            if (num != null) {
                if (num.startsWith(Tools.PREFIX_MOBILE_IL)) {
                    numberToReturn = Tools.PLUS + num;
                } else if (Tools.NUMBER_MOBILE_IL.matcher(num).find()) {
                    // replace the leading zero with the country code
                    numberToReturn = Tools.PREFIX_MOBILE_IL + num.substring(1);
                }
            }
            return numberToReturn;
        }
        /**
         * Returns the name of the first organization the collection yields on iteration, or null
         * if it is empty. getOrganizations() must not return null, since the for-each loop would
         * throw.
         */
        public static String getCompany(Contact contact){

    		String company=null;
       		ContactOrgs orgs = contact.getOrganizations();



        	for (ContactOrg org : orgs)
        	{
        		company = org.getName();
             break;
        	}
        	return company;
    	}
    	/**
    	 * Same shape as getCompany, but returns the title of the first organization, with the same
    	 * non-null requirement on getOrganizations().
    	 */
    	public static String getTitle(Contact contact){

    		String title=null;
       		ContactOrgs orgs = contact.getOrganizations();



        	for (ContactOrg org : orgs)
        	{
        		title = org.getTitle();
             break;
        	}

    		return title;
    	}

    	 public static String isEmailValid(String email)
         {
    		 if(email==null)
    			 return null;


             String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
             CharSequence inputStr = email;


             Pattern pattern = Pattern.compile(expression,Pattern.CASE_INSENSITIVE);
             Matcher matcher = pattern.matcher(inputStr);
             if ( !matcher.matches() ) return null;

           return email;
         }
    	/**
    	 * Copies every number in iteration order, duplicates and nulls included, into a new list.
    	 * getPhones() must not return null.
    	 */
    	public  static List<String> getContactPhoneNumbers(Contact c)
    	{
    		List<String> list = new ArrayList<String>();
    		String num;
    		for (ContactPhone phPo : c.getPhones())
    		  {
    			num = phPo.getNumber();
    			list.add(num);
    		  }

    		return list;
    	}

    	/**
    	 * Copies every address in iteration order into a new list. getEmails() must not return
    	 * null.
    	 */
    	public  static List<String> getContactEmails(Contact c)
    	{
    		List<String> list = new ArrayList<String>();
    		String email;
    		for (ContactEmail em : c.getEmails())
    		  {
    			email = em.getAddress();
    			list.add(email);
    		  }

    		return list;
    	}

    	/**
    	 * The title argument is one of PHONE, EMAIL or SMS, not a string resource id. It picks the
    	 * dialog heading and, on click, which intent is started with the text of the tapped item.
    	 */
    	public static void showDialog(final Context context,final CharSequence[] list,final int title){
	        AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        // Only PHONE and EMAIL set a heading, so an SMS dialog is shown without a title.
	        switch(title)
	        {case PHONE:
	        	builder.setTitle(R.string.whichPhone).create();
	        	break;
	        	case EMAIL:
	        		builder.setTitle(R.string.whichEmail).create();
		        	break;
	        }


	        builder.setItems(list, new DialogInterface.OnClickListener() {

	            @Override
	            public void onClick(DialogInterface dialog, int which) {


	                // which is the index of the tapped entry in list, so the same array must be
	                // both shown and read here.
	                switch(title)
	                {
	                case PHONE:
	                	context.startActivity(Android.createCallIntent(list[which].toString()));
	                	break;
	                case EMAIL:
	                	context.startActivity(Android.createEmailIntent(list[which].toString()));
	                	break;
	                case SMS:
	                	context.startActivity(Android.createMessageIntent(context,list[which].toString()));
	                	break;

	            }
	            }
	        });


	        builder.show();
	    }

    	/**
    	 * Rewrites "+972…" numbers for local display. A number longer than 10 characters becomes
    	 * "0" plus the rest, so "+972501234567" gives "0501234567". One shorter than 10 becomes
    	 * "*" plus the rest, so "+9721234" gives "*1234". A number of exactly 10 characters, one
    	 * without that prefix, or null is returned unchanged.
    	 */
    	public static String getIsraelNumberWithoutPrefix(String toCheck) {
    		String checked = toCheck;

    		if (checked == null)
    			return checked;

    		// substring(4) removes the four characters "+972".
    		if (checked.startsWith("+972") && checked.length() > 10) {
    			checked = "0" + checked.substring(4);
        	}
        	else if (checked.startsWith("+972") && checked.length() < 10) {
            	checked = "*" + checked.substring(4);
        	}


        	return checked;
       }

    }

   
}
