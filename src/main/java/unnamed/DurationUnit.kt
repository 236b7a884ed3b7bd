/*
 * Declares DurationUnitKt as a subclass of DurationUnitBase that adds no members of its own.
 */
package unnamed

class DurationUnitKt : DurationUnitBase()
