package co.valmera.app.ui.base

/**
 * A value a screen observes while it loads: loading, then success with data or error.
 */
class Resource<out T>(val status: Status, val data: T?, val error: Throwable?) {

    enum class Status { LOADING, SUCCESS, ERROR }

    companion object {
        /**
         * Loading and error carry no data. Success may still carry null data.
         */
        fun <T> loading(): Resource<T> = Resource(Status.LOADING, null, null)

        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)

        fun <T> error(error: Throwable?): Resource<T> = Resource(Status.ERROR, null, error)
    }
}
