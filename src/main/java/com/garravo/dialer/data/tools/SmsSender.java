/*
 * Validates and normalizes a list of phone numbers and posts them to an SMS gateway in one
 * request. sendPostRequest runs each number through parseNumber, which checks it against Android's
 * Patterns.PHONE and strips everything but '+' and digits. parseNumber then turns a leading "00"
 * or '0' into an international prefix, using the static countryCode table keyed by the SIM's
 * upper-cased ISO code. The numbers are joined into a JSON array string and sent as one form field
 * in a blocking HTTP POST, and the response body is only logged. The table is filled once by the
 * static initializer and only read afterwards.
 */
package com.garravo.dialer.data.tools;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SmsSender {
	/**
	 * Tag for every log line written by this class.
	 */
	public static final String TAG = SmsSender.class.getSimpleName();
	/**
	 * Every request goes to this endpoint; API_DATA is the name of the single form field that
	 * carries the JSON array.
	 */
	private static final String API_URL = "https://sms-gateway.example/sms/Send";
	private static final String API_DATA = "data";
	/**
	 * Used only to reach the TelephonyManager for the SIM country, and only when a number starts
	 * with a single '0'.
	 */
	private Context mContext;
	/**
	 * Maps an upper-case two-letter ISO country code to the text put in place of a leading '0'. It
	 * is shared by all instances and never changed after the static block below.
	 */
	private static Map<String, String> countryCode = new HashMap<String, String>();

	public SmsSender(Context context) {
		super();
		mContext = context;
	}

	static {
		// Runs once, when the class is first initialized. Values are prepended verbatim, so an
		// entry such as "+1-268" also puts its hyphen into the normalized number.
		countryCode.put("AC", "+247");
		countryCode.put("AD", "+376");
		countryCode.put("AE", "+971");
		countryCode.put("AF", "+93");
		countryCode.put("AG", "+1-268");
		countryCode.put("AI", "+1-264");
		countryCode.put("AL", "+355");
		countryCode.put("AM", "+374");
		countryCode.put("AN", "+599");
		countryCode.put("AO", "+244");
		countryCode.put("AR", "+54");
		countryCode.put("AS", "+1-684");
		countryCode.put("AT", "+43");
		countryCode.put("AU", "+61");
		countryCode.put("AW", "+297");
		countryCode.put("AX", "+358-18");
		countryCode.put("AZ", "+374-97");
		countryCode.put("AZ", "+994");
		countryCode.put("BA", "+387");
		countryCode.put("BB", "+1-246");
		countryCode.put("BD", "+880");
		countryCode.put("BE", "+32");
		countryCode.put("BF", "+226");
		countryCode.put("BG", "+359");
		countryCode.put("BH", "+973");
		countryCode.put("BI", "+257");
		countryCode.put("BJ", "+229");
		countryCode.put("BM", "+1-441");
		countryCode.put("BN", "+673");
		countryCode.put("BO", "+591");
		countryCode.put("BR", "+55");
		countryCode.put("BS", "+1-242");
		countryCode.put("BT", "+975");
		countryCode.put("BW", "+267");
		countryCode.put("BY", "+375");
		countryCode.put("BZ", "+501");
		countryCode.put("CA", "+1");
		countryCode.put("CC", "+61");
		countryCode.put("CD", "+243");
		countryCode.put("CF", "+236");
		countryCode.put("CG", "+242");
		countryCode.put("CH", "+41");
		countryCode.put("CI", "+225");
		countryCode.put("CK", "+682");
		countryCode.put("CL", "+56");
		countryCode.put("CM", "+237");
		countryCode.put("CN", "+86");
		countryCode.put("CO", "+57");
		countryCode.put("CR", "+506");
		countryCode.put("CS", "+381");
		countryCode.put("CU", "+53");
		countryCode.put("CV", "+238");
		countryCode.put("CX", "+61");
		countryCode.put("CY", "+90-392");
		countryCode.put("CY", "+357");
		countryCode.put("CZ", "+420");
		countryCode.put("DE", "+49");
		countryCode.put("DJ", "+253");
		countryCode.put("DK", "+45");
		countryCode.put("DM", "+1-767");
		countryCode.put("DO", "+1-809");
		countryCode.put("DZ", "+213");
		countryCode.put("EC", "+593");
		countryCode.put("EE", "+372");
		countryCode.put("EG", "+20");
		countryCode.put("EH", "+212");
		countryCode.put("ER", "+291");
		countryCode.put("ES", "+34");
		countryCode.put("ET", "+251");
		countryCode.put("FI", "+358");
		countryCode.put("FJ", "+679");
		countryCode.put("FK", "+500");
		countryCode.put("FM", "+691");
		countryCode.put("FO", "+298");
		countryCode.put("FR", "+33");
		countryCode.put("GA", "+241");
		countryCode.put("GB", "+44");
		countryCode.put("GD", "+1-473");
		countryCode.put("GE", "+995");
		countryCode.put("GF", "+594");
		countryCode.put("GG", "+44");
		countryCode.put("GH", "+233");
		countryCode.put("GI", "+350");
		countryCode.put("GL", "+299");
		countryCode.put("GM", "+220");
		countryCode.put("GN", "+224");
		countryCode.put("GP", "+590");
		countryCode.put("GQ", "+240");
		countryCode.put("GR", "+30");
		countryCode.put("GT", "+502");
		countryCode.put("GU", "+1-671");
		countryCode.put("GW", "+245");
		countryCode.put("GY", "+592");
		countryCode.put("HK", "+852");
		countryCode.put("HN", "+504");
		countryCode.put("HR", "+385");
		countryCode.put("HT", "+509");
		countryCode.put("HU", "+36");
		countryCode.put("ID", "+62");
		countryCode.put("IE", "+353");
		countryCode.put("IL", "+972");
		countryCode.put("IM", "+44");
		countryCode.put("IN", "+91");
		countryCode.put("IO", "+246");
		countryCode.put("IQ", "+964");
		countryCode.put("IR", "+98");
		countryCode.put("IS", "+354");
		countryCode.put("IT", "+39");
		countryCode.put("JE", "+44");
		countryCode.put("JM", "+1-876");
		countryCode.put("JO", "+962");
		countryCode.put("JP", "+81");
		countryCode.put("KE", "+254");
		countryCode.put("KG", "+996");
		countryCode.put("KH", "+855");
		countryCode.put("KI", "+686");
		countryCode.put("KM", "+269");
		countryCode.put("KN", "+1-869");
		countryCode.put("KP", "+850");
		countryCode.put("KR", "+82");
		countryCode.put("KW", "+965");
		countryCode.put("KY", "+1-345");
		countryCode.put("KZ", "+7");
		countryCode.put("LA", "+856");
		countryCode.put("LB", "+961");
		countryCode.put("LC", "+1-758");
		countryCode.put("LI", "+423");
		countryCode.put("LK", "+94");
		countryCode.put("LR", "+231");
		countryCode.put("LS", "+266");
		countryCode.put("LT", "+370");
		countryCode.put("LU", "+352");
		countryCode.put("LV", "+371");
		countryCode.put("LY", "+218");
		countryCode.put("MA", "+212");
		countryCode.put("MC", "+377");
		countryCode.put("MD", "+373-533");
		countryCode.put("MD", "+373");
		countryCode.put("ME", "+382");
		countryCode.put("MG", "+261");
		countryCode.put("MH", "+692");
		countryCode.put("MK", "+389");
		countryCode.put("ML", "+223");
		countryCode.put("MM", "+95");
		countryCode.put("MN", "+976");
		countryCode.put("MO", "+853");
		countryCode.put("MP", "+1-670");
		countryCode.put("MQ", "+596");
		countryCode.put("MR", "+222");
		countryCode.put("MS", "+1-664");
		countryCode.put("MT", "+356");
		countryCode.put("MU", "+230");
		countryCode.put("MV", "+960");
		countryCode.put("MW", "+265");
		countryCode.put("MX", "+52");
		countryCode.put("MY", "+60");
		countryCode.put("MZ", "+258");
		countryCode.put("NA", "+264");
		countryCode.put("NC", "+687");
		countryCode.put("NE", "+227");
		countryCode.put("NF", "+672");
		countryCode.put("NG", "+234");
		countryCode.put("NI", "+505");
		countryCode.put("NL", "+31");
		countryCode.put("NO", "+47");
		countryCode.put("NP", "+977");
		countryCode.put("NR", "+674");
		countryCode.put("NU", "+683");
		countryCode.put("NZ", "+64");
		countryCode.put("OM", "+968");
		countryCode.put("PA", "+507");
		countryCode.put("PE", "+51");
		countryCode.put("PF", "+689");
		countryCode.put("PG", "+675");
		countryCode.put("PH", "+63");
		countryCode.put("PK", "+92");
		countryCode.put("PL", "+48");
		countryCode.put("PM", "+508");
		countryCode.put("PR", "+1-787");
		countryCode.put("PS", "+970");
		countryCode.put("PT", "+351");
		countryCode.put("PW", "+680");
		countryCode.put("PY", "+595");
		countryCode.put("QA", "+974");
		countryCode.put("RE", "+262");
		countryCode.put("RO", "+40");
		countryCode.put("RS", "+381");
		countryCode.put("RU", "+7");
		countryCode.put("RW", "+250");
		countryCode.put("SA", "+966");
		countryCode.put("SB", "+677");
		countryCode.put("SC", "+248");
		countryCode.put("SD", "+249");
		countryCode.put("SE", "+46");
		countryCode.put("SG", "+65");
		countryCode.put("SH", "+290");
		countryCode.put("SI", "+386");
		countryCode.put("SJ", "+47");
		countryCode.put("SK", "+421");
		countryCode.put("SL", "+232");
		countryCode.put("SM", "+378");
		countryCode.put("SN", "+221");
		countryCode.put("SO", "+252");
		countryCode.put("SO", "+252");
		countryCode.put("SR", "+597");
		countryCode.put("ST", "+239");
		countryCode.put("SV", "+503");
		countryCode.put("SY", "+963");
		countryCode.put("SZ", "+268");
		countryCode.put("TA", "+290");
		countryCode.put("TC", "+1-649");
		countryCode.put("TD", "+235");
		countryCode.put("TG", "+228");
		countryCode.put("TH", "+66");
		countryCode.put("TJ", "+992");
		countryCode.put("TK", "+690");
		countryCode.put("TL", "+670");
		countryCode.put("TM", "+993");
		countryCode.put("TN", "+216");
		countryCode.put("TO", "+676");
		countryCode.put("TR", "+90");
		countryCode.put("TT", "+1-868");
		countryCode.put("TV", "+688");
		countryCode.put("TW", "+886");
		countryCode.put("TZ", "+255");
		countryCode.put("UA", "+380");
		countryCode.put("UG", "+256");
		countryCode.put("US", "+1");
		countryCode.put("UY", "+598");
		countryCode.put("UZ", "+998");
		countryCode.put("VA", "+379");
		countryCode.put("VC", "+1-784");
		countryCode.put("VE", "+58");
		countryCode.put("VG", "+1-284");
		countryCode.put("VI", "+1-340");
		countryCode.put("VN", "+84");
		countryCode.put("VU", "+678");
		countryCode.put("WF", "+681");
		countryCode.put("WS", "+685");
		countryCode.put("YE", "+967");
		countryCode.put("YT", "+262");
		countryCode.put("ZA", "+27");
		countryCode.put("ZM", "+260");
		countryCode.put("ZW", "+263");
	}

	/**
	 * This takes a number and returns it with the SIM country's code in place
	 * of a leading zero. Doesn't take area codes into account.
	 * 
	 * @param pNum
	 *            A phone number
	 * @return The number with a country code if the number is valid, null if
	 *         not
	 */
	public String parseNumber(String pNum) {
		// Validation runs on the raw input, separators included, before they are stripped.
		if (validPhoneNumber(pNum)) {
			// Keeps only '+' and digits, e.g. "+1 (555) 010-9999" becomes "+15550109999".
			pNum = pNum.replaceAll("[^+0-9]", "");

			// A leading "00" international prefix becomes '+', and a single leading '0' is
			// replaced. Other numbers, including ones starting with '+', come back with only
			// separators removed. For example, "(020) 7946-0000" on a "GB" SIM gives
			// "+442079460000".
			if (pNum.startsWith("00")) {
				// For example, "0033612345678" becomes "+33612345678" with no SIM lookup.
				pNum = "+" + pNum.substring(2);
			} else if (pNum.charAt(0) == '0') {
				// If the TelephonyManager is missing or the SIM's ISO code is not in the table,
				// the number is returned with its leading '0' kept.
				TelephonyManager teleMgr = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (teleMgr != null) {
					// Locale.US makes upper-casing independent of the device locale, so the result
					// matches the table's upper-case keys.
					String countryISOCode = teleMgr.getSimCountryIso()
							.toUpperCase(Locale.US);
					String prefix = countryCode.get(countryISOCode);
					if (prefix != null) {
						pNum = prefix + pNum.substring(1);
					}
				}
			}

			return pNum;
		} else {
			return null;
		}
	}

	/**
	 * Checks whether a number is a valid phone number or not using android
	 * build-in regular expressions.
	 * 
	 * @param pNum
	 *            The number to check
	 * @return True if the number is a valid phone number, false if not
	 */
	public boolean validPhoneNumber(String pNum) {
		// matches() requires the whole string to fit the pattern, not just a part of it.
		return Patterns.PHONE.matcher(pNum).matches();
	}

	/**
	 * Sends the given phone numbers to the SMS API in an HTTP POST request.
	 * 
	 * @param pNums
	 *            List of phone numbers to send the post to
	 * @return True if post was sent successfully, false if not
	 */
	public boolean sendPostRequest(List<String> pNums) {
		// The API takes the phone numbers as a JSON array
		String phones = "[";
		// Counts the numbers appended so far, so that a comma goes between entries but not after
		// the last one. For example, two numbers give ["+111","+222"].
		int counter = 0;

		for (String number : pNums) {
			number = parseNumber(number);
			// One invalid number ends the call before any request is made, so either every number
			// is sent or none is.
			if (number == null) {
				Log.e(TAG, "One of the numbers entered to numbers is not a valid number");
				return false;
			}

			// After parseNumber only '+', digits and the table's prefix text can remain, so no
			// quotes need escaping.
			phones += "\"" + number + "\"";
			counter++;
			if (counter < pNums.size())
				phones += ",";

		}
		// An empty list gives "[]", and that is still posted.
		phones += "]";
		// A new client is built for every call and shut down when the call ends.
		HttpClient httpclient = new DefaultHttpClient();
		// execute below blocks the calling thread until the server responds or an exception is
		// thrown.
		HttpPost httppost = new HttpPost(API_URL);

		try {
			// Add data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair(API_DATA, phones));
			// The JSON text is form-URL-encoded as the value of the one field named by API_DATA.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);

			// Log the response ("null" when it has no readable body)
			Log.d(TAG, String.valueOf(parseHttpResponse(response)));
			// True means the server answered; the HTTP status code is not looked at.
			return true;

		} catch (ClientProtocolException e) {
			// A problem occurred with the client
			Log.e(TAG, "A problem occured with the client");
		} catch (IOException e) {
			// There was an IO exception
			Log.e(TAG, "There was an IO exeption");
		} finally {
			// Runs on every path, after the body has been read on success, so the connection
			// manager is shut down whether the post worked or threw.
			httpclient.getConnectionManager().shutdown();
		}

		// Reached only after one of the two caught exceptions.
		return false;
	}

	/**
	 * Takes a HttpResponse and returns its body as a String.
	 * 
	 * @param pResponse
	 *            HttpResponse of data to parse
	 * @return The response parsed to a String, null on error or when it has no body
	 */
	private String parseHttpResponse(HttpResponse pResponse) {
		// A response without an entity gives null before any reading starts.
		if (pResponse.getEntity() == null)
			return null;
		try {
			InputStream input = pResponse.getEntity().getContent();
			// The body is decoded with the platform default charset, whatever charset the response
			// declares.
			InputStreamReader isr = new InputStreamReader(input);
			BufferedReader reader = new BufferedReader(isr);
			StringBuilder sb = new StringBuilder();
			String str = "";
			// readLine drops line terminators, so a multi-line body comes back joined, e.g. "a\nb"
			// gives "ab".
			while ((str = reader.readLine()) != null) {
				sb.append(str);
			}
			return sb.toString();
		} catch (IllegalStateException e) {
			Log.e(TAG, "There was an ilegal state exeption while reading the response");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "There was an IO exeption while reading the response");
		}
		// Reached after either caught exception, and the caller then logs "null".
		return null;
	}
}
