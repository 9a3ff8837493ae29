/*
 * An empty final class whose only content is implementing markers.Marker.
 */
package remote;

public final class EmptyInterfaceImpl implements markers.Marker {
}
