/*
 * A template variable resolver that offers a fixed list of choices, taken from the parameters of
 * the variable's type. Java template variables with parameters get those values as choices, with
 * the first one selected. Any other variable falls back to the superclass resolver.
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
 * A <code>TemplateVariableResolver</code> that presents some static choices in
 * an <code>JavaVariable</code> instance.
 */
public class StaticChoicesResolver extends TemplateVariableResolver {
	public StaticChoicesResolver(String type, String description) {
		super(type, description);
	}

	public StaticChoicesResolver() {
		super();
	}

	public void resolve(TemplateVariable variable, TemplateContext contextORIG) {

		// Marked ambiguous up front, so the template engine treats the value as a choice rather
		// than a settled result, whichever branch runs.
		variable.setUnambiguous(false);

		if (variable instanceof JavaVariable) {

			// Assumes the context is a JavaContext whenever the variable is a JavaVariable; any
			// other context makes this cast throw ClassCastException.
			JavaContext context = (JavaContext) contextORIG;
			JavaVariable jvariable = (JavaVariable) variable;

			// Parameters are copied in order, so params [a, b] become the choices {a, b}, with a
			// as the current choice.
			List params = variable.getVariableType().getParams();
			if (params.size() > 0) {
				String[] proposals = new String[params.size()];
				int i = 0;
				for (Iterator it = params.iterator(); it.hasNext();) {
					String param = (String) it.next();
					proposals[i] = param;
					i++;
				}
				jvariable.setChoices(proposals);
				jvariable.setCurrentChoice(proposals[0]);
				// Marks the variable's default value as used in the Java context.
				context.markAsUsed(jvariable.getDefaultValue());
			} else {

				String[] proposals = {variable.getDefaultValue()}; // default
				// With no parameters there is nothing to offer, so the superclass resolver
				// supplies the value.
				super.resolve(variable, contextORIG);
			}

		} else {
			super.resolve(variable, contextORIG);
		}
	}
}
