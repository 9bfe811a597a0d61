// Stand-in for the EaseMob chat SDK's com.easemob.EMEventListener (chat service, not served by any registry
// here): receives the chat events it registered for, on the chat service's thread.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
