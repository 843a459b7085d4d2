package unnamed;

/**
 * A parameter of a form. The rules given with it (none so far) are not kept.
 */
public final class ParamGroup {
	public ParamInfo param;

	public ParamGroup(ParamInfo param, Rule[] rules) {
		this.param = param;
	}
}
