/*
 * Holds one shared string constant, FIRST_OPEN, for use as a key elsewhere.
 */
package com.valbedor.kingoflove.ui.splay.global;

public class AppConstants {

    public static final String FIRST_OPEN = "first_open";
}
