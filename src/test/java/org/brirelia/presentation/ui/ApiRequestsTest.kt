/*
 * Checks each request's URL, method, token header, body and timeout, as built from its arguments
 * and the stored settings. It then sends requests through RequestQueueUtil to the ApiStub.
 */
package org.brirelia.presentation.ui

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import org.brirelia.TestApp
import org.brirelia.presentation.ui.activities.chat.api.MessagesChatRequest
import org.brirelia.presentation.ui.activities.chat.api.MessagesCompanyChatRequest
import org.brirelia.presentation.ui.activities.chat.api.SendCompanyMessageRequest
import org.brirelia.presentation.ui.activities.chat.api.SendMessageRequest
import org.brirelia.presentation.ui.core.api.JsonObjectRequest
import org.brirelia.presentation.ui.event.api.MyEventRequest
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiRequestsTest {
    /**
     * Do-nothing listeners. Each use casts them to the listener type a constructor wants; the cast
     * is unchecked and never fails at run time, since generics are erased.
     */
    private val ok = Response.Listener<Any> { }
    private val failed = Response.ErrorListener { }

    @Before
    fun setUp() {
        TestApp.reset()
        AppPreferences.token = "tok-anna-0001"
    }

    private fun assertBuilt(request: Request<*>, method: Int, url: String, timeoutMs: Int, body: String?) {
        assertEquals(url, request.url)
        assertEquals(method, request.method)
        assertEquals(mapOf("USER-AUTH" to "tok-anna-0001"), request.headers)
        assertEquals(body, request.body?.let { String(it) })
        assertEquals(timeoutMs, request.timeoutMs)
        // retry() throws the error once no attempt is left. A throw on the first timeout means the
        // policy allows no retries, and a normal return fails the test.
        try {
            request.retryPolicy.retry(TimeoutError())
            fail("a timed-out request was retried")
        } catch (expected: VolleyError) {
        }
    }

    @Test
    fun eachRequestIsBuiltFromItsArgumentsAndTheStoredToken() {
        AppPreferences.setLanguage("uk")
        // The expected query puts 10 as limit and 20 as offset, after the lang value set just
        // above.
        assertBuilt(MyEventRequest(20, 10, ok as Response.Listener<JSONObject>, failed), Request.Method.GET,
            "https://app.example/api/events?lang=uk&is_my=1&limit=10&offset=20", 60000, null)
        assertBuilt(JsonObjectRequest("https://api.example/x", ok as Response.Listener<JSONObject>, failed),
            Request.Method.GET, "https://api.example/x", 20000, null)
        assertBuilt(MessagesChatRequest(5, ok as Response.Listener<JSONObject>, failed), Request.Method.GET,
            "https://api.example/api/v3/message/group?user_id=5", 2500, null)
        // An Int before the listener becomes user_id; an Int after it becomes group_id.
        assertBuilt(MessagesChatRequest(ok as Response.Listener<JSONObject>, 42, failed), Request.Method.GET,
            "https://api.example/api/v3/message/group?group_id=42", 2500, null)
        // company_id is not an argument, so the request supplies it itself; 3 becomes chat_id.
        assertBuilt(MessagesCompanyChatRequest(3, ok as Response.Listener<org.json.JSONArray>, failed),
            Request.Method.GET, "https://api.example/api/v3/company/message/data?company_id=7277&chat_id=3", 2500, null)
        // The body is compared as a string, so the JSON key order is part of the expectation.
        assertBuilt(SendMessageRequest(Request.Method.POST, "hi", 12, 1, ok as Response.Listener<JSONObject>, failed),
            Request.Method.POST, "https://api.example/api/v3/message/group", 2500,
            """{"message":"hi","group_id":12,"appId":1}""")
        assertBuilt(SendMessageRequest(Request.Method.DELETE, 12, ok as Response.Listener<JSONObject>, failed),
            Request.Method.DELETE, "https://api.example/api/v3/message/group/12", 2500, null)
        // Here company_id is a JSON string, while chat_id stays a number.
        assertBuilt(SendCompanyMessageRequest(Request.Method.POST, "yo", 1, 3, ok as Response.Listener<JSONObject>, failed),
            Request.Method.POST, "https://api.example/api/v3/company/message/add", 2500,
            """{"message":"yo","company_id":"7277","chat_id":3,"appId":1}""")
    }

    @Test
    fun requestsReachTheApiStandInAndGetAnswersFromItsData() {
        TestApp.api()
        var sent: JSONObject? = null
        RequestQueueUtil.addRequest(null,
            SendMessageRequest(Request.Method.POST, "See you there", 12, 1, { sent = it }, failed))
        // await runs the main looper, where Volley delivers responses, until the listener sets the
        // variable. The send therefore finishes before the history is asked for.
        TestApp.await { sent }
        var history: JSONObject? = null
        RequestQueueUtil.addRequest(null, MessagesChatRequest({ history = it }, 12, failed))
        TestApp.await { history }
        val messages = history!!.getJSONArray("messages")
        // History is oldest first: the data file's message, then the one just sent.
        assertEquals(listOf("Hello", "See you there"), (0 until messages.length()).map { messages.getJSONObject(it).getString("message") })
        // The body carried no user id, so 101 comes from the ApiStub matching the USER-AUTH token.
        assertEquals("101", messages.getJSONObject(1).getString("user_id"))
    }
}
