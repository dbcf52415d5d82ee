package com.ibm.etools.webtools.webproject;

import com.ibm.etools.logging.util.AbstractMessageLogger;
import com.ibm.iwt.util.Sorter;
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;

/**
 * Reads the Web Tools Web Project Features registered at the
 * web project feature extension point.
 */
public class WebProjectWizardRegistryReader {

	protected IConfigurationElement[] wtConfigurationElements;

	protected static String EXTENSION_POINT_ID =
		"com.ibm.etools.webtools.WebProjectFeature"; 

	protected static final String FEATURE_ELEMENT = "web_project_feature"; 
	protected static final String FEATURE_ID_ATT = "id"; 
	protected static final String FEATURE_CLASS_ATT = "class"; 
	protected static final String FEATURE_ICON_ATT = "icon"; 
	protected static final String REGION_DATA_ELEMENT = "region_data"; 
	protected static final String DESCRIPTION_ELEMENT = "description"; 
	protected static final String TITLE_ELEMENT = "title"; 
	protected static final String FEATURE_TYPE_ATT = "type"; 
	protected static final String STATIC_TYPE = "STATIC"; 
	protected static final String J2EE_TYPE = "J2EE"; 
	protected static final String BOTH_TYPE = "BOTH"; 
	protected static final String FEATURE_DEFAULT_ATT = "default"; 
	protected static final String TRUE_STRING = "true"; 
	protected static final String FALSE_STRING = "false"; 

	protected IExtension[] wtExtensions = new IExtension[0];

	protected IConfigurationElement[] wtFeatures = new IConfigurationElement[0];

	protected String[] wtIds = new String[0];

	protected String[] wtTypes = new String[0];

	protected String[] wtDefaultChoices = new String[0];

	protected IWebProjectFeature[] wtWebProjectFeatures = new IWebProjectFeature[0];
	
	// feature data per project type (static, J2EE), each sorted by label
	protected WebProjectFeatureData[] wtStaticFeatureData = new WebProjectFeatureData[0]; 
	protected WebProjectFeatureData[] wtJ2EEFeatureData = new WebProjectFeatureData[0]; 

	protected int[] wtPageCount = new int[0];

	protected IWizardPage[] wtFeaturePages = new IWizardPage[0];

	protected ImageDescriptor[] wtImages = null;
	
	/**
	 * Constructor. Parses the feature list automatically.
	 */
	public WebProjectWizardRegistryReader() throws CoreException {
		// feature info pulled from the extension registry
		parse();
		// create feature data objects based on parsed info
		createFeatureData();		
		// get wizard pages from parsed info
		createPageList();
	}
	
	/**
	 * Getter for the actual IWebProjectWizardFeatures
	 */
	public IWebProjectFeature[] getFeatures() { 
		return wtWebProjectFeatures;
	}
		
	/**
	 * Getter for WebProjectFeatureData
	 * @return WebProjectFeatureData - the J2EE feature data if the boolean
	 * passed in is true, otherwise the static feature data
	 */
	public WebProjectFeatureData[] getFeatureData(boolean j2ee) {
		if (j2ee) {
			return wtJ2EEFeatureData; 
		} else {
			return wtStaticFeatureData;
		}	
	}
	
	/**
	 * Returns the number of feature data entries for the J2EE or static type
	 * @return int - count of the selected feature data array
	 */
	public int getFeatureDataCount(boolean j2ee) {
		if (j2ee) {
			return wtJ2EEFeatureData.length; 
		} else {
			return wtStaticFeatureData.length;
		}
	}
	
	/**
	 * Returns # of features
	 * @return int - return # of IWebProjectWizardFeatures
	 */
	public int getFeatureCount() {
		return wtWebProjectFeatures.length;
	}

	/** 
	 * Create two arrays of all feature data, one for static
	 * and one for J2EE web projects, each sorted by label.
	 */
	public void createFeatureData() {
			
		// two arrays we need to create for end result (1 each project type)
		Vector typeStaticData = new Vector();
		Vector typeEJBData = new Vector();
		
		// The parallel arrays wtTypes, wtIds and wtDefaultChoices are filled in step with
		// wtWebProjectFeatures by parseAttributes, so index i names the same feature in all four.
		for (int i = 0; i < wtWebProjectFeatures.length; i++) {
			WebProjectFeatureData data = new WebProjectFeatureData();
			data.setFeature(wtWebProjectFeatures[i]);
			data.setType(wtTypes[i]);
			data.setId(wtIds[i]);
			data.setPageCount(wtWebProjectFeatures[i].getPages().length);
			
			// A missing default attribute counts as false; any value other than exactly "false",
			// such as "TRUE" or "yes", makes the feature a default.
			if (wtDefaultChoices[i] == null || wtDefaultChoices[i].equals(FALSE_STRING)) {			
		    	data.setDefaultFeature(false);	
		    } else {
		    	data.setDefaultFeature(true);
		    }
		    
			// Default features start out selected, so they come preselected in the wizard.
			if (data.isDefaultFeature()) {
				data.setSelected(true);
		    }

		    // add feature to appropriate arrays (whether or not default feature)
		    if (J2EE_TYPE.equals(data.getType())) {
		    	typeEJBData.add(data);
		    } else if (STATIC_TYPE.equals(data.getType())) {
		    	// A null type matches neither comparison and falls through to the branch below.
		    	typeStaticData.add(data);	    
		    } else {
		    	// any other value (e.g. BOTH) is added to both
		    	typeEJBData.add(data);
		    	typeStaticData.add(data);
		    }
		}
		
		// assign arrays
		wtStaticFeatureData = (WebProjectFeatureData[]) (typeStaticData.toArray(new WebProjectFeatureData[typeStaticData.size()]));
		wtJ2EEFeatureData = (WebProjectFeatureData[]) (typeEJBData.toArray(new WebProjectFeatureData[typeEJBData.size()])); 

		// Only the static sort is guarded; an exception while sorting the J2EE array leaves this
		// method and the constructor.
		try {
			// sort them by label
			wtStaticFeatureData = sortByLabel(wtStaticFeatureData);
		} catch(Exception e) {
			((AbstractMessageLogger) WebToolsPlugin.getDefault().getMsgLogger()).write(e);			
		}
		wtJ2EEFeatureData = sortByLabel(wtJ2EEFeatureData);
	
	} 
	
	/**
	 * Called by the constructor.
	 */
	protected void parse() throws CoreException {
		// extensions for the extension point
		wtExtensions = Platform.getPluginRegistry().getExtensionPoint(
				EXTENSION_POINT_ID).getExtensions();
		// With no extensions, the feature arrays stay empty and the later steps produce empty
		// results.
		if (wtExtensions.length > 0) {
		    parseFeatures();
		    parseAttributes();  
		}	
	}

	/**
	 * Concatenates the configuration elements of every extension in registry order, growing the
	 * array by one copy per extension.
	 */
	protected void parseFeatures() throws CoreException {
		wtFeatures = new IConfigurationElement[0];
		for (int i = 0; i < wtExtensions.length; i++) {
			IConfigurationElement[] featureArray =
				wtExtensions[i].getConfigurationElements();
				
			IConfigurationElement[] temp = wtFeatures;
			wtFeatures =
				new IConfigurationElement[featureArray.length + wtFeatures.length];
			System.arraycopy(temp, 0, wtFeatures, 0, temp.length);
			System.arraycopy(
				featureArray,
				0,
				wtFeatures,
				temp.length,
				featureArray.length);
		}		
	}

	/**
	 * Resolves the icon attribute relative to the install location
	 * of the declaring plug-in.
	 */
	protected ImageDescriptor parseIcon(IConfigurationElement element) {
		ImageDescriptor image = null;
		String iconPath = element.getAttribute(FEATURE_ICON_ATT);
		if (iconPath != null) {
			try {
				URL installURL =
					Platform.getBundle(element.getDeclaringExtension().getNamespace()).getEntry("/");

				// The icon path is appended directly to the install URL path, so it must be
				// relative with no leading slash when the install path ends in a slash; the port
				// is not carried over.
				URL url =
					new URL(
						installURL.getProtocol(),
						installURL.getHost(),
						installURL.getPath() + iconPath);

				image = ImageDescriptor.createFromURL(url);

			} catch (MalformedURLException e) {
				((AbstractMessageLogger) WebToolsPlugin.getDefault().getMsgLogger()).write(e);					
			}
		}
		return image;
	}

	protected IWebProjectFeature parseProjectWizardFeature(IConfigurationElement element) {
		IWebProjectFeature projectWizFeature = null;
		try {
			// Any failure to create the class, including a wrong type on the cast, is logged and
			// yields null, which drops the feature.
			projectWizFeature = (IWebProjectFeature) element.createExecutableExtension(FEATURE_CLASS_ATT);
		} catch (Throwable t) {
			((AbstractMessageLogger) WebToolsPlugin.getDefault().getMsgLogger()).write(t);					
		}

		return projectWizFeature;
	}

	/**
	 * Instantiates the features and collects their type, id and default attributes.
	 */
	protected void parseAttributes() {
		Vector types = new Vector();
		Vector ids = new Vector();
		Vector defaultChoices = new Vector();
		Vector features = new Vector();
		for (int i = 0; i < wtFeatures.length; i++) {
			IConfigurationElement element = wtFeatures[i];
			IWebProjectFeature projectFeature = parseProjectWizardFeature(wtFeatures[i]);
			// Attributes are recorded only for features that were created, which keeps the
			// parallel arrays the same length.
			if (projectFeature != null) {
				features.add(projectFeature);
				parseType(types, element);
				parseId(ids, element);
				parseDefaultChoice(defaultChoices, element);
			}
		}
		
		// copy
		wtWebProjectFeatures = (IWebProjectFeature[]) features.toArray(new IWebProjectFeature[features.size()]);
		wtTypes = (String[]) types.toArray(new String[types.size()]);
		wtIds = (String[]) ids.toArray(new String[ids.size()]);
		wtDefaultChoices = (String[]) defaultChoices.toArray(new String[defaultChoices.size()]);
	}
	
	/**
	 * Get the optional feature pages.
	 */
	public IWizardPage[] getFeaturePages() {
		return wtFeaturePages;
	}

	/**
	 * Collects the pages of all features into the page array.
	 */
	public void createPageList() {
		Vector vector = new Vector();
		for (int i = 0; i < wtWebProjectFeatures.length; i++) {
			// Pages are gathered in feature registry order, not in the label order used for the
			// feature data.
			IWizardPage[] pagesForFeature = wtWebProjectFeatures[i].getPages(); 
			int lastIndex = 0;
			// lastIndex counts the pages of the current feature but is never read.
			for (int x = 0; x < pagesForFeature.length; x++) {
				vector.add(pagesForFeature[x]);
				lastIndex = lastIndex + 1;
			}
		}
		
		// copy
		wtFeaturePages = new IWizardPage[vector.size()];
		wtFeaturePages = (IWizardPage[]) vector.toArray(wtFeaturePages);
	}

	protected void parseId(Vector vector, IConfigurationElement element) {
		vector.add(element.getAttribute(FEATURE_ID_ATT));
	}
	
	protected void parseType(Vector vector, IConfigurationElement element) {
		vector.add(element.getAttribute(FEATURE_TYPE_ATT));
	}

	protected void parseDefaultChoice(Vector vector, IConfigurationElement element) {
		vector.add(element.getAttribute(FEATURE_DEFAULT_ATT));
	}
	
	/**
	 * Sort typeData array by label
	 */
	private WebProjectFeatureData[] sortByLabel(WebProjectFeatureData[] typeData) {
		// Copy to regular object array
		Object unsorted[] = new Object[typeData.length];
		WebProjectFeatureData[] typeDataSorted = new WebProjectFeatureData[typeData.length];
		for (int i = 0; i < typeData.length; i ++) {
			unsorted[i] = typeData[i];
		}
		
		// Use Sorter &  java.text.Collator class to compare strings
		Sorter sorter = new Sorter() {
			private java.text.Collator collator = java.text.Collator.getInstance(); 
			public boolean compare(Object element1, Object element2) {
				String label1 = ((WebProjectFeatureData)element1).getLabel();
				String label2 = ((WebProjectFeatureData)element2).getLabel();
				// Reports true when label1 sorts before label2 under the default locale's
				// collation, e.g. "Apple" before "banana" regardless of case.
				return collator.compare(label2, label1) > 0;				
			}
		};
		
		// sort and copy array
		Object[] sorted = sorter.sort(unsorted);
		for (int i = 0; i < sorted.length; i++) {
			typeDataSorted[i] = (WebProjectFeatureData)sorted[i]; 
		}

		return typeDataSorted;
	}	

}
