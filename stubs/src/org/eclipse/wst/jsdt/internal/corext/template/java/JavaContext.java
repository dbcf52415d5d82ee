/*
 * Stand-in for the JavaScript tooling's template context (JSDT), outside this product: a
 * document context whose templates produce JavaVariables, and which remembers the names used.
 */
package org.eclipse.wst.jsdt.internal.corext.template.java;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.templates.DocumentTemplateContext;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateBuffer;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.jface.text.templates.TemplateException;
import org.eclipse.jface.text.templates.TemplateTranslator;
import org.eclipse.jface.text.templates.TemplateVariable;
import org.eclipse.jface.text.templates.TemplateVariableType;

public class JavaContext extends DocumentTemplateContext {

	private final Set fUsedNames = new HashSet();

	public JavaContext(TemplateContextType type, IDocument document, int offset, int length) {
		super(type, document, offset, length);
	}

	/**
	 * Translates the template and resolves its variables only. The JSDT context also formats the
	 * resolved template code before returning the buffer.
	 */
	public TemplateBuffer evaluate(Template template) throws BadLocationException, TemplateException {
		TemplateTranslator translator = new TemplateTranslator() {
			protected TemplateVariable createVariable(TemplateVariableType type, String name, int[] offsets) {
				return new JavaVariable(type, name, offsets);
			}
		};
		TemplateBuffer buffer = translator.translate(template);
		getContextType().resolve(buffer, this);
		return buffer;
	}

	public void markAsUsed(String name) {
		fUsedNames.add(name);
	}
}
