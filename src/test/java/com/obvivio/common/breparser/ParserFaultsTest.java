/*
 * Checks parser behaviours through the public jobs of the parser from ParserJobsTest.newParser,
 * chiefly conversion to and from JavaScript, operator precedence, tree node ids, argument and type
 * checks, and error messages.
 */
package com.obvivio.common.breparser;

import static com.obvivio.common.breparser.ParserJobsTest.TABLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.api.IExpressionTreeNode;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.common.breparser.impl.ExpressionTreeNode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * Faults that once gave wrong results, each checked through the job it broke.
 */
public class ParserFaultsTest {

	private final IBirtExpressionParser parser = ParserJobsTest.newParser();

	/**
	 * Compares expressions by the in-order text of their tree, which puts every binary operation
	 * in parentheses, so spacing and redundant parentheses do not affect the comparison.
	 */
	private String tree(String expression) {
		return ((ExpressionTreeNode) parser.getBrdTree(expression)).inOrderTraversal();
	}

	@Test
	public void javaScriptRoundTripKeepsEveryArgument() throws Exception {
		for (String e : Arrays.asList("[Price]*2+ROUND([Qty],1)", "[Price]-[Qty]/2", "ROUND([Price],2)",
				"SUM([Price],1)", "AVG([Qty])", "[Price]>1 AND [Qty]<5", "[Name]&\"x\"", "DIFF_DAY([Day],TODAY())",
				"FIND(\"a\",[Name])", "SEARCH(\"a\",[Name],3)")) {
			String back = parser.convertJSToBrd(parser.convertBrdToJS(e, TABLE));
			// Both sides are upper-cased, so the conversion back may write function names or
			// keywords in another case.
			assertEquals(e + " -> " + back, tree(e).toUpperCase(), tree(back).toUpperCase());
		}
	}

	@Test
	public void operatorsFollowPrecedence() throws Exception {
		// 1-2*3*4 shows that * binds tighter than - and that equal operators group from the left,
		// as (2*3)*4.
		assertEquals("BirtMath.subtract(1, BirtMath.multiple(BirtMath.multiple(2, 3), 4))",
				parser.convertBrdToJS("1-2*3*4", TABLE));
		assertEquals("([Price] > (([Qty] * 2) + 3))", tree("[Price]>[Qty]*2+3"));
		assertEquals("(([Price] * 2) - 3)", tree("[Price]*2-3"));
		assertEquals("Boolean", parser.getDataType("[Price]>[Qty]*2+3"));
		assertTrue(parser.isDataTypeValid("[Price]>[Qty]*2+3"));
	}

	@Test
	public void everyTreeNodeHasItsOwnId() {
		IExpressionTreeNode root = parser.getBrdTree("[Price]*2+[Qty]");
		Set<Integer> ids = new HashSet<Integer>(Arrays.asList(root.getNodeID(),
				root.getChildren().get(0).getNodeID(), root.getChildren().get(1).getNodeID(),
				root.getChildren().get(0).getChildren().get(0).getNodeID(),
				root.getChildren().get(0).getChildren().get(1).getNodeID()));
		// Five distinct ids for five nodes: +, *, [Price], 2 and [Qty].
		assertEquals(5, ids.size());
		int qty = root.getChildren().get(1).getNodeID();
		// nodeModifiedAtIndex puts the given text in place of the node with that id, here the
		// [Qty] leaf, and leaves the rest of the tree unchanged.
		assertEquals("(([Price] * 2) + [X])", ((ExpressionTreeNode) root).nodeModifiedAtIndex("[X]", qty).inOrderTraversal());
	}

	@Test
	public void argumentRangesAreChecked() throws Exception {
		assertTrue(parser.isDataTypeValid("MONTH([Day],2)"));
		// MONTH's second argument must lie between 1 and 3, and the message names both bounds.
		Exception e = assertThrows(BirtExpressionParseException.class, () -> parser.isDataTypeValid("MONTH([Day],5)"));
		assertTrue(e.getMessage(), e.getMessage().contains("minimum 1") && e.getMessage().contains("maximum 3"));
		// ADD_DAY's count must be an integer, so 2.5 is refused.
		e = assertThrows(BirtExpressionParseException.class, () -> parser.isDataTypeValid("ADD_DAY([Day],2.5)"));
		assertTrue(e.getMessage(), e.getMessage().contains("integer"));
	}

	@Test
	public void typesAndMessagesUseTheTypeNames() throws Exception {
		// Multiplying a String column throws, and the message names both the operand and the
		// operator.
		Exception e = assertThrows(BirtExpressionParseException.class, () -> parser.getDataType("[Name]*2"));
		assertTrue(e.getMessage(), e.getMessage().contains("[Name]") && e.getMessage().contains("*"));
		assertEquals("Boolean", parser.getDataType("[Price]>1"));
		assertEquals("Boolean", parser.getDataType("[Flag] OR [Price]=1"));
		for (String missing : Arrays.asList("[Missing]+1", "YEAR([Missing])", "[Missing]")) {
			e = assertThrows(BirtExpressionParseException.class, () -> parser.isDataTypeValid(missing));
			// The message must name the missing column with its {0} placeholder filled in.
			assertTrue(e.getMessage(), e.getMessage().contains("[Missing]") && !e.getMessage().contains("{0}"));
		}
	}

	@Test
	public void functionNamesIgnoreCase() throws Exception {
		// Lower-case year([Day]) is valid, so function lookup ignores case; a number argument is
		// refused in either case.
		assertFalse(parser.isValidBrd("year(3)"));
		assertFalse(parser.isValidBrd("YEAR(3)"));
		assertTrue(parser.isValidBrd("year([Day])"));
	}

	@Test
	public void javaScriptOperandsMapByTheirPrefix() throws Exception {
		// params[...] comes back as [?name] and row[...] as a column reference, each binary
		// operation in parentheses.
		assertEquals("([?rowid] + 1)", parser.convertJSToBrd("params[\"rowid\"] + 1"));
		assertEquals("([Price] - [?p])", parser.convertJSToBrd("row[\"Price\"] - params[\"p\"]"));
	}

	@Test
	public void conditionalsWithCallsComeBackFromJavaScript() throws Exception {
		for (String e : Arrays.asList("IF([Flag],ROUND([Price],1),[Qty])", "IF([Flag],[Price]*2,[Qty])",
				"IF([Flag],ABS([Price]),TRUE)", "IF([Flag],ROUND([Price],1),ABS([Price]))",
				"IF([Price]>1,UPPER([Name]),LOWER([Name]))")) {
			String back = parser.convertJSToBrd(parser.convertBrdToJS(e, TABLE));
			// The result must use the if( form, and its tree must match the original's tree when
			// case is ignored.
			assertTrue(e + " -> " + back, back.startsWith("if(") && tree(back).equalsIgnoreCase(tree(e)));
		}
	}

	@Test
	public void aggregateWithNoArgumentComesBackClosed() throws Exception {
		// COUNT() converts to Total.count(null) and must come back with its closing parenthesis.
		assertEquals("COUNT()", parser.convertJSToBrd(parser.convertBrdToJS("COUNT()", TABLE)));
	}

	@Test
	public void signAfterPercentIsAnOperator() throws Exception {
		// After 10% the + is read as a binary operator, and 10% becomes BirtMath.divide(10, 100);
		// a - straight after * instead gives the number -1.
		assertEquals("BirtMath.add(BirtMath.multiple(row[\"Price\"], BirtMath.divide(10, 100)), 1)",
				parser.convertBrdToJS("[Price]*10%+1", TABLE));
		assertTrue(parser.isValidBrd("[Price]*10%-1") && parser.isValidBrd("[Price]*(10%+1)"));
		assertEquals("BirtMath.multiple(row[\"Price\"], -1)", parser.convertBrdToJS("[Price]*-1", TABLE));
	}

	@Test
	public void dateFunctionsTakeDateAndDateTimeColumns() throws Exception {
		// [Ordered] is a Date column and [Day] is a DateTime column; both are accepted where a
		// date is expected, while String and Decimal columns are refused.
		for (String e : Arrays.asList("YEAR([Ordered])", "DIFF_DAY([Ordered],[Day])", "ADD_DAY([Ordered],1)"))
			assertTrue(e, parser.isDataTypeValid(e));
		for (String e : Arrays.asList("YEAR([Name])", "DIFF_DAY([Ordered],[Price])"))
			assertThrows(e, BirtExpressionParseException.class, () -> parser.isDataTypeValid(e));
	}
}
