package com.ibm.iwt.util;

import com.ibm.etools.ftp.FTPPlugin;
import com.ibm.etools.logging.util.AbstractMessageLogger;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class ManifestParser { 

	//cached classes
	static Class stringClass;
	/**
	 * These caches are filled lazily without synchronization; a race only repeats Class.forName,
	 * which yields the same class.
	 */
	static Class errorHandlerClass;
	static Class inputSourceClass;


	/**
	 * Represents the DOM1 method to parse the document
	 * 
	 * @param xsdPath the absolute path to the xml file
	 * @returns the parsed document
	 * @throws ClassNotFoundException if invalid DOM1 parser is used
	 */
	protected Document _getParsedDocumentDOM1(String xsdPath) throws ClassNotFoundException
	{
		Document doc = null;
		Object parser = null;
		// These lookups sit outside the try, so a missing DOM1 parser sends ClassNotFoundException
		// to getParsedDocument.
		Class parserClass = Class.forName("com.ibm.xml.parser.Parser");
		Class errorListenerClass = Class.forName("com.ibm.xml.parser.ErrorListener");
		Class streamProducerClass = Class.forName("com.ibm.xml.parser.StreamProducer");

		Constructor parserClassConstructor;
		Method getDocumentMethod;

		Method parseStringMethod;
		Method continueAfterFatalErrorMethod;
		Method endBy1stErrorMethod;
		Method warningNoDoctypeDeclMethod;
		Method setErrorHandlerMethod;

		try {
			//use the classloader of this class as context classloader while parsing
			ClassLoader currentClassLoader=Thread.currentThread().getContextClassLoader();
			// The finally below restores the caller's context class loader even when parsing
			// throws.
			try {
				Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
				
				parserClassConstructor = parserClass.getConstructor(new Class[] {
						stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, errorListenerClass, streamProducerClass}
				);
				parser = parserClassConstructor.newInstance(new Object[] {xsdPath,null, null});
	
				getDocumentMethod = parserClass.getMethod( "getDocument", new Class[]{}  );
	
				// The four setters looked up here are invoked before parse so they apply to it:
				// continue after fatal errors, don't stop at the first error, no warning without a
				// DOCTYPE, no error handler.
				continueAfterFatalErrorMethod = parserClass.getMethod( "setContinueAfterFatalError", new Class[]{ boolean.class });
				endBy1stErrorMethod = parserClass.getMethod( "setEndBy1stError", new Class[]{ boolean.class });
				warningNoDoctypeDeclMethod = parserClass.getMethod( "setWarningNoDoctypeDecl", new Class[]{ boolean.class });
				setErrorHandlerMethod = parserClass.getMethod( "setErrorHandler", new Class[]{ errorHandlerClass == null ? (errorHandlerClass = loadClass("org.xml.sax.ErrorHandler")) : errorHandlerClass });
				
				//call the methods
				continueAfterFatalErrorMethod.invoke( parser, new Object[] {Boolean.TRUE} );
				endBy1stErrorMethod.invoke( parser, new Object[] {Boolean.FALSE} );
				warningNoDoctypeDeclMethod.invoke( parser, new Object[] {Boolean.FALSE} );
				setErrorHandlerMethod.invoke( parser, new Object[] {null} );
				parseStringMethod = parserClass.getMethod( "parse", new Class[] {stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass} );	
				parseStringMethod.invoke( parser, new Object[] {xsdPath} );

				// Invocation failures, including parser errors wrapped in
				// InvocationTargetException, are logged below and leave doc null.
				doc = ((Document) getDocumentMethod.invoke(parser,new Object[]{}));
			} finally {
				Thread.currentThread().setContextClassLoader(currentClassLoader);
			}
		} catch (InstantiationException e) {
			//log the exception
		    AbstractMessageLogger logger= (AbstractMessageLogger) FTPPlugin.getDefault().getMsgLogger();
		    logger.write(e);
		} catch (NoSuchMethodException e) {
			//log the exception
		    AbstractMessageLogger logger= (AbstractMessageLogger) FTPPlugin.getDefault().getMsgLogger();
		    logger.write(e);
		} catch (InvocationTargetException e) {
			//log the exception
		    AbstractMessageLogger logger= (AbstractMessageLogger) FTPPlugin.getDefault().getMsgLogger();
		    logger.write(e);
		} catch (IllegalAccessException e) {
			//log the exception
		    AbstractMessageLogger logger= (AbstractMessageLogger) FTPPlugin.getDefault().getMsgLogger();
		    logger.write(e);
		}

		return doc;
	}

	/**
	 * Represents the DOM2 method to parse the document
	 * 
	 * @param xsdPath the absolute path to the xml file
	 * @returns the parsed document
	 * @throws ClassNotFoundException if invalid DOM2 parser is used
	 */
	protected Document _getParsedDocumentDOM2(String xsdPath) throws ClassNotFoundException
	{
		Document doc = null;
		Object parser = null;

		Method parseStringMethod;
		Method getDocumentMethod;
		
		try {		
			//use the classloader of this class as context classloader while parsing
			ClassLoader currentClassLoader=Thread.currentThread().getContextClassLoader();
			try {
				Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
				
				// A ClassNotFoundException here is not caught below; it passes through the finally
				// and makes getParsedDocument try DOM1.
				Class parserClass = Class.forName("org.apache.xerces.parsers.DOMParser");
				
				parser = parserClass.newInstance();
	
				parseStringMethod = parserClass.getMethod( "parse", new Class[] {inputSourceClass == null ? (inputSourceClass = loadClass("org.xml.sax.InputSource")) : inputSourceClass} );		
				getDocumentMethod = parserClass.getMethod( "getDocument", new Class[]{} );

				InputSource source = null;

				// FileReader decodes with the platform default charset, so the parser receives
				// characters, not bytes.
				FileReader r = new FileReader(xsdPath);
				try {
					source = new InputSource(r);
					
					parseStringMethod.invoke( parser, new Object[] {source} );  
					doc = ((Document) getDocumentMethod.invoke(parser,new Object[]{}));
				} finally {
					try {
						r.close();
					} catch (IOException e) {
						//ignore
					}
				}
			} finally {
				Thread.currentThread().setContextClassLoader(currentClassLoader);
			}
		} catch (FileNotFoundException e) {
		    // The reader was never opened, so a missing file just yields null without logging.
		    doc = null;
		} catch (InstantiationException e) {
			//log the exception
		    AbstractMessageLogger logger= (AbstractMessageLogger) FTPPlugin.getDefault().getMsgLogger();
		    logger.write(e);
		} catch (NoSuchMethodException e) {
			//log the exception
		    AbstractMessageLogger logger= (AbstractMessageLogger) FTPPlugin.getDefault().getMsgLogger();
		    logger.write(e);
		} catch (InvocationTargetException e) {
			//log the exception
		    AbstractMessageLogger logger= (AbstractMessageLogger) FTPPlugin.getDefault().getMsgLogger();
		    logger.write(e);
		} catch (IllegalAccessException e) {
			//log the exception
		    AbstractMessageLogger logger= (AbstractMessageLogger) FTPPlugin.getDefault().getMsgLogger();
		    logger.write(e);
		}

		return doc;
	}

	private String getLocationString(SAXParseException ex) {

	    StringBuffer str = new StringBuffer();

	    String systemId = ex.getSystemId();
	    if (systemId != null) {
		int index = systemId.lastIndexOf('/');
		if (index != -1) 
		    systemId = systemId.substring(index + 1);
		str.append(systemId);
	    }
	    str.append(':');
	    str.append(ex.getLineNumber());
	    str.append(':');
	    str.append(ex.getColumnNumber());
	    return str.toString();

	} // getLocationString(SAXParseException):String

	/*
	 * Get a document (DOM Document) for the specified XSD  
	 */
	protected Document getParsedDocument(String xsdPath) {
		Document doc = null;

		try {
			// fall back to the DOM1 parser if the DOM2 parser class is not available
			doc = _getParsedDocumentDOM2(xsdPath);
		} catch (ClassNotFoundException e1) {
			// Only a missing DOM2 class leads here; a null result from DOM2 is returned without
			// trying DOM1.
			try{
				doc = _getParsedDocumentDOM1(xsdPath);
			} catch( ClassNotFoundException e2 ){
			    // With neither parser available, the error is logged and null is returned.
			    AbstractMessageLogger logger= (AbstractMessageLogger) FTPPlugin.getDefault().getMsgLogger();
			    logger.write(e2);
			}
		}
		return doc;
	}

	
	/**
	 * Reads the parameters and returns the parsed document for the specified XSD
	 * 
	 * @param xsdPath the absolute path to the xsd path
	 * @return the parsed document
	 * @throws Exception
	 */
	public Document parse(String xsdPath) throws Exception
	{
		Document document = null;
	
		// A missing file or a logged failure gives null here rather than an exception.
		document = getParsedDocument(xsdPath);
	
		return document;
	}
	/**
	 * This turns ClassNotFoundException into NoClassDefFoundError so it can be called inside
	 * expressions; the callers' catch clauses don't handle it, so it propagates.
	 */
	static Class loadClass(String s) {
		try {
			return Class.forName(s);
		}catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
