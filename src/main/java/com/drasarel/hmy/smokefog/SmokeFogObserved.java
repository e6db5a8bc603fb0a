/*
 * Acts as a process-wide hub for smoke alarm updates, built on java.util.Observable. Besides the
 * base class's observer set, it keeps its own observer list, updated in parallel by the add and
 * delete overrides, and a single ISmokeDataUpdate listener. notifyObservers() always calls that
 * listener and then, only when isAdd is true, calls each listed observer directly. startNotify
 * posts a status-bar notification that opens SmokeFogListActivity.
 */
package com.drasarel.hmy.smokefog;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.drasarel.hmy.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 烟雾报警数据中心 单例
 *
 * */
public class SmokeFogObserved extends Observable {
	
	public interface ISmokeDataUpdate {
		public void updateData();
	}
	
	private ArrayList<Observer> observers = new ArrayList<Observer>();
	private static SmokeFogObserved instance;
	private ISmokeDataUpdate smokeDataUpdate;
	public ArrayList<SmokeFogInfo> smokeFogInfoCache = new ArrayList<SmokeFogInfo>();//烟雾报警缓存数据
	/**
	 * Gates direct observer delivery in notifyObservers(); the listener callback runs regardless.
	 */
	public boolean isAdd;
	private NotificationManager mNotificationManager; 
	
	private SmokeFogObserved() {
		isAdd = false;
	}
	
	/**
	 * Lazy singleton: the unsynchronized null check skips locking once the instance exists, and
	 * init re-checks inside its lock so concurrent first calls still build one instance.
	 */
	public static SmokeFogObserved getInstance(){
		if(instance==null){
			init();
		}
		return instance;
	}
	
	private synchronized static void init(){
		if(null == instance){
			instance = new SmokeFogObserved();
		}
	}

	@Override
	public void addObserver(Observer observer) {
		observers.add(observer);
		super.addObserver(observer);
	}
	
	@Override
	protected void clearChanged() {
		super.clearChanged();
	}
	
	@Override
	public synchronized void deleteObserver(Observer observer) {
		observers.remove(observer);
		super.deleteObserver(observer);
	}
	
	@Override
	public synchronized void deleteObservers() {
		observers.clear();
		super.deleteObservers();
	}
	
	@Override
	public void notifyObservers() {
		if (smokeDataUpdate != null) {
			smokeDataUpdate.updateData();
		}
		if (observers == null || !isAdd) {//当前界面无观察者 或 未添加呼救数据，则直接返回 不必刷新界面
			return;
		}
		for (Observer observer : observers) {
			observer.update(this, null);		
		}
		// 每个观察者只通知一次；基类的通知会再通知一遍，这里只清除 setChanged 的标记
		clearChanged();
	}
	
	@Override
	public void notifyObservers(Object data) {
		// When setChanged was called first, observers get this data twice: once from this loop and
		// again from the base class, which holds the same observers.
		for (Observer observer : observers) {
			observer.update(this, data);
		}
		super.notifyObservers(data);
	}
	
	/**
	 * Widened from protected to public so callers outside the class can mark the state as changed.
	 */
	@Override
	public void setChanged() {
		super.setChanged();
	}
	
	public void startNotify(Context context){
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new NotificationCompat.Builder(context).getNotification();
        
        notification.icon = R.drawable.logo_xw;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(context, SmokeFogListActivity.class);
		// NEW_TASK lets a non-activity context start the activity; SINGLE_TOP reuses an instance
		// already on top instead of stacking another.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The request code is the singleton's hash, so every call yields the same PendingIntent,
		// updated in place by FLAG_UPDATE_CURRENT.
		PendingIntent pendingIntent = PendingIntent.
			    getActivity(context, hashCode(),
			      intent, PendingIntent.FLAG_UPDATE_CURRENT);
		String title =context.getString(R.string.smoke_fog_notification_title);
		String content = context.getString(R.string.smoke_fog_notification_content);
		notification.setLatestEventInfo(context,
			      title, content, pendingIntent);
		// The fixed id 100 makes each new alarm replace the previous notification rather than add
		// another.
		mNotificationManager.notify(100, notification);
	}
	
	public void setSmokeDataUpdateListener(ISmokeDataUpdate listener){
		smokeDataUpdate = listener;
	}
}
