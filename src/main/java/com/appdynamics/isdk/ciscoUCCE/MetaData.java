/*
 * Holds fixed version, build-stamp and contact strings as public compile-time constants for
 * callers to read.
 */
package com.appdynamics.isdk.ciscoUCCE;

public class MetaData {
	public static final String VERSION = "v1.0";

	public static final String BUILDTIMESTAMP = "20230206";

	public static final String GECOS = "Alex Sample asample@mail.example alex.sample@corp.example +1.555.555.0100";
}
