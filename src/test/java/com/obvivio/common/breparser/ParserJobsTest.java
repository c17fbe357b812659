/*
 * Exercises each public job of the parser through the factory, as a caller would, against one
 * shared column map that includes a name needing escapes. The tests cover table and cross-tab
 * validation, the security variants, data type checks and names, the expression tree, column and
 * aggregation lists, conversion to JavaScript for table and cube bindings and back, JavaScript
 * checks, the static escape helpers and the function meta data. ParserFaultsTest uses newParser
 * and TABLE too, so changing the columns affects both test classes.
 */
package com.obvivio.common.breparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.obvivio.common.breparser.api.BirtExpressionParserFactory;
import com.obvivio.common.breparser.api.BreMetaDataProvider;
import com.obvivio.common.breparser.api.IAggregationMethodNode;
import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.api.IExpressionTreeNode;
import com.obvivio.common.breparser.api.IFunction;
import com.obvivio.common.breparser.api.IParameter;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.common.breparser.impl.BirtExpressionParser;
import com.obvivio.common.breparser.impl.ExpressionTreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

/**
 * One test for each job of the parser, through the factory as a caller uses it.
 */
public class ParserJobsTest {

	/**
	 * TABLE writes column references as row[...] and CUBE writes them as data[...], as
	 * convertsToJavaScript asserts.
	 */
	static final IBirtExpressionParser.BindingType TABLE = IBirtExpressionParser.BindingType.TABLE;
	static final IBirtExpressionParser.BindingType CUBE = IBirtExpressionParser.BindingType.CUBE;

	static IBirtExpressionParser newParser() {
		// The map's order does not matter, since getAllColumnNames lists names in the order the
		// expression uses them.
		Map<String, String> columns = new HashMap<String, String>();
		columns.put("Price", "Decimal");
		columns.put("Qty", "Integer");
		columns.put("Name", "String");
		columns.put("Day", "DateTime");
		columns.put("Ordered", "Date");
		columns.put("Flag", "Boolean");
		// A name containing a bracket and a quote, which an expression writes as [a']'b''c] under
		// Util.escape.
		columns.put("a]b'c", "String");
		return BirtExpressionParserFactory.getFactoryInstance(Locale.ENGLISH).getParserInstance(columns);
	}

	private final IBirtExpressionParser parser = newParser();

	@Test
	public void validatesForTableAndCrossTab() throws Exception {
		assertTrue(parser.isValidBrd("[Price]*[Qty]"));
		assertTrue(parser.isValidBreOnCrossTab("[Price]*[Qty]"));
		// A [MEASURE] path is valid only on a cross-tab, and a [DATASET] path only on a table.
		assertFalse(parser.isValidBrd("[MEASURE].[m]*2"));
		assertTrue(parser.isValidBreOnCrossTab("[MEASURE].[m]*2"));
		assertTrue(parser.isValidBrd("[DATASET].[Price]"));
		assertFalse(parser.isValidBreOnCrossTab("[DATASET].[Price]"));
		// An incomplete expression or an unknown function gives false, while an unknown column
		// throws, as tested below.
		assertFalse(parser.isValidBrd("[Price]+"));
		assertFalse(parser.isValidBrd("FOO(1)"));
		// Line breaks, \r\n included, count as white space between words.
		assertTrue(parser.isValidBrd("TRUE\nAND\r\n[Flag]"));
		Exception e = assertThrows(BirtExpressionParseException.class, () -> parser.isValidBrd("[Missing]*2"));
		assertTrue(e.getMessage(), e.getMessage().contains("Missing") && !e.getMessage().contains("{0}"));
	}

	@Test
	public void securityRejectsEmbeddedJavaScript() throws Exception {
		assertTrue(parser.isValidBrd("Javascript{row.x}"));
		assertTrue(parser.isValidBreOnCrossTab("Javascript{row.x}"));
		// Only the security variants refuse a Javascript{...} block; plain validation accepts it.
		assertFalse(parser.isValidBreWithSecurity("Javascript{row.x}"));
		assertFalse(parser.isValidBreWithSecurityOnCrossTab("Javascript{row.x}"));
		assertTrue(parser.isValidBreWithSecurity("[Price]*2"));
		assertTrue(parser.isValidBreWithSecurityOnCrossTab("[Price]*2"));
	}

	/**
	 * The test fails if the checks take longer than 20 seconds instead of letting the run hang.
	 */
	@Test(timeout = 20000)
	public void checksDataTypes() throws Exception {
		for (String e : Arrays.asList("[Price]*2", "[Name]&\"x\"", "YEAR([Day])", "IF([Price]>1,\"a\",\"b\")",
				"IF([Flag],1,2)", "[Price]>1 AND [Qty]<5", "SUM([Price])", "ROUND([Price],2)", "LEFT([Name],2)"))
			assertTrue(e, parser.isDataTypeValid(e));
		// Each of these throws rather than returning false, and the message starts with Error or
		// Invalid.
		for (String e : Arrays.asList("UPPER([Price])", "ROUND([Name],2)", "[Name]*2", "SUM([Price],-1)", "[Price] - \")\"")) {
			Exception ex = assertThrows(e, BirtExpressionParseException.class, () -> parser.isDataTypeValid(e));
			assertTrue(ex.getMessage(), ex.getMessage().startsWith("Error") || ex.getMessage().startsWith("Invalid"));
		}
		// An empty expression throws with a "cannot be blank" message.
		Exception ex = assertThrows(BirtExpressionParseException.class, () -> parser.isDataTypeValid(""));
		assertTrue(ex.getMessage().contains("cannot be blank"));
	}

	@Test
	public void tellsDataType() throws Exception {
		assertEquals("Decimal", parser.getDataType("[Price]*2"));
		assertEquals("String", parser.getDataType("[Name]&\"x\""));
		// YEAR on a DateTime column gives Integer.
		assertEquals("Integer", parser.getDataType("YEAR([Day])"));
		assertEquals("Boolean", parser.getDataType("[Price]>1 AND [Qty]<5"));
		assertEquals("String", parser.getDataType("IF([Flag],\"a\",\"b\")"));
	}

	@Test
	public void buildsAndWalksTheTree() throws Exception {
		// The root is + with children * and ROUND; leaves have node type leaf and calls have node
		// type function.
		IExpressionTreeNode tree = parser.getBrdTree("[Price]*2+ROUND([Qty],1)");
		ExpressionTreeNode root = (ExpressionTreeNode) tree;
		assertEquals("MathOperator +", root.getNodeType() + " " + root.getNodeValue());
		IExpressionTreeNode times = tree.getChildren().get(0);
		IExpressionTreeNode round = tree.getChildren().get(1);
		assertEquals("MathOperator *", times.getNodeType() + " " + times.getNodeValue());
		assertEquals("leaf [Price]", times.getChildren().get(0).getNodeType() + " " + times.getChildren().get(0).getNodeValue());
		assertEquals("function ROUND", round.getNodeType() + " " + round.getNodeValue());
		assertEquals("(([Price] * 2) + ROUND([Qty],1))", root.inOrderTraversal());
		// Replacing the node with the id of ROUND's second argument by 5 changes only that
		// argument.
		assertEquals("(([Price] * 2) + ROUND([Qty],5))",
				root.nodeModifiedAtIndex("5", round.getChildren().get(1).getNodeID()).inOrderTraversal());

		List<String> names = new ArrayList<String>();
		// Calls are listed outer before inner and left before right: ROUND, then the ABS inside
		// it, then LEN.
		for (IExpressionTreeNode f : parser.getBrdTree("ROUND(ABS([Price]),1)+LEN([Name])").getAllFunctionsList(Locale.ENGLISH))
			names.add(f.getNodeValue());
		assertEquals(Arrays.asList("ROUND", "ABS", "LEN"), names);
		// An incomplete expression gives a null tree, not an exception.
		assertEquals(null, parser.getBrdTree("[Price]*"));
	}

	@Test
	public void listsColumns() {
		// Names come out unescaped and in the order they appear.
		assertEquals(Arrays.asList("Price", "Qty", "Name"), parser.getAllColumnNames("[Price]*[Qty]+LEN([Name])"));
		// The escaped reference gives back the raw name a]b'c, and the parameter [?p] is not
		// listed.
		assertEquals(Arrays.asList("a]b'c"), parser.getAllColumnNames("[a']'b''c]&[?p]"));
		// A parse failure gives an empty list, not an exception.
		assertEquals(Collections.emptyList(), parser.getAllColumnNames("[Price]*("));
	}

	@Test
	public void listsAggregations() {
		List<?> list = parser.getAggregationMethodsList("SUM([Price],1)+AVG([Qty])");
		assertEquals(2, list.size());
		IAggregationMethodNode sum = (IAggregationMethodNode) list.get(0);
		IAggregationMethodNode avg = (IAggregationMethodNode) list.get(1);
		// SUM's optional last argument is the group number; AVG without one reports group 0.
		assertEquals("SUM 1", sum.getNodeValue() + " " + sum.getGroupNumber());
		assertEquals("AVG 0", avg.getNodeValue() + " " + avg.getGroupNumber());
		assertEquals(Collections.emptyList(), parser.getAggregationMethodsList("[Price]*2"));
	}

	@Test
	public void convertsToJavaScript() throws Exception {
		assertEquals("BirtMath.add(BirtMath.multiple(row[\"Price\"], 2), BirtMath.round(row[\"Qty\"], 1))",
				parser.convertBrdToJS("[Price]*2+ROUND([Qty],1)", TABLE));
		assertEquals("BirtMath.add(BirtMath.multiple(data[\"Price\"], 2), BirtMath.round(data[\"Qty\"], 1))",
				parser.convertBrdToJS("[Price]*2+ROUND([Qty],1)", CUBE));
		// SUM's group becomes the third argument of Total.sum, with null in second place; COUNT
		// with no argument gives Total.count(null).
		assertEquals("Total.sum(row[\"Price\"], null, 1)", parser.convertBrdToJS("SUM([Price],1)", TABLE));
		assertEquals("Total.count(null)", parser.convertBrdToJS("COUNT()", TABLE));
		// IF becomes a JavaScript conditional, [?p] and [$v] become params and vars lookups, and
		// TRUE becomes lower-case true.
		assertEquals("(BirtComp.greaterThan(params[\"p\"], 1) ? true : vars[\"v\"])",
				parser.convertBrdToJS("IF([?p]>1,TRUE,[$v])", TABLE));
		// The string constant is written back with backslash escapes, and the escaped column
		// appears raw inside row[...].
		assertEquals("BirtStr.concat(\"it\\\"s\", row[\"a]b'c\"])", parser.convertBrdToJS("\"it\\\"s\"&[a']'b''c]", TABLE));
		// FIND's start position is lowered by 1 before indexOf, and 1 is added to the result.
		assertEquals("BirtStr.indexOf(\"a\", row[\"Name\"], BirtMath.subtract(2, 1))+1",
				parser.convertBrdToJS("FIND(\"a\",[Name],2)", TABLE));
		// An unknown function, missing arguments and a [MEASURE] path under TABLE all throw.
		assertThrows(BirtExpressionParseException.class, () -> parser.convertBrdToJS("FOO([Price])", TABLE));
		assertThrows(BirtExpressionParseException.class, () -> parser.convertBrdToJS("ROUND()", TABLE));
		assertThrows(BirtExpressionParseException.class, () -> parser.convertBrdToJS("[MEASURE].[m]", TABLE));
	}

	@Test
	public void convertsJavaScriptBack() throws Exception {
		// Back from JavaScript, each binary operation is put in parentheses, == and != become =
		// and <>, and && becomes AND.
		assertEquals("([Price] * 2)", parser.convertJSToBrd("row[\"Price\"] * 2"));
		assertEquals("ROUND([Price], 2)", parser.convertJSToBrd("BirtMath.round(row[\"Price\"], 2)"));
		assertEquals("SUM([Price], 1)", parser.convertJSToBrd("Total.sum(row[\"Price\"], null, 1)"));
		assertEquals("(([Price] = 1) AND ([Qty] <> 2))", parser.convertJSToBrd("row[\"Price\"] == 1 && row[\"Qty\"] != 2"));
		assertThrows(BirtExpressionParseException.class, () -> parser.convertJSToBrd("row[\"Price\"] *"));
		// A unary minus over a group is expected back unchanged, wrapped in a Javascript{...}
		// block on its own lines.
		assertEquals("Javascript{\n-(row[\"Price\"] + 1)\n}", parser.convertJSToBrd("-(row[\"Price\"] + 1)"));
	}

	@Test
	public void checksJavaScript() throws Exception {
		BirtExpressionParser p = (BirtExpressionParser) parser;
		// isValidJS belongs to BirtExpressionParser, not the interface, hence the cast.
		assertTrue(p.isValidJS("row[\"Price\"] * 2 + BirtMath.round(row[\"Qty\"], 1)"));
		Exception e = assertThrows(BirtExpressionParseException.class, () -> p.isValidJS("1 +"));
		// A syntax error throws with its line and column numbers in the message.
		assertTrue(e.getMessage(), e.getMessage().contains("Line Number") && e.getMessage().contains("Column Number"));
		// dataSetRow is refused, although the text is valid JavaScript syntax.
		assertThrows(BirtExpressionParseException.class, () -> p.isValidJS("dataSetRow[\"Price\"] + 1"));
	}

	@Test
	public void escapesColumnReferences() throws Exception {
		// Escaping works inside the brackets and unescapeBRDColumnName reverses it; in [?...] the
		// ? stays as the parameter mark and only the quote is doubled; a name without brackets
		// passes through unchanged.
		assertEquals("[a']'b''c]", BirtExpressionParser.getBRDEscapedColumnName("[a]b'c]"));
		assertEquals("[a]b'c]", BirtExpressionParser.unescapeBRDColumnName("[a']'b''c]"));
		assertEquals("[?p''q]", BirtExpressionParser.getBRDEscapedColumnName("[?p'q]"));
		assertEquals("[?p'q]", BirtExpressionParser.unescapeBRDColumnName("[?p''q]"));
		assertEquals("a'b", BirtExpressionParser.unescapeBRDColumnName("a''b"));
		assertEquals("Price", BirtExpressionParser.getBRDEscapedColumnName("Price"));
		// removeFunctionDots drops the dot in front of a function name.
		assertEquals("1+ROUND([Price],2)", BirtExpressionParser.removeFunctionDots("1+.ROUND([Price],2)"));
	}

	@Test
	public void describesEveryFunctionAndConvertsACallToIt() throws Exception {
		IFunction[] functions = BreMetaDataProvider.getBreMetaData().getFunctions();
		// The count of 52 and ROUND at index 2 depend on the order of the meta data.
		assertEquals(52, functions.length);
		IFunction round = functions[2];
		assertEquals("ROUND Number number:Number dec:Number", round.getName() + " " + round.getReturnType() + " "
				+ round.getParameters()[0].getName() + ":" + round.getParameters()[0].getDataType() + " "
				+ round.getParameters()[1].getName() + ":" + round.getParameters()[1].getDataType());
		// One sample argument for each parameter type label; a label missing from this map would
		// append the text null.
		Map<String, String> argumentOfType = new HashMap<String, String>();
		argumentOfType.put("DateTime", "[Day]");
		argumentOfType.put("Number", "2");
		argumentOfType.put("Integer", "1");
		argumentOfType.put("String", "[Name]");
		argumentOfType.put("Boolean", "[Flag]");
		argumentOfType.put("Any", "[Price]");
		BirtExpressionParser p = (BirtExpressionParser) parser;
		for (IFunction f : functions) {
			StringBuilder call = new StringBuilder(f.getName()).append('(');
			for (IParameter param : f.getParameters())
				call.append(call.charAt(call.length() - 1) == '(' ? "" : ",").append(argumentOfType.get(param.getDataType()));
			String js = parser.convertBrdToJS(call.append(')').toString(), TABLE);
			// The JavaScript must contain a call parenthesis, or for IF the ? of a conditional.
			assertNotEquals(call.toString(), -1, js.indexOf(f.getName().equals("IF") ? "?" : "("));
			// Each function's JavaScript must pass isValidJS, and its call must pass the type
			// check.
			assertTrue(js, p.isValidJS(js));
			assertTrue(call.toString(), parser.isDataTypeValid(call.toString()));
		}
	}
}
