package com.ibm.etools.webtools.expressions;

import org.eclipse.core.expressions.ElementHandler;
import org.eclipse.core.expressions.Expression;
import org.eclipse.core.expressions.ExpressionConverter;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Creates an Enablement Expression from the XML configuration file definition.
 * Used during the initialization of various elements providing contributions into the platform UI 
 *
 */
public class EnablementExpressionFactory
{
    /**
     * The name of the element to read the enablement expression from the configuration element.
     */
    private static final String ENABLEMENT_ELEMENT = "enablement"; //$NON-NLS-1$
	  
    /**
     * Parses the configuration element using the handlers to the core expression definition to create the 
     * enablement expression.
     * 
     * @param configElement  the configuration element that defines the behavior of this UI element  
     * @param handlers  The handlers from the contributor plugin to specialize the enablement expression evaluation or null
     * @return Expression the enablement expression or null if the enablement cannot be found on the configuration element
     */
    public static Expression createEnablementExpression(IConfigurationElement configElement, ElementHandler[] handlers) {
        Expression enablementExpression = null;
        IConfigurationElement[] enablementElements = configElement.getChildren(ENABLEMENT_ELEMENT);
        // Only a single enablement child is converted; none or more than one leaves the result
        // null.
        if (enablementElements.length == 1) {
            IConfigurationElement enablementElement = enablementElements[0];
            try {
				// The handlers array may be null, letting the converter use its default element
				// handlers.
				ExpressionConverter converter = handlers == null ? ExpressionConverter.getDefault() : new ExpressionConverter(handlers);
	    	    enablementExpression = converter.perform(enablementElement);
            } catch (CoreException e) {
            	// A malformed expression is printed and swallowed, so the caller gets null just as
            	// if no enablement were declared.
            	e.printStackTrace();
            }
        }
        return enablementExpression;    	
    }
}
