/*
 * Stand-in for the look-and-feel library (tools/i2FrogPlaf.jar), a separate
 * program that can't be had here: Swing's Metal look and feel under its name.
 */
package com.i2.plaf.frog;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class i2LookAndFeel extends MetalLookAndFeel {
}
