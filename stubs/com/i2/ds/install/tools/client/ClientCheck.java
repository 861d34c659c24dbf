/*
 * Stand-in for the ClientCheck tool, a separate program that can't be had here.
 * It names itself and the Java it runs on, and ends when its dialog is closed.
 */
package com.i2.ds.install.tools.client;

import javax.swing.JOptionPane;

public class ClientCheck {

	public static void main(String[] args) {
		String line = "ClientCheck stand-in on java.version=" + System.getProperty("java.version")
				+ " java.home=" + System.getProperty("java.home");
		System.out.println(line);
		JOptionPane.showMessageDialog(null, line, "ClientCheck", JOptionPane.INFORMATION_MESSAGE);
		System.exit(0);
	}
}
