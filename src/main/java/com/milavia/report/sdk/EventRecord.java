/*
 * One row from EventDatabase.queryEvents: the id later passed to deleteEvents, the key, the
 * timestamp, and the parsed extras, which are null when none were stored.
 */
package com.milavia.report.sdk;

import java.util.Map;

/**
 * 事件实体
 */
public class EventRecord {
    public long id;
    public String key;
    public long timestamp;
    public Map<String, Object> extras;

    public EventRecord(long id, String key, long timestamp, Map<String, Object> extras) {
        this.id = id;
        this.key = key;
        this.timestamp = timestamp;
        this.extras = extras;
    }
}
