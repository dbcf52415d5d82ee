/*
 * Holds the per-JSP state that translation and compilation share: the source JSP and generated
 * Java files, class name, charset, project, status codes, collected errors, and the maps from
 * generated Java lines back to JSP lines and include files. Callers fill it through the setters as
 * translation goes on, recording line mappings and errors. They later read it back to report
 * problems against JSP positions. The Java source text is loaded lazily on the first getContents
 * call unless it was set beforehand.
 */
package com.ibm.etools.validation.jsp;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;

import org.eclipse.core.resources.IProject;

public class JspValidationContext implements JavaCompilationContext, 
											 JspValidationConstants,
											 JspTranslationContext
{	
    protected File sourceJSP    	= null;
    protected File sourceJava      	= null;
    protected String sourceJSPname 	= null;
    /**
     * Cached text of sourceJava, filled by readContents on the first getContents call or directly
     * by setContents; once it is non-null, nothing is read from disk.
     */
    protected char[] contents		= null;
    protected String className 		= null;
    protected String charSet   		= null;
    protected String additionalClasspath = null;
    protected IProject project     	= null;
    /**
     * Translation status; getJava2JspLineMap treats 0 as no translation and returns 0 for every
     * line while it stays 0.
     */
    protected int txStatus         	= 0;
    protected int compileStatus    	= 0;
    /**
     * Created lazily by addError, so a context without errors holds no list and getErrors
     * substitutes an empty immutable list.
     */
    protected Collection errors    	= null;
    /**
     * Indexed by Java line number, with the JSP line as the value; unset slots hold 0, the same
     * value returned for unmapped lines.
     */
    protected int [] j2jLineMap      = null;
    protected Hashtable lineToFileMap= null;
    
    /**
     * Add error to errors
     */
    public void addError(Exception e) {
        if (errors == null)
            errors = new LinkedList();
        errors.add(e);
    }
    
    public String getCharSet() {
        return charSet;
    }
    
    public String getClassName() {
        return className;
    }
    
    public int getCompileStatus() {
    	return compileStatus;
    }
    
    public char [] getContents() {
    	if (contents == null)
    	   readContents();
        return contents;
    }
    
    public Collection getErrors() {
        if (errors == null)
            return Collections.EMPTY_LIST;
        return errors;
    }
    
    public int getJava2JspLineMap(int javaLine) {
    		
        // Returns 0 for any line not covered: negative, past the array, before any mapping, or
        // while the translate status is 0. Because unset slots also hold 0, a caller cannot tell
        // an unmapped line from one mapped to 0.
        if (j2jLineMap == null || 
            javaLine < 0       ||
            txStatus == 0      ||
            javaLine >= j2jLineMap.length)
            return 0;
        return j2jLineMap[javaLine];
    }
    
    /**
     * Returns the include file the given Java line number was mapped to, or null
     */
    public String getJavaLineNumberToFile (int javaLine) {
    	if (lineToFileMap == null)
    		return null;
    	// Keys are boxed Integers, so lookups must box the same way; a line never recorded yields
    	// null.
    	return (String)lineToFileMap.get(new Integer(javaLine));
    }
     
    public File getJavaSource() {
        return sourceJava;
    }
    
    public File getJspSource() {
        return sourceJSP;
    }
    
    public IProject getProject() {
        return project;
    }
    
    public String getSourceJspName() {
        return sourceJSPname;
    }
    
    public int getTranslateStatus() {
    	return txStatus;
    }
    
    public void mapJava2JspLineNumber(int javaLine, int jspLine) {
    	  if (j2jLineMap == null) {
    		j2jLineMap = new int[100];
    	  }
    	  while (javaLine >= j2jLineMap.length) {
    		 int [] temp = new int[j2jLineMap.length + 100];
    		 System.arraycopy(j2jLineMap, 0, temp, 0, j2jLineMap.length);
    		 j2jLineMap = temp;
    	  }
    	  j2jLineMap[javaLine] = jspLine;
    }
    
    /**
     * Note a line in the Java file that was mapped to an include file
     */
    public void mapJavaLineNumberToFile(int javaLine, String filename) {
    	if (lineToFileMap == null)
    		lineToFileMap = new Hashtable();
    	lineToFileMap.put(new Integer(javaLine), filename);
    }
    
    /**
     * Reads in the contents of sourceJava file
     */
    private void readContents() {

   		InputStreamReader reader = null;
   		CharArrayWriter writer = null;
   		
    	// Reads only when no contents were set and a Java file is known; otherwise contents stays
    	// as it was. Decoding uses the platform default encoding, not the charSet field.
    	if (contents == null && sourceJava != null) {
    		try {
   				reader = new InputStreamReader(new FileInputStream(sourceJava));
   				writer = new CharArrayWriter();
   							
				char []buffer = new char [4096];
				int len = 0;
				// Copies 4096 chars at a time until read returns -1 at end of stream.
				while ((len = reader.read(buffer, 0, 4096)) != -1)
					writer.write(buffer, 0, len);
    		}
    		catch (Exception e) {
    			// ignore
    		}
    		finally {
    			try {if (reader != null) reader.close();
       					 if (writer != null) writer.close();}
    			catch (Exception e) {}
    		}
    		
			// If opening the file failed, the writer is null and contents stays null, so a later
			// getContents call tries again. A failure after the writer existed keeps whatever text
			// was read before the exception.
			if (writer != null)
				contents = writer.toCharArray();
    	}
    }
    
    public void setCharSet(String charSet) {
        this.charSet = charSet;
    }
    
    public void setClassName(String className) {
        this.className = className;
    }
    
    public void setCompileStatus(int status) {
        compileStatus = status;    
    }
    
    public void setContents(char [] buf) {
    	contents = buf;
    }
    
    public void setJavaSource(File f) {
        sourceJava = f;
    }
    
    public void setJspSource(File f) {
        sourceJSP = f;
    }
    
    public void setProject(IProject project) {
        this.project = project;    
    }
    
    public void setSourceJspName(String title) {
        this.sourceJSPname = title;
    }
    
    public void setTranslateStatus(int status) {
        txStatus = status;
    }
    
    /**
     * Summarizes only the JSP source, class name and the two status codes, for debugging.
     */
    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append("\nJspTxContext");
        s.append("\n   src=    " + sourceJSP);
        s.append("\n   class=  " + className);
        s.append("\n   TxStat= " + txStatus + ", cmpStat=" + compileStatus);
        return s.toString();
    }

}
