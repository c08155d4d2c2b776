package co.valmera.app.data.model.videostore.overview

/**
 * A coupon query's answer: the coupons of a course (or errors).
 */
class CourseCouponsModel {
    var errors: List<Error>? = null
    var data: Data? = null

    class Data {
        var couponsList: List<Coupon>? = null
    }

    class Coupon {
        var id: String? = null
        var code: String? = null
        var discount: Long? = null
    }

    class Error {
        var message: String? = null
    }
}
