package unnamed;

/**
 * The transfer service's answer: code 1 the fee is known, 8 the transfer is made; any other code
 * is an error ("_jmtransfererror" + code tells it).
 */
public final class Response {
	public final int code;

	public Response(int code) {
		this.code = code;
	}
}
