package kotlin.time

import unnamed.DurationUnitBase

/**
 * Adds no members of its own; all behavior is inherited from DurationUnitBase.
 */
class DurationUnitKt : DurationUnitBase()
