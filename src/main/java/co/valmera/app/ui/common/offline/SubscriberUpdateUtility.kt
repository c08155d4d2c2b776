/*
 * Records a subscriber's content activity both on the device and on the server.
 * updateLocalSubscriber adjusts the stored offline record for one content id according to a
 * numeric update type. updateSubscriber checks the activity, passes view activity to saveFlag,
 * posts the JSON body from buildSubscriberJson, and reports the HTTP outcome to optional callbacks
 * on the main thread. The notifications flag is set true on a 200 and false on other non-401 codes
 * or an IOException.
 */
package co.valmera.app.ui.common.offline

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.jwplayer.SubscriberData
import co.valmera.app.data.model.jwplayer.SubscriberUpdateResponse
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import javax.inject.Inject

class SubscriberUpdateUtility @Inject constructor(private val dataManager: DataManager) {
    companion object {
        private const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    }

    /**
     * Callers supply the success and error handlers; onApiFailure has an empty default, so only
     * callers that react to auth failures need to override it.
     */
    interface SubscriberUpdateCallback {
        fun getSuccessCallback(): SuccessCallback
        fun getErrorCallback(): ErrorCallback
        interface SuccessCallback {
            fun onSuccess(response: SubscriberUpdateResponse?)
        }

        interface ErrorCallback {
            fun onError(error: RetrofitException?)
            fun onApiFailure(apiTag: String) {}
        }
    }

    private fun buildSubscriberJson(data: SubscriberData): JsonObject {

        val jsonObject = JsonObject()

        jsonObject.addProperty("courseId", data.courseId)
        jsonObject.addProperty("contentId", data.contentId)
        jsonObject.addProperty("contentType", data.contentType)
        jsonObject.addProperty("activityType", data.activityType)

        // count-type activities carry no duration or seek position
        if (!data.activityType.equals(AppConstants.ActivityType.COUNT.value, ignoreCase = true)) {
            jsonObject.addProperty("duration", data.duration)
            jsonObject.addProperty("lastSeek", data.lastSeek)
        }

        return jsonObject
    }

    /**
     * This method update local records only
     */
    suspend fun updateLocalSubscriber(
        id: String, durationSeen: Long,
        countSeen: Int,
        lastSeek: Long,
        updateType: Int,
        updatedAt: String = DateUtils.getCurrentTimeInUtc(DATE_FORMAT),
        isIncremental: Boolean = true
    ) {
        // The offline lookup and updates run on Dispatchers.IO, off the main thread.
        withContext(Dispatchers.IO) {
            // If no offline record exists for the id, nothing is updated and no error is raised.
            dataManager.getOfflineContent(id)?.let {
                // Type 1 stores the video count, 2 stores the duration with lastSeek, 3 stores
                // lastSeek as time spent, and any other value sets the status to NO. When
                // isIncremental is true, the seen amount is subtracted from what is available:
                // videoCountAvailable 10 with countSeen 3 stores 7. Otherwise countSeen is stored
                // as given.
                when (updateType) {
                    1 -> {
                        dataManager.updateVideoCount(
                            id, updatedAt,
                            if (isIncremental) (it.videoCountAvailable - countSeen) else countSeen
                        )
                    }
                    2 -> {
                        dataManager.updateVideoDuration(
                            id, updatedAt,
                            if (isIncremental) (it.videoDurationAvailable - durationSeen) else durationSeen,
                            lastSeek
                        )
                    }
                    3 -> {
                        dataManager.updateTimeSpent(id, updatedAt, lastSeek)
                    }
                    else -> {
                        dataManager.updateStatus(id, updatedAt, AppConstants.CardUserType.NO.value)
                    }

                }
            }
        }
    }

    suspend fun updateSubscriber(
        data: SubscriberData,
        callback: SubscriberUpdateCallback?
    ) {
        withContext(Dispatchers.IO) {
            // An invalid course id returns silently, and no callback is invoked.
            if (!ViewUtils.isCourseIdValid(data.courseId)) {
                return@withContext
            }
            if (data.activityType == AppConstants.ActivityType.VIEW.value) {
                // A view with zero or negative duration is dropped before any save or network
                // call, also without a callback.
                if (data.duration <= 0L) {
                    return@withContext
                }
                // The view data is serialized with Gson and passed to saveFlag before the request,
                // so it is handed over even if the call later fails.
                dataManager.saveFlag(Gson().toJson(data), false)
            }

            val subscriberCall =
                dataManager.updateSubscriber(dataManager.getOrgName(), buildSubscriberJson(data))
            try {
                // Retrofit's execute blocks until the response arrives, so it must stay inside the
                // IO context.
                val response = subscriberCall.execute()
                when (response.code()) {
                    200 -> {
                        dataManager.setNotificationsOn(true)
                        withContext(Dispatchers.Main) {
                            callback?.getSuccessCallback()?.onSuccess(response.body())
                        }
                    }
                    // The notifications flag is left unchanged on a 401.
                    401 -> {
                        val rex = RetrofitException.httpError(
                            response.raw().request().url().toString(),
                            response,
                            null
                        )
                        // For an auth error, onApiFailure fires first with the tag, and onError
                        // then always receives the wrapped exception.
                        if (rex.isAuthError()) {
                            withContext(Dispatchers.Main) {
                                callback?.getErrorCallback()?.onApiFailure("API_UPDATE_SUBSCRIBER")
                            }
                        }
                        withContext(Dispatchers.Main) {
                            callback?.getErrorCallback()?.onError(rex)
                        }
                    }
                    else -> {
                        dataManager.setNotificationsOn(false)
                        withContext(Dispatchers.Main) {
                            callback?.getErrorCallback()?.onError(null)
                        }
                    }
                }

            } catch (e: IOException) {
                // Only IOException is caught here; any other exception propagates to the caller,
                // and no callback is invoked.
                e.printStackTrace()
                dataManager.setNotificationsOn(false)
                withContext(Dispatchers.Main) {
                    callback?.getErrorCallback()?.onError(null)
                }

            }
        }
    }
}
