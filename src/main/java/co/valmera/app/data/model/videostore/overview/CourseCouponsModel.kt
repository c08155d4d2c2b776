package co.valmera.app.data.model.videostore.overview

/**
 * A coupon query's answer: the coupons of a course (or errors); the course price query's answer also carries the
 * price after the user's claimed coupon (hundredths) and its redemption id, the claimed coupon listed.
 */
class CourseCouponsModel {
    var errors: List<Error>? = null
    var data: Data? = null

    class Data {
        var couponsList: List<Coupon>? = null
        /**
         * In hundredths, e.g. 49900 is 499.00.
         */
        var price: Long? = null
        var redeemId: String? = null
    }

    class Coupon {
        var id: String? = null
        var code: String? = null
        var name: String? = null
        var discount: Long? = null
    }

    class Error {
        var message: String? = null
    }
}
