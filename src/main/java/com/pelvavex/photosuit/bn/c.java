package com.pelvavex.photosuit.bn;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

/**
 * Names a disk-cache file after the hash code of its image uri.
 */
public class c extends HashCodeFileNameGenerator {
}
