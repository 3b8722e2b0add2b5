/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.web;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

import javax.servlet.ServletContext;

import org.alfacentauro.fantabulous.configuration.reader.ListReader;
import org.alfacentauro.fantabulous.exception.ListStructureNotFoundException;
import org.alfacentauro.fantabulous.structure.ListStructure;
import org.jdom.JDOMException;

/**
 * The list definitions of a web app, read once per servlet context (cached as a context
 * attribute) with ListReader. The name "" (or null) reads /WEB-INF/fantabulous.xml; any other
 * name is taken as the web-app resource path of the file.
 */
public class FantabulousManager {

	private static final String DEFAULT_PATH = "/WEB-INF/fantabulous.xml";

	private final Map lists;

	private FantabulousManager(Map lists) {
		this.lists = lists;
	}

	public static synchronized FantabulousManager loadFantabulousManager(ServletContext context, String name) throws IOException {
		String path = name == null || name.length() == 0 ? DEFAULT_PATH : name;
		String attribute = FantabulousManager.class.getName() + ":" + path;
		FantabulousManager manager = (FantabulousManager) context.getAttribute(attribute);
		if (manager != null)
			return manager;

		InputStream input = context.getResourceAsStream(path);
		if (input == null)
			throw new FileNotFoundException("No list definition file " + path + " in the web app");
		try {
			ListReader reader = new ListReader(input);
			reader.readAllList();
			manager = new FantabulousManager(reader.getLists());
		} catch (JDOMException e) {
			throw new IOException("Cannot read " + path + ": " + e.getMessage(), e);
		} finally {
			input.close();
		}
		context.setAttribute(attribute, manager);
		return manager;
	}

	/**
	 * A deep copy of the named list, so callers may change it freely.
	 */
	public ListStructure getList(String name) throws ListStructureNotFoundException {
		ListStructure list = (ListStructure) lists.get(name);
		if (list == null)
			throw new ListStructureNotFoundException("No list named " + name);
		return copy(list);
	}

	private static ListStructure copy(ListStructure list) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(list);
			out.close();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
			return (ListStructure) in.readObject();
		} catch (IOException e) {
			throw new IllegalStateException("Cannot copy list", e);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("Cannot copy list", e);
		}
	}
}
