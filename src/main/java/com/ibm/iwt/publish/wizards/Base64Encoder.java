package com.ibm.iwt.publish.wizards;

/**
 * Encodes byte arrays as Base64 text.
 */
public class Base64Encoder {
    
    private static final String mappings = 
    "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    
    private static final String filler = "=";
    
    public static String encode(byte[] bytes) {
	StringBuffer enc = new StringBuffer();
	
	// Each pass turns up to 3 input bytes into 4 output characters; an empty array gives an empty
	// string.
	for (int i=0; i<bytes.length; i+=3) {
	    // insert a line break once the output reaches 76 chars
	    if (enc.length() == 76) {
		enc.append("\n\r");
	    }
	    
	    // 1st of 4 encoded chars will always come from the 1st
	    // byte of the unencoded stuff.
	    enc.append(mappings.charAt((bytes[i] & 0xfc) >> 2));
	    
	    // 2nd of 4 encoded chars will always come from the 1st char
	    // from the unencoded stuff and 2nd char.
	    byte second = (byte) ((bytes[i] & 0x03) << 4);
	    // With one byte left, as in a 4-byte input, the output ends with two fillers; with two
	    // left it ends with one.
	    if (i+1 < bytes.length) {
		second |= (bytes[i+1] & 0xf0) >> 4;
		
		// 3rd of 4 encoded chars will always come from the 2nd char
		// of the unencoded and 3rd.
		byte third = (byte) ((bytes[i+1] & 0x0f) << 2);
		if (i+2 < bytes.length) {
		    third |= (bytes[i+2] & 0xc0) >> 6;
		    
		    // 4th of 4 encoded chars will always be the last 6 bits
		    enc.append(mappings.charAt(second));
		    enc.append(mappings.charAt(third));
		    enc.append(mappings.charAt(bytes[i+2] & 0x3f));
		}
		else {
		    // 3rd of 4 comes from the 2nd char of 2
		    enc.append(mappings.charAt(second));
		    enc.append(mappings.charAt(third));
		    // can't form the last of 4, use '='
		    enc.append(filler);
		    break;
		}
	    }
	    else {
		// 2nd of 4 comes from the 1st char of 1
		enc.append(mappings.charAt(second));
		// can't form 3rd or 4th, use '='
		enc.append(filler);
		enc.append(filler);
		break;
	    }
	}
		
	return enc.toString();
    }
}
