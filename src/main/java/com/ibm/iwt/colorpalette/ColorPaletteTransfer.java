/*
 * Drag-and-drop transfer for a colour held as an int. Sending writes only the first element of an
 * int[] as four big-endian bytes. Receiving returns the raw byte array for the caller to decode.
 * getInstance creates one shared instance on first use.
 */
package com.ibm.iwt.colorpalette;

import com.ibm.iwt.webtools.WTLogger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class ColorPaletteTransfer extends ByteArrayTransfer {

	private static final String TYPE_NAME = "HPB COLOR Format";

	/**
	 * Registered once when the class loads, giving the platform id that getTypeIds returns.
	 */
	private static final int TYPEID = registerType(TYPE_NAME);

	private static ColorPaletteTransfer instance;
	
	public static ColorPaletteTransfer getInstance() {
		if (instance == null)
			instance = new ColorPaletteTransfer();
		return instance;
	}
	
	protected int[] getTypeIds() {
		return new int[] {TYPEID};
	}

	protected String[] getTypeNames() {
		return new String[] {TYPE_NAME};
	}
	
	protected void javaToNative(Object object, TransferData transferData) {
		// Anything other than an int[] is ignored, and nothing is written to transferData.
		if (object == null || !(object instanceof int[])) {
			return;
		}
		int[] data = (int[]) object;
		if (data == null)
			return;
		try {
			// write the first value to a byte array and then ask super to convert it
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream writeOut = new DataOutputStream(out);
			byte[] buffer = null;
			// The array needs at least one element, since data[0] is read; for example, 0x00FF8000
			// becomes the bytes 00 FF 80 00.
			writeOut.writeInt(data[0]);
			writeOut.close();
			buffer = out.toByteArray();
			super.javaToNative(buffer, transferData);
		} catch (IOException e) {
			WTLogger.log(e);
		}	
	}
	
	protected Object nativeToJava(TransferData transferData) {
		
		byte[] buffer = (byte[])super.nativeToJava(transferData);
		if (buffer == null) return null;
		return buffer;
	}  
}
