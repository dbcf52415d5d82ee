/*
 * Offers the parameters declared on a template variable's type as a fixed list of proposals, with
 * the first one selected, when the variable is a JavaVariable. Non-Java variables, and Java
 * variables whose type has no parameters, are resolved by the base resolver instead.
 */
package com.ibm.etools.webtools.template.resolvers;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateVariable;
import org.eclipse.jface.text.templates.TemplateVariableResolver;
import org.eclipse.wst.jsdt.internal.corext.template.java.JavaContext;
import org.eclipse.wst.jsdt.internal.corext.template.java.JavaVariable;

/**
 * StaticChoicesResolver offers the parameters of a template variable's type
 * as fixed choices for that variable.
 *  
 */

public class StaticChoicesResolver extends TemplateVariableResolver {
	public StaticChoicesResolver(String type, String description) {
	    super(type, description);
	}
	
	/**
	 * Default constructor.
	 */
	public StaticChoicesResolver() {
	}

	public void resolve(TemplateVariable variable, TemplateContext context) {
		
		((TemplateVariable) variable).setUnambiguous(false);
			if (variable instanceof JavaVariable) {
				// The cast assumes a JavaVariable always comes with a JavaContext; any other
				// context type makes this line throw ClassCastException.
				JavaContext jc = (JavaContext) context;
				JavaVariable v = (JavaVariable) variable;
				List methodOptions = variable.getVariableType().getParams();
				if (methodOptions.size() > 0) {
					// The array is sized to the parameter list, so the loop fills every slot in
					// list order. For example, params ["a","b"] give choices {"a","b"} with "a" as
					// the current choice.
					String[] proposals = new String[methodOptions.size()];
					int i = 0;
					Iterator iterator = methodOptions.iterator();
					while (iterator.hasNext()) {
						String param = (String) iterator.next();
						proposals[i] = param;
						i++;
					}
					((JavaVariable) v).setChoices(proposals);
					((JavaVariable) v).setCurrentChoice(proposals[0]);
					// markAsUsed is given the variable's default value, and this happens only
					// after the choices are set.
					jc.markAsUsed(v.getDefaultValue());
				} else {
					String[] proposals = {v.getDefaultValue()};
					
					super.resolve(variable, context);
					return;
				}
			} else {
				super.resolve(variable, context);
			}
	}
}
