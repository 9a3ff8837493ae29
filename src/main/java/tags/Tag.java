/*
 * Declares an empty interface with no members, serving only as a type.
 */
package tags;

public interface Tag {
}
