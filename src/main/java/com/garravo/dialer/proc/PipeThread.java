package com.garravo.dialer.proc;

import android.os.Looper;
import android.os.Message;

import com.garravo.dialer.events.Pipe;
import com.garravo.dialer.events.PipeReader;

// Class Thread is a Thread object that internally sets up Message Looper and Pipe.
// The thread is stopped by a call to quit() to quit the internal
// pipe's looper. In this case Thread's run() will return and the thread will vanish.
//
// Usage: extend this class as usual, declare the @onMessage(), and call @safeStart() and
//        @quit(). 
public abstract class PipeThread extends Thread implements PipeReader {
	/**
	 * Both fields stay null until run() assigns them under this object's monitor.
	 */
	private Pipe pipe;
	private Looper looper;
	
	@Override
	public void run() {
		Looper.prepare();
		// Looper and pipe are set inside the same monitor block that notifyAll() ends. A caller
		// woken in getLooper() therefore sees both set and onStart() already finished.
		synchronized ( this ) {
			looper = Looper.myLooper();
			pipe = new Pipe( this, looper );
			onStart();
			notifyAll();
		}
		
		// Blocks until quit() stops the looper; onStop() then runs on this thread.
		Looper.loop();
		onStop();
	}
		
	// method fetches thread's Looper object.
	// @return null, if thread is not running, or Looper object.
	private Looper getLooper() {
		
		if ( !isAlive() )
			return null;
		
		// If the thread has been started, wait until the looper has been created.
		synchronized ( this ) {
			// Re-checking isAlive() lets the wait end if run() dies before setting the looper.
			// Interrupts are swallowed and the condition is tested again.
			while ( isAlive() && looper == null ) {
				try {
					wait();
				} catch ( InterruptedException e ) {}
			}
		}
		
		return looper;
	}
	
	// safely starts the thread and returns true if an attempt to start 
	// the looper was successful; otherwhise, method return false
	public final boolean safeStart() {
		// Thread.start() throws IllegalThreadStateException if this thread was already started.
		super.start();
		Looper l = getLooper();
		return l != null;
	}
	
	// quits the looper
	public final void quit() {
		Looper l = getLooper();
		l.quit();
	}
	
	// returns pointer to the thread's Pipe
	protected final Pipe getPipe() {
		// Set once safeStart() has returned true, because the pipe is created before the looper
		// becomes visible to getLooper().
		return pipe;
	}
	
	// method is called when the thread starts but before
	// the message loop is activated
	protected void onStart() {}
	
	// method is called for pipe messages
	@Override
	public void onMessage( Message msg ) {}
	
	// method is called when the thread stops
	protected void onStop() {}
}
