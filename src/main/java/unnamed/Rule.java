package unnamed;

/**
 * A rule attached to a form parameter (ParamGroup.rules). The forms built so far carry none.
 */
public final class Rule {
}
