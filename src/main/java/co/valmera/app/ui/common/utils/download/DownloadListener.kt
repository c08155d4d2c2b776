package co.valmera.app.ui.common.utils.download

/**
 * Result of a file download started by DownloadHelper, told on the main thread.
 */
interface DownloadListener {
    /**
     * Exactly one of these tells how a download ended.
     */
    fun onDownloadComplete(downloadFilePath: String)
    fun onDownloadFailed(errorMessage: String)
}
