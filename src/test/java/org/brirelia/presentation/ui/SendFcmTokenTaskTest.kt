/*
 * Checks that Utils.sendRegTokenFCM posts the stored FCM token and app_id 51 to the ApiStub's
 * push-register path.
 */
package org.brirelia.presentation.ui

import org.brirelia.TestApp
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SendFcmTokenTaskTest {

    @Before
    fun setUp() {
        TestApp.reset()
    }

    @Test
    fun storedTokenReachesApiWithAppId51() {
        val api = TestApp.api()
        AppPreferences.fcmToken = "fcm-device-1"
        Utils.sendRegTokenFCM()
        // await polls the ApiStub's recorded calls until that path shows up; json() gives that
        // call's body.
        val body = TestApp.await { api.calls().find { it.path == "/api/v3/push/register" } }.json()
        assertEquals("fcm-device-1 51", "${body["token"].asString} ${body["app_id"].asInt}")
    }
}
