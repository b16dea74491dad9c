/*
 * Uploads one behavior event directly when EventDatabase.insertEvent cannot store it;
 * BehaviorReporter.saveBehavior supplies it as the insert callback. Unlike the batched rows in
 * flushBehaviorEvents, the item holds only eventId and the optional attributes, with no
 * getCommonInfo fields, and its URL goes through OaidStore.buildUrl.
 */
package com.milavia.report.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class BehaviorSubmitCallback implements EventCallback<Integer> {
    public final Map extras;
    public final String key;

    public BehaviorSubmitCallback(EventDatabase database, String key, Map extraEvents) {
        this.key = key;
        this.extras = extraEvents;
    }

    // called when the event could not be stored, sends it directly
    @Override
    public void call(Integer insertCount) {
        List<Map<String, Object>> reports = new ArrayList<>();
        Map<String, Object> item = new HashMap<>();
        item.put("eventId", key);
        if (extras != null) {
            item.put("attributes", extras);
        }
        reports.add(item);
        String reportUrl = "https://behavior.report.example/";
        String url = OaidStore.buildUrl(
                ReportManager.appContext,
                reportUrl);
        HttpRequest httpRequest = new HttpRequest(url, new JSONArray(reports), new BehaviorResultCallback(
                null
        ));
        httpRequest.execute();
    }
}
