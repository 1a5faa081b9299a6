/*
 * Stand-in for the Mob SMSSDK (an outside SMS verification service): the handler that SMSSDK
 * reports its events to.
 */
package cn.smssdk;

/**
 * Receives SMSSDK events: event 2 is "get verification code", result -1 is "complete".
 */
public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
