/*
 * Empty class with no state; instances differ only by their type.
 */
package com.nortetor.agriculture.event;

public class ExIntegralFailedEvent {
}
