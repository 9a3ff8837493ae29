/*
 * An empty final class whose only content is implementing tags.Tag.
 */
package ipc.binder;

public final class PlaceholderStub implements tags.Tag
{
}
