package com.privonor.titus.reportgenerator.reportfieldformatter;

/**
 * Creates the field executors; reached through the shared instance i.
 */
public class ExecutorInvoker {

	/**
	 * A new executor is returned on each call, since executors keep the state of one format.
	 */
	public static ExecutorInvoker i = new ExecutorInvoker();

	private ExecutorInvoker() {
	}

	public AbstractExecutor getExecutor(Class executorClass) {
		try {
			// Needs a no-argument constructor the caller can reach. Any Exception, including a
			// null class ("Executor cannot be created: null"), becomes IllegalArgumentException
			// with the cause attached.
			return (AbstractExecutor) executorClass.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("Executor cannot be created: " + executorClass, e);
		}
	}
}
