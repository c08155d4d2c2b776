package co.valmera.app.data.model.videostore.overview

/**
 * A coupon apply/reverse mutation's answer: the redemption id (or errors).
 */
class CourseCouponApplyModel {
    /**
     * Uses the Error type of CourseCouponsModel; an answer may carry errors in place of data.
     */
    var errors: List<CourseCouponsModel.Error>? = null
    var data: Data? = null

    class Data {
        var id: String? = null
    }
}
