/*
 * Declares the contact actions a controller must handle: sending an SMS, starting WhatsApp,
 * sending an email or calling a number.
 */
package com.garravo.dialer.ui.controllers;

import com.garravo.dialer.ui.lib.RollloViewController;

public interface ContactController extends RollloViewController {
    void sendSMS(String number);
    void startWhatsapp(String number);
    void sendEmail(String email);
    void callPhone(String number);
}
