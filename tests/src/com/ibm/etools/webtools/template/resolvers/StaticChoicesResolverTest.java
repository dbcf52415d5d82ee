/*
 * Builds a javaScript template context type from the resolvers contributed for that context to the
 * editor templates extension point, then evaluates a template that uses the choices variable type.
 * The first choice fills both occurrences of the variable, and all choices remain available as the
 * variable's values.
 */
package com.ibm.etools.webtools.template.resolvers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateBuffer;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.jface.text.templates.TemplateVariableResolver;
import org.eclipse.wst.jsdt.internal.corext.template.java.JavaContext;
import org.junit.Test;

/** A JavaScript template context, as the JavaScript editor builds it, with the contributed resolver. */
public class StaticChoicesResolverTest {

	@Test
	public void offersTheTypeParametersAsChoices() throws Exception {
		TemplateContextType type = new TemplateContextType("javaScript");
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.editors.templates");
		for (int i = 0; i < elements.length; i++) {
			if ("resolver".equals(elements[i].getName()) && "javaScript".equals(elements[i].getAttribute("contextTypeId"))) {
				TemplateVariableResolver resolver = (TemplateVariableResolver) elements[i].createExecutableExtension("class");
				// The type attribute of the contribution becomes the resolver's type, the name the
				// ${v:choices(...)} variable is matched against.
				resolver.setType(elements[i].getAttribute("type"));
				type.addResolver(resolver);
			}
		}
		JavaContext context = new JavaContext(type, new Document(), 0, 0);
		// v appears twice but is one variable; alpha, the first parameter, is its default, so the
		// result is var alpha = alpha;.
		TemplateBuffer buffer = context.evaluate(new Template("t", "", "javaScript", "var ${v:choices(alpha,beta)} = ${v};", false));
		assertEquals("var alpha = alpha;", buffer.getString());
		assertArrayEquals(new String[] { "alpha", "beta" }, buffer.getVariables()[0].getValues());
	}
}
