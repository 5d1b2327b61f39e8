package org.brirelia.presentation.ui.model

/** A holder of one kind of app data, handed out by [Model] under its name. */
interface IProxy {
    fun getProxyName(): String
}
