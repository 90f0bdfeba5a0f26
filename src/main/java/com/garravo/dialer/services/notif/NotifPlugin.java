/*
 * Base for notification handlers, each running on its own PipeThread. process() writes the message
 * into the thread's pipe, and onMessage casts the delivered Message's obj back and hands it to the
 * subclass's onNewNotif. A static map, shared by every plugin instance, serves as a key-value
 * cache between them. injectMessage puts a message back into the app's GCM cache and publishes the
 * server-notification event, so NotifService dispatches it to the plugin that matches its type.
 */
package com.garravo.dialer.services.notif;

import android.content.Context;
import android.os.Message;

import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.net.gcm.RollloNotifMsg;
import com.garravo.dialer.proc.PipeThread;

import java.util.concurrent.ConcurrentHashMap;

public abstract class NotifPlugin extends PipeThread {
	/**
	 * Static, so a value put by one plugin is visible to all others.
	 */
	private static ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<String, Object>();
	
	private int id;
	private Context context;

	public NotifPlugin(int id, String name) {
		this.id = id;
		this.setName(name);
	}
	
	public int getPluginID() {
		return id;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public Context getContext() {
		return this.context;
	}

	protected abstract void onNewNotif(RollloNotifMsg notif);

	public void process(RollloNotifMsg notif) {
		getPipe().write(0, 0, 0, notif);
	}

	@Override
	public String toString() {
		return "NotfPlugin[id=" + this.id + ",name=" + this.getName() + "]";
	}

	public final void onMessage(Message msg) {
		RollloNotifMsg notif = (RollloNotifMsg) msg.obj;
		this.onNewNotif(notif);
	}

	protected final void cachePut(String key, Object value) {
		cache.put(key, value);
	}

	/**
	 * Returns def when the key has never been stored.
	 */
	protected final Object cacheGet(String key, Object def) {
		Object res = cache.get(key);
		if (res == null)
			res = def;
		return res;
	}
	
	protected final void injectMessage(RollloNotifMsg msg) {
		RollloDialerApp.getInstance().cacheGCM(msg);
		RollloDialerApp.getInstance().publish(NotifService.EVENT_SERVER_NOTIF, null);

	}

}
