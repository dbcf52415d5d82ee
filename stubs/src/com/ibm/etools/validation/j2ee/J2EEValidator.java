/*
 * Stand-in for the J2EE validators' base class (outside this product). The served WTP
 * validation framework runs it from the builds of the projects it is registered for: the files
 * that changed come as file deltas (none on a full build), and its messages become problem
 * markers on their target, at their line, through the framework's reporter.
 */
package com.ibm.etools.validation.j2ee;

import com.ibm.etools.validation.IFileDelta;
import com.ibm.etools.validation.IHelper;
import com.ibm.etools.validation.IReporter;
import com.ibm.etools.validation.IValidator;
import com.ibm.etools.validation.MessageLimitException;
import com.ibm.etools.validation.ValidationException;

import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.wst.validation.internal.core.Message;
import org.eclipse.wst.validation.internal.provisional.core.IMessage;
import org.eclipse.wst.validation.internal.provisional.core.IValidationContext;

public abstract class J2EEValidator implements IValidator {
	protected IHelper _helper;
	protected IReporter _reporter;

	/** The base name of the bundle that holds the texts of the message ids. */
	public abstract String getBaseName();

	public void validate(IHelper helper, IReporter reporter, IFileDelta[] fileDeltas) throws ValidationException {
		_helper = helper;
		_reporter = reporter;
	}

	public void validate(IValidationContext helper, org.eclipse.wst.validation.internal.provisional.core.IReporter reporter)
			throws org.eclipse.wst.validation.internal.core.ValidationException {
		String[] uris = helper.getURIs();
		IFileDelta[] deltas = null;
		if (uris != null && uris.length > 0) {
			deltas = new IFileDelta[uris.length];
			for (int i = 0; i < uris.length; i++)
				deltas[i] = new FileDelta(uris[i]);
		}
		validate((IHelper) helper, new Reporter(reporter), deltas);
	}

	public void cleanup(org.eclipse.wst.validation.internal.provisional.core.IReporter reporter) {
		_helper = null;
		_reporter = null;
	}

	public void addError(String bundle, String id, String[] params) {
		addError(bundle, id, params, null, null);
	}

	public void addError(String bundle, String id, String[] params, Object target) {
		addError(bundle, id, params, target, null);
	}

	public void addError(String bundle, String id, String[] params, Object target, String group) {
		add(new Message(bundle, IMessage.HIGH_SEVERITY, id, params, target, group));
	}

	public void addWarning(String bundle, String id, String[] params, Object target) {
		add(new Message(bundle, IMessage.NORMAL_SEVERITY, id, params, target));
	}

	private void add(IMessage message) {
		try {
			_reporter.addMessage(this, message);
		} catch (org.eclipse.wst.validation.internal.provisional.core.MessageLimitException e) {
			throw new MessageLimitException();
		}
	}

	private static class FileDelta implements IFileDelta {
		private final String fileName;
		private final int type;

		FileDelta(String fileName) {
			this.fileName = fileName;
			type = ResourcesPlugin.getWorkspace().getRoot().findMember(fileName) != null ? CHANGED : DELETED;
		}

		public String getFileName() {
			return fileName;
		}

		public int getDeltaType() {
			return type;
		}
	}

	/** The framework's reporter under the validator's reporter type. */
	private static class Reporter implements IReporter {
		private final org.eclipse.wst.validation.internal.provisional.core.IReporter reporter;

		Reporter(org.eclipse.wst.validation.internal.provisional.core.IReporter reporter) {
			this.reporter = reporter;
		}

		public void addMessage(org.eclipse.wst.validation.internal.provisional.core.IValidator origin, IMessage message) {
			reporter.addMessage(origin, message);
		}

		public void displaySubtask(org.eclipse.wst.validation.internal.provisional.core.IValidator validator, IMessage message) {
			reporter.displaySubtask(validator, message);
		}

		public List getMessages() {
			return reporter.getMessages();
		}

		public boolean isCancelled() {
			return reporter.isCancelled();
		}

		public void removeAllMessages(org.eclipse.wst.validation.internal.provisional.core.IValidator origin) {
			reporter.removeAllMessages(origin);
		}

		public void removeAllMessages(org.eclipse.wst.validation.internal.provisional.core.IValidator origin, Object object) {
			reporter.removeAllMessages(origin, object);
		}

		public void removeMessageSubset(org.eclipse.wst.validation.internal.provisional.core.IValidator validator, Object obj, String groupName) {
			reporter.removeMessageSubset(validator, obj, groupName);
		}
	}
}
