/*
 * Dispatches named special calls from the aggregation layer to an ad helper: "initAd" initialises
 * it with an app id from manifest meta-data, and "showAd" builds a JSON request from a code id,
 * the aggregation user id, caller extra data and the role stored by ChituSDK's last enter-game
 * report.
 */
package com.norretia.sdk;

import android.app.Activity;
import android.util.Log;

import com.dodjoy.juhe.sdk.ISpecialInterface;
import com.dodjoy.juhe.sdk.JuHeSDK;
import com.dodjoy.juhe.sdk.SDKParams;
import com.dodjoy.juhe.sdk.SDKTools;
import com.dodjoy.juhe.sdk.UserExtraData;
import com.juhesdk.ad.DodADHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ChituSpecial implements ISpecialInterface {

    public ChituSpecial(Activity activity) {

    }

    @Override
    public void callSpecailFunc(Activity activity, String funName, SDKParams sdkParams) {
        Log.e("JuHeSDK", "callSpecailFunc--funName:" + funName);

        if (funName.equals("initAd")) {
            String appid = SDKTools.getMetaData(activity, "sigmob_appid");
            // The "juhe_" prefix is stripped from the meta-data value before use, as it is for the
            // code id below.
            appid = appid.replace("juhe_", "");

            DodADHelper.getInstance().Init(activity, appid);
        }

        if (funName.equals("showAd")) {
            String codeID = SDKTools.getMetaData(activity, "sigmob_codeid");
            codeID = codeID.replace("juhe_", "");//get配置
            // Reads role details captured by ChituSDK when an "enter" report was submitted, so
            // showAd relies on that report having been made.
            UserExtraData extraData = ChituSDK.getInstance().getExtraData();

            JSONObject res = new JSONObject();
            try {
                res.put("CodeId", codeID);
                res.put("UserID", JuHeSDK.getInstance().getUToken().getUniqueUserId());
                res.put("Extra", sdkParams.getString("extra"));
                res.put("role_id", extraData.getRoleID());
                res.put("role_name", extraData.getRoleName());
                res.put("server_id", extraData.getServerID());
                res.put("server_name", extraData.getServerName());
                res.put("role_level", extraData.getRoleLevel());
                DodADHelper.getInstance().ShowVideoAD(res.toString());
            } catch (JSONException e) {
                // A JSON error is rethrown unchecked and the ad is not shown.
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }
}
