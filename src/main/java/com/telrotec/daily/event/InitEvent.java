/*
 * An empty event type that carries no data, only its type.
 */
package com.telrotec.daily.event;

public class InitEvent {
    public InitEvent() {}
}
