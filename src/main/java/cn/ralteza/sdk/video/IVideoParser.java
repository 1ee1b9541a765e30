package cn.ralteza.sdk.video;

import android.content.Context;

import java.util.Map;

/**
 * 
 * the parser interface for different video site
 * every site parser should be inherited from this interface
 */
public interface IVideoParser {

	/* signature definition */
	public static final String SIGNATURE = "signature";

	/* video definition */
	public static final String DEFINITION_HIGH = "high";
	public static final String DEFINITION_MIDDLE = "middle";
	public static final String DEFINITION_SUPER = "super";

	public void setAndroidContext(Context context);
	
	/**
	 * @param playPage
	 * @return Key-Value structured video content
	 * @throws VideoParseException
	 */
	public Map<String,String> parse(String playPage) throws VideoParseException;
}
