package org.brirelia.presentation.ui.model

/** The app's data holders by name; AndroidApplication registers them at start. */
class Model private constructor() {
    private val proxies = HashMap<String, IProxy>()

    fun registerProxy(proxy: IProxy) {
        proxies[proxy.getProxyName()] = proxy
    }

    fun getProxy(name: String): IProxy? = proxies[name]

    companion object {
        private val model = Model()

        @JvmStatic
        fun instance(): Model = model
    }
}
