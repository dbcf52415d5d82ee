/*
 * Loads an XML manifest file into a DOM Document by creating an XML parser through reflection, so
 * neither parser library is needed at compile time. The public parse method delegates to
 * getParsedDocument, which tries the Xerces DOMParser first and turns to the IBM parser only when
 * the Xerces class cannot be loaded. Each attempt points the thread's context class loader at this
 * class's loader while it parses, and restores the previous loader afterward. Reflective and parse
 * failures are traced and give a null result instead of an exception.
 */
package com.ibm.iwt.publish;

import com.ibm.etools.webtools.filetransfer.wizards.FileTransferWizardsPlugin;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;

public class ManifestParser {

    /**
     * Builds the IBM parser from the file name with a null error listener and stream producer,
     * sets it to keep going after errors, then parses and returns its document. A
     * ClassNotFoundException from the three lookups below escapes before the class loader is
     * changed, which tells the caller the parser is absent.
     */
    protected Document _getParsedDocumentDOM1(String filename) throws ClassNotFoundException {
        Document result = null;
        Object parser = null;
        Class parserImplClass = null;
        String parserImplName = "com.ibm.xml.parser.Parser";
        parserImplClass = Class.forName(parserImplName);
        
        Class errorHandlerClass = Class.forName("com.ibm.xml.parser.ErrorListener");
        Class streamProducerClass = Class.forName("com.ibm.xml.parser.StreamProducer");
        
        try {
            ClassLoader prevClassLoader = Thread.currentThread().getContextClassLoader();			
            try {
                // Anything the parser resolves through the context loader now comes from this
                // class's loader; the finally block restores the caller's loader even when parsing
                // throws.
                Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
                
                Class[] paramClass = { String.class, errorHandlerClass, streamProducerClass };
                Constructor ctor = parserImplClass.getConstructor(paramClass);
                
                Object[] args = new Object[3];

                args[0] = filename;
                args[1] = null;
                args[2] = null;
                
                parser = ctor.newInstance(args);

                Method getDocument = parserImplClass.getMethod("getDocument");
                Method setContinueAfterFatalError = parserImplClass.getMethod("setContinueAfterFatalError", boolean.class);
                Method setEndBy1stError = parserImplClass.getMethod("setEndBy1stError", boolean.class);
                Method setWarningNoDoctypeDecl = parserImplClass.getMethod("setWarningNoDoctypeDecl", boolean.class);
                Method setErrorHandler = parserImplClass.getMethod("setErrorHandler", ErrorHandler.class);

                // Fatal errors do not stop the parse and the first error does not end it, so a
                // flawed file can still yield a partial document; a missing DOCTYPE raises no
                // warning.
                setContinueAfterFatalError.invoke(parser, Boolean.TRUE);
                setEndBy1stError.invoke(parser, Boolean.FALSE);
                setWarningNoDoctypeDecl.invoke(parser, Boolean.FALSE);
                // The one-element array passes a single null argument for the ErrorHandler
                // parameter.
                setErrorHandler.invoke(parser, new Object[1]);
                            
                Method parse = parserImplClass.getMethod("parse", String.class);
                parse.invoke(parser, filename);
                result = (Document)getDocument.invoke(parser);
            } finally {
                Thread.currentThread().setContextClassLoader(prevClassLoader);
            }
        } catch (InstantiationException e) {
            // Exceptions thrown inside the parser arrive wrapped in InvocationTargetException;
            // each failure listed here is only traced, and null is returned.
            FileTransferWizardsPlugin.trace("Error", e);
        } catch (NoSuchMethodException e) {
            FileTransferWizardsPlugin.trace("Error", e);
        } catch (InvocationTargetException e) {
            FileTransferWizardsPlugin.trace("Error", e);
        } catch (IllegalAccessException e) {
            FileTransferWizardsPlugin.trace("Error", e);
        }
        return result;
    }

    /**
     * Here the Xerces class lookup sits inside the try, but ClassNotFoundException is not caught,
     * so it propagates after the finally block has restored the context loader.
     */
    protected Document _getParsedDocumentDOM2(String filename) throws ClassNotFoundException {
        Document result = null;
        Object parser = null;
        
        try {
            ClassLoader prevClassLoader = Thread.currentThread().getContextClassLoader();
            try {
                Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
                
                Class parserImplClass = null;
                String parserImplName = "org.apache.xerces.parsers.DOMParser";
                parserImplClass = Class.forName(parserImplName);
                // newInstance needs an accessible no-argument constructor; when that fails,
                // InstantiationException or IllegalAccessException is traced and null is returned.
                parser = parserImplClass.newInstance();
                Method parse = parserImplClass.getMethod("parse", InputSource.class);
                Method getDocument = parserImplClass.getMethod("getDocument");
                // Keep external entities out of the parsed document
                Method setFeature = parserImplClass.getMethod("setFeature", String.class, boolean.class);
                setFeature.invoke(parser, "http://xml.org/sax/features/external-general-entities", Boolean.FALSE);
                setFeature.invoke(parser, "http://xml.org/sax/features/external-parameter-entities", Boolean.FALSE);
                //  Parse a file
                Reader reader = new FileReader (filename);
                InputSource source = new InputSource (reader);
                parse.invoke(parser, source);
                result = (Document)getDocument.invoke(parser);
                
            } finally {
                Thread.currentThread().setContextClassLoader(prevClassLoader);
            }
        } catch (FileNotFoundException e) {
            // A missing file gives null without a trace and does not start the IBM-parser
            // fallback.
            result = null;
        } catch (InstantiationException e) {
            FileTransferWizardsPlugin.trace("Error", e);
        } catch (NoSuchMethodException e) {
            FileTransferWizardsPlugin.trace("Error", e);
        } catch (InvocationTargetException e) {
            FileTransferWizardsPlugin.trace("Error", e);
        } catch (IllegalAccessException e) {
            FileTransferWizardsPlugin.trace("Error", e);
        }
        return result;
    }

    // Parses the file with the Xerces DOM parser, falling back to the
    // IBM XML parser when Xerces is not available.
    protected Document getParsedDocument(String filename) {
        
        Document result = null;
        try {
            result = _getParsedDocumentDOM2(filename);
        } catch (ClassNotFoundException e) {
            try {
                // Reached only when the Xerces class is missing; if the IBM parser class is
                // missing as well, the result stays null.
                result = _getParsedDocumentDOM1(filename);
            } catch (ClassNotFoundException e1) {
                FileTransferWizardsPlugin.trace("Error", e);
            }
        }
        return result;
	}

	/**
	 * Despite the throws clause, no checked exception comes out of getParsedDocument, so parse
	 * failures show up as a null return.
	 */
	public Document parse(String uri) throws Exception {
		return getParsedDocument(uri);
	}
}
