/*
 * An enum of two ways to open a map: Google Maps or the app's own.
 */
package org.brirelia.presentation.ui.activities.event.fragment.enums

enum class OpenMapVariants {
    WITH_GOOGLE_MAPS,
    WITH_OWN_MAPS
}
