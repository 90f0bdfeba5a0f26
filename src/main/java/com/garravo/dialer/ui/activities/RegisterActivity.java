/*
 * Runs phone registration in two steps joined through UserInfo. Sending stores the normalized
 * number and a fresh code with its send time, then texts the code. Checking compares the typed
 * code with UserInfo.getRegSMS. A match publishes the SMS validation event, starts push
 * registration with this activity as the listener, and opens the user details wizard. onRegistered
 * stores the push key and publishes a second event only on success.
 */
package com.garravo.dialer.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.garravo.dialer.R;
import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.data.settings.UserInfo;
import com.garravo.dialer.data.tools.PhoneUtils;
import com.garravo.dialer.net.gcm.GcmClient;
import com.garravo.dialer.net.gcm.GcmRegistrationListener;
import com.garravo.dialer.services.sync.SyncService;
import com.garravo.dialer.ui.activities.wizards.RegisterUserDetailsActivity;
import com.garravo.dialer.ui.lib.Navigation;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * Registration: the user's phone number gets a code by SMS, and the code typed back (before it
 * expires) registers for push messages and opens the setup wizard.
 */
public class RegisterActivity extends Activity implements GcmRegistrationListener
{
	private EditText etPhone;
	private EditText etCode;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		etPhone = (EditText) findViewById(R.id.etPhone_RA);
		etCode = (EditText) findViewById(R.id.etCode_RA);
		findViewById(R.id.btnSend_RA).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Keeps only digits and '+', so "+1 (555) 010-2030" becomes "+15550102030" before
				// it is validated.
				sendCode(etPhone.getText().toString().replaceAll("[^+\\d]", ""));
			}
		});
		findViewById(R.id.btnCheck_RA).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// trim only drops surrounding spaces and the later match is exact, so " 0042 "
				// passes for a sent 0042 but "42" does not.
				checkCode(etCode.getText().toString().trim());
			}
		});
	}

	/**
	 * A valid number is kept in international form and gets a new four-digit code by SMS.
	 */
	private void sendCode(String phone)
	{
		PhoneUtils utils = new PhoneUtils(this);
		if (phone.length() == 0 || !utils.valid(phone))
		{
			Toast.makeText(this, R.string.reg_invalid_phone, Toast.LENGTH_LONG).show();
			return;
		}
		phone = utils.correctPhone(phone);
		UserInfo.setProfileField(UserInfo.USER_PHONE, phone);
		// nextInt(10000) gives 0 to 9999 and %04d pads it, so 42 becomes "0042" and the code is
		// always four digits.
		String code = String.format(Locale.US, "%04d", new SecureRandom().nextInt(10000));
		// The send time is kept with the code so that getRegSMS can tell when the code has
		// expired.
		UserInfo.setRegSMS(code, System.currentTimeMillis());
		// With null sent and delivery intents nothing reports the SMS outcome; the toast below
		// shows as soon as the message is handed to SmsManager.
		SmsManager.getDefault().sendTextMessage(phone, null, getString(R.string.reg_sms, code), null, null);
		Toast.makeText(this, R.string.reg_code_sent, Toast.LENGTH_LONG).show();
	}

	private void checkCode(String code)
	{
		String sent = UserInfo.getRegSMS();
		if (sent == null || !sent.equals(code))
		{
			// getRegSMS gives null for no code and for an expired one
			Toast.makeText(this, sent == null ? R.string.reg_code_expired : R.string.reg_code_wrong, Toast.LENGTH_LONG).show();
			return;
		}
		RollloDialerApp.getInstance().publish(SyncService.EVENT_SMS_VALIDATED, null);
		new GcmClient(this, this).connect(UserInfo.GCM_PROJECT_ID);
		Navigation.gotoActivity(this, RegisterUserDetailsActivity.class, true);
	}

	@Override
	public void onRegistered(int error, String key)
	{
		// Any other error is dropped without a message, and no key is stored.
		if (error == ESUCCESS)
		{
			UserInfo.setProfileField(UserInfo.USER_GCM_KEY, key);
			RollloDialerApp.getInstance().publish(SyncService.EVENT_USER_GCM_REGISTERED, null);
		}
	}

}
