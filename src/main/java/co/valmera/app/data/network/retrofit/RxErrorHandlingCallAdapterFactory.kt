/*
 * Makes Retrofit's RxJava2 service calls fail with RetrofitException instead of the raw errors the
 * stock adapter emits. get asks the stock RxJava2 factory for an adapter and wraps any it returns.
 * The wrapper keeps the stock response type. In adapt it adds an error-resume step to whichever of
 * the five Rx types comes back, and that step passes each error through convert.
 */
package co.valmera.app.data.network.retrofit

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.IOException
import java.lang.reflect.Type

/**
 * RxJava2 call adapter whose streams fail with [RetrofitException] instead of Retrofit's own errors.
 */
class RxErrorHandlingCallAdapterFactory : CallAdapter.Factory() {
    /**
     * Built with create(), so the wrapped streams run the call on whichever thread subscribes
     * unless a scheduler is added downstream.
     */
    private val original = RxJava2CallAdapterFactory.create()

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // A null from the stock factory means it does not handle this return type, and returning
        // null lets Retrofit try its next factory.
        @Suppress("UNCHECKED_CAST")
        val wrapped = original.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
        return Wrapper(retrofit, wrapped)
    }

    private class Wrapper(private val retrofit: Retrofit, private val wrapped: CallAdapter<Any, Any>) :
        CallAdapter<Any, Any> {

        override fun responseType(): Type = wrapped.responseType()

        override fun adapt(call: Call<Any>): Any {
            // Each Rx branch swaps the failure for its converted form of the same stream type; any
            // other adapted value is returned untouched.
            return when (val result = wrapped.adapt(call)) {
                is Observable<*> -> result.onErrorResumeNext { e: Throwable -> Observable.error(convert(e)) }
                is Single<*> -> result.onErrorResumeNext { e: Throwable -> Single.error(convert(e)) }
                is Maybe<*> -> result.onErrorResumeNext { e: Throwable -> Maybe.error(convert(e)) }
                is Flowable<*> -> result.onErrorResumeNext { e: Throwable -> Flowable.error(convert(e)) }
                is Completable -> result.onErrorResumeNext { e -> Completable.error(convert(e)) }
                else -> result
            }
        }

        /**
         * Errors that are already RetrofitException pass through as they are, so a second wrapping
         * layer does not nest them.
         */
        private fun convert(e: Throwable): Throwable = when (e) {
            is RetrofitException -> e
            is HttpException -> {
                val response = e.response()!!
                // The URL comes from the raw response's request, which is the request that was
                // actually sent.
                RetrofitException.httpError(response.raw().request().url().toString(), response, retrofit)
            }
            is IOException -> RetrofitException.networkError(e)
            else -> RetrofitException.unexpectedError(e)
        }
    }
}
