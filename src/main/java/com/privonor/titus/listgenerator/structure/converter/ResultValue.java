/*
 * Outcome of converting input back to a stored value, carrying the value or an error message plus
 * optional parameters for it.
 */
package com.privonor.titus.listgenerator.structure.converter;

public class ResultValue {

  private String errorMessage;
  private Object value;
  String[] resourceParams;
  /**
   * Set together with the message; the one-argument setter always resets it to false.
   */
  private boolean errorIsResource = false;

  public ResultValue() {
    this.errorMessage = null;
    this.value = null;
    this.resourceParams = null;
  }

  public ResultValue(Object value) {
    this.value = value;
    this.errorMessage = null;
    this.resourceParams = null;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
    this.errorIsResource = false;
  }

  public void setErrorMessage(String errorMessage, boolean isResource) {
    this.errorMessage = errorMessage;
    this.errorIsResource = isResource;
  }

  public Object getValue() {
    return this.value;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  /**
   * A null value counts as an error even when no message is set, so a converter must set a
   * non-null value to report success.
   */
  public boolean hasErrors() {
    return ( this.value == null || errorMessage != null );
  }

  public String[] getResourceParams() {
    return resourceParams;
  }

  public void setResourceParams(String[] resourceParams) {
    this.resourceParams = resourceParams;
  }

  public boolean errorIsResource() {
    return errorIsResource;
  }
}
