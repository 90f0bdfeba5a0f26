/*
 * Implements the ContactController actions by building an intent with the Android helper for a
 * phone call, email, SMS or WhatsApp and starting it from the view's own context.
 * CompassRoseScreen calls these only with a number or address it has checked for null.
 */
package com.garravo.dialer.ui.screens;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.garravo.dialer.ui.controllers.ContactController;
import com.garravo.dialer.ui.lib.RollloRelativeScreen;
import com.garravo.dialer.utils.Android;

public abstract class ContactScreen extends RollloRelativeScreen implements ContactController {

    public ContactScreen(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public ContactScreen(Context context) {
        super(context);
    }

    @Override
    public void callPhone(String number) {
        Intent intent = Android.createCallIntent(number);
        getContext().startActivity(intent);
    }

    @Override
    public void sendEmail(String address) {
        Intent intent = Android.createEmailIntent(address);
        getContext().startActivity(intent);
    }

    @Override
    public void sendSMS(String number) {
        // Unlike the other helpers, the SMS one also takes the context.
        Intent intent = Android.createMessageIntent(getContext(),number);
        getContext().startActivity(intent);
    }

    @Override
    public void startWhatsapp(String number) {
        Intent intent = Android.createWhatsAppIntent(number);
        getContext().startActivity(intent);
    }
}
