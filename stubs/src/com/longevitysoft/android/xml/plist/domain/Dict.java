// Stand-in for the plist reader library (com.longevitysoft): a <dict>, values by key. A missing
// key gives null (or the default); a value of another type than asked for fails the cast.
package com.longevitysoft.android.xml.plist.domain;

import java.util.LinkedHashMap;
import java.util.Map;

public class Dict implements PListObject {
	private final Map<java.lang.String, PListObject> mConfigMap = new LinkedHashMap<java.lang.String, PListObject>();

	public void putConfig(java.lang.String key, PListObject value) {
		mConfigMap.put(key, value);
	}

	public PListObject getConfigurationObject(java.lang.String key) {
		return mConfigMap.get(key);
	}

	public String getConfiguration(java.lang.String key) {
		return (String) mConfigMap.get(key);
	}

	public String getConfigurationWithDefault(java.lang.String key, String defaultValue) {
		return mConfigMap.containsKey(key) ? getConfiguration(key) : defaultValue;
	}

	public Integer getConfigurationInteger(java.lang.String key) {
		return (Integer) mConfigMap.get(key);
	}

	public Array getConfigurationArray(java.lang.String key) {
		return (Array) mConfigMap.get(key);
	}

	public Array getConfigurationArrayWithDefault(java.lang.String key, Array defaultValue) {
		return mConfigMap.containsKey(key) ? getConfigurationArray(key) : defaultValue;
	}

	@Override
	public PListObjectType getType() {
		return PListObjectType.DICT;
	}
}
