/*
 * Contract for field converters: dbToView turns stored columns into a FieldValue for display,
 * viewToDb turns input into a ResultValue, and the two pattern methods tell callers which format
 * pattern applies.
 */
package com.privonor.titus.listgenerator.structure.converter;

import com.privonor.titus.listgenerator.structure.Field;
import com.privonor.titus.listgenerator.structure.filter.ResourceBundleWrapper;
import com.privonor.titus.reportgenerator.util.Pair;

import java.util.Map;

public interface Converter {


  public FieldValue dbToView(Field field, Map parameters, Pair[] columns, ResourceBundleWrapper resourceBundle, String fieldTitusPath);

  public ResultValue viewToDb(Map parameters, Object value, ResourceBundleWrapper resourceBundle);

  public String getPatternKey();

  public boolean usePatternToFormat();

}
