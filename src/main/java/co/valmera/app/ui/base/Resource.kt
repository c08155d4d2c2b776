package co.valmera.app.ui.base

/**
 * A ViewModel's answer to its screen: loading, the data, or the error.
 */
class Resource<T>(val status: ResourceStatus, val data: T?, val error: Throwable?) {
    companion object {
        fun <T> loading(): Resource<T> = Resource(ResourceStatus.LOADING, null, null)
        fun <T> success(data: T): Resource<T> = Resource(ResourceStatus.SUCCESS, data, null)
        fun <T> error(e: Throwable?): Resource<T> = Resource(ResourceStatus.ERROR, null, e)
    }
}

enum class ResourceStatus { LOADING, SUCCESS, ERROR }
