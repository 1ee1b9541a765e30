package cn.ralteza.sdk.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.x.phone.BrowserHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stub.server.MakerServer;
import stub.server.ParserPlugin;

/** The parse service loads the plug-in the maker's server gives and picks its parser by the page's host. */
@RunWith(RobolectricTestRunner.class)
public class ParseServiceTest {

	private MakerServer mServer;

	@After
	public void tearDown() {
		mServer.stop();
		// Cleared so later tests do not reach this stopped server.
		System.clearProperty("x.server");
	}

	@Test
	public void thePluginParsesItsSitesPagesAndRefusesOthers() throws Exception {
		mServer = new MakerServer();
		System.setProperty("x.server", mServer.address());
		// The plug-in claims pages on this host, and the test relies on the server's address using
		// it.
		mServer.file("/parse/parser-plugin.jar", ParserPlugin.jar("127.0.0.1"));
		mServer.file("/play/1.html", ("<video><source src=\"http://cdn/1-high.mp4\" label=\"high\">"
				+ "<source src=\"http://cdn/1-middle.mp4\" label=\"middle\"></video>").getBytes("UTF-8"));
		VideoParseService service = VideoParseService.getInstance(BrowserHost.app());

		// Each source's label picks its key: high maps to DEFINITION_HIGH and middle to
		// DEFINITION_MIDDLE.
		Map<String, String> streams = service.parse(mServer.address() + "/play/1.html");
		assertEquals("http://cdn/1-high.mp4", streams.get(IVideoParser.DEFINITION_HIGH));
		assertEquals("http://cdn/1-middle.mp4", streams.get(IVideoParser.DEFINITION_MIDDLE));
		for (String page : new String[] {"http://other.example/play/1.html", mServer.address() + "/play/2.html"}) {
			try {
				service.parse(page);
				fail(page);
			} catch (VideoParseException e) {
				// no parser for the host, or the page has no stream
			}
		}
	}
}
