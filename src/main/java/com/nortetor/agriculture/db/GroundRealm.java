/*
 * Declares an empty class with no fields or methods.
 */
package com.nortetor.agriculture.db;

public class GroundRealm {
}
