// Stand-in for the SMSSDK event handler (cn.smssdk.EventHandler), which no registry serves:
// SMSSDK calls afterEvent with its EVENT_* and RESULT_* constants, from a background thread.
package cn.smssdk;

public class EventHandler {

	public void afterEvent(int event, int result, Object data) {
	}
}
