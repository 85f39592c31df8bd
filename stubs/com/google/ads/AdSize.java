/*
 * Stand-in for the AdMob ad service client, which no registry serves. It serves no ad: it only
 * lets the screens that show ads run.
 */
package com.google.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
