/*
 * Converter for compound fields: dbToView always returns an empty display text paired with an
 * empty string value, while viewToDb returns null and no format pattern is offered.
 */
package com.privonor.titus.listgenerator.structure.converter;

import com.privonor.titus.listgenerator.structure.CompoundField;
import com.privonor.titus.listgenerator.structure.Field;
import com.privonor.titus.listgenerator.structure.filter.ResourceBundleWrapper;
import com.privonor.titus.reportgenerator.util.Pair;

import java.util.Map;

public class AddressNameCompleteConverter implements Converter {

  public FieldValue dbToView(Field field, Map parameters, Pair[] columns, ResourceBundleWrapper resourceBundle, String fieldTitusPath) {
    StringBuffer sb = new StringBuffer();
    // The cast throws ClassCastException when the field is not a CompoundField, so callers must
    // pass compound fields only.
    CompoundField compoundField = (CompoundField)field;


    return new FieldValue(sb.toString(), sb.toString());
  }

  public ResultValue viewToDb(Map parameters, Object value, ResourceBundleWrapper resourceBundle) {
    return null;
  }

  public String getPatternKey() {
    return null;
  }

  public boolean usePatternToFormat() {
    return false;
  }

}
