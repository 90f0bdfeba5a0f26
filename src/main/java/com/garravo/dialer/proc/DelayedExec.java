package com.garravo.dialer.proc;

import android.os.Looper;
import android.os.Message;

import com.garravo.dialer.events.Pipe;
import com.garravo.dialer.events.PipeReader;

// Class DelayedExec is hackish way to execute a method with certain delay.
// The current implementations uses an instance of Message Pipe and the
// corresponding handler to execute @execute() after a stipulated delay.
public abstract class DelayedExec implements PipeReader {
	/**
	 * Stays null only until the constructor runs; both constructors post the single delayed
	 * message right after creating it.
	 */
	private Pipe pipe;
	
	// constructor creates a pipe on the current thread's Looper and posts a delayed message
	public DelayedExec( long delay ) {
		pipe = new Pipe( this );
		// The payload values are never read: onMessage runs execute() for whatever arrives, so
		// only the delay matters.
		pipe.write( 0, 0, 0, null, delay );
	}
	
	// constructor creates a pipe on the given Looper and posts a delayed message
	public DelayedExec( long delay, Looper master ) {
		pipe = new Pipe( this, master );
		pipe.write( 0, 0, 0, null, delay );
	}
	
	// method is called whenever an Event is sent to the Pipe
	@Override
	public final void onMessage( Message msg ) {
		execute();
	}
	
	// method is called when delay expires
	protected abstract void execute();
	
}
