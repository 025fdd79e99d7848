package members

/** A member declaration as the caller of a ProblemReporter describes it (named by its toString). */
interface MemberEntity
