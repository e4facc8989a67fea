/*
 * Holds two fixed integer resource identifiers as shared compile-time constants.
 */
package app.res;

public abstract class ResourceIds {
    public static final int firstResId = 0x7F0A0229;
    public static final int secondResId = 0x7F0A02AA;
}
