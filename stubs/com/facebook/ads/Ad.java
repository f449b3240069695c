// Stand-in for the Facebook Audience Network SDK: not the real library, only what this app calls.
package com.facebook.ads;

/**
 * An ad, as its listener receives it.
 */
public interface Ad {
}
