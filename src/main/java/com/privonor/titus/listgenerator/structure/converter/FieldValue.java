/*
 * Pairs the text shown for a field with its underlying value, turning a null showable into an
 * empty string.
 */
package com.privonor.titus.listgenerator.structure.converter;

public class FieldValue {

  private String showable;
  private Object value;

  /**
   * Leaves showable null, unlike the two-argument constructor and setShowable.
   */
  public FieldValue() {
  }

  public FieldValue(Object showable, Object value) {
    this.showable = showable != null ? String.valueOf(showable) : "";
    this.value = value;
  }

  public FieldValue(FieldValue fieldValue) {
    this.showable = fieldValue.getShowable();
    this.value = fieldValue.getValue();
  }

  public String getShowable() {
    return showable;
  }

  public void setShowable(String showable) {
    this.showable = showable != null ? String.valueOf(showable) : "";
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }
}
