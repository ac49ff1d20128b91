// Stand-in for the Google User Messaging Platform class ConsentDebugSettings, written for this
// project from the calls of UmpConsentFlow; not the real SDK.
package com.google.android.ump;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Debug settings of a consent info update. They apply only on a test device: one whose hashed id
 * was added, or any device when testing is forced. Debug geography: 0 disabled (the device's
 * country decides), 1 EEA, 2 and 4 not regulated, 3 a regulated US state.
 */
public class ConsentDebugSettings {
    final int debugGeography;
    final boolean testDevice;
    /** This device's hashed id: upper-case MD5 hex of its Android id. */
    final String deviceHashedId;

    ConsentDebugSettings(Builder builder) {
        debugGeography = builder.debugGeography;
        deviceHashedId = hashedDeviceId(builder.context);
        testDevice = builder.forceTesting
                || (deviceHashedId != null && builder.testDeviceHashedIds.contains(deviceHashedId));
    }

    static String hashedDeviceId(Context context) {
        try {
            String androidId = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId == null) return null;
            byte[] digest = MessageDigest.getInstance("MD5").digest(androidId.getBytes("UTF-8"));
            return String.format(Locale.US, "%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            return null;
        }
    }

    public static class Builder {
        final Context context;
        int debugGeography;
        boolean forceTesting;
        final List<String> testDeviceHashedIds = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }

        public Builder setDebugGeography(int debugGeography) {
            this.debugGeography = debugGeography;
            return this;
        }

        /** Treats this device as a test device whatever its hashed id. */
        public Builder setForceTesting(boolean forceTesting) {
            this.forceTesting = forceTesting;
            return this;
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            if (hashedId != null) testDeviceHashedIds.add(hashedId.toUpperCase(Locale.US));
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(this);
        }
    }
}
