// Stand-in for the Fabric SDK (io.fabric.sdk.android), which no package registry serves.
package io.fabric.sdk.android;

/**
 * A component started through Fabric.with.
 */
public abstract class Kit {
}
