/*
 * Kinds of file a file action can carry.
 */
package mobi.evtalor.handler.action;

public enum FileType {
    IMAGE,
    AUDIO
}
