/*
 * Produces the text of one fixed CSS stylesheet. BODY gets a white background, H1 to H6 share one
 * colour, font and capitalize transform, and TH gets its own colour. generate takes no input, so
 * every call returns the same text; only the line separator depends on the running platform.
 */
package com.ibm.etools.webtools.webproject.features.templates;

public class MasterCSSFile {

  /**
   * The separator comes from the line.separator system property when the instance is created. The
   * output therefore uses the platform's line endings, for example "\n" on Unix-like systems.
   */
  protected final String NL = System.getProperties().getProperty("line.separator");//$NON-NLS-1$
  /**
   * Every rule is in this one string. The final "}" has no trailing separator, because TEXT_2 adds
   * it. The "" + NL entries after H3 and H4 give the blank lines there. The last declaration in a
   * block may omit its semicolon, which CSS allows.
   */
  protected final String TEXT_1 = "BODY" + NL +//$NON-NLS-1$
                                  "{" + NL +//$NON-NLS-1$
                                  "    BACKGROUND-COLOR: #FFFFFF;" + NL +//$NON-NLS-1$
                                  "    COLOR: #333366;" + NL +//$NON-NLS-1$
                                  "    FONT-FAMILY: 'Times New Roman'" + NL +//$NON-NLS-1$
                                  "}" + NL +//$NON-NLS-1$
                                  "H1" + NL + //$NON-NLS-1$
                                  "{" + NL + //$NON-NLS-1$
                                  "    COLOR: #6666CC;" + NL + //$NON-NLS-1$
                                  "    FONT-FAMILY: 'Times New Roman';" + NL + //$NON-NLS-1$
                                  "    TEXT-TRANSFORM: capitalize" + NL + //$NON-NLS-1$
                                  "}" + NL +//$NON-NLS-1$
                                  "H2" + NL + //$NON-NLS-1$
                                  "{" + NL + //$NON-NLS-1$
                                  "    COLOR: #6666CC;" + NL + //$NON-NLS-1$
                                  "    FONT-FAMILY: 'Times New Roman';" + NL + //$NON-NLS-1$
                                  "    TEXT-TRANSFORM: capitalize" + NL + //$NON-NLS-1$
                                  "}" + NL +//$NON-NLS-1$
                                  "H3" + NL + //$NON-NLS-1$
                                  "{" + NL + //$NON-NLS-1$
                                  "    COLOR: #6666CC;" + NL + //$NON-NLS-1$
                                  "    FONT-FAMILY: 'Times New Roman';" + NL + //$NON-NLS-1$
                                  "    TEXT-TRANSFORM: capitalize" + NL + //$NON-NLS-1$
                                  "}" + NL +//$NON-NLS-1$
                                  "" + NL +//$NON-NLS-1$
                                  "H4" + NL + //$NON-NLS-1$
                                  "{" + NL + //$NON-NLS-1$
                                  "    COLOR: #6666CC;" + NL + //$NON-NLS-1$
                                  "    FONT-FAMILY: 'Times New Roman';" + NL + //$NON-NLS-1$
                                  "    TEXT-TRANSFORM: capitalize" + NL + //$NON-NLS-1$
                                  "}" + NL + //$NON-NLS-1$
                                  "" + NL + //$NON-NLS-1$
                                  "H5" + NL + //$NON-NLS-1$
                                  "{" + NL + //$NON-NLS-1$
                                  "    COLOR: #6666CC;" + NL + //$NON-NLS-1$
                                  "    FONT-FAMILY: 'Times New Roman';" + NL + //$NON-NLS-1$
                                  "    TEXT-TRANSFORM: capitalize" + NL + //$NON-NLS-1$
                                  "}" + NL + //$NON-NLS-1$
                                  "H6" + NL + //$NON-NLS-1$
                                  "{" + NL + //$NON-NLS-1$
                                  "    COLOR: #6666CC;" + NL + //$NON-NLS-1$
                                  "    FONT-FAMILY: 'Times New Roman';" + NL + //$NON-NLS-1$
                                  "    TEXT-TRANSFORM: capitalize" + NL + //$NON-NLS-1$
                                  "}" + NL + //$NON-NLS-1$
                                  "TH {" + NL +  //$NON-NLS-1$
                                  " color: #6060cc" + NL +  //$NON-NLS-1$
                                  "}";  //$NON-NLS-1$
  /**
   * A single separator, so the generated text ends with a line break after the TH rule.
   */
  protected final String TEXT_2 = NL;

  /**
   * A new buffer is built on each call, and it appends TEXT_1 then TEXT_2. Calls share no mutable
   * state and return equal strings.
   */
  public String generate() {
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(TEXT_1);
    stringBuffer.append(TEXT_2);
    return stringBuffer.toString();
  }
}
