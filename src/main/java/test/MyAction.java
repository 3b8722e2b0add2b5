/*
 * Prints the action mapping's configured forwards to standard output and then returns the forward
 * named "Success".
 */
package test;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MyAction extends Action{
	private Log log =LogFactory.getLog(getClass());
	
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		System.out.println("TOY AQUI?????" +mapping.findForwards().length);
		// findForwards is called again for the loop bound and for each element.
		for (int i=0;i<mapping.findForwards().length;i++) {
			String forward=mapping.findForwards()[i];
			System.out.println("LOS FORWARDS "+i+": "+forward);
		}
		// findForward returns null when no forward named "Success" is configured, and the next
		// line then throws NullPointerException.
		ActionForward af = mapping.findForward("Success");
		System.out.println("el PATH?: "+af.getPath());
		return af;
	}
}
