package com.ibm.iwt.crawler.common;

import java.util.Stack;

public class WorkerPool
{
	Worker[] workers;
	Stack stack;
	/**
	 * Asynchronous queue worker pool 
	 * This will maintain a pool of n workers.  After calling grabWorker,
	 * use the returned worker to work on a job - when finished,
	 * call returnWorker to release the worker for the other jobs.
	 */

	public WorkerPool(int poolSize)
	{
		workers = new Worker[poolSize];
		stack = new Stack();
		
		// initialize the pool
		for (int i = 0; i < poolSize; i++)
		{
			Worker worker = new Worker(this);
			workers[i] = worker;
			stack.push(worker);
			// Each worker starts on its own thread at once and is available through the stack from
			// the start.
			new Thread(worker).start();
		}
	}


	public void finish()
	{
		for (int i = 0; i < workers.length; i++)
			workers[i].finish();
	}

	/**
	 * Grab a worker
	 * Wait until there is a worker in the pool.  This is called by any process that wants to use a worker.
	 */
	public synchronized Worker grabWorker() throws InterruptedException
	{

		// The loop recheck guards against spurious wakeups and another caller taking the worker
		// first.
		while (stack.empty())
			wait();
      return (Worker)stack.pop();
	}

	/**
	 * Return a worker
	 * This is called when the worker has completed a job and wants to return to the pool
	 */
	public synchronized void returnWorker(Worker worker)
	{
		stack.push(worker);
		// wake a waiting caller for each returned worker
		notify();
	}
}
