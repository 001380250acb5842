/*
 * Holds one row's text; the flash list compares it with 'on' and 'off'.
 */
package com.valnelin.kremote;

public class ListItem {
	String text;
}
