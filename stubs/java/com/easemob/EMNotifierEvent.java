// Stand-in for the Easemob chat SDK's event (com.easemob.EMNotifierEvent), which no registry serves:
// listeners only learn that a message came; they read nothing from the event.
package com.easemob;

public class EMNotifierEvent {
}
