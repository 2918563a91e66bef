/*
 * Lets callers ask a file action for its kind.
 */
package mobi.evtalor.handler.action;

public interface FileTypeAction {

    FileType getFileType();
}
