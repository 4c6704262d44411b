// Stand-in for the Easemob chat SDK's event listener (com.easemob.EMEventListener), which no registry
// serves: told of each new message, from the chat manager's background thread.
package com.easemob;

public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}
