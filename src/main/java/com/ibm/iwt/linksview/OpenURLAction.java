/*
 * Opens a workspace file, named by a path string, in an editor. run(Shell, String) resolves the
 * path against the workspace root and passes it to openFile only if it names a file. Without an
 * editor descriptor, the workbench chooses the editor. With one, the file is first made local
 * through a workspace-modify operation, and that editor id is used only if this returns true. The
 * no-argument run does nothing, so the action works only through the two-argument call.
 */
package com.ibm.iwt.linksview;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.webtools.WTLogger;
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;

public class OpenURLAction extends SelectionProviderAction implements
    ISelectionChangedListener {
  /**
   * Null when built with the one-argument constructor, which makes openFile use the default editor
   * for the file.
   */
  private IEditorDescriptor editorDescriptor;

  public OpenURLAction(LinksGraphViewer linksViewer) {
    this(linksViewer, null);
  }

  public OpenURLAction(LinksGraphViewer linksViewer,
      IEditorDescriptor editorDescriptor) {
    super(linksViewer, ResourceHandler.getString("Open_UI_")); //$NON-NLS-1$
    this.editorDescriptor = editorDescriptor;
  }

  /**
   * Use the IFile#isLocal method to ensure that the file is local
   * 
   * @param file
   */
  protected boolean ensureFileLocal(final IFile file, Shell shell) {
    // A file that is already local skips the workspace operation entirely.
    if (file.isLocal(IResource.DEPTH_ZERO))
      return true;
    final Vector modelVector = new Vector();
    try {
      WorkspaceModifyOperation operation = new WorkspaceModifyOperation() {
        public void execute(IProgressMonitor monitor) {
          try {
            // A CoreException here is only logged, so ensureFileLocal still returns true once the
            // operation finishes.
            file.setLocal(true, IResource.DEPTH_ZERO, monitor);
          } catch (CoreException e) {
            WTLogger.log(e);
          }
        }
      };
      ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(
          shell);
      IProgressMonitor monitor = progressMonitorDialog.getProgressMonitor();
      operation.run(monitor);
      return true;
    } catch (InvocationTargetException e) {
      // A failure wrapped in InvocationTargetException is shown to the user in an error dialog and
      // yields false; an interrupt yields false silently.
      MessageDialog.openError(shell, ResourceHandler.getString("Content_Retrieval_Problems_UI_"), //$NON-NLS-1$
          e.getMessage());
    } catch (InterruptedException e) {
    }
    return false;
  }

  /**
   * Open the specified file
   * 
   * @param file
   * @param shell
   */
  protected void openFile(IFile file, Shell shell) {
    // Assumes there is an active workbench window with an active page.
    IWorkbenchPage page = WebToolsPlugin.getWebToolsPlugin().getWorkbench()
        .getActiveWorkbenchWindow().getActivePage();
    try {
      if (editorDescriptor == null) {
        IDE.openEditor(page, file);
      } else {
        if (ensureFileLocal(file, shell)) {
          page.openEditor(new FileEditorInput(file), editorDescriptor.getId());
        }
      }
    } catch (PartInitException e) {
      WTLogger.log(e);
    }
  }

  public void run() {
  }

  public void run(Shell shell, String fileURL) {
    IWorkspace workspace = WebToolsPlugin.getWebToolsPlugin().getWorkspace();
    IPath path = new Path(fileURL);
    // findMember returns null for paths not in the workspace; folders and projects it finds are
    // skipped by the IFile check below.
    IResource resource = workspace.getRoot().findMember(path);

    if (resource != null && resource instanceof IFile) {
      IFile file = (IFile) resource;
      openFile(file, shell);
    }
  }
}
