package com.obvivio.common.breparser.api;

import com.obvivio.common.breparser.impl.BirtExpressionParseException;

import java.util.List;

/**
 * This interface defines methods to get expression parse information and to
 * transform Expression to JavaScript Expression.
 */
public interface IBirtExpressionParser {
	/**
	 * Use this final variable to indicate the place to hold embedded
	 * JavaScript.
	 */
	public static final String JAVA_SCRIPT_TAG_START = "Javascript{"; //$NON-NLS-1$
	/**
	 * Use this final variable to indicate the place to hold embedded
	 * JavaScript.
	 */
	public static final String JAVA_SCRIPT_TAG_END = "}"; //$NON-NLS-1$

	/**
	 * Checks if expression is parsable
	 * 
	 * @param expression
	 *            expression to be checked
	 * @return <code>true</code> if expression is valid and parsable and
	 *         otherwise <code>false</code>
	 * @throws BirtExpressionParseException
	 *             if the expression is invalid.
	 */
	public boolean isValidBrd(String expression) throws BirtExpressionParseException;

	/**
	 * Checks if the expression is parsable and valid regarding the security strategy.
	 * 
	 * @param expression
	 *            expression to be checked
	 * @return <code>true</code> if expression is valid and parsable and
	 *         implies both user and column security rules and
	 *         <code>false</code> otherwise
	 * @throws BirtExpressionParseException
	 *             if the expression is invalid.
	 */
	public boolean isValidBreWithSecurity(String expression)
			throws BirtExpressionParseException;

	/**
	 * Checks if expression is parsable
	 * 
	 * @param expression
	 *            expression to be checked
	 * @return <code>true</code> if expression is valid and parsable and
	 *         otherwise <code>false</code>
	 * @throws BirtExpressionParseException
	 *             if the expression is invalid.
	 */
	public boolean isValidBreOnCrossTab(String expression)
			throws BirtExpressionParseException;

	/**
	 * Checks if the expression is parsable and valid regarding the security strategy.
	 * 
	 * @param expression
	 *            the expression to be checked
	 * @return <code>true</code> if expression is valid and parsable and
	 *         implies both user and column security rules and
	 *         <code>false</code> otherwise
	 * @throws BirtExpressionParseException
	 *             if the expression is invalid.
	 */
	public boolean isValidBreWithSecurityOnCrossTab(String expression)
			throws BirtExpressionParseException;

	/**
	 * Checks if expression can be transformed to JavaScript.
	 * 
	 * @param expression
	 *            the expression to be checked
	 * @return <code>true</code> if expression is valid and data type can be
	 *         validated.<code>false</code> if data type can't be validated
	 * @throws BirtExpressionParseException
	 *             If expression is invalid.
	 */
	public boolean isDataTypeValid(String expression)
			throws BirtExpressionParseException;

	/**
	 * Gets the expression data type.
	 * <p>
	 * Expression "[Sales.Region]&lt;[Sales.ID]" will return Boolean.
	 * 
	 * @param expression
	 *            the expression to be checked.
	 * @return expression data type. Return null if data type can't be validated.
	 * @throws BirtExpressionParseException
	 *             If expression is invalid.
	 */
	public String getDataType(String expression)
			throws BirtExpressionParseException;

	/**
	 * Gets the root node of Expression Tree.
	 * 
	 * @param expression
	 *            the expression to be checked.
	 * @return the Root node of Expression Tree.
	 */
	public IExpressionTreeNode getBrdTree(String expression);


	/**
	 * Gets the aggregation methods if any.
	 * 
	 * @param expression
	 *            the expression to be checked.
	 * 
	 * @return aggregation method list.
	 */
	public List getAggregationMethodsList(String expression);

	/**
	 * Gets all column names.
	 * 
	 * @param expression
	 *            the expression to be checked.
	 * 
	 * @return column name list. Column name string. For binding it's 'SUM(
	 *         Orders.Retail_Cost )', for VEB 'DatesPos1.tag ( ['Customer List
	 *         Report'] ).Page Number' For multi-level tag, '&lt;Manuf :
	 *         Child&gt;'
	 */
	public List getAllColumnNames(String expression);

	/**
	 * transforms BRT Expression to JavaScript Expression that will be
	 * evaluated to a data binding value.
	 * 
	 * @param expression
	 *            The Expression to be transformed.
	 * 
	 * @param bindingType
	 *            using BRT complete expression flag.
	 * 
	 * @return the JavaScript Expression.
	 * @throws BirtExpressionParseException
	 *             If expression is invalid.
	 */
	public String convertBrdToJS(String expression,
			BindingType bindingType)
			throws BirtExpressionParseException;

	/**
	 * transforms JavaScript Expression to BRT Expression.
	 * 
	 * @param expression
	 *            The Expression to be transformed.
	 * 
	 * @return the BRT Expression.
	 * @throws BirtExpressionParseException
	 *             If expression is invalid.
	 */
	public String convertJSToBrd(String expression) throws BirtExpressionParseException;

	/**
	 * BRT expression Binding type.
	 */
	public static enum BindingType {
		/**
		 * <p>
		 * [Product.Category]+[Product.Id]=[Product.CategoryId]+[Product.Name]
		 * </p>
		 * <p>
		 * Product.Category is Group level binding. It must be within a group
		 * (Main Group or Aggregation Group of Cube or Table).Product.Id and
		 * Product.Name are Table level binding. It must be outside of the group
		 * (Main Group or Aggregation Group of Cube or Table).
		 * </p>
		 */
		CUBE,
		/**
		 * <p>
		 * [Table.Column1]+[Table.Column2]
		 * </p>
		 * <p>
		 * Table.Column1 and Table.Column2 are Table level binding.
		 * </p>
		 */
		TABLE
	}
}
