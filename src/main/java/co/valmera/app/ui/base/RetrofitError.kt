package co.valmera.app.ui.base

import co.valmera.app.data.network.retrofit.RetrofitException

/**
 * A failed API call as a Resource error: the call's exception (null for errors of another kind).
 */
class RetrofitError(val exception: RetrofitException?) : Exception(exception?.errorMessage, exception)
