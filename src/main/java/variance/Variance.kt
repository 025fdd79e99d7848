/*
 * Declaration order fixes the ordinals VarianceMapper.toIndex returns: 0, 1 and 2.
 */
package variance

enum class Variance { INVARIANT, IN, OUT }
