/*
 * Checked exception thrown when both detours around an obstacle leave the route boundary.
 */
package com.nortetor.algorithm.exception;

public class RoutePointOutSideException extends Exception {

}
