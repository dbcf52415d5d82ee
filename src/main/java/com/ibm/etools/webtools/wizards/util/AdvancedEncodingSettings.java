package com.ibm.etools.webtools.wizards.util;

import java.nio.charset.Charset;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * An encoding chooser: a label and a drop-down of the IANA registered encodings. The chosen
 * encoding is read and set by its IANA name (tag); an empty tag means none is chosen.
 */
public class AdvancedEncodingSettings extends Composite {
	private Combo fEncodingCombo;

	public AdvancedEncodingSettings(Composite parent, String label) {
		super(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		new Label(this, SWT.LEFT).setText(label);
		// Read-only, so the user can only pick a listed encoding and never type a free name.
		fEncodingCombo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
		fEncodingCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// availableCharsets is sorted by canonical name, so the list is alphabetical; only IANA
		// registered charsets are added, so every item is a valid tag.
		Iterator names = Charset.availableCharsets().values().iterator();
		while (names.hasNext()) {
			Charset charset = (Charset) names.next();
			if (charset.isRegistered())
				fEncodingCombo.add(charset.name());
		}
	}

	/**
	 * Returns the IANA name of the chosen encoding, or "" when none is chosen.
	 */
	public String getIANATag() {
		int index = fEncodingCombo.getSelectionIndex();
		return index < 0 ? "" : fEncodingCombo.getItem(index); //$NON-NLS-1$
	}

	/**
	 * Chooses the encoding of the given IANA name (in any case); an unknown or empty name clears the
	 * choice.
	 */
	public void setIANATag(String tag) {
		// Cleared first, so a tag that matches no item leaves nothing selected.
		fEncodingCombo.deselectAll();
		String[] items = fEncodingCombo.getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].equalsIgnoreCase(tag)) {
				fEncodingCombo.select(i);
				return;
			}
		}
	}
}
