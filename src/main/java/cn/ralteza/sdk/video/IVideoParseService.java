package cn.ralteza.sdk.video;

import cn.ralteza.sdk.ItvService;

import java.util.Map;

/**
 * the parse service
 * 
 */
public interface IVideoParseService extends ItvService {

	/**
	 * video parse method
	 * @param playPage the url include the videoId which we want to parse
	 * @return Key-Value structure sources
	 * @throws VideoParseException
	 */
	public Map<String,String> parse(String playPage) throws VideoParseException;
	
	/**
	 * video parse method
	 * @param playPage the url include the videoId which we want to parse
	 * @param checkUpdate check whether or not parser plugin is update
	 * @return Key-Value structure sources
	 * @throws VideoParseException
	 */
	public Map<String,String> parse(String playPage,boolean checkUpdate) throws VideoParseException;
	
}
