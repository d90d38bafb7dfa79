/*
 * Holds app-wide static state shared across screens: the current directory path, the paths shown
 * in the grid, the selected paths and select-all flag, and search results with their count. Values
 * persist until overwritten, so whichever class writes last wins.
 */
package com.tallazo.fileexplorer;

import android.app.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class globleVarables extends Application {
	public static List<String> sourcelocation;
	public static String StrPath;

	public static File sourceLocation;
	public static String targetName;
	public static String[] mobileValues;
	/**
	 * This is an ArrayList; ImageAdapter adds a selected path to it only once.
	 */
	public static List<String> list = new ArrayList<String>();
	public static String nameSelected = null;
	public static boolean selectall = false;
	public static int position = 0;
	public static boolean searchFound = false;

    public static String[] searchArray;
	public static int count = 0;
	int index = 0;

}
