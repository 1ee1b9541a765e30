package cn.ralteza.sdk.video;

/**
 * A parser of the plug-in: its name (the site it serves), its class and its instance.
 */
public class VideoParserHandler {

	private String name;
	private String clazz;
	private IVideoParser instance;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public IVideoParser getInstance() {
		return instance;
	}

	public void setInstance(IVideoParser instance) {
		this.instance = instance;
	}
}
