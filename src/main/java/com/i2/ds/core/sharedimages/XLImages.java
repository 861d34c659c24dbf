package com.i2.ds.core.sharedimages;

/**
 * Anchors the shared images: they are resources beside this class,
 * found with getClass().getResource(name).
 */
public class XLImages {
}
