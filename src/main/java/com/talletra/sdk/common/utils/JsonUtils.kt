package com.talletra.sdk.common.utils

import android.content.Context
import org.json.JSONObject
import java.io.File

/**
 * JSON 유틸 클래스
 */
object JsonUtils {

    /**
     * SDK 테스트 값 json 읽어오는 유틸 메서드
     * @param fileName 파일명
     * @param context 컨텍스트
     * @return 디버그 허용 여부
     */
    fun getJsonDebug(fileName: String, context: Context?): Boolean {
        val jsonString: String
        try {
            // A null context leaves an empty string, which JSONObject rejects, so a missing asset
            // or context ends as false.
            jsonString = context?.assets?.open(fileName)?.bufferedReader().use { it?.readText() } ?: ""
            val json = JSONObject(jsonString)
            // Throws if the key is absent or not a boolean; the catch then returns false.
            return json.getBoolean("is_data_report_show")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun hasJsonFileOnDevice(context: Context, directory:String?, fileName: String): Boolean {
        // A null directory checks the root of the app's external files folder.
        return try {
            // 탐색할 폴더 설정
            val customDir = File(context.getExternalFilesDir(directory), fileName)

            // 파일 존재 확인
            customDir.exists()
        } catch (e: Exception) {
            // 에러 발생 시 콘솔에 출력
            e.printStackTrace()
            false
        }
    }
}
