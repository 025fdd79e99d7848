package variance

/** One index per variance, shared by projections and type parameters: 0 invariant, 1 in, 2 out. */
object VarianceMapper {
    @JvmStatic
    fun toIndex(variance: Variance): Int = variance.ordinal
}
