/*
 * Converts a value into an instance of a requested class, returning null when it cannot.
 * parseValue is the entry point: it handles primitive targets from numbers, chars and booleans,
 * returns values that already match (copying bare List, Set, Collection and Map containers), then
 * sends Strings to parseStringValue, InputStreams to a byte read, and arrays and Lists to
 * parseArrayValue and parseListValue, which call back into parseValue or parseStringValue for each
 * element. A final fallback wraps a lone value in a one-element array or collection. Nothing is
 * shared between calls but a buffer size.
 */
package com.cyrenex.android.net.security;

import android.util.Base64;

import com.cyrenex.android.cache.CryptoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ValueParseUtil {
	
	private ValueParseUtil() {
	}
	
	/**
	 * 读取Stream中的数据时缓冲区大小
	 */
	private static final int BUFFER_SIZE = 4 * 1024;
	
	/**
	 * 将String转为series对应类型。
	 * 
	 * @param stringValue
	 * @param series
	 * @return 返回的对象为对应series类型的对象，如果不能转化则返回<b>null</b>
	 */
	public static Object parseStringValue(String stringValue, Class<?> series) {
		// Placeholder only: every branch below assigns value or throws.
		Object value = new Object();
		if(String.class.equals(series)) {
			value = stringValue;
		} else if(short.class.equals(series) || Short.class.equals(series)) {
			// The numeric valueOf calls throw NumberFormatException on text that is not a number;
			// Boolean.valueOf gives true only for "true" in any case, false for anything else.
			value = Short.valueOf(stringValue);
		} else if(int.class.equals(series) || Integer.class.equals(series)) {
			value = Integer.valueOf(stringValue);
		} else if(long.class.equals(series) || Long.class.equals(series)) {
			value = Long.valueOf(stringValue);
		} else if(boolean.class.equals(series) || Boolean.class.equals(series)) {
			value = Boolean.valueOf(stringValue);
		} else if(float.class.equals(series) || Float.class.equals(series)) {
			value = Float.valueOf(stringValue);
		} else if(double.class.equals(series) || Double.class.equals(series)) {
			value = Double.valueOf(stringValue);
		} else if(byte.class.equals(series) || Byte.class.equals(series)) {
			value = Byte.valueOf(stringValue);
		} else if(char.class.equals(series) || Character.class.equals(series)) {
			// Only the first char is kept; empty text throws StringIndexOutOfBoundsException.
			value = Character.valueOf(stringValue.charAt(0));
		} else if(Date.class.isAssignableFrom(series)) {
            try {
                value = DateUtil.parse(stringValue);
            } catch (ParseException e) {
                throw new RuntimeException("解析Date默认值错误", e);
            }
        } else {
			// Empty text gives '\0'; the branches below never use ch.
			final char ch = stringValue.length() == 0 ? '\0' : stringValue.charAt(0);
			// Array targets: String[] is split by CryptoUtils.splitComma, char[] and Character[]
			// take every char, byte[] and Byte[] are Base64-decoded; any other element type gives
			// null.
			if(series.isArray()) {
				final Class<?> componentType = series.getComponentType();
				if(String.class.equals(componentType)) {
					value = CryptoUtils.splitComma(stringValue);
				} else if(char.class.equals(componentType)) { 
					value = stringValue.toCharArray();
				} else if(Character.class.equals(componentType)) {
					char[] charValue = stringValue.toCharArray();
					Character[] chs = new Character[charValue.length];
					for(int index = 0; index < chs.length; index++) {
						chs[index] = charValue[index];
					}
					value = chs;
				} else if(byte.class.equals(componentType)) {
					value = Base64.decode(stringValue, Base64.DEFAULT);
				} else if(Byte.class.equals(componentType)) {
					byte[] byteValue = Base64.decode(stringValue, Base64.DEFAULT);
					Byte[] bts = new Byte[byteValue.length];
					for(int index = 0; index < bts.length; index++) {
						bts[index] = byteValue[index];
					}
					value = bts;
				} else {
					value = null;
				}
			} else if(Map.class.isAssignableFrom(series)) {
				value = null;
			} else if(series.isAssignableFrom(String.class)) {
				// Targets that String can be assigned to, such as Object or CharSequence, get the
				// text unchanged.
				value = stringValue;
			} else {
				value = null;
			}
		}
		return value;
	}

	
	/**
	 * 将value转为series对应类型。
	 * 
	 * @param value
	 * @param series
	 * @return 返回的对象为对应series类型的对象，如果不能转化则返回<b>null</b>
	 */
	public static Object parseValue(Object value, Class<?> series) {
		if(value == null) {
			return null;
		}
		
		// Numbers narrow as Java casts do, e.g. 300 to byte gives 44; to boolean only an int part
		// above 0 gives true, and to char the int value is the code, e.g. 65 gives 'A'. The result
		// is boxed.
		if(series.isPrimitive()) {
			if(Number.class.isInstance(value)) {
				if(short.class.equals(series)) {
					return ((Number)value).shortValue();
				} else if(int.class.equals(series)) {
					return ((Number)value).intValue();
				} else if(long.class.equals(series)) {
					return ((Number)value).longValue();
				} else if(float.class.equals(series)) {
					return ((Number)value).floatValue();
				} else if(double.class.equals(series)) {
					return ((Number)value).doubleValue();
				} else if(byte.class.equals(series)) {
					return ((Number)value).byteValue();
				} else if(char.class.equals(series)) {
					return (char)((Number)value).intValue();
				} else if(boolean.class.equals(series)) {
					return ((Number)value).intValue() > 0;
				}
			} 
				
			// A Character is parsed as one-char text, e.g. '7' to int gives 7, while 'x' to int
			// throws NumberFormatException.
			if(Character.class.isInstance(value)) {
				return parseStringValue(String.valueOf(value), series);
			}
			
			if(Boolean.class.isInstance(value)) {
				if(boolean.class.equals(series)) {
					return value;
				} 
				
				// true counts as 1 and false as 0; to char it becomes 'T' or 'F'.
				short byteValue = (short)(Boolean.TRUE.equals(value) ? 1 : 0);
				
				if(short.class.equals(series)) {
					return byteValue;
				} else if(int.class.equals(series)) {
					return (int)byteValue;
				} else if(long.class.equals(series)) {
					return (long)byteValue;
				} else if(float.class.equals(series)) {
					return (float)byteValue;
				} else if(double.class.equals(series)) {
					return (double)byteValue;
				} else if(byte.class.equals(series)) {
					return (byte)byteValue;
				} else if(char.class.equals(series)) {
					return Boolean.TRUE.equals(value) ? 'T' : 'F';
				}
			}
		} else if(series.isInstance(value)) {
			// Only exact interface targets are copied into a fresh ArrayList, LinkedHashSet or
			// LinkedHashMap, keeping order; any other matching type, such as ArrayList itself, is
			// returned as the same object.
			if(Collection.class.equals(series)) {
				return new ArrayList<Object>((Collection<?>)value);
			} else if(List.class.equals(series)) {
				return new ArrayList<Object>((List<?>)value);
			} else if(Set.class.equals(series)) {
				return new LinkedHashSet<Object>((Set<?>)value);
			} else if(Map.class.equals(series)) {
				return new LinkedHashMap<Object, Object>((Map<?, ?>) value);
			} else {
				return value;
			}
		}

		// Primitive targets whose value was none of the handled kinds, including text, also arrive
		// here.
		Object result = null;
		
		if(value instanceof String) {
			result = parseStringValue((String)value, series);
		} else if(value instanceof InputStream && series.equals(byte[].class)) {
			// The stream is read to its end into a new byte[] and left open for the caller; only
			// the in-memory buffer is closed.
			final InputStream inputStream = (InputStream)value;
			final ByteArrayOutputStream os = new ByteArrayOutputStream();
			
			try {
				int len = 0;
				byte[] buffer = new byte[BUFFER_SIZE];
				
				while((len=inputStream.read(buffer)) >= 0) {
					os.write(buffer, 0, len);
				}
				
				result = os.toByteArray();
			} catch(IOException exception) {
				throw new IllegalArgumentException("read input stream error:" + exception.getMessage(), exception);
			} finally {
				try {
					os.close();
				} catch(IOException exception) {
					// nothing to do.
				}
			}
		} else if(value.getClass().isArray()) {
			result = parseArrayValue(value, series);
		} else if(value instanceof List) {
			result = parseListValue((List<?>)value, series);
		}
		
		// Fallback when nothing converted: e.g. Integer 5 asked for as Integer[] gives the
		// one-element array {5}.
		if(result == null) {
			if(series.isArray()) {
	    		final Class<?> componentType = series.getComponentType();
	    		if(componentType.isInstance(value)) {
	    			Object array = Array.newInstance(componentType, 1);
	    			Array.set(array, 0, value);
	    			result = array;
	    		}
	    	} else if(Collection.class.isAssignableFrom(series)) {
	    		// Only List, Set and Collection get a new container holding the value; other
	    		// collection classes leave result null, which is returned.
	    		if(List.class.equals(series)) {
					result = new ArrayList<Object>();
				} else if(Set.class.equals(series)) {
					result = new HashSet<Object>();
				} else if(Collection.class.equals(series)) {
					result = new ArrayList<Object>();
				}
	    		
	    		if(result != null) {
					((Collection<Object>)result).add(value);
				}
	    	} else if(!series.getName().startsWith("java")) {
	    		// Names not starting with "java", which include primitives such as int and
	    		// application classes, throw; java types give null.
	    		throw new RuntimeException("Unimplemented");
	    	} else {
				return null;
			}
		}
		
		return result;
	}

	@SuppressWarnings("unchecked")
	private static Object parseArrayValue(Object value, Class<?> series) {
		int len = Array.getLength(value);
		Object result = null;
		if(series.isArray()) {
    		final Class<?> componentType = series.getComponentType();
    		final Class<?> valueType = value.getClass().getComponentType();
    		// Same element type returns the very array, not a copy.
    		if(componentType.equals(valueType)) {
    			result = value;
    		} else if(componentType.isAssignableFrom(valueType)) {
    			// Element supertype, e.g. String[] to Object[]: references are copied into a new
    			// array of the target type.
    			Object array = Array.newInstance(componentType, len);
    			System.arraycopy(value, 0, array, 0, len);
    			result = array;
    		} else if(valueType.equals(String.class)) {
    			// Each String element goes through parseStringValue, e.g. {"1","2"} to int[] gives
    			// {1,2}; Array.set unboxes into primitive slots.
    			Object array = Array.newInstance(componentType, len);
    			for(int i=0; i<len; i++) {
    				Array.set(array, i, parseStringValue((String)Array.get(value, i), componentType));
    			}
    			result = array;
    		} else if(valueType.equals(Object.class)) {
    			Object array = Array.newInstance(componentType, len);
    			for(int i=0; i<len; i++) {
    				Array.set(array, i, parseValue(Array.get(value, i), componentType));
    			}
    			result = array;
    		} 
    	} else if(Collection.class.isAssignableFrom(series)) {
    		// Elements are added unconverted, primitive ones boxed by Array.get; this branch
    		// returns at once, skipping the single-element unwrap below, and a target other than
    		// List, Set or Collection gives null.
    		Collection<Object> arrays = null;
    		
    		if(List.class.equals(series)) {
    			arrays = new ArrayList<Object>();
			} else if(Set.class.equals(series)) {
				arrays = new HashSet<Object>();
			} else if(Collection.class.equals(series)) {
				arrays = new ArrayList<Object>();
			}
		
    		if(arrays != null) {
    			for(int idx=0;idx<len;idx++) {
    				arrays.add(Array.get(value, idx));
    			}
			}
    		return arrays;
    	}
		
		// A one-element array unwraps when its element type fits the target, e.g. String[]{"x"}
		// asked for as String gives "x".
		if(result == null && len == 1) {
			final Class<?> componentType = value.getClass().getComponentType();
			if(series.equals(componentType) || series.isAssignableFrom(componentType)) {
				result = Array.get(value, 0);
			}
		}
		
		return result;
	}
	
	@SuppressWarnings("unchecked")
	private static Object parseListValue(List<?> value, Class<?> series) {
		Object result = null;
		
		// Each list element goes through parseValue, so ["1","2"] to int[] gives {1,2}; an empty
		// list gives an empty array.
		if(series.isArray()) {
			Class<?> componentType = series.getComponentType();
			int len = value.size();
			Object arrayValue = Array.newInstance(componentType, len);
			
			for(int i=0;i<len;i++) {
				Object obj = value.get(i);
				Array.set(arrayValue, i, parseValue(obj, componentType));
			}
			
			result = arrayValue;
		} else if(Collection.class.isAssignableFrom(series)) {
			int len = value.size();
			Collection<Object> arrayValue = null;
			
			if(List.class.equals(series)) {
				arrayValue = new ArrayList<Object>();
				result = arrayValue;
			} else if(Set.class.equals(series)) {
				// A HashSet drops duplicates and does not keep list order.
				arrayValue = new HashSet<Object>();
				result = arrayValue;
			} else if(Collection.class.equals(series)) {
				arrayValue = new ArrayList<Object>();
				result = arrayValue;
			}
		
			// Elements are copied unconverted; other targets leave result null for parseValue's
			// fallback.
			if(result != null) {
				for(int i=0;i<len;i++) {
					Object obj = value.get(i);
					arrayValue.add(obj);
				}
			}
		}
		
		return result;
	}
}
