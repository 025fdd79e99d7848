package reporting

import descriptors.ClassEntity
import members.MemberEntity

/** Receives the problems found while resolving declarations. */
interface ProblemReporter {
    fun reportIncompleteHierarchy(descriptor: ClassEntity, unresolved: ArrayList<*>)
    fun reportCannotInferVisibility(descriptor: MemberEntity)
}
