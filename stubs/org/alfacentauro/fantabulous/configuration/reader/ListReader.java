/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.configuration.reader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.alfacentauro.fantabulous.format.structure.Column;
import org.alfacentauro.fantabulous.format.structure.ComplexFieldFormat;
import org.alfacentauro.fantabulous.format.structure.FieldFormat;
import org.alfacentauro.fantabulous.format.structure.Format;
import org.alfacentauro.fantabulous.format.structure.FormatField;
import org.alfacentauro.fantabulous.format.structure.SimpleFieldFormat;
import org.alfacentauro.fantabulous.structure.Condition;
import org.alfacentauro.fantabulous.structure.DBField;
import org.alfacentauro.fantabulous.structure.DBTypes;
import org.alfacentauro.fantabulous.structure.GroupCondition;
import org.alfacentauro.fantabulous.structure.ListStructure;
import org.alfacentauro.fantabulous.structure.Relation;
import org.alfacentauro.fantabulous.structure.SimpleCondition;
import org.alfacentauro.fantabulous.structure.Table;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Reads list definitions from this stand-in's own plain XML format (no DTD):
 *
 * <lists>
 *   <list name="taskList" executefirsttime="true">       executefirsttime is optional (true)
 *     <table alias="t1" name="task" main="true">          main: the FROM table (else the first)
 *       <field alias="f1" name="taskid" key="true" dbtype="INTEGER"/>
 *       <field alias="f2" name="title"/>                   dbtype: INTEGER, DECIMAL, STRING, BINARY
 *       <field alias="f3" name="ownerid" dbtype="INTEGER"/>
 *     </table>
 *     <table alias="t2" name="person">
 *       <field alias="f4" name="personid" key="true" dbtype="INTEGER"/>
 *       <field alias="f5" name="name"/>
 *     </table>
 *     <relation join="LEFT" fk="f3" pk="f4">              join: JOIN (default), INNER, LEFT, OUTER, RIGHT
 *       <condition field="f5" operator="IS" value="not null"/>   optional, ANDed to the ON clause
 *     </relation>
 *     <condition field="f2" operator="CONTAIN" value="report"/>
 *     <condition connector="AND" field="f1" operator="EQUAL" parameter="taskId"/>
 *     <group connector="OR" evaluate="...">
 *       <condition field="f5" operator="START-WITH" value="A"/>
 *       <condition connector="OR" field="f1" operator="GREATER" field2="f4"/>
 *     </group>
 *     <column name="c1">
 *       <field ref="f1"/>
 *     </column>
 *     <column name="c2">
 *       <field ref="f2" separator=" - "/>
 *       <field ref="f5"/>
 *       <format>                                          conditional format: a condition chain
 *         <condition field="f1" operator="GREATER" value="10"/>
 *         <simple ref="f5" separator=""/>                  then one <simple> or <complex>
 *       </format>
 *       <format>
 *         <condition field="f5" operator="IS" value="null"/>
 *         <complex><simple ref="f2" separator=", "/><simple ref="f1"/></complex>
 *       </format>
 *     </column>
 *     <order column="c2" ascending="false"/>
 *   </list>
 * </lists>
 *
 * A condition chain is a run of <condition> and <group> elements: each after the first is joined
 * by its connector (AND, the default, or OR). A <condition> compares field with value, or with
 * field2; with the attribute parameter it is a parameter condition named by its value (an empty
 * value names it after the field alias). Operators are the names Constants.getOperator knows.
 * Columns select and show fields (each column field is also a sort field); <order> lists the
 * columns the list sorts by. Unknown field or column references throw FieldNotFoundException or
 * ColumnNotFoundException; a missing required attribute throws JDOMException.
 */
public class ListReader {

	private final String path;
	private final InputStream input;
	private final Map<String, ListStructure> lists = new LinkedHashMap<String, ListStructure>();
	/** The name of the list being read, for error messages. */
	private String listName;

	/** Reads from a file path. */
	public ListReader(String path) {
		this.path = path;
		this.input = null;
	}

	/** Reads from a stream (used by FantabulousManager, which closes it). */
	public ListReader(InputStream input) {
		this.path = null;
		this.input = input;
	}

	public void readAllList() throws JDOMException, IOException {
		SAXBuilder builder = new SAXBuilder();
		Document document = input != null ? builder.build(input) : builder.build(new File(path));
		lists.clear();
		for (Iterator it = document.getRootElement().getChildren("list").iterator(); it.hasNext();) {
			ListStructure list = readList((Element) it.next());
			lists.put(listName, list);
		}
	}

	/** List name -> ListStructure; empty until readAllList has run. */
	public Map getLists() {
		return lists;
	}

	private ListStructure readList(Element element) throws JDOMException {
		listName = element.getAttributeValue("name");
		required(element, "name");
		ListStructure list = new ListStructure();
		list.setListName(listName);
		list.setExecuteFirstTime(!"false".equals(element.getAttributeValue("executefirsttime")));

		for (Iterator it = element.getChildren("table").iterator(); it.hasNext();) {
			Element tableElement = (Element) it.next();
			Table table = new Table();
			table.setTable(required(tableElement, "alias"));
			table.setTableName(required(tableElement, "name"));
			for (Iterator f = tableElement.getChildren("field").iterator(); f.hasNext();) {
				Element fieldElement = (Element) f.next();
				DBField field = new DBField();
				field.setField(required(fieldElement, "alias"));
				field.setFieldName(required(fieldElement, "name"));
				field.setType(0);
				field.setKey("true".equals(fieldElement.getAttributeValue("key")));
				String dbType = fieldElement.getAttributeValue("dbtype");
				if (dbType != null) {
					try {
						field.setDbType(DBTypes.valueOf(dbType.trim().toUpperCase()).value());
					} catch (IllegalArgumentException e) {
						throw new JDOMException("List " + listName + ": unknown dbtype " + dbType);
					}
				}
				table.addField(field);
			}
			list.addTable(table);
			if ("true".equals(tableElement.getAttributeValue("main")) || list.getMainTable() == null)
				list.setMainTable(table);
		}

		List<Relation> relations = new ArrayList<Relation>();
		for (Iterator it = element.getChildren("relation").iterator(); it.hasNext();) {
			Element relationElement = (Element) it.next();
			Relation relation = new Relation();
			relation.setJoinType(relationElement.getAttributeValue("join"));
			relation.setFk(list.getField(required(relationElement, "fk")));
			relation.setPk(list.getField(required(relationElement, "pk")));
			relation.setCondition(readChain(relationElement, list));
			relations.add(relation);
		}
		list.setRelations(relations);

		list.setCondition(readChain(element, list));

		for (Iterator it = element.getChildren("column").iterator(); it.hasNext();) {
			Element columnElement = (Element) it.next();
			Column column = new Column(required(columnElement, "name"));
			for (Iterator f = columnElement.getChildren("field").iterator(); f.hasNext();) {
				Element fieldElement = (Element) f.next();
				DBField field = list.getField(required(fieldElement, "ref"));
				column.addField(simpleFormat(fieldElement, list));
				column.addFieldsOrder(field);
			}
			for (Iterator f = columnElement.getChildren("format").iterator(); f.hasNext();) {
				Element formatElement = (Element) f.next();
				Condition condition = readChain(formatElement, list);
				if (condition == null)
					throw new JDOMException("List " + listName + ": a format needs a condition");
				FieldFormat fieldFormat;
				if (formatElement.getChild("simple") != null) {
					fieldFormat = simpleFormat(formatElement.getChild("simple"), list);
				} else if (formatElement.getChild("complex") != null) {
					Element complexElement = formatElement.getChild("complex");
					ComplexFieldFormat complex = new ComplexFieldFormat();
					for (Iterator s = complexElement.getChildren("simple").iterator(); s.hasNext();)
						complex.addFieldFormat(simpleFormat((Element) s.next(), list));
					fieldFormat = complex;
				} else {
					throw new JDOMException("List " + listName + ": a format needs <simple> or <complex>");
				}
				column.addFormat(new Format(condition, fieldFormat));
			}
			list.getConfiguration().getColumns().add(column);
		}

		for (Iterator it = element.getChildren("order").iterator(); it.hasNext();) {
			Element orderElement = (Element) it.next();
			Column column = list.getColumn(required(orderElement, "column"));
			column.setAscendent(!"false".equals(orderElement.getAttributeValue("ascending")));
			list.getOrder().add(column);
		}
		return list;
	}

	private SimpleFieldFormat simpleFormat(Element element, ListStructure list) throws JDOMException {
		SimpleFieldFormat format = new SimpleFieldFormat();
		format.setField(new FormatField(list.getField(required(element, "ref"))));
		format.setSeparator(element.getAttributeValue("separator"));
		return format;
	}

	/** The chain of the <condition>/<group> children, or null when there are none. */
	private Condition readChain(Element parent, ListStructure list) throws JDOMException {
		Condition head = null;
		for (Iterator it = parent.getChildren().iterator(); it.hasNext();) {
			Element element = (Element) it.next();
			Condition condition;
			if ("group".equals(element.getName())) {
				GroupCondition group = new GroupCondition();
				group.setGroupCondition(readChain(element, list));
				if (element.getAttributeValue("evaluate") != null)
					group.setEvaluate(element.getAttributeValue("evaluate"));
				condition = group;
			} else if ("condition".equals(element.getName())) {
				SimpleCondition simple = new SimpleCondition();
				simple.setField1(list.getField(required(element, "field")));
				simple.setOperator(required(element, "operator"));
				simple.setValue(element.getAttributeValue("value"));
				if (element.getAttributeValue("field2") != null)
					simple.setField2(list.getField(element.getAttributeValue("field2")));
				String parameter = element.getAttributeValue("parameter");
				if (parameter != null) {
					simple.setAsParameter();
					if (parameter.length() > 0)
						simple.setParameterName(parameter);
				}
				condition = simple;
			} else {
				continue;
			}
			if (head == null)
				head = condition;
			else if ("OR".equalsIgnoreCase(element.getAttributeValue("connector")))
				head.addOrCondition(condition);
			else
				head.addAndCondition(condition);
		}
		return head;
	}

	private String required(Element element, String attribute) throws JDOMException {
		String value = element.getAttributeValue(attribute);
		if (value == null || value.length() == 0)
			throw new JDOMException("List " + listName + ": <" + element.getName() + "> needs the attribute " + attribute);
		return value;
	}
}
