/*
 * Holds screen width and height in static fields shared app-wide.
 */
package com.zennetra.meiliao.util;

public class ScreenInfo { 
	public static int WIDTH;
	public static int HEIGHT;
}
