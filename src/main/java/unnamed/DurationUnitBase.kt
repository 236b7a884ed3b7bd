/*
 * An open class with no members or state, which subclasses can extend.
 */
package unnamed

open class DurationUnitBase
