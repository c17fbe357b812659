/*
 * Parses the mapping resource BRD_JS_Mapping.xml into FunctionMapping objects keyed by upper-cased
 * function name, so lookups ignore case. load runs loadAll when the shared static map is still
 * empty, then looks the name up. loadAll walks every BRDMethod element, uses getArguments to read
 * its direct Argument children for the count range, and takes the JavaScript name from the first
 * mapped JS element. Parser setup, XML and read failures are wrapped in
 * BirtExpressionParseException.
 */
package com.obvivio.common.breparser.engine.expr.tojs;

import com.obvivio.common.breparser.impl.BirtExpressionParseException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class FunctionMappingLoader {

	/**
	 * Shared cache; an empty map is what signals that loading is still needed, so a resource that
	 * yields no entries is parsed again on every load.
	 */
	private static Map<String, FunctionMapping> loaded = new HashMap<String, FunctionMapping>();

	private FunctionMappingLoader() {

	}

	public static FunctionMapping load(String breFuncName)
			throws BirtExpressionParseException {
		if (loaded.isEmpty()) {
			loadAll();
		}
		// Returns null when no BRDMethod carried this name.
		return loaded.get(breFuncName.toUpperCase());
	}

	private static void loadAll() throws BirtExpressionParseException {
		InputStream inputstream = FunctionMappingLoader.class
				.getResourceAsStream("/com/obvivio/common/breparser/impl/BRD_JS_Mapping.xml");

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		Document doc = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			throw new BirtExpressionParseException(e1);
		}
		try (InputStream in = inputstream) {
			doc = builder.parse(in);
		} catch (SAXException e1) {
			throw new BirtExpressionParseException(e1);
		} catch (IOException e1) {
			throw new BirtExpressionParseException(e1);
		}

		NodeList rootNodeList = doc.getElementsByTagName("BRDMethod");

		for (int i = 0; i < rootNodeList.getLength(); i++) {
			Node node = rootNodeList.item(i);
			Element method = (Element) node;
			if (node instanceof Element) {
				String breFuncName = method.getAttribute("displayNameID");
				// DOM getAttribute yields an empty string for a missing attribute, so this skips
				// methods without a name.
				if (breFuncName == null || breFuncName.length() <= 0) {
					continue;
				}
				breFuncName = breFuncName.toUpperCase();
				Element[] args = getArguments(method);
				int paramMaxCount = args.length;
				int paramMinCount = 0;
				// Example: required, required, optional, required gives min 2 and max 4, because
				// the last required argument is skipped since 2 < 3; a repeatable argument
				// anywhere makes max Integer.MAX_VALUE.
				for (int j = 0; j < args.length; j++) {
					Element arg = args[j];
					String allowmultiple = arg.getAttribute("allowmultiple");
					// An argument that allows repeats removes the upper limit, wherever it stands.
					if ("yes".equalsIgnoreCase(allowmultiple)) {
						paramMaxCount = Integer.MAX_VALUE;
					}
					String optional = arg.getAttribute("optional");
					// The minimum counts only the required arguments that come before the first
					// optional one: once an argument is optional, the count falls behind j.
					if ("yes".equalsIgnoreCase(optional) || paramMinCount < j) {
						continue;
					}
					paramMinCount++;
				}
				String jsFunc = null;
				boolean isAggr = false;
				// getElementsByTagName searches all descendants; JSMethod wins over JSAggregate,
				// which wins over JSAggregateFilter, and with none of them jsFunc stays null and
				// isAggr false.
				NodeList mapped = method.getElementsByTagName("JSMethod");
				if (mapped.getLength() > 0) {
					Element e = (Element) mapped.item(0);
					jsFunc = e.getAttribute("displayNameID");
				} else {
					mapped = method.getElementsByTagName("JSAggregate");
					if (mapped.getLength() > 0) {
						Element e = (Element) mapped.item(0);
						jsFunc = e.getAttribute("displayNameID");
						isAggr = true;
					} else {
						mapped = method.getElementsByTagName("JSAggregateFilter");
						if (mapped.getLength() > 0) {
							Element e = (Element) mapped.item(0);
							jsFunc = e.getAttribute("displayNameID");
							isAggr = true;
						}

					}
				}
				// A later method with the same upper-cased name replaces the earlier entry.
				loaded.put(breFuncName, new FunctionMapping(breFuncName,
						paramMinCount, paramMaxCount, isAggr, jsFunc));
			}
		}
	}

	/**
	 * Unlike getElementsByTagName, this keeps only direct children, in document order, so Argument
	 * elements nested deeper are not counted.
	 */
	private static Element[] getArguments(Element e) {
		NodeList children = e.getChildNodes();
		List<Element> result = new ArrayList<Element>();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child instanceof Element) {
				Element arg = (Element) child;
				if ("Argument".equals(arg.getTagName())) {
					result.add(arg);
				}
			}
		}
		return result.toArray(new Element[0]);
	}
}
