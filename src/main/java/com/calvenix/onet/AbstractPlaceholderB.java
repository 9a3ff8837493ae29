/*
 * Declares an empty abstract class with no fields, methods or constructors.
 */
package com.calvenix.onet;

public abstract class AbstractPlaceholderB {
}
