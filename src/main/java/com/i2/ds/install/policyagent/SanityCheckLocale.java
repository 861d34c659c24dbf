/*
 * Loads the SanityCheck resource bundle once, when the class loads, and returns localized strings
 * by key.
 */
package com.i2.ds.install.policyagent;

import java.util.ResourceBundle;

public class SanityCheckLocale {
	public static ResourceBundle rb = ResourceBundle
			.getBundle("com.i2.ds.install.policyagent.SanityCheck");

	public static String getLocaleString(String key) {
		// Throws MissingResourceException when the key is absent from the bundle.
		return rb.getString(key);
	}
}
