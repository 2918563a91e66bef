/*
 * Declares one accessor that hands out an AvatarCache instance.
 */
package unnamed;

public interface ConnectionSource {
    AvatarCache getSource();
}
