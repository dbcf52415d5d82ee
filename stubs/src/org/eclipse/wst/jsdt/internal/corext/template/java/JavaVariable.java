/*
 * Stand-in for the JavaScript tooling's template variable with choices (JSDT), outside this
 * product: the choices are the variable's values and the current choice is its default value.
 */
package org.eclipse.wst.jsdt.internal.corext.template.java;

import org.eclipse.jface.text.templates.TemplateVariable;
import org.eclipse.jface.text.templates.TemplateVariableType;

public class JavaVariable extends TemplateVariable {

	private String fCurrentChoice;

	public JavaVariable(TemplateVariableType type, String name, int[] offsets) {
		super(type, name, name, offsets);
	}

	public void setChoices(String[] choices) {
		setValues(choices);
	}

	public void setCurrentChoice(String choice) {
		fCurrentChoice = choice;
	}

	public String getDefaultValue() {
		return fCurrentChoice != null ? fCurrentChoice : super.getDefaultValue();
	}
}
