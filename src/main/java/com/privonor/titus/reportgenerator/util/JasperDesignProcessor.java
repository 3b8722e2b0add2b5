/*
 * Replaces text field patterns written as $R{key} with values from the design's resource bundle.
 * replacePatternResources loads the bundle for the given locale. It then hands each direct child
 * of the title, detail, group header and footer, summary, column and page bands to a
 * JasperDesignVisitor, which descends into frames, element groups and crosstabs.
 */
package com.privonor.titus.reportgenerator.util;

import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import net.sf.jasperreports.engine.JRBand;
import net.sf.jasperreports.engine.JRChild;
import net.sf.jasperreports.engine.JRGroup;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JasperDesignProcessor {

	private Log log = LogFactory.getLog(this.getClass());
	
	public void replacePatternResources(JasperDesign jasperDesign, String locale) {
		
		log.debug("Executing ReplacePatternResources...........................");
		// A design without a bundle name yields a null bundle, and the visitor then leaves every
		// pattern unchanged.
		ResourceBundle resourceBundle = getReportResourceBundle(locale, jasperDesign.getResourceBundle());
		JasperDesignVisitor jasperDesignVisitor = new JasperDesignVisitor(resourceBundle);
		
		navigateBand(jasperDesign.getTitle(), jasperDesignVisitor);
		navigateBand(jasperDesign.getDetail(), jasperDesignVisitor);
		
		JRGroup[] groups = jasperDesign.getGroups();
		if(groups != null){
			for(int i=0;i<groups.length;i++){
				JRGroup group = groups[i];
				navigateBand(group.getGroupHeader(), jasperDesignVisitor);
				navigateBand(group.getGroupFooter(), jasperDesignVisitor);
			}
		}
		
		navigateBand(jasperDesign.getSummary(), jasperDesignVisitor);
		navigateBand(jasperDesign.getColumnHeader(), jasperDesignVisitor);
		navigateBand(jasperDesign.getColumnFooter(), jasperDesignVisitor);
		navigateBand(jasperDesign.getPageHeader(), jasperDesignVisitor);
		navigateBand(jasperDesign.getPageFooter(), jasperDesignVisitor);
		
	}
	
	/**
	 * A null band is skipped. Only direct children are dispatched here; deeper nesting is followed
	 * by the visitor's own container methods.
	 */
	public void navigateBand(JRBand band, JasperDesignVisitor jasperDesignVisitor){
		
		if(band != null){
			
			log.debug("Visit bands.....................................");
			
			JRChild child;
			List children = band.getChildren();
			if(children != null && children.size() > 0 ){
				for (int i = 0; i < children.size(); i++) {
					child =(JRChild) children.get(i);
					child.visit(jasperDesignVisitor);
				}
			}
		}
		
	}

	/**
	 * The locale string is passed to new Locale as the language, so a value such as fr loads the
	 * French bundle with the usual fallback. A missing bundle makes getBundle throw
	 * MissingResourceException, which is not caught here.
	 */
	private ResourceBundle getReportResourceBundle( String locale, String resourceBundleStr) {
	
		ResourceBundle resourceBundle;
		
		if (resourceBundleStr == null) {
			resourceBundle = null;
		} else if (locale != null) {
			resourceBundle = ResourceBundle.getBundle(resourceBundleStr,
					new Locale(locale));
		}else{
			resourceBundle = ResourceBundle.getBundle(resourceBundleStr);
		}
		return resourceBundle;
	
	}
	
}
