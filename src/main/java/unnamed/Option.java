package unnamed;

/**
 * A labelled choice that a picker may offer beside its range; the game passes none (null).
 */
public final class Option {
}
