/*
 * Sends a feedback request and posts exactly one message to feedback, whether the call succeeds or
 * fails. The scope has its own SupervisorJob and is cancelled in onCleared, so a reply that
 * arrives after that is dropped.
 */
package com.model.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.api.bean.FeedbackRequest
import com.net.api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class FeedbackViewModel : ViewModel() {

    /** The message to show once a feedback is sent: the server's reply, or why it failed. */
    val feedback = MutableLiveData<String>()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun getFeedback(request: FeedbackRequest) {
        scope.launch {
            val message = try {
                val response = ApiClient(1).service.feedback(request)
                // The server's message is used when present; without one, code 200 gives the
                // success text and any other code gives the failure text.
                response.message ?: if (response.code == 200) "提交成功" else "提交失败，请稍后重试"
            } catch (e: Exception) {
                "提交失败，请稍后重试"
            }
            feedback.value = message
        }
    }

    override fun onCleared() {
        scope.cancel()
    }
}
