/*
 * A job handed to a worker: subclasses implement perform, which may throw UserCancelledException.
 * Each setState call stores the new state and then reports it, on the calling thread, to every
 * registered listener. The volatile stop flag lets another thread request a stop, which perform
 * has to poll through shouldStop.
 */
package com.ibm.iwt.crawler.common;

import com.ibm.iwt.util.UserCancelledException;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;

////////////////////////////////////////////////////////////////////////////////////////////
/**
 *	A Connection is a job which may be assigned to a Worker.
 */
////////////////////////////////////////////////////////////////////////////////////////////
public abstract class Connection {
	
	private volatile boolean stopFlag=false;
	private Vector listeners = new Vector();

	private int state;
	
	// this state indicates that the connection has
	// been assigned to a worker
	public static final int	ALIVE = 1;
	// once the connection is done it has this state
	public static final int	ENDED = 2;
	public static final int	FILTERED = 3;
	
	/**
	 * Equals FILTERED, the highest state value defined in this class.
	 */
	public static final int STATE_BASE	= 3;

	protected IProgressMonitor fMonitor;
	
	public void addConnectionListener(ConnectionListener connectionListener) {
		listeners.addElement(connectionListener);
	}
	
	public int getState() {
		return state;
	}
	
	public IProgressMonitor getProgressMonitor() {
		return fMonitor;
	}
	public abstract void perform() throws UserCancelledException;
	
	public void removeConnectionListener(ConnectionListener connectionListener) {
		listeners.removeElement(connectionListener);
	}
	
	public void setProgressMonitor(IProgressMonitor monitor) {
		fMonitor = monitor;
	}
	public void setState(int theState) {
		state = theState;

		// notify the listeners
		synchronized (listeners) {
			// Listeners run while this Vector's lock is held, so add and remove calls from other
			// threads wait until every listener has been told; each listener gets its own
			// ConnectionEvent.
			Enumeration aEnumeration = listeners.elements();
			while (aEnumeration.hasMoreElements()) {
				ConnectionEvent e = new ConnectionEvent(this, theState);
				ConnectionListener connectionListener = (ConnectionListener) aEnumeration.nextElement();
				connectionListener.connectionStateChanged(e);
			}
		}
	}
	
	public void setStopFlag() { stopFlag=true; }

	protected void clearStopFlag() { stopFlag=false; }
	public boolean shouldStop() {
		return stopFlag;
	}
	public String toString() {
		return "";
	}
}
