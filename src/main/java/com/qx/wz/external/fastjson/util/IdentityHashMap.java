/*
 * A fixed-size hash table keyed by object identity. Keys are bucketed by System.identityHashCode
 * and matched with ==, so equal but distinct objects count as separate keys. New entries are
 * prepended to their bucket chain, and the table never resizes or removes entries.
 */
package com.qx.wz.external.fastjson.util;

public class IdentityHashMap<K, V> {

	public final static int DEFAULT_TABLE_SIZE = 1024;

	private final Entry<K, V>[] buckets;
	private final int indexMask;

	public IdentityHashMap() {
		this(DEFAULT_TABLE_SIZE);
	}

	@SuppressWarnings("unchecked")
	public IdentityHashMap(int tableSize) {
		// Masking acts as a modulo only when tableSize is a power of two: with 1024 the mask is
		// 1023, so any hash lands in buckets 0 to 1023.
		indexMask = (tableSize - 1);
		buckets = new Entry[tableSize];
	}

	public final V get(K key) {
		final int hash = System.identityHashCode(key);
		final int bucket = hash & indexMask;

		for (Entry<K, V> entry = buckets[bucket]; entry != null; entry = entry.next) {
			if (key == entry.key) {
				return entry.value;
			}
		}

		return null;
	}

	public boolean put(K key, V value) {
		final int hash = System.identityHashCode(key);
		final int bucket = hash & indexMask;

		for (Entry<K, V> entry = buckets[bucket]; entry != null; entry = entry.next) {
			if (key == entry.key) {
				entry.value = value;
				// Returns true when an existing key's value was replaced, and false after adding a
				// new entry.
				return true;
			}
		}

		Entry<K, V> entry = new Entry<K, V>(key, value, hash, buckets[bucket]);
		buckets[bucket] = entry;

		return false;
	}

	public int size() {
		int count = 0;
		for (int i = 0; i < buckets.length; ++i) {
			Entry<K, V> entry = buckets[i];
			while (entry != null) {
				entry = entry.next;
				count++;
			}
		}

		return count;
	}

	public final static class Entry<K, V> {
		public final K key;
		public V value;
		public final Entry<K, V> next;
		public final int hashCode;

		public Entry(K key, V value, int hash, Entry<K, V> next) {
			this.key = key;
			this.value = value;
			this.next = next;
			this.hashCode = hash;
		}
	}
}
