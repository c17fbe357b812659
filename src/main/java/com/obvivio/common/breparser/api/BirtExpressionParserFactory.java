package com.obvivio.common.breparser.api;

import com.obvivio.common.breparser.impl.BirtExpressionParser;
import com.obvivio.common.breparser.resource.CommonResources;

import java.util.Locale;
import java.util.Map;

/**
 * Class Name: BirtExpressionParserFactory
 * Factory for BIRT expression parsers.
 */
public class BirtExpressionParserFactory {
	/**
	 * Created lazily by getFactoryInstance and then shared by every caller, whatever locale each
	 * one passes.
	 */
	private static BirtExpressionParserFactory factory = null;
	private static ThreadLocal<Locale> threadLocal = new ThreadLocal<Locale>();

	/**
	 * default constructor
	 */
	private BirtExpressionParserFactory() {

	}

	/**
	 * get the factory instance for BIRT Expression parser.
	 * 
	 * @param locale
	 *            the locale used for internationalization
	 * @return the instance of BirtExpressionParserFactory object
	 */
	public static final BirtExpressionParserFactory getFactoryInstance(
			Locale locale) {
		if (null == factory) {
			synchronized (BirtExpressionParserFactory.class) {
				if (null == factory) {
					factory = new BirtExpressionParserFactory();
				}
			}
		}
		// Locales are compared by reference, so an equal but distinct Locale instance still resets
		// the locale on CommonResources.
		if (locale != threadLocal.get()){
			threadLocal.set(locale);
			// The CommonResources locale is set only when this thread's locale changes. It is kept
			// per thread, so another thread's locale does not change it.
			CommonResources.setLocale(locale);
		}
		return factory;
	}

	/**
	 * get the factory instance for BIRT Expression parser.
	 * 
	 * @return the instance of BirtExpressionParserFactory object
	 */
	public static final BirtExpressionParserFactory getFactoryInstance() {
		return getFactoryInstance(Locale.getDefault());
	}

	/**
	 * Always make sure you call BirtExpressionParserFactory.getFactoryInstance
	 * first! Get a new implemental object of IBirtExpressionParser.
	 * 
	 * @param columns
	 *            Column definition. Map. Column name --> type
	 * @return the instance of IBirtExpressionParser.
	 */
	public IBirtExpressionParser getParserInstance(Map columns) {
		if (null == factory) {
			throw new RuntimeException(
					"The Parser service is not initialized!.");
		}
		// Each parser gets the locale last set on the calling thread, which is null if this thread
		// never called getFactoryInstance.
		return (new BirtExpressionParser(threadLocal.get(), columns));
	}

}
