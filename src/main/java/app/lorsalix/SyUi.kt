/*
 * Holds the process-wide sync status, and push runs the single registered listener on the caller's
 * thread.
 */
package app.lorsalix

/**
 * 同步状态的全局通道（内存 + 监听），不依赖页面状态。
 */
internal object SyUi {
    @Volatile var run = false
    var text: String? = null
    var ok = true
    var listener: (() -> Unit)? = null

    /** 通知已挂上的监听刷新 UI。 */
    fun push() {
        listener?.invoke()
    }
}
