/*
 * Loads a key-to-text translation table from a JSON asset chosen by the system language, then
 * looks up entries by key. A missing key comes back unchanged, so callers always get a string.
 */
package com.melnevik.gw1smarthome.tools;

import com.melnevik.gw1smarthome.global.TsvAppContext;
import com.melnevik.gw1smarthome.utils.TsvUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageTrans {
	
	/**
	 * Static and never cleared, so a second init() overwrites matching keys but keeps the rest.
	 */
	private static Map<String,String> mapTrans = new HashMap<String,String>();
	
	public static void init(){
		String sPath = "config/";
		// Any language code containing "zh" picks config/zh/language.json; all others use
		// config/en/language.json. The locale is read only here.
		if(Locale.getDefault().getLanguage().contains("zh")){
			sPath += "zh/";
		}else{
			sPath += "en/";
		}
		sPath += "language.json";
		String sJson = TsvUtils.readAssetsTextFile(TsvAppContext.instance(), sPath);
		try {
			JSONObject jsonobjTrans = new JSONObject(sJson);
			Iterator<?> it = jsonobjTrans.keys();
			while(it.hasNext()){
				String sKey = it.next().toString();
				String sValue =jsonobjTrans.getString(sKey);
				mapTrans.put(sKey, sValue);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public static String get(String key){
		String s = mapTrans.get(key);
		if(s != null){
			return s;
		}else{
			return key;
		}
	}
}
