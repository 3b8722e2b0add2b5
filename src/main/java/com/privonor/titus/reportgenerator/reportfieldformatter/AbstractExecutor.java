/*
 * Two-way text formatting contract for report field values: configured or default.
 */
package com.privonor.titus.reportgenerator.reportfieldformatter;

public abstract class AbstractExecutor {

    public abstract String applyMyFormat();
    public abstract String applyDefaultFormat();
    
}
