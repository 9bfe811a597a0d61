/*
 * Specializes BaseChatHelper for this app by building its model, notifier and notification text
 * provider, registering a ChatEventListener with EMChatManager and registering the one receiver
 * that toasts command messages. The activities list is the shared state that ChatEventListener
 * reads to decide whether a new message needs a system notification. The listener, receiver,
 * notifier and provider each hold a reference back to this helper to reach appContext or the
 * model.
 */
package com.pelletia.smarthome_doctor;

import android.app.Activity;
import android.content.IntentFilter;
import android.util.Log;

import com.pelletia.smarthome_doctor.chatlib.helper.BaseChatHelper;
import com.pelletia.smarthome_doctor.chatlib.model.HXNotifier;
import com.pelletia.smarthome_doctor.chatlib.model.HXNotifier.HXNotificationInfoProvider;
import com.pelletia.smarthome_doctor.chatlib.model.HXSDKModel;
import com.easemob.EMEventListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 这里接管与ChatHelper相关联的从Model和Notifier
 *
 */
public final class ChatHelper extends BaseChatHelper {
    protected EMEventListener eventListener = null; // 用来管理广播事件
	List<Activity> activities = new ArrayList<Activity>();
	EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();

    @Override
    protected final void onInit() {
    	super.onInit();
    	// One receiver, registered once for the application, shows the toast of each command message
    	// that ChatEventListener broadcasts.
    	IntentFilter toastIntentFilter = new IntentFilter("easemob.demo.cmd.toast");
    	// CmdToastReceiver reaches appContext through listener.helper, so eventListener must
    	// already hold the ChatEventListener from initEventListener when this runs.
    	appContext.registerReceiver(new CmdToastReceiver((ChatEventListener) eventListener), toastIntentFilter);
    }
    
    /**
     * New activities go to the front, and an activity already in the list is not added again, so
     * removeActivity's single remove is enough to drop it.
     */
    public final void addActivity(Activity activity){
    	if(!activities.contains(activity))
    		activities.add(0, activity); 
    }
    
    

    @Override
    protected final void initEventListener() {
    	super.initEventListener();
    	eventListener = new ChatEventListener(this);
    	EMChatManager.getInstance().registerEventListener(eventListener);
    }

    public final void removeActivity(Activity activity){
    	activities.remove(activity);
    }

    @Override
    protected final HXNotificationInfoProvider getNotificationInfoProvider() {
        return new NotificationInfoProvider(this);
    }

    @Override
    protected final void onConnectionConflict() {
    	// Resets the notifier through the base singleton before logging the conflict.
    	getInstance().getNotifier().reset();
		Log.e("------->", "onConnectionConflict");
    }

    @Override
    protected final void onCurrentAccountRemoved() {
    	Log.e("------->", "onCurrentAccountRemoved");
    }

    @Override
    protected final HXSDKModel createModel() {
        return new DemoHXSDKModel(appContext);
    }

    @Override
    public final HXNotifier createNotifier() {
        return new Notifier(this);
    }

    @Override
    public final HXSDKModel getModel() {
        // hxModel is expected to be the DemoHXSDKModel built by createModel; Notifier casts it the
        // same way.
        return (DemoHXSDKModel) hxModel;
    }

}
