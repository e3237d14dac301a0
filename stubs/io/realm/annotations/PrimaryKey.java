/*
 * Stand-in for Realm's @PrimaryKey (Realm Java 2.x-4.x API; only 10.x with native code is served).
 * The stand-in Realm reads it at run time to key stored objects.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
