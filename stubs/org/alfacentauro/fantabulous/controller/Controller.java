/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.controller;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.alfacentauro.fantabulous.format.structure.Column;
import org.alfacentauro.fantabulous.format.structure.FieldFormat;
import org.alfacentauro.fantabulous.sqlgenerator.SqlGeneratorManager;
import org.alfacentauro.fantabulous.structure.ListStructure;

/**
 * Runs a list's SQL and returns its rows.
 *
 * Connection: the DataSource is looked up in JNDI under the name given by the system property
 * "fantabulous.datasource", default "java:comp/env/jdbc/titusDS" (the web app binds it, e.g. in
 * WEB-INF/jetty-env.xml plus a resource-ref in web.xml). A connection is taken per call and
 * closed before returning.
 */
public class Controller {

	private static final String DATASOURCE_PROPERTY = "fantabulous.datasource";
	private static final String DEFAULT_DATASOURCE = "java:comp/env/jdbc/titusDS";

	/**
	 * An ArrayList of rows, one LinkedHashMap per row, keyed by configured column name. A value is
	 * the String of the column's field, or for a column of several fields their non-empty values
	 * joined with the separators (null when all are empty). A list without configured columns is
	 * keyed by field alias. A list set not to execute the first time gives no rows. Database and
	 * lookup failures are thrown as IllegalStateException.
	 */
	public static Collection getList(ListStructure list, Parameters parameters) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if (!list.isExecuteFirstTime())
			return rows;
		String sql = SqlGeneratorManager.newInstance().generate(list, parameters);
		List<Column> columns = list.getConfiguration() != null ? list.getConfiguration().getColumns() : null;

		Connection connection = null;
		try {
			connection = dataSource().getConnection();
			Statement statement = connection.createStatement();
			try {
				ResultSet rs = statement.executeQuery(sql);
				ResultSetMetaData meta = rs.getMetaData();
				while (rs.next()) {
					Map<String, String> row = new LinkedHashMap<String, String>();
					if (columns == null || columns.isEmpty()) {
						for (int i = 1; i <= meta.getColumnCount(); i++)
							row.put(meta.getColumnLabel(i), rs.getString(i));
					} else {
						for (Column column : columns)
							row.put(column.getName(), value(column, rs));
					}
					rows.add(row);
				}
			} finally {
				statement.close();
			}
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot run the list query: " + sql, e);
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
					// nothing more to do
				}
			}
		}
		return rows;
	}

	private static String value(Column column, ResultSet rs) throws SQLException {
		List<FieldFormat> fields = new ArrayList<FieldFormat>(column.getFields());
		if (fields.size() == 1)
			return rs.getString(fields.get(0).getField().getField());
		StringBuilder text = new StringBuilder();
		String separator = null;
		for (FieldFormat field : fields) {
			String value = rs.getString(field.getField().getField());
			if (value == null || value.trim().length() == 0)
				continue;
			if (separator != null)
				text.append(separator);
			text.append(value);
			separator = field.getSeparator();
		}
		return text.length() > 0 ? text.toString() : null;
	}

	private static DataSource dataSource() {
		String name = System.getProperty(DATASOURCE_PROPERTY, DEFAULT_DATASOURCE);
		try {
			return (DataSource) new InitialContext().lookup(name);
		} catch (NamingException e) {
			throw new IllegalStateException("No DataSource bound at " + name + " (set -D" + DATASOURCE_PROPERTY + ")", e);
		}
	}
}
