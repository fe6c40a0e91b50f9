/*
 * Sends push-related requests to the server through ApiClient's service. Each function builds a
 * string map from its arguments and stored values: the push token from AppPreferences, the
 * installation id, and the session's memberNo when it is set. It then enqueues the call
 * asynchronously and only logs the outcome. No function returns a value or retries, and
 * executePush is the only one that reports back, through PushCallback.onComplete. The JvmName lets
 * Java callers reach these functions as static methods of PushRequests.
 */
@file:JvmName("PushRequests")

package app.push

import retrofit2.Call as ApiCall
import retrofit2.Callback as ApiCallback
import retrofit2.Response as ApiResponse
import config.AppConfig
import app.support.AppPreferences
import app.support.InstallationId
import com.calvirio.eng.Utils.Logger
import app.user.UserSession

import android.content.Context

import com.calvirio.eng.Network.Response.ResultData
import com.calvirio.eng.api.service.ApiClient

import java.util.ArrayList
import java.util.LinkedHashMap

fun createPush(context: Context, pushId: String) {
    // The value type is String?, so the map takes the stored push token as it is, even a null one.
    val parameters = LinkedHashMap<String, String?>().apply {
        put("pushId", pushId)
        put("pushToken", AppPreferences.getInstance().pushToken)
    }

    ApiClient.getService().createPush(parameters)
        .enqueue(object : ApiCallback<ResultData> {
            // Retrofit calls onResponse for every HTTP reply, error statuses included; there
            // body() is null, so the log shows null, and the result is never acted on.
            override fun onResponse(call: ApiCall<ResultData>, response: ApiResponse<ResultData>) {
                Logger.log("API(CREATE_PUSH) response: ${response.body()?.result}")
            }

            override fun onFailure(call: ApiCall<ResultData>, t: Throwable) {
                Logger.log("API(CREATE_PUSH) Fail: ${t.message}")
            }
        })
}

fun executePush(context: Context, pushId: String, apiCallback: PushCallback) {
    val parameters = LinkedHashMap<String, String?>().apply {
        put("pushId", pushId)
        put("deviceId", InstallationId.getInstallationId(context.applicationContext))
        put("pushToken", AppPreferences.getInstance().pushToken)
        // When the session's memberNo is empty the key is left out entirely rather than sent as an
        // empty string.
        if (UserSession.memberNo.isNotEmpty()) {
            put("memberNo", UserSession.memberNo)
        }
    }

    ApiClient.getService().executePush(parameters)
        .enqueue(object : ApiCallback<ResultData> {
            override fun onResponse(call: ApiCall<ResultData>, response: ApiResponse<ResultData>) {
                Logger.log("API(EXECUTE_PUSH) response: ${response.body()?.result}")

                // onComplete is only called from onResponse, whatever the HTTP status; when the
                // request fails in onFailure the PushCallback is not called at all.
                apiCallback.onComplete()
            }

            override fun onFailure(call: ApiCall<ResultData>, t: Throwable) {
                Logger.log("API(EXECUTE_PUSH) Fail: ${t.message}")
            }
        })
}

fun markPush(context: Context, lat: String, lot: String) {
    // Unlike createPush and executePush, this map has non-null String values, and deviceType is
    // always "1".
    val parameters = LinkedHashMap<String, String>().apply {
        put("lat", lat)
        put("lot", lot)
        put("deviceType", "1")
        put("lang", AppConfig.getLang())
        put("push_token", AppPreferences.getInstance().pushToken)
        put("device_id", InstallationId.getInstallationId(context.applicationContext))
    }

    Logger.log("API Call - 좌표 전달 : $lat / $lot")

    ApiClient.getService().markPush(parameters)
        .enqueue(object : ApiCallback<ResultData> {
            override fun onResponse(call: ApiCall<ResultData>, response: ApiResponse<ResultData>) {
                Logger.log("API(MARK_PUSH) response: ${response.body()?.result}")
            }

            override fun onFailure(call: ApiCall<ResultData>, t: Throwable) {
                Logger.log("API(MARK_PUSH) Fail: ${t.message}")
            }
        })
}

fun receivedPush(context: Context, pushIds: Set<String>) {
    val list = ArrayList<String>()
    list.addAll(pushIds)

    // Only the device id, the token and, if present, memberNo go in this map; the push ids are
    // passed to receivedPush as the Set argument itself.
    val parameters = LinkedHashMap<String, String>().apply {
        put("deviceId", InstallationId.getInstallationId(context.applicationContext))
        put("pushToken", AppPreferences.getInstance().pushToken)
        if (UserSession.memberNo.isNotEmpty()) {
            put("memberNo", UserSession.memberNo)
        }
    }

    ApiClient.getService().receivedPush(parameters, pushIds)
        .enqueue(object : ApiCallback<ResultData> {
            override fun onResponse(call: ApiCall<ResultData>, response: ApiResponse<ResultData>) {
                Logger.log("API(RECEIVED_PUSH) response: ${response.body()?.result}")
            }

            override fun onFailure(call: ApiCall<ResultData>, t: Throwable) {
                Logger.log("API(RECEIVED_PUSH) Fail: ${t.message}")
            }
        })
}

/**
 * Sends vkId under the key vk_id together with the push token; as with the other requests, the
 * reply is only logged.
 */
fun requestVkid(context: Context, vkId: String) {
    val parameters = LinkedHashMap<String, String>().apply {
        put("vk_id", vkId)
        put("push_token", AppPreferences.getInstance().pushToken)
    }

    Logger.log("API(requestVkid) request: $parameters")

    ApiClient.getService().requestVkid(parameters)
        .enqueue(object : ApiCallback<ResultData> {
            override fun onResponse(call: ApiCall<ResultData>, response: ApiResponse<ResultData>) {
                Logger.log("API(requestVkid) response: ${response.body()?.result}")
            }

            override fun onFailure(call: ApiCall<ResultData>, t: Throwable) {
                Logger.log("API(requestVkid) Fail: ${t.message}")
            }
        })
}
