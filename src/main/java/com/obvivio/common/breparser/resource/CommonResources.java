/*
 * Resolves message strings through cached resource handles chosen by a locale kept per thread.
 * Callers set that locale with setLocale, then the static getters look up or create the handle for
 * it in a shared map and ask it for the message, passing any arguments along.
 */
package com.obvivio.common.breparser.resource;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.birt.core.i18n.ResourceHandle;

public class CommonResources extends ResourceHandle {

	/**
	 * Built once by the no-argument getInstance with whatever locale the calling thread held at
	 * that moment, so later locale changes do not affect it.
	 */
	private static CommonResources resourceHandle;

	/**
	 * Holds one handle per locale, created on first use and guarded by the synchronized
	 * getInstance(Locale).
	 */
	private static Map localeResourceHandleMap;

	private CommonResources(Locale locale) {
		super(locale);
	}

	public static synchronized CommonResources getInstance() {
		if (resourceHandle == null) {
			resourceHandle = new CommonResources((Locale) CommonResources.threadLocal.get());
		}
		return resourceHandle;
	}

	// Locale used by the static message lookups, kept per thread
	private static ThreadLocal threadLocal = new ThreadLocal();

	/**
	 * Null is ignored, so a thread's locale is never cleared; the stored value changes only when
	 * the new locale differs.
	 */
	public static void setLocale(Locale locale) {
		if (locale == null) {
			return;
		}
		Locale threadLocale = (Locale) threadLocal.get();
		if (threadLocale != null && locale.equals(threadLocale)) {
			return;
		} else {
			threadLocal.set(locale);
		}
	}

	public static synchronized CommonResources getInstance(Locale locale) {
		if (localeResourceHandleMap == null) {
			localeResourceHandleMap = new HashMap();
		}
		// A thread that never called setLocale passes null here, and null is a usable HashMap key,
		// so that handle is cached too.
		CommonResources ret = (CommonResources) localeResourceHandleMap.get(locale);
		if (ret == null) {
			ret = new CommonResources(locale);
			localeResourceHandleMap.put(locale, ret);
		}
		return ret;
	}

	public static String getString(String key) {
		return getInstance((Locale) threadLocal.get()).getMessage(key);
	}

	public static String getFormattedString(String key, Object[] argu) {
		return getInstance((Locale) threadLocal.get()).getMessage(key, argu);
	}

	public static String getFormattedString(String key, Object argu) {
		// Wraps the single argument in a one-element array for the array form of getMessage.
		return getInstance((Locale) threadLocal.get()).getMessage(key, new Object[] { argu });
	}
}
