/*
 * Holds an int disabled_ad flag, a status code, a message string and one nested MetaValuesData.
 */
package com.android.objects;

import com.pelvavex.photosuit.bd.c;

public class ResponceData {

    @c(a = "disabled_ad")
    public int disabled_ad;

    @c(a = "meta_values")
    public MetaValuesData meta_values;

    @c(a = "statuscode")
    public int statuscode;

    @c(a = "message")
    public String message;
}
