/*
 * Makes the graph node the user selected the new centre of the links viewer. run reads the
 * selected node's text and resolves it as a workspace path. If that is a local file it becomes the
 * viewer input, while a file that is not local disables the action instead. The selection provider
 * must be a LinksGraphViewer, because getLinksViewer casts to it.
 */
package com.ibm.iwt.linksview;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.webtools.WebToolsPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.actions.SelectionProviderAction;

public class SelectResourceAction extends SelectionProviderAction implements ISelectionChangedListener{
  public SelectResourceAction(LinksGraphViewer linksViewer, String text) {
    super(linksViewer, text);
  }

  public SelectResourceAction(ISelectionProvider linksViewer) {
    super(linksViewer, ResourceHandler.getString("Become_new_center_UI_"));
    setToolTipText(ResourceHandler.getString("select_resource_UI_"));
    setEnabled(true);
  }
  
  /**
   * Only checks whether the file is local; unlike OpenURLAction, it never tries to make it local.
   */
  protected boolean ensureFileLocal(IFile file){
    if(file.isLocal(IResource.DEPTH_ZERO))
      return true;
    return false;   
  }
  
  protected LinksGraphViewer getLinksViewer(){
    return (LinksGraphViewer)getSelectionProvider();
  }
  
  public void run(){
    // Null when no node is selected, in which case run does nothing.
    String fileURL = getLinksViewer().getSelectedNodeText();
    
    if(fileURL != null){ 
      IPath path = new Path(fileURL); 
      IResource resource = WebToolsPlugin.getWebToolsPlugin().getWorkspace().getRoot().findMember(path);
      
      if(resource != null && resource instanceof IFile){
        IFile file = (IFile)resource;
        selectFile(file);
      }
    }
  }

  protected void selectFile(IFile file){
    // Nothing in this class re-enables the action, so after one non-local file it stays disabled.
    if(ensureFileLocal(file))
      getLinksViewer().setInput(file);
    else
      setEnabled(false);
  }
}
