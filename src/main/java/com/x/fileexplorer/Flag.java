/*
 * Declares an empty class with no fields or methods here.
 */
package com.x.fileexplorer;

public class Flag {
}
