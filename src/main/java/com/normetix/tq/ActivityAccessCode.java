/*
 * Declares an empty public class with no fields, methods or superclass.
 */
package com.normetix.tq;

public class ActivityAccessCode {
}
