package com.application.whatsCleanner;

/** A sticky EventBus event the cleaner removes when it stops. */
public class MessageEvent {
}
