/*
 * Static helpers for moving between strings and bytes: UTF-8 and named-charset conversion,
 * uppercase hex, Android Base64, joins with a separator, fastjson serialization, string equality
 * and an array membership test. splitData2Store and joinStoreDatas form a pair: the first cuts a
 * string's UTF-8 bytes into fixed-width cells, each carried as an ISO-8859-1 string so every byte
 * survives unchanged, and the second turns the cells back into bytes and decodes the whole as
 * UTF-8. No state is shared beyond constants, and checked encoding errors are rethrown as
 * RuntimeException.
 */
package com.cyrenex.android.net.security;

import android.util.Base64;

import com.cyrenex.android.cache.CryptoUtils;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.Collection;

/**
 * 字符串工具。
 * <br>
 */
public class StringUtil {

	/**
	 * ISO-8859-1 maps each byte value 0 to 255 to exactly one char and back, so bytes stored in a
	 * String through it come back unchanged; UTF-8 is used for real text.
	 */
	public static final Charset CHARSET_STORE = Charset.forName("ISO-8859-1");
	public static final String CHARSET_STORE_NAME = "ISO-8859-1";
	public static final Charset CHARSET_MEMORY = Charset.forName("UTF-8");
	public static final String CHARSET_MEMORY_NAME = "UTF-8";
	public static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");
	public static final String CHARSET_NAME_UTF8 = "UTF-8";

    /**
     * Uppercase hex digits indexed by a nibble value from 0 to 15; decodeHexStr accepts only these
     * uppercase letters.
     */
    public final static char[] digital = "0123456789ABCDEF".toCharArray();
    
    public static final String DEFAULT_DATA_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";  // 默认的时间格式: 2006-01-02T15:04:05.000+0700
    
    private StringUtil() {
	}
    
    /**
     * 判断两个字符串是否相等
     * <br>
     * @param s1
     * @param s2
     * @return
     */
    public static boolean equals(String s1, String s2) {
    	// Both null is equal, exactly one null is unequal, and only when both are present is
    	// String.equals called.
    	return (s1 == null && s2 == null) ? true : 
				(
						(s1==null&&s2!=null) || (s1!=null&&s2==null)
				)
				? false : s1.equals(s2);
    }

    /**
     * 拼接存储的分段数据(中间过程使用了UTF-8, 但是拼接的每个元素必须保证是ISO-8859-1字符串)
     * @param storeDatas
     * @return
     */
    public static String joinStoreDatas(String... storeDatas) {
    	// Each piece is turned back into its raw bytes with ISO-8859-1 and the bytes are decoded
    	// once at the end, so a UTF-8 character cut across two cells is rebuilt whole; null or
    	// empty pieces are skipped, and the 2000-byte initial size grows as needed.
    	ByteArrayOutputStream os = new ByteArrayOutputStream(4 * 500);
    	try {
	    	for(String storeData : storeDatas) {
	    		if(storeData != null && storeData.length() != 0) 
	    			os.write(storeData.getBytes(CHARSET_STORE_NAME));
	    	}
	    	return new String(os.toByteArray(), CHARSET_NAME_UTF8);
    	} catch(IOException e) {
    		throw new RuntimeException(e.getMessage(), e);
    	}
    }
    
    /**
     * 将数据按存储要求拆分
     * @param data
     * @param storeCellCount - 存放cell数量
     * @param storeCellWidth - 存放cell长度
     * @return
     */
    public static String[] splitData2Store(String data, int storeCellCount, int storeCellWidth) {
    	// Data that CryptoUtils.isNotBlank rejects yields storeCellCount empty strings, never
    	// nulls.
    	if(data == null || !CryptoUtils.isNotBlank(data)) {
    		String[] datas = new String[storeCellCount];
	    	for(int i=0;i<storeCellCount;i++) 
	    		datas[i] = "";
	    	return datas;
    	}
    	String[] datas = new String[storeCellCount];
	    	
    	try {
	    	// Cells are cut by byte count of the UTF-8 form, not by chars, so a cut may fall
	    	// inside a multi-byte character; joinStoreDatas rebuilds it.
	    	byte[] dataBuff = data.getBytes(CHARSET_NAME_UTF8);
	    	int dataLen = dataBuff.length;
	    	// Example: 3 cells of width 4 hold at most 12 bytes, so 13 bytes throw.
	    	if(dataLen > storeCellCount * storeCellWidth)
	    		throw new IllegalArgumentException("data length is out of store max length " + storeCellCount + " * " + storeCellWidth + ", data length:" + dataLen);
	    	
	    	for(int i=0;i<storeCellCount;i++) {
	    		// Example: 10 bytes, width 4, 3 cells: cell 0 gets bytes 0-3, cell 1 bytes 4-7,
	    		// and at i=2 the test 10 <= 12 holds, so cell 2 gets the last 2 bytes.
	    		if(dataBuff.length <= (i + 1) * storeCellWidth) {
	    			datas[i] = new String(dataBuff, i * storeCellWidth, (dataBuff.length - i * storeCellWidth), CHARSET_STORE_NAME);
	    			// Reuses i to set each later cell to an empty string; the break then ends the
	    			// outer loop.
	    			for(i=i+1;i<storeCellCount;i++) 
	    				datas[i] = "";
	    			break;
	    		}
	    		datas[i] = new String(dataBuff, i * storeCellWidth, storeCellWidth, CHARSET_STORE_NAME); 
	    	}
    	} catch(UnsupportedEncodingException e) {
    		throw new RuntimeException(e.getMessage(), e);
    	}
    	return datas;
    }
    
    /**
     * 拼接Object
     * <br>
     * @param objs
     * @param splitFlag
     * @return
     */
    public static String join(Collection<String> objs, String splitFlag) {
    	// A null element is appended as the text "null", an empty collection gives an empty
    	// string, and the separator goes only between elements.
    	StringBuilder sb = new StringBuilder();
    	boolean first = true;
    	for(String s : objs) {
    		if(first) first = false;
    		else sb.append(splitFlag);
    		sb.append(s);
    	}
    	return sb.toString();
    }
    
    /**
     * 拼接Object
     * <br>
     * @param objs
     * @param splitFlag
     * @return
     */
    public static String join(String[] objs, String splitFlag) {
    	// Same joining as the Collection version: separator only between elements, null elements
    	// as "null".
    	StringBuilder sb = new StringBuilder();
    	boolean first = true;
    	for(String s : objs) {
    		if(first) first = false;
    		else sb.append(splitFlag);
    		sb.append(s);
    	}
    	return sb.toString();
    }
    
    /**
     * Encode bytes to hex styled string.
     * <br>
     * @param src
     * @return
     */
    public static String encodeHexStr(byte[] src) {
    	if(src == null)
    		return null;
    	
        // Each byte becomes two chars, high nibble first; the masks strip sign extension, e.g.
        // byte -1 gives (0xF0 >> 4) = 15 and 0x0F = 15, so "FF" rather than a negative index.
        char[] chas = new char[src.length << 1];
        for(int i=0;i<src.length;i++) {
            chas[i << 1] = digital[(src[i] & 0XF0) >> 4];
            chas[(i << 1) + 1] = digital[src[i] & 0X0F];
        }
        return new String(chas);
    }
    
	/**
	 * Decode hex styled string to bytes.
	 * <br>
	 * @param hexStr
	 * @return
	 */
    public static byte[] decodeHexStr(String hexStr) {
    	if(hexStr == null)
    		return null;
    	
    	char[] chas = hexStr.toCharArray();
    	// Odd length throws; an empty string gives an empty array. Lowercase a-f and any other
    	// char throw too.
    	if(chas.length % 2 != 0) 
    		throw new RuntimeException("hex str length must can mod 2, str:" + hexStr);
    	
    	byte[] data = new byte[chas.length / 2];
    	int posn = 0;
    	int x = 0;
    	while(posn < chas.length) {
    		if((chas[posn] >= '0') && (chas[posn] <= '9'))
    			x = (chas[posn] - '0') << 4;
    		else if((chas[posn] >= 'A') && (chas[posn] <= 'F'))
    			x = (chas[posn] - 'A' + 10) << 4;
    		else
    			throw new RuntimeException("unsport hex str:" + hexStr);
    		
    		++posn;
    		
    		if((chas[posn] >= '0') && (chas[posn] <= '9'))
    			x = x | (chas[posn] - '0');
    		else if((chas[posn] >= 'A') && (chas[posn] <= 'F'))
    			x = x | (chas[posn] - 'A' + 10);
    		else
    			throw new RuntimeException("unsport hex str:" + hexStr);
    		
    		// posn is odd here, so posn/2 is the pair's index: the pair at 2 and 3 stores into
    		// data[1].
    		data[posn/2] = (byte)x;
    		++posn;
    	}
    	return data;
    }
    
    /**
     * Encode byte[] to base64 string.
     * <br>
     * @param data
     * @return String
     */
    public static String encodeBase64Str(byte[] data) {
    	// Flag 0 is Base64.DEFAULT; null in gives null out.
    	return data == null ? null : Base64.encodeToString(data, 0);
    }
    
    /**
     * Decode base64 styled string to bytes.
     * <br>
     * @param str
     * @return
     */
    public static byte[] decodeBase64Str(String str) {
    	try {
    		// Base64.decode throws IllegalArgumentException on bad input; it is rethrown as a
    		// plain RuntimeException keeping the message.
    		return str == null ? null : Base64.decode(str, 0);
    	} catch(RuntimeException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
    
    /**
     * Decode UTF-8 bytes to string.
     * <br>
     * @param bytes
     * @return
     */
    public static String toString(byte[] bytes) {
    	try {
    		return bytes == null ? null : new String(bytes, CHARSET_NAME_UTF8);
    	} catch(UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
    
    /**
     * 将对象转换为对应的字符串
     * <br>对于数组及Collection类型,特殊处理, 格式为1,2,3,1,2,3分别调用其toString()方法(如果是null则转含字符为nullDesc)
     * <br>
     * @param value
     * @return String
     */
    public static String toString(Object value, String nullDesc) {
        // Arrays, including primitive ones read through reflection, and Collections become their
        // elements' toString joined by ',' with no spaces, null elements replaced by nullDesc;
        // e.g. int[]{1,2} gives "1,2", and a list of "a" and null with "-" gives "a,-". Empty ones
        // give "".
        if(value == null) 
        	return nullDesc;
        
        if(value.getClass().isArray()) {
            final StringBuilder sb = new StringBuilder();
            boolean first = true;

            final int length = Array.getLength(value);

            for(int i = 0; i < length; ++i) {
            	final Object obj = Array.get(value, i);
                if(first)
                    first = false;
                else
                    sb.append(',');
                sb.append(obj == null ? nullDesc : obj.toString());
            }

            value = sb.toString();
        } else if(value instanceof Collection) {
            final StringBuilder sb = new StringBuilder();
            boolean first = true;

            final Collection<?> valueColl = ((Collection<?>)value);
            
            for(Object obj : valueColl) {
                if(first)
                    first = false;
                else
                    sb.append(',');
                sb.append(obj == null ? nullDesc : obj.toString());
            }

            value = sb.toString();
        } else 
        	value = value.toString();
        
        // Every branch above stores a String in value, so this cast holds.
        return (String) value;
    }

    /**
     * Decode bytes to string with the given charset.
     * <br>
     * @param bytes
     * @return String
     */
    public static String toString(byte[] bytes, String charset) {
    	try {
    		return bytes == null ? null : new String(bytes, charset);
    	} catch(UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
    
    /**
     * Java Object to JSON styled String.It will ignore all transient fields.
     * <br>
     * @param object
     * @return String
     */
    public static String toJsonString(Object object) {
    	// SortField is off so fields are not sorted by name, enums are written by toString, and
    	// transient fields are skipped; close runs in finally even when write throws.
    	SerializeWriter out = new SerializeWriter();
    	try {
	    	JSONSerializer serializer = new JSONSerializer(out);
	    	serializer.config(SerializerFeature.SortField, false);
	    	serializer.config(SerializerFeature.WriteEnumUsingToString, true);
	    	serializer.config(SerializerFeature.SkipTransientField, true);
	    	serializer.write(object);
	    	return out.toString();
    	} finally {
    		out.close();
    	}
    }
    
    /**
     * Encode string to UTF-8 bytes.
     * <br>
     * @param str
     * @return byte[]
     */
    public static byte[] toBytes(String str) {
    	try {
    		return str == null ? null : str.getBytes(CHARSET_NAME_UTF8);
    	} catch(UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
    
    /**
     * Returns true at the first element equal to value; a null value gives false, while a null
     * element throws NullPointerException when reached before a match.
     */
    public static boolean contains(String[] values, String value) {
    	boolean contained = false;
    	
    	for(String v : values) {
    		if(v.equals(value)) {
    			contained = true;
    			break;
    		}
    	}
    	
    	return contained;
    }
}
