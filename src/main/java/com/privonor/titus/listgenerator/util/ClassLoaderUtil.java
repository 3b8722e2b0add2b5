package com.privonor.titus.listgenerator.util;

import com.privonor.titus.listgenerator.ObjectInstanceException;

import java.io.InputStream;

/**
 * Loads classes and resources through the thread context class loader first, then through the
 * loader of this class (or of the caller), so it works both in a webapp and from the command line.
 */
public class ClassLoaderUtil {

	/**
	 * Creates an instance through the public no-argument constructor. Every failure, including a
	 * null name, becomes the unchecked ObjectInstanceException.
	 */
	public static Object newInstance(String className) throws ObjectInstanceException {
		if (className == null)
			throw new ObjectInstanceException("Impossible instance a null class name");
		try {
			// The name is trimmed, so " a.B " loads a.B. Static initializers run when the class
			// loads.
			return loadClass(className.trim()).getConstructor().newInstance();
		} catch (Exception e) {
			throw instanceException(className, e);
		} catch (LinkageError e) {
			throw instanceException(className, e);
		}
	}

	/**
	 * Returns null when the resource is absent. A leading "/" is ignored.
	 */
	public static InputStream getResourceAsStream(String name, Class caller) {
		if (name == null)
			return null;
		// ClassLoader resource names have no leading slash: "/a/b.xml" becomes "a/b.xml".
		String resource = name.startsWith("/") ? name.substring(1) : name;
		InputStream is = null;
		ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
		if (contextLoader != null)
			is = contextLoader.getResourceAsStream(resource);
		// Bootstrap classes report a null loader, so the loader is checked before use.
		if (is == null && caller != null && caller.getClassLoader() != null)
			is = caller.getClassLoader().getResourceAsStream(resource);
		if (is == null)
			is = ClassLoaderUtil.class.getClassLoader().getResourceAsStream(resource);
		// Search order: the context loader, then the caller's loader, then this class's loader.
		// The caller must close the stream.
		return is;
	}

	private static Class loadClass(String className) throws ClassNotFoundException {
		ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
		if (contextLoader != null) {
			try {
				return Class.forName(className, true, contextLoader);
			} catch (ClassNotFoundException e) {
				// falls back to the loader of this class
			}
		}
		// The one-argument Class.forName uses the loader that defined this class.
		return Class.forName(className);
	}

	private static ObjectInstanceException instanceException(String className, Throwable cause) {
		ObjectInstanceException exception = new ObjectInstanceException("Impossible instance the class:" + className);
		exception.initCause(cause);
		return exception;
	}
}
