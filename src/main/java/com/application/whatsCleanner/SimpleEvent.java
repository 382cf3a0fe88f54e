package com.application.whatsCleanner;

/** A sticky EventBus signal; its id says who posted it (9001 viewer delete, 8888 cleaner rescan, 7777 new statuses). */
public class SimpleEvent {

    private long id;

    public SimpleEvent(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
