/*
 * Stand-in for the crash-reporting framework's entry point Fabric: with(Context, kits) starts
 * nothing; nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
