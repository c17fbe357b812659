/*
 * Builds a parser over five sample columns with their type labels, then runs each parser job on
 * one expression and prints one labelled line per job. The expression is the first argument, or a
 * default when there is none. Each job is a lambda passed to show, which turns an exception into
 * an "error:" text so that a failing job does not stop the later ones. The round trip converts the
 * expression to table JavaScript and parses it back, and a second argument is converted from
 * JavaScript on its own.
 */
import com.obvivio.common.breparser.api.BirtExpressionParserFactory;
import com.obvivio.common.breparser.api.IAggregationMethodNode;
import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.api.IExpressionTreeNode;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Example, not a test: runs every job of the parser on one expression (and, optionally, one
 * JavaScript expression) and prints the results.
 * Usage: java BreExample "[Price]*2+ROUND([Qty],1)" ["row[\"Price\"] * 2"]
 */
public class BreExample {

	public static void main(String[] args) {
		// A LinkedHashMap keeps insertion order, so the printed column map lists the columns as
		// they were put.
		Map<String, String> columns = new LinkedHashMap<String, String>();
		columns.put("Price", "Decimal");
		columns.put("Qty", "Integer");
		columns.put("Name", "String");
		columns.put("Day", "DateTime");
		columns.put("Flag", "Boolean");
		IBirtExpressionParser parser = BirtExpressionParserFactory.getFactoryInstance(Locale.ENGLISH)
				.getParserInstance(columns);
		String expr = args.length > 0 ? args[0] : "[Price]*2+ROUND([Qty],1)";
		System.out.println("columns:            " + columns);
		System.out.println("expression:         " + expr);
		show("valid (table)", () -> parser.isValidBrd(expr));
		show("valid (cross-tab)", () -> parser.isValidBreOnCrossTab(expr));
		show("data type valid", () -> parser.isDataTypeValid(expr));
		show("data type", () -> parser.getDataType(expr));
		// tree prints "(none)" when getBrdTree returns null, which the tests show for an
		// incomplete expression such as [Price]*.
		show("tree", () -> tree(parser.getBrdTree(expr), ""));
		show("column names", () -> parser.getAllColumnNames(expr));
		show("aggregations", () -> {
			StringBuilder sb = new StringBuilder();
			for (Object o : parser.getAggregationMethodsList(expr)) {
				// The list is untyped, so each element is cast before use; a SUM with group 1
				// prints as "SUM (group 1) ".
				IAggregationMethodNode n = (IAggregationMethodNode) o;
				sb.append(n.getNodeValue()).append(" (group ").append(n.getGroupNumber()).append(") ");
			}
			return sb.toString();
		});
		show("JavaScript (table)", () -> parser.convertBrdToJS(expr, IBirtExpressionParser.BindingType.TABLE));
		show("JavaScript (cube)", () -> parser.convertBrdToJS(expr, IBirtExpressionParser.BindingType.CUBE));
		show("back from JavaScript", () -> parser.convertJSToBrd(
				parser.convertBrdToJS(expr, IBirtExpressionParser.BindingType.TABLE)));
		if (args.length > 1) {
			System.out.println("JavaScript:         " + args[1]);
			show("expression from it", () -> parser.convertJSToBrd(args[1]));
		}
	}

	/**
	 * Like Callable, but run may throw any exception, and show catches it.
	 */
	interface Job {
		Object run() throws Exception;
	}

	static void show(String label, Job job) {
		Object result;
		try {
			result = job.run();
		} catch (Exception e) {
			result = "error: " + e.getMessage();
		}
		// %-20s pads the label and its colon to 20 characters, so that all results start in one
		// column.
		System.out.println(String.format("%-20s", label + ":") + result);
	}

	/**
	 * Renders a node on a new line as indent, type, value and #id, then recurses into each child
	 * two spaces deeper; a null children list ends the recursion.
	 */
	static String tree(IExpressionTreeNode node, String indent) {
		if (node == null)
			return "(none)";
		StringBuilder sb = new StringBuilder("\n").append(indent).append(node.getNodeType()).append(' ')
				.append(node.getNodeValue()).append(" #").append(node.getNodeID());
		if (node.getChildren() != null)
			for (Object child : node.getChildren())
				sb.append(tree((IExpressionTreeNode) child, indent + "  "));
		return sb.toString();
	}
}
