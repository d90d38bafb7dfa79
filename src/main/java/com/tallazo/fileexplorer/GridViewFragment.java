/*
 * Declares an empty class with no fields or methods.
 */
package com.tallazo.fileexplorer;

public class GridViewFragment {
}
