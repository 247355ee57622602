/*
 * Declares an empty class with no fields, methods or superclass of its own.
 */
package com.normetix.css;

public class ActivityAccessCode {
}
