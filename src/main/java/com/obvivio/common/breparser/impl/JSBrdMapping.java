package com.obvivio.common.breparser.impl;

import java.util.Hashtable;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class to find mapping of BRD entity to javascript entity
 */
class JSBrdMapping {
	private Document jsFile;
	private String entity;
	private Locale locale;
	
	/**
	 * Constructor to generate mapping for JSBrdMapping
	 * @param entity to pass specific entity
	 * @param locale to pass locale
	 */
	JSBrdMapping(String entity,Locale locale)
	{
		try
		{
			this.entity = entity;
			this.locale=locale;
			// The document is read from a static field shared by all instances, so it must be
			// loaded before any lookup is made.
			jsFile = InfixToPostfix.brdFile;
			}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
		}
	}
	
	
	/**
	 * This method is responsible to get the mapping of BRD entity to JavaScript entity
	 * by going through BRDJavaScriptXML file
	 * @return type of entity
	 */
	public Hashtable getBrdEntity()
	{
		Hashtable mapping;
		// Tag kinds are tried in a fixed order and the first kind with a match wins, so a display
		// name found under JSMethod hides one under JSOperator.
		NodeList list = jsFile.getElementsByTagName("JSMethod");
		mapping = processJSTags(list,"JSMethod");
		if(mapping.size()>0)
			return mapping;
		list = jsFile.getElementsByTagName("JSOperator");
		mapping = processJSTags(list,"JSOperator");
		if(mapping.size()>0)
			return mapping;
		list = jsFile.getElementsByTagName("JSAggregate");
		mapping = processJSTags(list,"JSAggregate");
		if(mapping.size()>0)
			return mapping;
		list = jsFile.getElementsByTagName("JSAggregateFilter");
		mapping = processJSTags(list,"JSAggregateFilter");
		return mapping;
	}
	
	/**
	 * method to process each JS Tag defined in xml file
	 * @param list method or operator list
	 * @param jsType current tag
	 * @return type of entity
	 */
	private Hashtable processJSTags(NodeList list, String jsType)
	{
		Node parent;
		String mappedEntity;
		Hashtable mapping = new Hashtable();
		for(int i=0;i<list.getLength();i++)
		{
			String displayNameID = getDisplayNameID(list.item(i));
			if(displayNameID.equals(entity)) {
				
				// The matched JS tag sits two levels below its BRD element, and the kind of that
				// element decides whether the entity is a function or an operator.
				parent = list.item(i).getParentNode().getParentNode();				
				String entityType;
				if(jsType.equals("JSAggregate"))
					entityType = "aggregate";
				else if(jsType.equals("JSAggregateFilter"))
					entityType = "aggregatefilter";
				else if(parent.getNodeName().equals("BRDMethod"))
					entityType = "function";
				else if(parent.getNodeName().equals("BRDOperator"))
					entityType = "operator";
				else
					entityType = "";
				if(!entityType.equals("")) {
					mappedEntity = getDisplayNameID(parent);				
					mapping.put(mappedEntity, entityType);
					// Only the first match is kept; later tags with the same display name are
					// ignored.
					break;
				}
			}			
		}
		return mapping;
	}
	/**
	 * method to get display name ID
	 * @param item
	 * @return entity name
	 */
	private String getDisplayNameID(Node item)
	{
		NamedNodeMap itemAttrList = item.getAttributes();
		for(int j=0;j<itemAttrList.getLength();j++)
		{
			if(itemAttrList.item(j).getNodeName().equalsIgnoreCase("displayNameID"))
			{
				return itemAttrList.item(j).getNodeValue().toString();
			}
		}
		// An empty string is returned when the attribute is missing, so such tags never match a
		// non-empty entity.
		return "";
	}
	
	/**
	 * This method is responsible to process the operand by replacing original value of row and params
	 * which are displayName attributes in BRDJavaScriptXML file
	 * @param operand original operand in BRD
	 * @return JavaScript operand
	 */
	public String processJSOperand(String operand)
	{		
		String temp = operand;
		InfixToPostfix inPost  = new InfixToPostfix(this.locale);
		/**
		 * Below if conditions are to check whether input operand if of UTC Date, Time or date and time and converting those
		 * to local date and time
		 */
		if(inPost.isConstantString(temp) && inPost.isValidUTCTime(temp))
			temp = inPost.convertUTCTimeToLocaleFormat(temp,locale);
		else if(inPost.isConstantString(temp) && inPost.isValidUTCDate(temp))
			temp = inPost.convertUTCDateToLocaleFormat(temp,locale);
		else if(inPost.isConstantString(temp) && inPost.isValidUTCDateTime(temp))
			temp = inPost.convertUTCToLocaleFormat(temp,locale);
		if(!inPost.isConstantString(temp))
		{
			/*
			 * Replaces 'row' and 'params[' with '' and '[?' to match with displayName in xml file 
			 */
			if(operand.startsWith("row"))
				temp = operand.replaceFirst("row", "");
			else if(operand.indexOf("params[")>-1)
				temp = operand.replaceFirst("params\\[","\\[?");
			/*
			 * If any square brackets remain after first level of replacement then 
			 * we need to process it in this section
			 */
			if(temp.indexOf('[')>-1)
			{
				temp = temp.replaceAll("\\\\'","\\'");
				temp = temp.replaceAll("\\'","\\'\\'");
				// The outer characters are cut off and each bracket is wrapped in single quotes,
				// with single quotes inside doubled first, so "['a']" comes out as "['[''a'']']".
				temp = temp.substring(1, temp.length()-1).replaceAll("\\[","\\'\\[\\'");	
				temp = temp.replaceAll("\\]","\\'\\]\\'");
				/**
				 * Below 3 lines replace escaped double quotes with plain double quotes and drop unescaped ones
				 */
				temp = temp.replaceAll("\"", "#VAR#");
				temp = temp.replaceAll("\\\\#VAR#", "\"");
				temp = temp.replaceAll("#VAR#", "");
				temp = "["+temp+"]";
			}
		}
		// Boolean constants are sent in upper case whatever their input case.
		if(temp.equalsIgnoreCase("true") || temp.equalsIgnoreCase("false")){
			temp = temp.toUpperCase();			
		}
		return temp;
	}
}
