/*
 * Tests AppPreferences on Robolectric's SharedPreferences: values surviving a new init, language
 * codes mapped to locales, the current city falling back to the default, and the per-version
 * first-open flag.
 */
package org.brirelia.presentation.ui

import org.robolectric.RuntimeEnvironment
import java.util.Locale
import org.brirelia.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppPreferencesTest {

    @Before
    fun setUp() {
        TestApp.reset()
    }

    @Test
    fun settingsAreKeptAcrossInstances() {
        AppPreferences.token = "tok-1"
        AppPreferences.userId = "101"
        // Clearing the private prefs field makes init bind again, so the reads below come from
        // stored values.
        AppPreferences::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(null, null)
        AppPreferences.init(RuntimeEnvironment.getApplication())
        assertEquals("tok-1", AppPreferences.token)
        assertEquals("101", AppPreferences.userId)
    }

    @Test
    fun languageChangeIsReportedAndMappedToLocale() {
        // Reset leaves no language stored, so this is the default locale.
        assertEquals(Locale("EN", "EN"), AppPreferences.locale)
        // en and null both return true, so null is accepted. uk returns false, yet it still sets
        // the locale checked next.
        assertTrue(AppPreferences.setLanguage("en"))
        assertTrue(AppPreferences.setLanguage(null))
        assertFalse(AppPreferences.setLanguage("uk"))
        assertEquals(Locale("UA", "UK"), AppPreferences.locale)
        AppPreferences.setLanguage("de")
        assertEquals(Locale("RU", "DE"), AppPreferences.locale)
    }

    @Test
    fun currentCityFallsBackToDefaultCity() {
        AppPreferences.defaultCityName = "Lviv"
        AppPreferences.defaultCityId = 7
        assertEquals("Lviv", AppPreferences.currentCity)
        assertEquals(7L, AppPreferences.currentCityId)
        AppPreferences.currentCity = "Kyiv"
        AppPreferences.setCurrentCityId(3)
        assertEquals("Kyiv", AppPreferences.currentCity)
        AppPreferences.clearCurrentCity()
        AppPreferences.clearCurrentCityId()
        // After current values existed and were cleared, the defaults apply again, with the id
        // widened to Long.
        assertEquals("Lviv", AppPreferences.currentCity)
        assertEquals(7L, AppPreferences.currentCityId)
    }

    @Test
    fun firstOpenFlagIsKeptPerVersion() {
        assertTrue(AppPreferences.isFirstOpenAppOnThisVer("42"))
        AppPreferences.changeFirstOpenAppOnThisVer("42")
        assertFalse(AppPreferences.isFirstOpenAppOnThisVer("42"))
        // A different version string still counts as a first open.
        assertTrue(AppPreferences.isFirstOpenAppOnThisVer("43"))
    }
}
