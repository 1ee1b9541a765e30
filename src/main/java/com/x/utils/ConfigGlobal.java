/*
 * Holds one compile-time flag, DEV, which is fixed to true.
 */
package com.x.utils;

public class ConfigGlobal {
    public final static boolean DEV=true;
}
