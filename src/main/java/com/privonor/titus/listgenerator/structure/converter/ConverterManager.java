/*
 * Registry from converter names to class names; converters are created on demand from the stored
 * class name through ClassLoaderUtil, and a shared registry is reached through instance().
 */
package com.privonor.titus.listgenerator.structure.converter;

import com.privonor.titus.listgenerator.ObjectInstanceException;
import com.privonor.titus.listgenerator.util.ClassLoaderUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ConverterManager implements Serializable {

  private static ConverterManager INSTANCE = null;

  /**
   * Created on first call and reused afterwards; the public constructor still allows separate
   * registries.
   */
  public static ConverterManager instance() {
    if (INSTANCE == null) {
      INSTANCE = new ConverterManager();
    }
    return INSTANCE;
  }

  private Map converters;

  public ConverterManager() {
    super();
    converters = new HashMap();
  }

  public void registerConverter(String name, String clazz) {
    converters.put(name, clazz);
  }

  public boolean isConverterRegistered(String name) {
    return converters.containsKey(name);
  }

  /**
   * An unregistered name yields the text "null", because String.valueOf renders a null map entry
   * that way.
   */
  public String getConverterClassName(String converterName) {
    return String.valueOf(converters.get(converterName));
  }

  public Converter newConverterInstance(String name) {
    try {
      // Returns null when ClassLoaderUtil reports ObjectInstanceException; a class that loads but
      // does not implement Converter fails the cast with ClassCastException instead.
      return (Converter)ClassLoaderUtil.newInstance((String)converters.get(name));
    } catch (ObjectInstanceException ex) {
      return null;
    }
  }

}
