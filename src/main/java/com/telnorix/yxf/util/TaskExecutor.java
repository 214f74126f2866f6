/*
 * One shared pool of three threads runs every task handed to execute; while all three threads are
 * busy, further tasks wait in the pool's queue.
 */
package com.telnorix.yxf.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background threads that image downloads run on.
 */
public class TaskExecutor {

	private static final TaskExecutor instance = new TaskExecutor();

	private final ExecutorService executor = Executors.newFixedThreadPool(3);

	public static TaskExecutor getInstance() {
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
