/*
 * Stand-in for the web module edit model of the J2EE web tooling (org.eclipse.jst.j2ee.web),
 * outside this product: it reads the J2EE level of a web component from its WEB-INF/web.xml.
 */
package org.eclipse.jst.j2ee.web.componentcore.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;

public class WebArtifactEdit {

	private static final Pattern LEVEL = Pattern.compile("(?:Web Application |<web-app[^>]*version=\")2\\.([2-5])"); //$NON-NLS-1$
	private static final int[] J2EE_LEVELS = { 12, 13, 14, 50 };

	private final IFile fWebXml;

	private WebArtifactEdit(IFile webXml) {
		fWebXml = webXml;
	}

	/** Null when the component has no deployment descriptor. */
	public static WebArtifactEdit getWebArtifactEditForRead(IVirtualComponent component) {
		IFile webXml = component.getRootFolder().getFile("WEB-INF/web.xml").getUnderlyingFile(); //$NON-NLS-1$
		// Unlike the real edit model, this loads no deployment descriptor model and only reads
		// web.xml text, so there is nothing for dispose to release.
		return webXml.exists() ? new WebArtifactEdit(webXml) : null;
	}

	/** 12, 13, 14 or 50 for servlet 2.2 to 2.5 (from the DOCTYPE or the version attribute); 0 if unreadable. */
	public int getJ2EEVersion() {
		try {
			InputStream in = fWebXml.getContents(true);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
			} finally {
				in.close();
			}
			Matcher m = LEVEL.matcher(out.toString("UTF-8")); //$NON-NLS-1$
			return m.find() ? J2EE_LEVELS[m.group(1).charAt(0) - '2'] : 0;
		} catch (Exception e) {
			return 0;
		}
	}

	/** The component relative path of the deployment descriptor. */
	public IPath getDeploymentDescriptorPath() {
		return new Path("WEB-INF/web.xml"); //$NON-NLS-1$
	}

	/** Nothing is held open between calls. */
	public void dispose() {
	}
}
