/*
 * Empty class holding no data; only its type distinguishes it.
 */
package com.nortetor.agriculture.event;

public class ExIntegralSuccessEvent {

}
