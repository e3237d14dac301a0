/*
 * Orders map entries by the text of each key followed by its value, compared character by
 * character as one string. Values go through ValueParseUtil.parseValue with String as target: a
 * String stays as is, a one-element String array gives its element, and any other value gives
 * null, which counts as empty text.
 */
package com.cyrenex.android.net.security;

import java.util.Comparator;
import java.util.Map;

public class MapEntryComparator<K,V> implements Comparator<Map.Entry<K, V>> {
	@Override
	public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
		// Keys must be non-null, since toString is called on them.
		if(o1 == o2) 
			return 0;

		final String keyStr1 = o1.getKey().toString();
		Object value1 = o1.getValue();
		final Object order1 = ValueParseUtil.parseValue(value1, String.class);
		
		final String keyStr2 = o2.getKey().toString();
		Object value2 = o2.getValue();
		final Object order2 = ValueParseUtil.parseValue(value2, String.class);
		
		final String keyAndValueStr1 = (order1 == null ? "" : order1.toString());
		final String keyAndValueStr2 = (order2 == null ? "" : order2.toString());

		// Compares key1 + value1 against key2 + value2 character by character
		final int keyStr1Len = keyStr1.length();
		final int keyStr2Len = keyStr2.length();
		final int keyAndValueStr1Len = keyAndValueStr1.length();
		final int keyAndValueStr2Len = keyAndValueStr2.length();
		
		int keyAndValueIdx1 = 0;
		int keyAndValueIdx2 = 0;
		
		// Side 2 is read from key2, then from value2 at offset idx minus key2's length; if side 2
		// ends first, entry 1 sorts after.
		for(; keyAndValueIdx1 < keyStr1Len; keyAndValueIdx1++) {
			char ch1 = keyStr1.charAt(keyAndValueIdx1);
			char ch2;
			if(keyAndValueIdx1 < keyStr2Len) {
				ch2 = keyStr2.charAt(keyAndValueIdx1);
			} else if(keyAndValueIdx1 < keyStr2Len + keyAndValueStr2Len) {
				ch2 = keyAndValueStr2.charAt(keyAndValueIdx1 - keyStr2Len);
			} else {
				return 1;
			}

			if(ch1 > ch2) 
				return 1;
			if(ch1 < ch2) 
				return -1;
		}
		
		// Example: key "ab", value "c" against key "a", value "bd" compares "abc" with "abd",
		// giving -1 at the third character.
		for(; keyAndValueIdx2 < keyAndValueStr1Len; keyAndValueIdx1++, keyAndValueIdx2++) {
			char ch1 = keyAndValueStr1.charAt(keyAndValueIdx2);
			char ch2;
			if(keyAndValueIdx1 < keyStr2Len) {
				ch2 = keyStr2.charAt(keyAndValueIdx1);
			} else if(keyAndValueIdx1 < keyStr2Len + keyAndValueStr2Len) {
				ch2 = keyAndValueStr2.charAt(keyAndValueIdx1 - keyStr2Len);
			} else {
				return 1;
			}
			if(ch1 > ch2) 
				return 1;
			if(ch1 < ch2) 
				return -1;
		}
		
		// Leftover characters on side 2 mean side 1 is a proper prefix, so entry 1 sorts first.
		if(keyAndValueIdx1 < keyStr2Len + keyAndValueStr2Len) 
			return -1;
		if(keyAndValueIdx1 > keyStr2Len + keyAndValueStr2Len) 
			return 1;
		
		return 0;
	}
}
