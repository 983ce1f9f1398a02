/*
 * A process-wide singleton that routes events to observers by reflection. Callers register a
 * target object, a method name and a NotificationID, and each ID gets its own observer list.
 * postNotification queues a task on the main looper; that task snapshots the ID's list and invokes
 * the named public method on each target, passing a new Notification that carries the ID and the
 * payload. Observers are removed either by their exact registration object or, across every ID, by
 * target object.
 */
package com.telbelor;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NotificationCenter {
    /**
     * Each value is a key into observables; its observer list is created on the first addObserver
     * for that ID.
     */
    public static enum NotificationID {
    	NotificationBillingInitSucceeded, NotificationBillingInitFailed,
    	NotificationColdStart, NotificationWarmStart, NotificationBrandingComplete, NotificationMainMenu, NotificationPushNotificationPayload,
    	NotificationDebugPurchaseComplete, NotificationDebugPurchaseSucceeded, NotificationDebugPurchaseFailed,
    	NotificationPlacementContentLoaded, NotificationPlacementContentClosed, NotificationUnlockReward
    }

    private static NotificationCenter instance = null;
    
    /**
     * Registration list for one ID. Mutations lock this instance, and removeObserver(Object) takes
     * the same monitor while iterating the list directly.
     */
    protected class MyObservable {
    	List<Notification> notificationListObservers;
    	
    	public MyObservable() {
    		notificationListObservers = new ArrayList<Notification>();
    	};
    	
    	public void addObserver(Notification notification) {
    		if (notification == null) {
                throw new NullPointerException("notification == null");
            }
    		synchronized (this) {
    			// Notification does not override equals, so this check is by identity. addObserver
    			// builds a new Notification on every call, so registering the same poster and
    			// method twice keeps both entries and the method runs twice per post.
    			if (!notificationListObservers.contains(notification)) {
    				notificationListObservers.add(notification);
    			}
    		}
    	}
    	
    	public int countObservers() {
    		return notificationListObservers.size();
    	}
    	
    	public synchronized void deleteObserver(Notification notification) {
    		notificationListObservers.remove(notification);
    	}
    	
    	public synchronized void deleteObservers() {
    		notificationListObservers.clear();
    	}
    	
    	/**
    	 * The list is copied under the lock and invoked outside it. A callback can therefore add
    	 * or remove observers without a ConcurrentModificationException, and the monitor is not
    	 * held during the call.
    	 */
    	public void notifyObservers(Notification info) {
    		Notification[] arrays;
    		synchronized (this) {
    			arrays = new Notification[notificationListObservers.size()];
    			notificationListObservers.toArray(arrays);
            }
    		Notification notification;
    		
            for (int i = 0; i < arrays.length; i++) {
            	notification = arrays[i];
            	Method method = null;
            	try {
            		// Lookup uses the runtime class of info, which postNotification always passes
            		// as a Notification. The target must declare a public method of this name
            		// taking exactly NotificationCenter.Notification, because getMethod finds
            		// public methods only. A lookup failure is logged and that observer is
            		// skipped.
            		method = notification.getPoster().getClass().getMethod(notification.getFunctionName(), info.getClass());
            	} catch (SecurityException e) {
            		Log.e(TAG, "getMethod:" + (e.getMessage() == null ? "getMethod failed!" : e.getMessage() ));
				} catch (NoSuchMethodException e) {
					Log.e(TAG, "getMethod:" + (e.getMessage() == null ? "getMethod failed!" : e.getMessage() ));
				}
            	if (method == null) {
            		continue;
            	}
            	try {
					// An exception thrown inside the callback arrives wrapped in
					// InvocationTargetException and is only logged, so one failing observer does
					// not stop delivery to the rest.
					method.invoke(notification.getPoster(), info);
				} catch (IllegalArgumentException e) {
					Log.e(TAG, "method.invoke:" + (e.getMessage() == null ? "method.invoke failed!" : e.getMessage() ));
				} catch (IllegalAccessException e) {
					Log.e(TAG, "method.invoke:" + (e.getMessage() == null ? "method.invoke failed!" : e.getMessage() ));
				} catch (InvocationTargetException e) {
					Log.e(TAG, "method.invoke:" + (e.getMessage() == null ? "method.invoke failed!" : e.getMessage() ));
				}
            }
        }
    }
    
    private static final String TAG = "NotificationCenter";
    HashMap<NotificationID, MyObservable> observables = new HashMap<NotificationCenter.NotificationID, NotificationCenter.MyObservable>();
    /**
     * Serves as both the registration record (poster, functionName, id, info) and the delivered
     * event (id, info). It is an inner class, so each instance holds a reference to the center.
     */
    public class Notification {
        private Object poster = null;
        private Object info = null;
        private NotificationID id = null;
        private String functionName = null;
        
        public Notification(Object poster, String functionName, NotificationID id, Object info) {
        	this.poster = poster;
        	this.info = info;
        	this.id = id;
        	this.functionName = functionName;
        }
        
        /**
         * Event form built for delivery; poster and functionName stay null.
         */
        public Notification(NotificationID id, Object info){
        	this.poster = null;
        	this.info = info;
        	this.id = id;
        	this.functionName = null;
        }
        
        public Notification(Object poster){
        	this.poster = poster;
        	this.info = null;
        	this.id = null;
        	this.functionName = null;
        }
        
        public String getFunctionName(){
        	return this.functionName;
        }
        
        public NotificationID getId() {
            return id;
        }

        public Object getInfo() {
            return info;
        }

        public Object getPoster() {
            return poster;
        }
    };

    private NotificationCenter() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still yield a single instance.
     */
    public static synchronized NotificationCenter sharedInstance() {
        if (instance == null) {
            instance = new NotificationCenter();
        }
        return instance;
    }
    
    /**
     * The info stored in the registration is never handed to the callback. The callback receives
     * the info passed to postNotification.
     */
    public void addObserver(Object poster, String functionName, NotificationID nid, Object info) {
    	Notification notification = new Notification(poster, functionName, nid, info);
    	
    	MyObservable observable = observables.get(nid);
    	if (observable == null) {
    		observable = new MyObservable();
    		observables.put(nid, observable);
		}
    	observable.addObserver(notification);
    }

    /**
     * If no observer has ever registered for nid, the post is dropped rather than queued.
     * Otherwise delivery happens later on the main thread, after this method has returned.
     */
    public void postNotification(final NotificationID nid, final Object info) {
    	
    	final MyObservable observable = observables.get(nid);
    	if (observable != null) {
    		Handler mHandler = new Handler(Looper.getMainLooper());
    		
    		Runnable r = new Runnable() {
    			@Override
                public void run() {
    				observable.notifyObservers(new Notification(nid, info));
                }
    		};
    		mHandler.post(r);
	    }
    }

    /**
     * Matches the exact Notification object stored at registration and removes it from every ID's
     * list.
     */
    public void removeObserver(Notification notification) {
    	Iterator<MyObservable> iter = observables.values().iterator();
    	while(iter.hasNext()) {
    		MyObservable value = iter.next();
    		if (value != null) {
    			value.deleteObserver(notification);
			}
    	}
    }
    
    /**
     * Removes, from every ID, the observers registered with this poster.
     */
    public void removeObserver(Object poster) {
    	Iterator<MyObservable> iter = observables.values().iterator();
    	while(iter.hasNext()) {
    		MyObservable value = iter.next();
    		// Locks the same monitor as MyObservable's methods, so removal through the iterator
    		// cannot interleave with add, delete or the notify snapshot on that list. Posters are
    		// compared with ==, so only that exact object's registrations go.
    		synchronized (value) {
    			Iterator<Notification> observers = value.notificationListObservers.iterator();
    			while(observers.hasNext()) {
    				if (observers.next().getPoster() == poster) {
    					observers.remove();
    				}
    			}
    		}
    	}
    }
    
    public interface Notifiable {
    	void onNotification(Notification notification);
	}
}
