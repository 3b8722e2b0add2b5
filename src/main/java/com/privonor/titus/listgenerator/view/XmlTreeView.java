/*
 * Renders a TableView tree as XML node elements. The constructor sorts the tree and then numbers
 * it, so ids follow label order before any rendering.
 */
package com.privonor.titus.listgenerator.view;

import java.io.Serializable;

public class XmlTreeView extends TableTreeView implements Serializable {

	public XmlTreeView(TableView root) {
		treeModel = root;
		root.sortMe();
		root.initializeIds();
	}
	
	public String render() {
		return draw(treeModel, -1, -1);
	}
	
	private StringBuffer attribute(String key, int value) {
		return new StringBuffer().append(' ').append(key).append("=\"").append(value).append('"');
	}
	
	private StringBuffer attribute(String key, String value) {
		return new StringBuffer().append(' ').append(key).append("=\"").append(value).append('"');
	}

	/**
	 * Emits a self-closing node element; only the label is escaped, because the other values are
	 * ints.
	 */
	protected String addNode(int id, int parentId, int position, String label) {
		return new StringBuffer().append("<node").append(
				attribute("id",id)).append(
						attribute("parentId",parentId)).append(
								attribute("pos",position)).append(
										attribute("label",ajaxResponseFilter(label))).append(
												attribute("method","javascript:doSomething(" + id + ")")).append("/>\n").toString();
	}

	/**
	 * For the inverse slot the position gets an "i" prefix, so position 4 becomes "i4"; unlike
	 * addNode, no method attribute is written.
	 */
	protected String addRootNode(int id, int parentId, String position, String label, boolean isInverseNode) {
		return new StringBuffer().append("<node").append(
				attribute("id",id)).append(
						attribute("parentId",parentId)).append(
								attribute("pos",(isInverseNode ? "i" : "") + position)).append(
										attribute("label",ajaxResponseFilter(label))).append("/>\n").toString();
	}
	
	private String ajaxResponseFilter(String input) {
		return encodeText(input);
	}
		
	/**
	 * Ampersands are replaced first, so the entities added for the other characters are not
	 * escaped twice; for example a<b becomes a&lt;b.
	 */
	private String encodeText(String input) {
		input = input.replaceAll("&","&amp;");
		input = input.replaceAll("<","&lt;");
		input = input.replaceAll(">","&gt;");
		input = input.replaceAll("\"","&quot;");
		input = input.replaceAll("'","&apos;");	
		return input;
	}
	
}
