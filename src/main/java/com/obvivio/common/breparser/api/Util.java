package com.obvivio.common.breparser.api;

/**
 * Helpers that write names and strings in the form the expression parser reads back.
 */
public class Util {

	/**
	 * Escapes a name for use inside a bracketed reference, without the brackets: a quote is
	 * doubled, a bracket is quoted as '[' or ']', and a leading ? or $ is quoted as '?' or '$' so
	 * that the reference is not read as a parameter or a variable.
	 */
	public static String escape(String name) {
		// A null name gives null, not an empty string.
		if (name == null)
			return null;
		StringBuffer sb = new StringBuffer();
		// Example: a]b'c gives a']'b''c.
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c == KeyWords.SINGLE_QUOTE) {
				sb.append(c).append(c);
			} else if (c == KeyWords.BINDING_START || c == KeyWords.BINDING_END
					|| (i == 0 && (c == KeyWords.QUESTION_MARK || c == KeyWords.DOLLAR_MARK))) {
				// Only index 0 is checked for ? and $, so a ? or $ later in the name is kept as it
				// is.
				sb.append(KeyWords.SINGLE_QUOTE).append(c).append(KeyWords.SINGLE_QUOTE);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * A double-quoted string literal, valid both in an expression and in JavaScript, with
	 * backslash escapes for \, ", backspace, form feed, new line, carriage return and tab.
	 */
	public static String generateConstantString(String value) {
		// The value must not be null. Example: it"s becomes "it\"s", quotes included.
		StringBuffer sb = new StringBuffer();
		sb.append(KeyWords.DOUBEL_QUOTE);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
			case '"':
				sb.append(KeyWords.ESCAPE_CHAR).append(c);
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\f':
				sb.append("\\f");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				sb.append(c);
			}
		}
		sb.append(KeyWords.DOUBEL_QUOTE);
		return sb.toString();
	}

	/**
	 * The binding reference [name], escaped.
	 */
	public static String generateBindingReference(String name) {
		return KeyWords.BINDING_START + escape(name) + KeyWords.BINDING_END;
	}

	/**
	 * The report parameter reference [?name], escaped.
	 */
	public static String generateReportParamReference(String name) {
		// The leading empty string makes the chars join as text instead of adding up as numbers.
		// The ? goes before the escaped name, so a name that itself starts with ? has it quoted:
		// ?x gives [?'?'x].
		return "" + KeyWords.BINDING_START + KeyWords.QUESTION_MARK + escape(name) + KeyWords.BINDING_END;
	}

	/**
	 * A cube dimension and one of its levels.
	 */
	public static class DimLevel {
		public final String dimName;
		public final String levelName;

		public DimLevel(String dimName, String levelName) {
			this.dimName = dimName;
			this.levelName = levelName;
		}
	}

	/**
	 * A cube dimension, one of its levels and an attribute of that level.
	 */
	public static class DimLevelAttr extends DimLevel {
		public final String attrName;

		public DimLevelAttr(String dimName, String levelName, String attrName) {
			super(dimName, levelName);
			this.attrName = attrName;
		}
	}
}
