/*
 * Computes an MD5 signature over request parameters. md5 puts the keys in sorted order and builds
 * a list: the salt, then key plus value for each kept key, then the salt again. md5ByCollection
 * feeds each piece to one digest in turn, which equals hashing their concatenation, and returns 32
 * lowercase hex characters.
 */
package com.drasarel.hmy.http;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class HttpEncryption {
	/**
	 * 
	 * md5加密
	 * @param params
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public String md5(Map<String, String> params, String encode) throws UnsupportedEncodingException{
		if (params != null && !params.isEmpty()) {
			TreeMap<String, String> tempParams = convertToTreeMap(params);
			Set<String> keyset = tempParams.keySet();
			String salt = tempParams.get("salt");
			List<String> tempArr = new ArrayList<>();
			tempArr.add(salt);
			for (String key : keyset) {
				// The salt itself, and keys starting with image or attachement, stay out of the
				// signed text; for example {b=2, a=1, salt=s} hashes sa1b2s.
				if("salt".equals(key) || key.startsWith("image") || key.startsWith("attachement"))
					continue;
				tempArr.add(key+tempParams.get(key));
			}
			tempArr.add(salt);
			String result = md5ByCollection(tempArr,encode);
			tempArr.clear();
			return result;
		}
		// Null or empty parameters yield an empty string, not a digest.
		return "";
	}
	
	/**
	 * 
	 * 根据集合进行md5
	 * @param strs
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private String md5ByCollection(Collection<String> strs, String encode) throws UnsupportedEncodingException {  
		MessageDigest _md;  
		try {  
			_md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {  
			e.printStackTrace();
			return "";
		}
		for(String t : strs){  
			_md.update(t.getBytes(encode));  
		} 
		byte b[] = _md.digest();  
		int i;  
		StringBuilder buff = new StringBuilder(32);  
		for (int offset = 0; offset < b.length; offset++) {  
			i = b[offset];  
			// Bytes are signed: adding 256 maps -1 to 255 (hex ff), and the padding 0 turns 10
			// into 0a, keeping two characters per byte.
			if (i < 0)  
				i += 256;  
			if (i < 16)  
				buff.append('0');  
			buff.append(Integer.toHexString(i));  
		}
		return buff.toString();  
	}
	
	/**
	 * 
	 * 把Map转成TreeMap,如果是TreeMap直接返回该TreeMap
	 * @param params
	 * @return
	 */
	private TreeMap<String, String> convertToTreeMap(Map<String, String> params){
		TreeMap<String, String> map = null;
		// A TreeMap argument is used as is, so its own comparator sets the key order.
		if(params instanceof TreeMap)
			map = (TreeMap<String, String>)params;
		else{
			map = new TreeMap<>();
			map.putAll(params);
		}
		return map;
	}

}
