package com.ibm.iwt.crawler.common;

import com.ibm.iwt.util.UserCancelledException;
import com.ibm.iwt.webtools.WTLogger;

/**
 * A thread of the worker pool: it performs each connection assigned to it, ends it with the ENDED
 * state, and goes back to the pool, until it is finished.
 */
public class Worker implements Runnable
{
	private WorkerPool fPool;
	private Connection fConnection;
	private boolean fFinished;

	public Worker(WorkerPool pool)
	{
		fPool = pool;
	}

	public synchronized void assignConnection(Connection connection)
	{
		fConnection = connection;
		notify();
	}

	public synchronized void finish()
	{
		fFinished = true;
		notify();
	}

	public void run()
	{
		while (true)
		{
			Connection connection;
			synchronized (this)
			{
				// A connection that is already assigned still runs after finish(). The loop also
				// absorbs wakeups that bring no work.
				while (fConnection == null && !fFinished)
				{
					try
					{
						wait();
					}
					catch (InterruptedException e)
					{
						// An interrupt ends the thread without returning it to the pool.
						return;
					}
				}
				if (fConnection == null)
					return;
				connection = fConnection;
				fConnection = null;
			}
			try
			{
				connection.perform();
			}
			catch (UserCancelledException e)
			{
			}
			catch (RuntimeException e)
			{
				WTLogger.log(e);
			}
			// ENDED is set even after a cancel or a runtime failure, and only then does the worker
			// rejoin the pool.
			connection.setState(Connection.ENDED);
			fPool.returnWorker(this);
		}
	}
}
