package td

import meteor.test.and.grade.internet.connection.speed.R

/**
 * The search card's styleable: hint, text colour and hint colour, in that order.
 */
object SearchCardViewAttributes {
    /**
     * Attribute indexes follow this array's order; reading them in another order mixes the values
     * up.
     */
    @JvmField
    val ids: IntArray = R.styleable.SearchCardView
}
