/*
 * Uploads one ad-track event directly as a one-element JSON array, without queuing it.
 * ReportSender.saveReport passes it to EventDatabase.insertEvent, which calls it when the row
 * cannot be stored. The item carries the key, the current time and the extras under "ext", and the
 * response is discarded.
 */
package com.milavia.report.sdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class AdTrackSubmitCallback implements EventCallback<Integer> {
    public final Map extras;
    public final String key;

    public AdTrackSubmitCallback(EventDatabase database, String key, Map extraEvents) {
        this.key = key;
        this.extras = extraEvents;
    }

    // called when the event could not be stored, sends it directly
    @Override
    public void call(Integer insertCount) {
        List<Map<String, Object>> reports = new ArrayList<>();
        Map<String, Object> item = new HashMap<>();
        item.put("key", key);
        item.put("ts", System.currentTimeMillis());
        if (extras != null) {
            item.put("ext", extras);
        }
        reports.add(item);
        // With no config or an empty report URL, the built-in base is used; "/adtrack" is appended
        // either way, the same as in ReportSender.flushReports.
        String reportUrl = ReportManager.config != null ? ReportManager.config.getReportUrl() : null;
        String url = OaidStore.buildUrl(
                ReportManager.appContext,
                (TextUtils.isEmpty(reportUrl) ? "https://track.report.example" : reportUrl) + "/adtrack");
        HttpRequest httpRequest = new HttpRequest(url, new JSONArray(reports), new ReportResultCallback(
                null
        ));
        httpRequest.execute();
    }
}
