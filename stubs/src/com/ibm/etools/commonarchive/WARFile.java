/*
 * Stand-in for the J2EE common archive's web module archive (outside this product): a WAR is a
 * zip, and its level comes from the DOCTYPE or version of its WEB-INF/web.xml.
 */
package com.ibm.etools.commonarchive;

import com.ibm.etools.archive.exception.OpenFailureException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class WARFile implements ModuleFile {
	private final String uri;
	private final DeploymentDescriptor descriptor;

	public WARFile(String uri) throws OpenFailureException {
		this.uri = uri;
		String webXml = ""; //$NON-NLS-1$
		try {
			ZipFile zip = new ZipFile(uri);
			try {
				ZipEntry entry = zip.getEntry("WEB-INF/web.xml"); //$NON-NLS-1$
				if (entry != null) {
					InputStream in = zip.getInputStream(entry);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;)
						out.write(buf, 0, n);
					in.close();
					webXml = out.toString("UTF-8"); //$NON-NLS-1$
				}
			} finally {
				zip.close();
			}
		} catch (Exception e) {
			throw new OpenFailureException("Could not open " + uri + " as a WAR file.", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		descriptor = new DeploymentDescriptor(webXml.indexOf("Web Application 2.2") < 0 && webXml.indexOf("web-app_2_2") < 0); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getURI() {
		return uri;
	}

	public DeploymentDescriptor getDeploymentDescriptor() {
		return descriptor;
	}

	/** The web.xml of the archive; one without a 2.2 DOCTYPE counts as 2.3. */
	public static class DeploymentDescriptor {
		private final boolean version2_3;

		DeploymentDescriptor(boolean version2_3) {
			this.version2_3 = version2_3;
		}

		public boolean isVersion2_3Descriptor() {
			return version2_3;
		}
	}
}
