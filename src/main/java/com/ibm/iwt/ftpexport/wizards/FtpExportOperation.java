/*
 * Runs an export of the workbench selection to an FTP server as a long-running operation with
 * three units of progress. It first drops every selected resource that has a selected ancestor, so
 * each subtree is sent once. It then hands the remaining top-level resources, the server info, the
 * publish method, the overwrite callback and the operation itself to the plugin's export manager.
 * A publish failure is kept as a message for getErrorString instead of being thrown.
 */
package com.ibm.iwt.ftpexport.wizards;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.ftpexport.IContinueQuery;
import com.ibm.iwt.publish.api.IPublishManager;
import com.ibm.iwt.publish.api.PublishBaseOperation;
import com.ibm.iwt.publish.api.PublishException;
import com.ibm.iwt.publish.api.PublishServerInfo;
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;

public class FtpExportOperation extends PublishBaseOperation {

    /**
     * Message of the PublishException caught in execute; it stays null when publishing ends
     * without one, so callers check getErrorString after the run.
     */
    String fErrorString = null;

    /**
     * Set only through setStatsString; execute never touches it.
     */
    String fStatsString = null;
    
    /**
     * The same callback handed to the superclass, kept here typed as an IContinueQuery.
     */
    protected IContinueQuery fContinueCallback = null;
    
    

    public FtpExportOperation(IResource startingPoint, IStructuredSelection selection, PublishServerInfo serverInfo, String publishMethod, IContinueQuery callback) {
        super(startingPoint, selection, serverInfo, publishMethod, callback);
        fContinueCallback =  callback;
    }
            
 @Override
protected void execute(IProgressMonitor progressMonitor) throws CoreException {
     // One unit covers filtering the selection and two cover the export itself, matching the two
     // sub-monitors created below.
     progressMonitor.beginTask(ResourceHandler.getString("Export_to_FTP_1"), 3); //$NON-NLS-1$
        
        //Start preprocessing
        fMonitor = new SubProgressMonitor(progressMonitor, 1);
        //Filter out the nested resources
        fMonitor.beginTask(ResourceHandler.getString("Exporting_..._UI_"), 1); //$NON-NLS-1$
       
        // Copies the selection into a Vector so it can be walked by index.
        Vector selectedResourcesList = new Vector();
        Iterator iterator = fSelection.toList().iterator();
        while (iterator.hasNext()) {
           selectedResourcesList.addElement( iterator.next());
        }
        Vector finalResourcesList = new Vector();
        
        int listSize = selectedResourcesList.size();
        // Keeps only resources with no selected ancestor. For example, selecting project P, folder
        // P/a, file P/a/b.txt and file Q/c.txt leaves P and Q/c.txt, since both P/a and b.txt have
        // P above them.
        for (int i = 0; i < listSize; i++) {
           IResource container = (IResource) selectedResourcesList.elementAt(i);
           if (!hasParentResource(container)) {
              finalResourcesList.addElement(container);
           }
        }
        fMonitor.worked(1);
        fMonitor.done();

        //Start export
        fMonitor = new SubProgressMonitor(progressMonitor, 2);
        // The export sub-monitor is sized to the number of top-level resources, which is 2 in the
        // example above.
        fMonitor.beginTask(ResourceHandler.getString("Exporting_..._UI_"), getPublishCount(finalResourcesList)); //$NON-NLS-1$
        try {
           IPublishManager publisher = WebToolsPlugin.getWebToolsPlugin().getExportManager();
           try {
              // Only PublishException is caught, so that failure surfaces through getErrorString;
              // any other exception still propagates after the finally block has closed the
              // monitors.
              publisher.publish(finalResourcesList, fPublishServerInfo, fPublishMethod, fOverwriteCallback, this);
           } catch (PublishException pe) {
              fErrorString = pe.getMessage();
           }
        } finally {
           // Runs whether or not publish succeeds: it closes the sub-monitor and clears fMonitor
           // before completing the outer task.
           fMonitor.worked(2);
           fMonitor.done();
           fMonitor = null;
            progressMonitor.worked(3);
            progressMonitor.done();
        }
 }

    public String getErrorString() {
        return fErrorString;
    }

    /**
     * Counts each file, folder and project in the list once, and a resource of any other type adds
     * nothing. A folder's contents are not counted, so the list {P, Q/c.txt} gives 2.
     */
    private int getPublishCount(Vector finalResourcesList) {
       int count = 0;
       
       int listSize = finalResourcesList.size();
       for (int i = 0; i < listSize; i++) {
          IResource res = (IResource) finalResourcesList.elementAt(i);
          if (res.getType() == IResource.FILE) {
             count++;
          } else if (res.getType() == IResource.FOLDER) {
             count++;
          } else if (res.getType() == IResource.PROJECT) {
             count++;
          }
       }
       return count;
    }
    
    public String getStatsString() {
        return fStatsString;
    }

    /**
     * Walks up the parent chain of the given resource, compares each ancestor with every selected
     * resource and returns true at the first match. The resource itself is never compared, and the
     * walk ends when getParent returns null.
     */
    private boolean hasParentResource(IResource container) {
       Vector selectedResourcesList = new Vector();
       Iterator iterator = fSelection.toList().iterator();
       while(iterator.hasNext()) {
          selectedResourcesList.addElement(iterator.next());
       }
       int listSize = selectedResourcesList.size();
       IContainer parent = container.getParent();
       while (parent != null) {
          for (int i = 0; i < listSize ; i++) {
             IResource res = (IResource) selectedResourcesList.elementAt(i);
             if (res.equals(parent)) {
                 return true;
             }
          }
          parent = parent.getParent();
       }
       return false;
    }

    /**
     * Stores the string and returns the same value.
     */
    public String setStatsString(String s) {
        return fStatsString = s;
    }
    
    
    
    /**
     * Does nothing when the monitor is null; otherwise it shows the status as a subtask and
     * advances the monitor by one unit.
     */
    public void updateMonitor(IProgressMonitor monitor, String status) {
        if (monitor != null) {
            monitor.subTask(status);
            monitor.worked(1);
        }
    }

}
