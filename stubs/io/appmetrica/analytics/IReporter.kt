// Stand-in for AppMetrica's reporter interface (io.appmetrica.analytics.IReporter): the members the
// ad SDK calls. AppMetrica is not rebuilt; whoever hands the SDK a reporter implements it.
package io.appmetrica.analytics

interface IReporter {

    fun reportEvent(eventName: String, attributes: Map<String, Any?>)

    fun reportUnhandledException(exception: Throwable)

    fun reportAnr(allThreadsStackTraces: Map<Thread, Array<StackTraceElement>>)

    fun reportError(message: String, error: Throwable)

    fun setDataSendingEnabled(enabled: Boolean)
}
