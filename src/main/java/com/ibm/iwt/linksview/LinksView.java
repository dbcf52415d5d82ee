/*
 * Workbench view that shows a links graph for whatever resource the user picks. It registers as a
 * window selection listener in init and as a page part listener in createPartControl, and removes
 * both in dispose. A selected resource, compilation unit or resource shortcut node is resolved to
 * an IResource and handed to the viewer as its interface input, and the view title warns when that
 * project's links builder is off. Activating an editor on a different file resets the viewer
 * input, and any other structured selection clears the viewer.
 */
package com.ibm.iwt.linksview;

import com.ibm.etools.j2ee.common.ui.ResourceShortcutNode;
import com.ibm.etools.linksmanagement.LinksBuilderPlugin;
import com.ibm.etools.webtools.nls.ResourceHandler;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

public class LinksView extends ViewPart implements ISelectionListener {
  /**
   * Created in createPartControl and set to null in dispose; selectionChanged checks for null
   * because selection events can arrive before the control exists.
   */
  LinksGraphViewer fViewer;
  LinksBuilderPlugin linksBuilderPlugin;


  public LinksView() {
    
    linksBuilderPlugin = LinksBuilderPlugin.getLinksBuilderPlugin();
    
  }

  public void createPartControl(Composite parent) {
    fViewer = new LinksGraphViewer(parent, this);
    fViewer.updateToolBar();
    getSite().getPage().addPartListener(partListener);
  }

  public void dispose() {

    // Removes the selection listener added in init and the part listener added in
    // createPartControl before the viewer is disposed, so later events do not reach a disposed
    // viewer.
    getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener(this);
    getSite().getPage().removePartListener(partListener);
    
    if (fViewer != null) {
      fViewer.dispose();
    }
    fViewer = null;
    super.dispose();
  }

  void editorActivated(IEditorPart part) {
    IEditorInput editorInput = part.getEditorInput();
    if (editorInput instanceof IFileEditorInput) {
      IFile file = ((IFileEditorInput)editorInput).getFile();
      // Switches input only when the viewer already has one and it is a different file; with no
      // current input nothing happens. The cast assumes the input is an IResource.
      if (fViewer.getInput() != null && !((IResource)fViewer.getInput()).equals(file)) {
        fViewer.setInput(file);
      } 
    }    
  }

  public void init(IViewSite site) throws PartInitException {
    super.init(site);
    
    // Registered here, before createPartControl builds fViewer, which is why selectionChanged
    // returns early while fViewer is null.
    site.getWorkbenchWindow().getSelectionService().addSelectionListener(this);
  }

  public void selectionChanged(IWorkbenchPart part, ISelection selection) {
    if (selection == null || selection.isEmpty() || fViewer == null)
      return;

    // Selections that are not structured are ignored and leave the viewer unchanged.
    if (selection instanceof StructuredSelection) {
      Object obj = ((StructuredSelection) selection).getFirstElement();
      if (obj != null && obj instanceof IResource) {
        IResource res = (IResource) obj;
        changeInterfaceInput(res);
      
      } else if (obj != null && obj instanceof ICompilationUnit) {
        try {
          // Uses the Java element at source offset 0 to reach the underlying resource; if there is
          // none, or the Java model throws, the viewer is cleared instead.
          IJavaElement jElement = ((ICompilationUnit) obj).getElementAt(0);
          if(jElement != null) {
            IResource res = jElement.getUnderlyingResource();
            changeInterfaceInput(res);
          } else {
            fViewer.clear();
          }
        } catch (JavaModelException e) {
          fViewer.clear();
        }

      } else if (obj != null && obj instanceof ResourceShortcutNode) {
        IResource res = ((ResourceShortcutNode) obj).getResource();
        changeInterfaceInput(res);

      } else {
        fViewer.clear();
      }
    }
  }

  /**
   * Only activation matters: any activated editor is forwarded to editorActivated, and the other
   * part events do nothing.
   */
  private IPartListener partListener = new IPartListener() {
    
    public void partActivated(IWorkbenchPart part) { 
      if (part instanceof IEditorPart)
        editorActivated((IEditorPart)part);
    }

    public void partBroughtToTop(IWorkbenchPart part) { }

    public void partClosed(IWorkbenchPart part) { }

    public void partDeactivated(IWorkbenchPart part) { }

    public void partOpened(IWorkbenchPart part) { }
    
  };
  
  private void changeInterfaceInput(IResource res) {
    // The viewer gets the input even when res is null, but the title is updated only for a
    // non-null resource that belongs to a project.
    fViewer.setInterfaceInput(res);

    if(res == null)
      return;

    IProject project = res.getProject();
    if(project != null) {
      boolean autoBuildEnabled = linksBuilderPlugin.getPreferenceLinksBuilderEnabled(project);
    
      // With the links builder preference off for the project, the title warns that incoming links
      // may be out of date.
      if(autoBuildEnabled == false)
        setTitle(ResourceHandler.getString("Links__(Incoming_links_may_be_out-of-date.__Enable_LinksBuilder.)_1")); //$NON-NLS-1$
      else
        setTitle(ResourceHandler.getString("Links_2")); //$NON-NLS-1$
    }
  }
  
  public void setFocus() {
    fViewer.getControl().setFocus();
  }
}
