/*
 * Dispatches connections to a pool of workers on the thread that calls run. Each pass takes a free
 * worker, lets the subclass settle its previous job, then gets a connection from the factory and
 * assigns it. A connection counts as live from ALIVE until ENDED. When the factory has nothing,
 * the manager waits for a live connection to end and stops once none remain. The progress monitor
 * must be set before run, which uses it without a null check.
 */
package com.ibm.iwt.crawler.common;

import com.ibm.etools.webtools.nls.ResourceHandler;

import org.eclipse.core.runtime.IProgressMonitor;

////////////////////////////////////////////////////////////////////////////////////////////
public abstract class ConnectionManager implements ConnectionListener, Runnable {

    private ConnectionFactory connectionFactory;
    private WorkerPool workers;
	private IProgressMonitor fMonitor=null;
	private CrawlerSession fCrawlerSession=null;
	
    private volatile boolean cont = true;
    private volatile int numberOfLiveConnections=0;
    
	public ConnectionManager(ConnectionFactory connectionFactory, int poolSize) {
		this.connectionFactory = connectionFactory;
		workers = new WorkerPool(poolSize);
	}
	/**
	 * Shares the manager's monitor with getNewConnection, so the notify on ENDED wakes its wait;
	 * other states leave the count alone.
	 */
	public synchronized void connectionStateChanged(ConnectionEvent event) {
		
		switch (event.getState()) {
			case Connection.ALIVE :
					numberOfLiveConnections++;
				break;
			case Connection.ENDED :
					numberOfLiveConnections--;
					// Wake up the Manager so that it can end gracefully if there
					// are no more live connections which might add links
					notify();
				break;
		}
	}
    public synchronized void finish() {
		cont = false;
	}
	
	/**
	 * Returns null only when the factory is empty and nothing is live. Example: empty factory, two
	 * live: it waits, the first ENDED wakes it at one live and it waits again, then the second
	 * ENDED brings zero and a null result.
	 */
	protected synchronized Connection getNewConnection()
		throws InterruptedException {
		Connection connection=null;
		while ((connection = connectionFactory.getNewConnection()) == null
			&& hasLiveConnections())
			wait();
		return connection;
	}
	public IProgressMonitor getProgressMonitor() {
		return fMonitor;
	}
	/**
	 * @return CrawlerSession
	 */
	public CrawlerSession getCrawlerSession() {
		return fCrawlerSession;
	}
	public synchronized boolean hasLiveConnections() {
		return(numberOfLiveConnections != 0);
	}

abstract public void finishWorkerJobs(Worker worker);

    public void run() {
		try {
			while (cont) {
				Worker worker = workers.grabWorker();
				finishWorkerJobs(worker);
				fMonitor.worked(1);
				if (fMonitor.isCanceled()) 
					break;
				Connection connection = getNewConnection();
				// either no more connections
				if (connection == null || fMonitor.isCanceled())
					break;
				// Registering before setState(ALIVE) is what makes this manager count the
				// connection, and the count rises before the worker can end it.
				connection.addConnectionListener(this);
				connection.setState(Connection.ALIVE);
				worker.assignConnection(connection);
			}
		} catch (InterruptedException ex) {
			(new DebugInfo(this, "run()")).traceOut(ResourceHandler.getString("Interrupted._EXC_"), DebugInfo.INPORTANT_TRACE); //$NON-NLS-1$
		}
		workers.finish();
    }
	public void setProgressMonitor(IProgressMonitor monitor) {
		fMonitor = monitor;
	}
	/**
	 * @param session
	 */
	public void setCrawlerSession(CrawlerSession session) {
		fCrawlerSession = session;
	}
}
