/*
 * Empty class with no fields or methods; only its type matters.
 */
package com.nortetor.agriculture.event;

public class LoginEvent {
}
