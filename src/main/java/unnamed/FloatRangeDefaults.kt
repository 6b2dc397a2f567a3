/*
 * Builds fk values by passing a start, g88.A(Float) and an end that defaults to 0.01f, and holds
 * shared lm values whose components are all positive or all negative infinity, one per size from
 * one to four.
 */
package unnamed

/**
 * For example, createRange(5f) calls fk(5f, g88.A(Float), 0.01f), because the default end does not
 * depend on start.
 */
fun createRange(start: Float, endInclusive: Float = 0.01f): fk =
    fk(start, g88.A(Float), endInclusive)

/**
 * 모든 성분이 양/음의 무한대인 1~4차원 값
 */
val positiveInfinity1D = lm.a(Float.POSITIVE_INFINITY)
val positiveInfinity2D = lm.b(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)
val positiveInfinity3D = lm.c(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)
val positiveInfinity4D = lm.d(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)

val negativeInfinity1D = lm.a(Float.NEGATIVE_INFINITY)
val negativeInfinity2D = lm.b(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY)
val negativeInfinity3D = lm.c(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY)
val negativeInfinity4D = lm.d(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY)
