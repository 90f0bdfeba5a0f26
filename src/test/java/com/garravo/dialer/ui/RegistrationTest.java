/*
 * Robolectric tests of first-run registration and of number parsing. The launcher's first started
 * intent opens the registration screen. There a number is checked, completed with the SIM
 * country's dial code and sent a numeric code by SMS, and the code is accepted only if it matches
 * and has not expired. sendCode and typeCode fill the fields and press the buttons; sendCode reads
 * back the last SMS that the shadow SmsManager recorded. The class config instruments the settings
 * and activities packages, so their clock reads follow the moved shadow clock.
 */
package com.garravo.dialer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.garravo.dialer.AppRun;
import com.garravo.dialer.R;
import com.garravo.dialer.data.settings.AppSettings;
import com.garravo.dialer.data.settings.UserInfo;
import com.garravo.dialer.data.tools.SmsSender;
import com.garravo.dialer.ui.activities.Launcher;
import com.garravo.dialer.ui.activities.RegisterActivity;
import com.garravo.dialer.ui.activities.wizards.RegisterUserDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

/** First run: Launcher opens registration, which checks the number and the code sent by SMS. */
@RunWith(RobolectricTestRunner.class)
// the app reads the phone's clock, which the test moves on (the code expires after 5 minutes)
@Config(instrumentedPackages = { "com.garravo.dialer.data.settings", "com.garravo.dialer.ui.activities" })
public class RegistrationTest {

    // Built in the first test from the intent that the launcher started.
    private RegisterActivity register;

    private String sendCode(String number) {
        ((EditText) register.findViewById(R.id.etPhone_RA)).setText(number);
        register.findViewById(R.id.btnSend_RA).performClick();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // Returns null when no SMS has been sent yet. Otherwise it returns the destination, a
        // comma and every digit of the message, so the message must carry no digits besides the
        // code.
        return sms == null ? null : sms.getDestinationAddress() + "," + sms.getText().replaceAll("\\D", "");
    }

    private void typeCode(String code) {
        ((EditText) register.findViewById(R.id.etCode_RA)).setText(code);
        register.findViewById(R.id.btnCheck_RA).performClick();
    }

    @Test
    public void registrationAcceptsOnlyTheFreshCodeSentToAValidNumber() throws Exception {
        AppRun.newProcess();
        Context app = RuntimeEnvironment.getApplication();
        // A "gb" SIM makes local numbers take the +44 dial code.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("gb");
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Passing the launcher's intent on starts registration just as the launcher asked for it.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();

        // "0123" is rejected before any SMS goes out, so sendCode returns null.
        assertNull(sendCode("0123"));
        assertEquals(app.getString(R.string.reg_invalid_phone), ShadowToast.getTextOfLatestToast());

        // a local number is completed with the SIM's dial code from CountryCodes
        String[] sms = sendCode("07911 123456").split(",");
        // "07911 123456" loses its space and leading 0 and gains +44, giving +447911123456, which
        // is also stored as the profile's phone.
        assertEquals("+447911123456", sms[0]);
        assertEquals("+447911123456", UserInfo.getProfileField(UserInfo.USER_PHONE));
        String code = sms[1];

        // A code that surely differs: the sent code plus one, wrapped at 10000 and padded to four
        // digits, so 9999 becomes 0000.
        typeCode(String.format(Locale.US, "%04d", (Integer.parseInt(code) + 1) % 10000));
        assertEquals(app.getString(R.string.reg_code_wrong), ShadowToast.getTextOfLatestToast());

        // The clock moves on by exactly the expiry time, and the right code is then reported
        // expired, so a code expires on reaching that age.
        ShadowSystemClock.advanceBy(Duration.ofMillis(AppSettings.SMS_EXPIRATION));
        typeCode(code);
        assertEquals(app.getString(R.string.reg_code_expired), ShadowToast.getTextOfLatestToast());
        // An expired code opens no further screen.
        assertNull(shadowOf(register).getNextStartedActivity());

        // Sending again issues a fresh code, and that one is accepted.
        code = sendCode("07911 123456").split(",")[1];
        typeCode(code);
        assertEquals(RegisterUserDetailsActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // The key is not yet in the profile when the wizard starts, so it is polled for.
        AppRun.waitUntil(() -> UserInfo.getProfileField(UserInfo.USER_GCM_KEY) != null);
    }

    @Test
    public void smsSenderGivesNumbersWrittenWithPunctuationOrThe00PrefixTheirInternationalForm() throws Exception {
        AppRun.newProcess();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("gb");
        SmsSender sender = new SmsSender(app);
        // Brackets, spaces and the dot are dropped and the leading 0 becomes +44, giving
        // +442079460000.
        assertEquals("+442079460000", sender.parseNumber("(020) 7946.0000"));
        // The 00 prefix becomes +, and the number's own country code 33 is kept instead of the
        // SIM's.
        assertEquals("+33142685300", sender.parseNumber("0033 1 42 68 53 00"));
    }
}
