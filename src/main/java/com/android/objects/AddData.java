/*
 * Plain holder of three public strings (name, package name and image), each annotated with its
 * key.
 */
package com.android.objects;

import com.pelvavex.photosuit.bd.c;

public class AddData {

    @c(a = "name")
    public String name;

    @c(a = "package_name")
    public String package_name;

    @c(a = "image")
    public String image;
}
