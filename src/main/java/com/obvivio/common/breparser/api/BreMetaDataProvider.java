package com.obvivio.common.breparser.api;

import com.obvivio.common.breparser.impl.BreMetaData;

/**
 * Provides the lazily created shared meta data instance.
 */
public class BreMetaDataProvider {
	private static BreMetaData metaData = null;
	
	public static IBreMetaData getBreMetaData(){
		// This check is not synchronized, so two threads arriving at once can each create their
		// own instance.
		if (null == metaData)
			metaData = new BreMetaData();
		return metaData;
	}
}
