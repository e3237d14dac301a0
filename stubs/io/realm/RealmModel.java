/*
 * Stand-in for Realm's RealmModel marker interface (Realm Java 2.x-4.x API).
 */
package io.realm;

public interface RealmModel {
}
