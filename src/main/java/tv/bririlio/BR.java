/*
 * Holds integer ids for binding variables, which the mapper turns back into names.
 */
package tv.bririlio;

public class BR {
    public static final int _all = 0;
    public static final int channelPreview = 1;
}
