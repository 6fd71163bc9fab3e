/*
 * Lists the two verbs and whether each reads a reply and writes a body; RequestClient copies these
 * flags onto the connection.
 */
package com.gallavik.commontools.net;

public enum HttpMethod {
	GET(true, false),
	POST(true, true);

	private boolean doInput;

	private boolean doOutput;

	private HttpMethod(boolean doInput, boolean doOutput) {
		this.doInput = doInput;
		this.doOutput = doOutput;
	}

	/**
	 * Returns the constant name, "GET" or "POST", which is passed to setRequestMethod.
	 */
	public String getName() {
		return this.toString();
	}

	public boolean isDoInput() {
		return doInput;
	}

	public boolean isDoOutput() {
		return doOutput;
	}

}
