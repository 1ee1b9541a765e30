/*
 * Stand-in for the maker's parser plug-in jar (parser-plugin.jar), which can't be had: a jar holding
 * the index "cn/ralteza/sdk/video/impl/index" that names the site parser cn.ralteza.sdk.video.impl.PlayPageParser
 * for a site, and that parser's class. A run gives it to stub.server.MakerServer to serve.
 */
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

public final class ParserPlugin {

	private static final String PARSER = "cn.ralteza.sdk.video.impl.PlayPageParser";

	/** The jar, its parser serving the hosts that hold the site's name. */
	public static byte[] jar(String site) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (JarOutputStream jar = new JarOutputStream(bytes)) {
			jar.putNextEntry(new JarEntry("cn/ralteza/sdk/video/impl/index"));
			jar.write((site + "=" + PARSER + "\n").getBytes("UTF-8"));
			String classFile = PARSER.replace('.', '/') + ".class";
			jar.putNextEntry(new JarEntry(classFile));
			try (InputStream in = ParserPlugin.class.getClassLoader().getResourceAsStream(classFile)) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;) {
					jar.write(buf, 0, n);
				}
			}
		}
		return bytes.toByteArray();
	}

	private ParserPlugin() {
	}
}
