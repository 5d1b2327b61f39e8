/*
 * Receives the URL of a gallery video the user tapped.
 */
package org.brirelia.presentation.ui.gallery

interface VideoListener {
    fun play(url: String)
}
