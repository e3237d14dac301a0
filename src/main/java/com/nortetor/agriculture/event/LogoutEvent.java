/*
 * Empty class with no state; only its type carries meaning.
 */
package com.nortetor.agriculture.event;

public class LogoutEvent {
}
