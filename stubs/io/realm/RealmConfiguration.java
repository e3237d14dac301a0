/*
 * Stand-in for Realm's RealmConfiguration (Realm Java 2.x-4.x API): the file name and schema
 * version the stand-in Realm stores under.
 */
package io.realm;

public class RealmConfiguration {
    final String name;
    final long schemaVersion;

    private RealmConfiguration(String name, long schemaVersion) {
        this.name = name;
        this.schemaVersion = schemaVersion;
    }

    public static class Builder {
        private String name = "default.realm";
        private long schemaVersion;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name, schemaVersion);
        }
    }
}
