/*
 * Stand-in for Realm's RealmObject base class (Realm Java 2.x-4.x API): a plain base, objects are
 * kept by the stand-in Realm.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {
}
