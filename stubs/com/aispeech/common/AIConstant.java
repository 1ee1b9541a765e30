/*
 * Stand-in for the AISpeech cloud SDK's constants: the result type the app reads.
 */
package com.aispeech.common;

public class AIConstant {
	public static final int AIENGINE_MESSAGE_TYPE_JSON = 1;
}
