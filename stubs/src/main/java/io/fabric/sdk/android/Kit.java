/*
 * Stand-in for the crash-reporting framework's kit base class Kit: an empty base for the kits
 * handed to Fabric.with.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
