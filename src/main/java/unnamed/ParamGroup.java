package unnamed;

/**
 * A parameter of a form with the rules that go with it.
 */
public final class ParamGroup {
	public ParamInfo param;
	public Rule[] rules;

	public ParamGroup(ParamInfo param, Rule[] rules) {
		this.param = param;
		this.rules = rules;
	}
}
