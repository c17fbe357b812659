package com.obvivio.common.breparser.engine.word;

/**
 * One word of an expression: its text, as the word parsers leave it, and its kind. Two words are
 * equal when both the text and the kind are equal.
 */
public class BreWord {

	/**
	 * The same text with two different kinds gives two unequal words.
	 */
	public enum Type {
		CONSTANT_STR, CONSTANT_NUM, CONSTANT_BOOL, OPERATOR, PARAM, EMBEDDED_JS, VARIABLE, BINDING, SEPARATOR, FUNC
	}

	private final String value;
	private final Type type;

	public BreWord(String value, Type type) {
		this.value = value;
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public Type getType() {
		return type;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Both fields feed the hash, in line with equals; a null field counts as 0.
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BreWord other = (BreWord) obj;
		if (type != other.type)
			return false;
		if (value == null)
			return other.value == null;
		return value.equals(other.value);
	}

	@Override
	public String toString() {
		// The kind comes first, then the text, e.g. BINDING: followed by the word's text.
		return type + ":" + value;
	}
}
