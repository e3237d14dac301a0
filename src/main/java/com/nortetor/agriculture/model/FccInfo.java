/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.nortetor.agriculture.model;

public class FccInfo {

}
