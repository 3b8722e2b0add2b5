/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.sqlgenerator.mysqlgenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.alfacentauro.fantabulous.common.Constants;
import org.alfacentauro.fantabulous.controller.OrderParam;
import org.alfacentauro.fantabulous.controller.Parameters;
import org.alfacentauro.fantabulous.controller.SearchParameter;
import org.alfacentauro.fantabulous.format.structure.Column;
import org.alfacentauro.fantabulous.format.structure.ComplexFieldFormat;
import org.alfacentauro.fantabulous.format.structure.FieldFormat;
import org.alfacentauro.fantabulous.format.structure.Format;
import org.alfacentauro.fantabulous.sqlgenerator.SqlGenerator;
import org.alfacentauro.fantabulous.structure.Condition;
import org.alfacentauro.fantabulous.structure.Field;
import org.alfacentauro.fantabulous.structure.Function;
import org.alfacentauro.fantabulous.structure.FunctionParameter;
import org.alfacentauro.fantabulous.structure.GroupCondition;
import org.alfacentauro.fantabulous.structure.ListStructure;
import org.alfacentauro.fantabulous.structure.Relation;
import org.alfacentauro.fantabulous.structure.SimpleCondition;
import org.alfacentauro.fantabulous.structure.Table;

/**
 * Builds MySQL/MariaDB SQL:
 * SELECT `t1`.`col` AS `alias`, ... FROM `main_table` `t1` JOIN `other` `t2` ON fk = pk [AND (cond)] ...
 * WHERE chain ORDER BY ...
 * The SELECT list holds every field the configured columns use (their fields, and the fields of
 * their formats and format conditions); with no columns it holds every field of every table.
 * Conditions keep their AND/OR connectors in chain order (SQL precedence applies); groups are put
 * in parentheses; a parameter condition whose parameter is missing is left out. Values are written
 * as escaped string literals ('' for a quote, \\ for a backslash), because callers use the text
 * as it is. Identifiers are quoted with backticks.
 */
public class MySqlGenerator implements SqlGenerator {

	public String generate(ListStructure list, Parameters parameters) {
		Map<Field, Table> owners = new IdentityHashMap<Field, Table>();
		Table main = list.getMainTable();
		if (main == null && !list.getTables().isEmpty())
			main = list.getTables().iterator().next();
		if (main == null)
			throw new IllegalStateException("The list has no table");
		for (Field field : main.getFields())
			owners.put(field, main);
		for (Table table : list.getTables()) {
			for (Field field : table.getFields())
				owners.put(field, table);
		}

		StringBuilder sql = new StringBuilder("SELECT ");
		boolean first = true;
		for (Map.Entry<String, Field> entry : selectedFields(list, main).entrySet()) {
			if (!first)
				sql.append(", ");
			sql.append(expression(entry.getValue(), list, owners)).append(" AS ").append(quote(entry.getKey()));
			first = false;
		}

		sql.append(" FROM ").append(quote(main.getTableName())).append(' ').append(quote(main.getTable()));
		List<Table> joined = new ArrayList<Table>();
		joined.add(main);
		for (Relation relation : list.getRelations()) {
			// The pk side is the table this relation joins, unless only the fk side is new.
			Table table = owner(relation.getPk(), list, owners);
			Table fkTable = owner(relation.getFk(), list, owners);
			if (joined.contains(table) && !joined.contains(fkTable))
				table = fkTable;
			joined.add(table);
			sql.append(' ').append(joinKeyword(relation.getJoinType())).append(' ')
				.append(quote(table.getTableName())).append(' ').append(quote(table.getTable()))
				.append(" ON ").append(expression(relation.getFk(), list, owners))
				.append(" = ").append(expression(relation.getPk(), list, owners));
			String condition = chain(relation.getCondition(), list, owners, parameters);
			if (condition != null)
				sql.append(" AND (").append(condition).append(')');
		}

		String where = chain(list.getCondition(), list, owners, parameters);
		if (where != null)
			sql.append(" WHERE ").append(where);

		String order = orderBy(list, owners, parameters);
		if (order != null)
			sql.append(" ORDER BY ").append(order);
		return sql.toString();
	}

	/** alias -> field, in the order they are first used. */
	private Map<String, Field> selectedFields(ListStructure list, Table main) {
		Map<String, Field> selected = new LinkedHashMap<String, Field>();
		List<Column> columns = list.getConfiguration() != null ? list.getConfiguration().getColumns() : null;
		if (columns == null || columns.isEmpty()) {
			List<Table> tables = new ArrayList<Table>(list.getTables());
			if (!tables.contains(main))
				tables.add(0, main);
			for (Table table : tables) {
				for (Field field : table.getFields()) {
					if (!selected.containsKey(field.getField()))
						selected.put(field.getField(), field);
				}
			}
			return selected;
		}
		for (Column column : columns) {
			for (FieldFormat fieldFormat : column.getFields())
				addFormatFields(fieldFormat, list, selected);
			if (column.getFormats() != null) {
				for (Format format : column.getFormats()) {
					addFormatFields(format.getFieldFormat(), list, selected);
					addConditionFields(format.getCondition(), list, selected);
				}
			}
		}
		return selected;
	}

	private void addFormatFields(FieldFormat fieldFormat, ListStructure list, Map<String, Field> selected) {
		if (fieldFormat == null)
			return;
		if (fieldFormat.isSimpleFieldFormat()) {
			if (fieldFormat.getField() != null)
				addSelected(fieldFormat.getField().getField(), list, selected);
		} else {
			for (FieldFormat part : ((ComplexFieldFormat) fieldFormat).getComplexFieldFormats())
				addFormatFields(part, list, selected);
		}
	}

	private void addConditionFields(Condition condition, ListStructure list, Map<String, Field> selected) {
		for (Condition c = condition; c != null; c = c.next()) {
			if (c.isGroup()) {
				addConditionFields(((GroupCondition) c).getGroupCondition(), list, selected);
			} else {
				SimpleCondition simple = (SimpleCondition) c;
				if (simple.getField1() != null)
					addSelected(simple.getField1().getField(), list, selected);
				if (simple.getField2() != null)
					addSelected(simple.getField2().getField(), list, selected);
			}
		}
	}

	private void addSelected(String alias, ListStructure list, Map<String, Field> selected) {
		if (selected.containsKey(alias))
			return;
		for (Function function : list.getFunctions()) {
			if (alias.equals(function.getField())) {
				selected.put(alias, function);
				return;
			}
		}
		selected.put(alias, list.getField(alias));
	}

	/** The WHERE text of a chain, or null when nothing of it is left. */
	private String chain(Condition head, ListStructure list, Map<Field, Table> owners, Parameters parameters) {
		StringBuilder text = new StringBuilder();
		boolean first = true;
		for (Condition c = head; c != null; c = c.next()) {
			String part;
			if (c.isGroup()) {
				part = chain(((GroupCondition) c).getGroupCondition(), list, owners, parameters);
				if (part != null)
					part = "(" + part + ")";
			} else {
				part = simple((SimpleCondition) c, list, owners, parameters);
			}
			if (part == null)
				continue;
			if (!first)
				text.append("OR".equals(c.getConnector()) ? " OR " : " AND ");
			text.append(part);
			first = false;
		}
		return first ? null : text.toString();
	}

	private String simple(SimpleCondition condition, ListStructure list, Map<Field, Table> owners, Parameters parameters) {
		String name = condition.getOperator();
		String operator = Constants.getOperator(name);
		String left = expression(condition.getField1(), list, owners);
		if (condition.getField2() != null)
			return left + " " + operator + " " + expression(condition.getField2(), list, owners);

		String value = condition.getValue();
		if (condition.isParameter()) {
			SearchParameter parameter = parameters != null ? parameters.getSearchParameter(condition.getFieldName()) : null;
			if (parameter == null || parameter.getValue() == null)
				return null;
			value = parameter.getValue();
		}

		if ("NULL".equals(name) || "NOT_NULL".equals(name))
			return left + " " + operator;
		if ("IS".equals(name)) {
			String v = value != null ? value.trim().toLowerCase() : "";
			if ("null".equals(v))
				return left + " IS NULL";
			if ("not null".equals(v))
				return left + " IS NOT NULL";
			throw new IllegalArgumentException("IS takes null or not null, not: " + value);
		}
		if ("CONTAIN".equals(name))
			return left + " LIKE " + literal("%" + escapeLike(value) + "%");
		if ("START-WITH".equals(name))
			return left + " LIKE " + literal(escapeLike(value) + "%");
		if ("END-WITH".equals(name))
			return left + " LIKE " + literal("%" + escapeLike(value));
		if ("IN".equals(name)) {
			StringBuilder in = new StringBuilder();
			for (String item : (value != null ? value : "").split(",")) {
				if (in.length() > 0)
					in.append(", ");
				in.append(literal(item.trim()));
			}
			return left + " IN (" + in + ")";
		}
		return left + " " + operator + " " + literal(value);
	}

	private String orderBy(ListStructure list, Map<Field, Table> owners, Parameters parameters) {
		List<String> items = new ArrayList<String>();
		if (parameters != null && !parameters.getOrderParameters().isEmpty()) {
			for (OrderParam param : parameters.getOrderParameters())
				addOrder(list.getColumn(param.getColumn()), param.isAscending(), list, owners, items);
		} else {
			for (Column column : list.getOrder())
				addOrder(column, column.isAscendent(), list, owners, items);
		}
		if (items.isEmpty())
			return null;
		StringBuilder text = new StringBuilder();
		for (String item : items) {
			if (text.length() > 0)
				text.append(", ");
			text.append(item);
		}
		return text.toString();
	}

	private void addOrder(Column column, boolean ascending, ListStructure list, Map<Field, Table> owners, List<String> items) {
		String direction = ascending ? " ASC" : " DESC";
		if (!column.getFieldsOrder().isEmpty()) {
			for (Field field : column.getFieldsOrder())
				items.add(expression(field, list, owners) + direction);
		} else {
			Map<String, Field> fields = new LinkedHashMap<String, Field>();
			for (FieldFormat fieldFormat : column.getFields())
				addFormatFields(fieldFormat, list, fields);
			for (Field field : fields.values())
				items.add(expression(field, list, owners) + direction);
		}
	}

	/** `tableAlias`.`column` for a table field, name(arguments) for a function. */
	private String expression(Field field, ListStructure list, Map<Field, Table> owners) {
		if (field == null)
			throw new IllegalStateException("A condition or relation has no field");
		if (field instanceof Function)
			return function((Function) field);
		Table table = owner(field, list, owners);
		return quote(table.getTable()) + "." + quote(field.getFieldName());
	}

	/** The table that holds the field (or, for a copy of it, the field with its alias). */
	private Table owner(Field field, ListStructure list, Map<Field, Table> owners) {
		Table table = owners.get(field);
		if (table == null)
			table = owners.get(list.getField(field.getField()));
		if (table == null)
			throw new IllegalStateException("Field " + field.getField() + " belongs to no table");
		return table;
	}

	private String function(Function function) {
		String name = function.getFieldName();
		if (name == null || !name.matches("[A-Za-z_][A-Za-z0-9_]*"))
			throw new IllegalArgumentException("Bad function name: " + name);
		StringBuilder text = new StringBuilder(name).append('(');
		boolean first = true;
		Collection<FunctionParameter> arguments = function.getParameters();
		for (FunctionParameter argument : arguments) {
			if (!"constant".equals(argument.getType()))
				throw new IllegalArgumentException("Unsupported function parameter type: " + argument.getType());
			if (!first)
				text.append(", ");
			String value = argument.getValue();
			if ("*".equals(value) || (value != null && value.matches("-?[0-9]+(\\.[0-9]+)?")))
				text.append(value);
			else
				text.append(literal(value));
			first = false;
		}
		return text.append(')').toString();
	}

	private static String joinKeyword(String joinType) {
		if (joinType == null || "JOIN".equals(joinType) || "INNER".equals(joinType))
			return "JOIN";
		if ("LEFT".equals(joinType))
			return "LEFT JOIN";
		if ("OUTER".equals(joinType))
			return "LEFT OUTER JOIN";
		if ("RIGHT".equals(joinType))
			return "RIGHT JOIN";
		throw new IllegalArgumentException("Unknown join type: " + joinType);
	}

	private static String quote(String identifier) {
		if (identifier == null)
			throw new IllegalStateException("A table or field has no name");
		return "`" + identifier.replace("`", "``") + "`";
	}

	/** An escaped MySQL string literal, or NULL. */
	private static String literal(String value) {
		if (value == null)
			return "NULL";
		StringBuilder text = new StringBuilder("'");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\')
				text.append("\\\\");
			else if (c == '\'')
				text.append("''");
			else if (c == '\0')
				text.append("\\0");
			else
				text.append(c);
		}
		return text.append('\'').toString();
	}

	/** Makes LIKE wildcards in a value match themselves. */
	private static String escapeLike(String value) {
		if (value == null)
			return "";
		return value.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
	}
}
