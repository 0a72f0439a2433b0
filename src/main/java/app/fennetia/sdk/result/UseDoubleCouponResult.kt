/*
 * Status and coupon object start non-null, and both coupon flags stay false until set.
 */
package app.fennetia.sdk.result

/**
 * The double coupon state the game server returns with a player's status.
 */
class UseDoubleCouponResult {
    var status: String = ""
    var double_coupon_status: DoubleCouponBean = DoubleCouponBean()

    class DoubleCouponBean {
        var activated: Boolean = false
        var has_coupon: Boolean = false
    }
}
