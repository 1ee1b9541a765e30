/*
 * Stand-in for the phone's microphone, used by the speech SDK stand-ins: what it "hears" is the
 * words a run gives it with say(...). Each start of a recogniser takes what was said since.
 */
package stub.device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Microphone {

	private static final List<String> sHeard = new ArrayList<String>();

	/** The phrases the user says next, best guess first. */
	public static synchronized void say(String... phrases) {
		sHeard.clear();
		sHeard.addAll(Arrays.asList(phrases));
	}

	/** What was said, taken once; empty when nothing was. */
	public static synchronized List<String> listen() {
		List<String> heard = new ArrayList<String>(sHeard);
		sHeard.clear();
		return heard;
	}

	private Microphone() {
	}
}
