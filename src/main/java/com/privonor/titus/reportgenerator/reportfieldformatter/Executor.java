package com.privonor.titus.reportgenerator.reportfieldformatter;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.alfacentauro.fantabulous.format.structure.Column;
import org.alfacentauro.fantabulous.format.structure.ComplexFieldFormat;
import org.alfacentauro.fantabulous.format.structure.FieldFormat;
import org.alfacentauro.fantabulous.format.structure.Format;
import org.alfacentauro.fantabulous.format.structure.FormatField;
import org.alfacentauro.fantabulous.format.structure.SimpleFieldFormat;

/**
 * Builds a column's text by joining field values. A field's separator is added only when both it
 * and the next value are non-empty.
 */
public class Executor extends AbstractExecutor {

    private Column column = null;
    private Format format = null;
    private Map values = null;

    @Override
    public String applyMyFormat() {
        String result = "";
        // With no format, the column falls back to joining all of its fields.
        if (null == this.format) {
            result = applyDefaultFormat();
        } else {
            result = myFormat();
        }

        return result;
    }

    @Override
    public String applyDefaultFormat() {
        // The fields must be a List of SimpleFieldFormat, because the next field is fetched by
        // index.
        Collection fields = this.column.getFields();
        String result = "";

        SimpleFieldFormat simpleFieldFormat;
        int i = 0;
        for (Iterator iterator = fields.iterator(); iterator.hasNext();) {
            simpleFieldFormat = (SimpleFieldFormat) iterator.next();
            String value = (String) this.values.get(simpleFieldFormat.getField().getField().toLowerCase());

            // Skip null or empty values
            if (null != value && !"".equals(value.trim())) {
                result = result + value;

                // For example, values "x", "", "z" give "xz". The first separator is dropped
                // because the next value is empty, and the empty value adds none.
                if (iterator.hasNext()) {
                    SimpleFieldFormat nextSimpleFieldFormat = (SimpleFieldFormat) ((List) fields).get(i + 1);
                    String nextValue = (String) this.values.get(nextSimpleFieldFormat.getField().getField().toLowerCase());
                    if ((null != nextValue) && (!"".equals(nextValue.trim()))) {
                        result = result + simpleFieldFormat.getSeparator();
                    }
                }
            }

            i++;
        }

        return result;
    }

    /**
     * It returns the result of using the format array that defines how fields in the simple field
     * formats are joined by means of separators. Separators are optional.
     *
     * @return String result
     */
    private String myFormat() {
        String result = "";

        if (this.format.getFieldFormat().isSimpleFieldFormat()) {
            // First, we need the first (and only) element
            FormatField field = format.getFieldFormat().getField();
            if (field != null) {
                if (this.values.get(field.getField().toLowerCase()) != null) {
                    result = result + values.get(field.getField().toLowerCase());
                }
            }
            // A simple format always appends its separator, even without a value. For example,
            // value "x" and separator ";" give "x;", and a missing value gives ";".
            result = result + this.format.getFieldFormat().getSeparator();
        } else {
            //It returns a list of fields
            List fieldFormatList = ((ComplexFieldFormat) (Object) this.format.getFieldFormat()).getComplexFieldFormats();

            //Iterate the list of fields
            FieldFormat fieldFormat;
            FormatField field, next;
            int actualIndex;

            for (Iterator iterator = fieldFormatList.iterator(); iterator.hasNext();) {
                //We need the field
                fieldFormat = (FieldFormat) iterator.next();
                field = fieldFormat.getField();
                //It get the index of the element
                actualIndex = fieldFormatList.indexOf(fieldFormat);

                // Null fields add nothing. A null next field also suppresses the current
                // separator.
                if (field != null) {
                    //Also it verify if the value is not null or empty
                    if (this.values.get(field.getField().toLowerCase()) != null && !"".equals(this.values.get(field.getField().toLowerCase()).toString().trim())) {
                        //If it is not empty we must add the formated value to string
                        result = result + values.get(field.getField().toLowerCase());

                        //We need to verify if the next field is empty
                        if ((actualIndex + 1) < fieldFormatList.size()) {
                            //If it is not at the last element
                            next = ((FieldFormat) fieldFormatList.get(actualIndex + 1)).getField();
                            if (next != null) {
                                // We know if the next field is not empty
                                if (this.values.get(next.getField().toLowerCase()) != null && !"".equals(this.values.get(next.getField().toLowerCase()).toString().trim())) {
                                    //We also know if the format field uses a separator
                                    result = result + fieldFormat.getSeparator();
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public void setColumn(Column column) {
        this.column = column;
    }

    public void setValues(Map values) {
        this.values = values;
    }
    
}
