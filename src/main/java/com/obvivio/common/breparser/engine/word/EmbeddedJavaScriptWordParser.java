/*
 * Reads a Javascript{...} block and returns the text between the opening brace and the first
 * unquoted '}' as an EMBEDDED_JS word; a missing closing brace raises UnknownIdentifier.
 */
package com.obvivio.common.breparser.engine.word;

import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.common.breparser.resource.CommonResources;

public class EmbeddedJavaScriptWordParser extends BreWordParser {

	public EmbeddedJavaScriptWordParser(char[] src, int start, BreWord preWord) {
		super(src, start, preWord);
		assert (start + ("Javascript{").length() - 1 < src.length && new String(
				src, start, ("Javascript{").length()).equalsIgnoreCase("Javascript{")) ;
	}

	@Override
	public BreWord parse() throws BirtExpressionParseException {
		// Skip the prefix, which the decider matched case-insensitively, so value holds only the
		// script.
		end = start + "Javascript{".length();
		
		while (end < src.length) {
			// '' gives one quote and a '}' wrapped in quotes gives a literal brace, so
			// Javascript{a'}'b} yields a}b.
			if (src[end] == '\'') {
				if (end + 1 < src.length && src[end + 1] == '\'') {
					value.append(src[end + 1]);
					end = end + 2;
					continue;
				} else if (end + 2 < src.length && src[end + 1] == '}' && src[end + 2] == '\'') {
					value.append(src[end + 1]);
					end = end + 3;
					continue;
				}
			}
			value.append(src[end]);
			if (src[end] == '}') {
				String jsExpr = value.substring(0,
						value.length() - 1);
				return new BreWord(jsExpr, BreWord.Type.EMBEDDED_JS);
			}
			end = end + 1;
		}
		throw new BirtExpressionParseException(
				CommonResources.getFormattedString(
						"UnknownIdentifier",
						new String(src, start, getEnd() - start)));
	}
}
