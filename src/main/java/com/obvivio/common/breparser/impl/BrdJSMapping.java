package com.obvivio.common.breparser.impl;

import com.obvivio.common.breparser.api.IBirtExpressionParser;

import java.util.Hashtable;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Provides services to map BRD Functions to JavaScript entities. The mapping
 * between the BRD entity and the JavaScript entity is based on the BRD XML
 * specification
 * 
 * 
 */
class BrdJSMapping {

	private String entity;

	private Document brdFile;

	private Locale locale;
	
	/**
	 * The BRD document is shared through the static InfixToPostfix.brdFile, so it is read after
	 * InfixToPostfix is constructed.
	 */
	private InfixToPostfix in;

	private IBirtExpressionParser.BindingType type;

	/**
	 * Constructs a BrdJSMapping object with a BRD entity and Locale information
	 * 
	 * @param entity
	 *            BRD entity.
	 * @param locale
	 *            Locale information
	 * @param type
	 * 			  Used to decide the table is a data set or cube
	 */

	BrdJSMapping(String entity, Locale locale, IBirtExpressionParser.BindingType type) {
		try {
			this.entity = entity;
			this.locale = locale;
			this.in = new InfixToPostfix(locale);
			brdFile = InfixToPostfix.brdFile;
			this.type = type;
		} catch (Exception e) {
			// Errors are only printed, so brdFile or in may be left null and fail later.
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Gets JavaScript equivalent information from the BRD mapping file.
	 * 
	 * @return mapping of the JavaScript entity name to its entity type, empty
	 *         if none is found.
	 */
	public Hashtable getJSEntity() {
		Hashtable mapping;
		// Search in BRDMethod tag
		NodeList list = brdFile.getElementsByTagName("BRDMethod");
		mapping = processBRDTags(list);
		if (mapping.size() > 0)
			return mapping;

		// Else Search in BRDOperator tag
		list = brdFile.getElementsByTagName("BRDOperator");
		mapping = processBRDTags(list);
		if (mapping.size() > 0)
			return mapping;

		// Else Search in BRDAggregate tag
		list = brdFile.getElementsByTagName("BRDAggregate");
		mapping = processBRDTags(list);

		return mapping;

	}

	/**
	 * Converts a trimmed BRD operand into its JavaScript form.
	 * 
	 * @param operand
	 *            Operand
	 * @return Processed operand in string format
	 */

	public String processBRDOperand(String operand) {
		String temp;
		// The operand is trimmed once, so operand and temp start out the same and later branches
		// test the trimmed text.
		operand = operand.trim();
		temp = operand.trim();
		
		// процессинг констант
		if(in.isConstantString(temp))
		{
			// A quoted date-time or short time is rewritten to UTC form and quoted again; other
			// quoted strings pass through.
			if(in.isValidDateTime(temp, this.locale))
			{
				
				temp="\""+in.convertToUTCFormat(temp, this.locale)+"\"";
			}
			else if (in.isValidShortTime(temp, this.locale))
			{
				
				temp="\""+in.convertTimeToUTCFormat(temp, this.locale)+"\"";
			} 
		}
		else if (in.isValidNumber(temp.replaceAll("\"",""), this.locale))
		{
		}
		
		//обработка переменных
		
		if (operand.matches("^[\\[][\\[]*[\\p{L}a-z\\sA-Z\\[][\\p{L}a-z\\s\\[_'A-Z.\\-:\"0-9]*[\\]']*[\\]]+")){
			// Only the first "[" is removed; the closing "]" is cut off below. For example,
			// "[Sales]" becomes row["Sales"] for a table or data["Sales"] for a cube.
			temp = operand.replaceFirst("[\\[]", "");
			temp = temp.replaceAll("\"", "\\\\\"");
			// For any binding type other than TABLE or CUBE, temp is left without the row or data
			// wrapper.
			if(this.type == IBirtExpressionParser.BindingType.TABLE ){
				temp = "row[\"" + temp.substring(0, temp.length() - 1) + "\"]";
			}
			else if(this.type == IBirtExpressionParser.BindingType.CUBE ){
				temp = "data[\"" + temp.substring(0, temp.length() - 1) + "\"]";
			}
		} else if (operand.matches("^[\\[][>][\\[]*[\\p{L}a-z\\sA-Z\\[][\\p{L}a-z\\s\\[_'A-Z.\\-:\"0-9]*[\\]']*[\\]]+")){
			temp = operand.replaceFirst("\\[>", "");
			temp = temp.replaceAll("\\'\\[\\'", "\\[");
			temp = temp.replaceAll("\\'\\]\\'", "\\]");
			temp = temp.replaceAll("\\'\\[\\'", "\\'");
			temp = temp.replaceAll("\"", "\\\\\"");
			temp = "outputParams[\"" + temp.substring(0, temp.length() - 1) + "\"]";
		} else if (in.isComplexColumnName(in.removeEscapedCharacters(operand))) {
			// the operand is a complex column reference, split into its
			// bracketed parts:
			// [a]
			// [MEASURE].[b] or [DATASET].[b]
			// [CUBE].[a].[b]
			// [CUBE].[a].[b].[c]
			temp = operand.replaceAll("\"", "\\\\\"");
			// Splits on the literal "].[". For example, "[CUBE].[Loc].[State]" gives "[CUBE",
			// "Loc" and "State]".
			String[] columnRefPart = temp.split("\\Q].[\\E");
			if (columnRefPart.length == 1) {
				if(this.type == IBirtExpressionParser.BindingType.TABLE ){
					// The end index comes from temp, which equals the single part here because
					// nothing was split off.
					temp = "row[\"" + columnRefPart[0].substring(1, temp.length() - 1) + "\"]";
				}
				else{
					temp = "data[\"" + columnRefPart[0].substring(1, temp.length() - 1) + "\"]";
				}
			} else if (columnRefPart.length == 2) {
				String targetScope = columnRefPart[0];
				String targetName = columnRefPart[1];
				// An unknown two-part scope leaves temp as the escaped operand.
				if ("[MEASURE".equalsIgnoreCase(targetScope)) {
					temp = "measure[\"" + targetName.substring(0, targetName.length() - 1) + "\"]";
				} else if ("[DATASET".equalsIgnoreCase(targetScope)) {
					temp = "dataSetRow[\"" + targetName.substring(0, targetName.length() - 1) + "\"]";
				}
			} else if (columnRefPart.length == 3) {
				//Cube based reference
				String cubeScope = columnRefPart[0];
				// Unlike the two-part scopes, "[CUBE" is compared case-sensitively.
				if ("[CUBE".equals(cubeScope)) {
					temp = "dimension[\"" +columnRefPart[1] + "\"][\"" + columnRefPart[2].substring(0, columnRefPart[2].length() - 1) + "\"]";
				}
			} else if (columnRefPart.length == 4) {
				//Cube based dimension reference e.g. [CUBE].[Location].[State].[Name] 
				String cubeScope = columnRefPart[0];
				if ("[CUBE".equals(cubeScope)) {
					temp = "dimension[\"" +columnRefPart[1] + "\"][\"" + columnRefPart[2] + "\"][\"" + columnRefPart[3].substring(0, columnRefPart[3].length() - 1) + "\"]";
				}
			}
		} else if (operand.matches("^[\\[][?][\\[]*[\\p{L}a-z\\sA-Z\\[][\\p{L}a-z\\s\\[_'A-Z.\\-:\"0-9]*[\\]']*[\\]]+")) {
			temp = operand.replaceFirst("\\[\\?", "");
			temp = temp.replaceAll("\\'\\[\\'", "\\[");
			temp = temp.replaceAll("\\'\\]\\'", "\\]");
			temp = temp.replaceAll("\\'\\[\\'", "\\'");
			temp = temp.replaceAll("\"", "\\\\\"");
			temp = "params[\"" + temp.substring(0, temp.length() - 1) + "\"]";
		}
		//обработка логических выражений
		else if (temp.equalsIgnoreCase("true"))
			temp = "true";
		else if (temp.equalsIgnoreCase("false"))
			temp = "false";
		
		// These quote rules run on every result, whichever branch produced it. They undo '[' and
		// ']' quoting, collapse doubled quotes, then escape each single quote with a backslash.
		temp = temp.replaceAll("\\'\\[\\'", "\\[");
		temp = temp.replaceAll("\\'\\]\\'", "\\]");
		temp = temp.replaceAll("\\'\\'", "\\'");
		temp = temp.replaceAll("\\'", "\\\\'");
		// A string quoted with escaped single quotes, such as \'ab\', is turned back into 'ab'.
		if (temp.startsWith("\\'") && temp.endsWith("\\'"))
			temp = temp.substring(1, temp.length() - 2) + "'";
		return temp;

		
	}

	private Hashtable processBRDTags(NodeList list) {
		NodeList children;
		NodeList mappedEntity;
		Hashtable mapping = new Hashtable();
		String entityType = "";
		for (int i = 0; i < list.getLength(); i++) {
			String displayNameID = getDisplayNameID(list.item(i));
			// Matching is case-insensitive. The method returns on the first mapped child, so only
			// one entry is ever returned.
			if (displayNameID.equalsIgnoreCase(entity)) {
				children = list.item(i).getChildNodes();

				for (int j = 0; j < children.getLength(); j++) {
					if (children.item(j).getNodeName().equalsIgnoreCase(
							"mapping")) {
						mappedEntity = children.item(j).getChildNodes();
						for (int m = 0; m < mappedEntity.getLength(); m++) {
							if (mappedEntity.item(m).getNodeName()
									.equalsIgnoreCase("JSOperator"))
								entityType = "operator";
							else if (mappedEntity.item(m).getNodeName()
									.equalsIgnoreCase("JSMethod"))
								entityType = "function";
							else if (mappedEntity.item(m).getNodeName()
									.equalsIgnoreCase("JSAggregate"))
								entityType = "aggregate";
							else if (mappedEntity.item(m).getNodeName()
									.equalsIgnoreCase("JSAggregateFilter"))
								entityType = "aggregatefilter";
							// entityType is not reset between children, so after the first match
							// any later child would also be added; the early return stops this.
							if (!entityType.equals("")) {
								String mappedEntityDisplayNameID = getDisplayNameID(mappedEntity
										.item(m));
								mapping.put(mappedEntityDisplayNameID,
										entityType);
								return mapping;
							}
						}
					}
				}
			}
		}
		return mapping;
	}

	/**
	 * Returns an empty string when the attribute is missing, so such nodes never match a non-empty
	 * name.
	 */
	private String getDisplayNameID(Node item) {
		NamedNodeMap itemAttrList = item.getAttributes();
		for (int j = 0; j < itemAttrList.getLength(); j++) {
			if (itemAttrList.item(j).getNodeName().equalsIgnoreCase(
					"displayNameID"))
				return itemAttrList.item(j).getNodeValue().toString();
		}
		return "";
	}

	/**
	 * gets the argument count for specified BRD function
	 * 
	 * @param methodName
	 *            name of brd function
	 * 
	 * @return int count of arguments
	 */
	public int getArgumentCount(String methodName) {
		int argumentCount = 0;
		NodeList list = brdFile.getElementsByTagName("BRDMethod");
		// Counts Argument children across every method with this name, so duplicate definitions
		// add up.
		for (int i = 0; i < list.getLength(); i++) {
			list.item(i).getAttributes();
			String displayNameID = getDisplayNameID(list.item(i));
			if (displayNameID.equalsIgnoreCase(methodName)) {
				NodeList methodChildren = list.item(i).getChildNodes();
				for (int childIndex = 0; childIndex < methodChildren.getLength(); childIndex++) {
					if (methodChildren.item(childIndex).getNodeName()
							.equalsIgnoreCase("Argument")) {
						argumentCount++;
					}
				}
			}
		}
		return argumentCount;
	}

	/**
	 * returns true if given methodName maps to a JSAggregate or
	 * JSAggregateFilter entity in the BRD mapping file
	 * 
	 * @param methodName
	 *            name of brd function
	 * 
	 * @return if aggregate method true else false
	 */
	
	public boolean isAggregateTypeMethod(String methodName) {
		// Only BRDMethod entries are checked; a name defined under BRDAggregate gives false.
		NodeList list = brdFile.getElementsByTagName("BRDMethod");
		for (int i = 0; i < list.getLength(); i++) {
			String displayNameID = getDisplayNameID(list.item(i));
			if (displayNameID.equalsIgnoreCase(methodName)) {
				NodeList methodChildren = list.item(i).getChildNodes();
				for (int childIndex = 0; childIndex < methodChildren.getLength(); childIndex++) {
					if (methodChildren.item(childIndex).getNodeName().equalsIgnoreCase("mapping")) {
						NodeList mappedEntity = methodChildren.item(childIndex).getChildNodes();
						for (int m = 0; m < mappedEntity.getLength(); m++) {
						if (mappedEntity.item(m).getNodeName()
								.equalsIgnoreCase("JSAggregateFilter") || mappedEntity.item(m).getNodeName()
								.equalsIgnoreCase("JSAggregate"))
							return true;
						}
					}
				}
			}
		}
		return false;
	}	
}
