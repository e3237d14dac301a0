/*
 * Stand-in for Realm's Sort order (Realm Java 2.x-4.x API).
 */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
