/*
 * Holds both workers of a two-worker pool, blocks two more callers in grabWorker, then returns
 * both workers and checks that both blocked callers are released.
 */
package com.ibm.iwt.crawler.common;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The crawler's worker pool: callers waiting for a worker. */
public class WorkerPoolTest {

	@Test
	public void everyReturnedWorkerWakesAWaitingCaller() throws Exception {
		final WorkerPool pool = new WorkerPool(2);
		try {
			Worker first = pool.grabWorker();
			Worker second = pool.grabWorker();
			Thread[] waiters = new Thread[2];
			for (int i = 0; i < waiters.length; i++) {
				waiters[i] = new Thread() {
					public void run() {
						try {
							pool.grabWorker();
						} catch (InterruptedException e) {
						}
					}
				};
				waiters[i].start();
			}
			// The loop waits until each waiter thread is parked in WAITING state, which means it
			// is blocked inside grabWorker.
			for (int i = 0; i < waiters.length; i++)
				while (waiters[i].getState() != Thread.State.WAITING)
					Thread.sleep(10);
			// Both workers come back before either waiter can take one.
			synchronized (pool) {
				pool.returnWorker(first);
				pool.returnWorker(second);
			}
			for (int i = 0; i < waiters.length; i++) {
				// The five-second join timeout turns a lost wakeup into a failed assertion instead
				// of a hung test.
				waiters[i].join(5000);
				assertFalse("waiter " + i + " still blocked", waiters[i].isAlive());
			}
		} finally {
			// The pool is finished even when an assertion fails.
			pool.finish();
		}
	}
}
