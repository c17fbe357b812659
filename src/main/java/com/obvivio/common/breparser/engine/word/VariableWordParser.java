/*
 * Reads a [$name] variable reference by letting BindingWordParser scan it and removing the leading
 * '$', returning a VARIABLE word.
 */
package com.obvivio.common.breparser.engine.word;

import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.common.breparser.resource.CommonResources;

/**
 * The Variables must begin with "[$" 
 * case sensitive, end with "]"
 *
 */
public class VariableWordParser extends BreWordParser {

    private BindingWordParser bwp;
    
	public VariableWordParser(char[] src, int start, BreWord preWord) {
		super(src, start, preWord);
		assert (start + 1 < src.length && src[start] == '[' && src[start + 1] == '$');
		bwp = new BindingWordParser(src, start, preWord);
	}
	
	/**
	 * The delegate advances the index, so the end reported is the delegate's.
	 */
	@Override
	public int getEnd() {
		return bwp.getEnd();
	}

	@Override
    public BreWord parse() throws BirtExpressionParseException {
        BreWord bw = bwp.parse();
        // [$total] gives the binding value $total and the name total; [$] leaves an empty name,
        // which raises UnknownIdentifier.
        String variableName = bw.getValue().substring(1);
        if (variableName.length() == 0) {
            throw new BirtExpressionParseException(
                    CommonResources.getFormattedString(
                            "UnknownIdentifier",
                            new String(src, start, getEnd() - start)));
        }
        return new BreWord(variableName, BreWord.Type.VARIABLE);
    }
}
