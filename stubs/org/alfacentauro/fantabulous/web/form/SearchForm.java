/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.web.form;

import org.apache.struts.action.ActionForm;

/**
 * Base of the project's report form; the project uses only what ActionForm already has.
 */
public class SearchForm extends ActionForm {
}
