/*
 * Sort order options, with distance as the only value.
 */
package org.brirelia.presentation.ui.hotels.model

enum class SortType {
    DISTANCE
}
