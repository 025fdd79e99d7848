package descriptors

/** A class declaration as the caller of a ProblemReporter describes it. */
interface ClassEntity {
    val name: String
}
