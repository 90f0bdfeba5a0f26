/*
 * Runs doInBackground on a new named thread and hands its result, and any published progress, back
 * through a Handler, so onResult and onProgressUpdate run on the looper chosen at execute time.
 * The task object travels inside each message, so the static handler class holds no reference to
 * it.
 */
package com.garravo.dialer.proc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class WorkTask<Params,Progress,Result> {
	
	private static final int CALL_FINISH = 1;
	private static final int CALL_UPDATE = 2;
	
	/**
	 * Replaced by every execute call; publishProgress posts through it, so execute must have run
	 * first.
	 */
	private WorkTaskHandler handler;
	
	/**
	 * Shared by all tasks and incremented under lock, so each worker thread gets a distinct
	 * number; for example, the third task started is named WorkThread#3.
	 */
	private static int count = 0;
	private static final Object lock = new Object();
	
	public final void execute( final Params... params ) {
		// The no-argument Handler binds to the calling thread's Looper, so the caller must have
		// one.
		handler = new WorkTaskHandler<Progress,Result>();
		
		Thread thread;
		synchronized ( lock ) {
			count++;
			thread = new Thread(
					new Runnable() {
						@Override	
						public void run() {
							// The single result is wrapped as a one-element values array, which
							// handleMessage reads back as values[0].
							handler.obtainMessage( CALL_FINISH, new WorkTaskData<Result>( WorkTask.this, doInBackground( params ) ) ).sendToTarget();
						}
					}, "WorkThread#" + count);
		}
		
		thread.start();
		
	}
	
	public final void execute( Looper target, final Params... params ) {
		// Results go to the given Looper instead, so the calling thread needs no looper of its
		// own.
		handler = new WorkTaskHandler<Progress,Result>( target );
		
		Thread thread;
		synchronized ( lock ) {
			count++;
			thread = new Thread(
					new Runnable() {
						@Override	
						public void run() {
							handler.obtainMessage( CALL_FINISH, new WorkTaskData<Result>( WorkTask.this, doInBackground( params ) ) ).sendToTarget();
						}
					}, "WorkThread#" + count);
		}
		
		thread.start();
		
	}
	
	/**
	 * Callable from doInBackground; each call queues one CALL_UPDATE message for the handler's
	 * looper.
	 */
	protected final void publishProgress( Progress... values ) {
		handler.obtainMessage( CALL_UPDATE, new WorkTaskData<Progress>( WorkTask.this, values ) ).sendToTarget();
	}

	protected abstract Result doInBackground( Params... params );
	
	protected void onResult( Result result ) {}
	
	protected void onProgressUpdate( Progress... progress ) {}
	
	//	internal classes that
	//	1. pair the data with the task that produced it and
	//	2. deliver it back to that task on the handler's looper
	
	private static class WorkTaskData<Data> {
		public final WorkTask task;
		public final Data[] values;
		
		@SuppressWarnings("unchecked")
		public WorkTaskData( WorkTask task, Data... values ) {
			this.task = task;
			this.values = values;
		}
	}
	
	private static class WorkTaskHandler<Progress,Result> extends Handler {
		private WorkTaskHandler() {
			super();
		}
		private WorkTaskHandler( Looper target ) {
			super( target );
		}
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage( Message msg ) {
			WorkTaskData<?> wrapper = (WorkTaskData<?>)msg.obj;
			WorkTask<?,Progress,Result> sender = wrapper.task;
			// Messages with any other what value are ignored.
			switch ( msg.what ) {
			case CALL_FINISH:
				sender.onResult( (Result)wrapper.values[0] );
				break;
			case CALL_UPDATE:
				sender.onProgressUpdate( (Progress[])wrapper.values );
				break;
			}
		}
	}
}
