/*
 * Names the two home-screen containers; ItemDatabase stores their names in its container column.
 */
package filemanager;

public enum ContainerType {
    Desktop,
    Dock
}
