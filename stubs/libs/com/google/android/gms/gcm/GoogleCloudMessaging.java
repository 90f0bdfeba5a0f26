// Stand-in for Google Play services' GoogleCloudMessaging (not served by any registry): registration
// ids are made up locally from the sender ids, and message types are read from the intent's extras.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleCloudMessaging {

    /** Type of a plain downstream message; an intent without a type carries one of these. */
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static final String EXTRA_MESSAGE_TYPE = "message_type";

    private static GoogleCloudMessaging instance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /**
     * Returns an id made from the sender ids, the same one for the same senders. Throws when no
     * sender id is given, or when one of them is null or empty.
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("no sender id given");
        }
        for (String senderId : senderIds) {
            if (senderId == null || senderId.isEmpty()) {
                throw new IOException("empty sender id");
            }
        }
        String senders = String.join(",", senderIds);
        return "standin-" + UUID.nameUUIDFromBytes(senders.getBytes(StandardCharsets.UTF_8));
    }

    /** Returns the "message_type" extra, or MESSAGE_TYPE_MESSAGE when the intent has none. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
