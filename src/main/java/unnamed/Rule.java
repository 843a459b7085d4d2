package unnamed;

/**
 * A rule given with a form parameter (new ParamGroup(param, rules)). The forms built so far carry none.
 */
public final class Rule {
}
