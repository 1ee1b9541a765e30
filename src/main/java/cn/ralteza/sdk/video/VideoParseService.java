package cn.ralteza.sdk.video;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;

/**
 * The ItvService of parsing video
 * 
 */
public class VideoParseService implements IVideoParseService {
	/* the single instance*/
	private static VideoParseService instance;
	/* the context of the service */
	private VideoParseContext context;
	/* android context */
	private Context androidContext;

	@Override
	public Map<String,String> parse(String playPage) throws VideoParseException {
		return parse(playPage, false);
	}

	@Override
	public Map<String,String> parse(String playPage, boolean updateCheck) throws VideoParseException {
		if(updateCheck){
			// check if the plugin updated on the server
			this.refreshServiceContext();
		}
		// parse the videoId since we got playPage url
		VideoParserHandler handler = getParseHandler(playPage);
		// now, we got handler, we should look for the instance of the handler
		IVideoParser parserInstance = handler.getInstance();
		// use the instance to parse the playPage
		return parserInstance.parse(playPage);
	}

	@Override
	public void initServiceContext() throws VideoParseException {
		Log.d("---","Begin init service context");
		try {
			// 1.create parsePluginManager 
			VideoParserPluginManager pluginManager = new VideoParserPluginManager(this.androidContext);
			try {
				// 2.check local library whether exists
				boolean exist = pluginManager.isLocalPluginExist();
				// 3.if not exist get from server
				if(exist){
					// check if there is a new plugin available
					if(pluginManager.isNewerPluginAvailable()){
						Log.d("---","Download plugin from server");
						// download from server
						pluginManager.getPluginFromServer();
					}
				} else{
					Log.d("---","Download plugin from server");
					pluginManager.getPluginFromServer();
				}
			} finally {
				pluginManager.closeServerConnection();
			}
			// load plugin
			Map<String,VideoParserHandler> handlers = pluginManager.initVideoParseHandler(androidContext);
			// init context
			VideoParseContext context = new VideoParseContext();
			context.setHandlers(handlers);
			context.setServiceName("parse service");
			context.setServiceVersion("1.0.0");
			this.context = context;
			Log.d("---","init context finished");
		} catch (Exception e) {
			e.printStackTrace();
			throw new VideoParseException(e.getMessage());
		}
	}

	@Override
	public void refreshServiceContext() throws VideoParseException {
		VideoParserPluginManager pluginManager = null;
		if (this.context == null) {
			// the context is null, the service should init itself
			this.initServiceContext();
		} else {
			Log.d("---","Begin force init service context again");
			// reset the context(new )
			try {
				pluginManager = new VideoParserPluginManager(this.androidContext);
				// check if there is a new plugin available
				if(pluginManager.isNewerPluginAvailable()){
					Log.d("---","Download plugin from server");
					// download it
					pluginManager.getPluginFromServer();
					pluginManager.closeServerConnection();
					Map<String,VideoParserHandler> handlers = pluginManager.initVideoParseHandler(androidContext);
					VideoParseContext context = new VideoParseContext();
					context.setHandlers(handlers);
					context.setServiceName("parse service");
					context.setServiceVersion("1.0.0");
					this.context = context;
				} else {
					pluginManager.closeServerConnection();
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new VideoParseException(e.getMessage());
			}
		}
		
	}

	@Override
	public String getServiceVersion() {
		return this.context.getServiceVersion();
	}

	@Override
	public String getServiceName() {
		return this.context.getServiceName();
	}

	/**
	 * constructer
	 * @throws VideoParseException 
	 */
	public VideoParseService(Context context) throws VideoParseException{
		this.androidContext = context;
		this.initServiceContext();
	}
	
	public static synchronized VideoParseService getInstance(Context context) throws VideoParseException {
		if (VideoParseService.instance == null) {
			VideoParseService.instance = new VideoParseService(context);
		}
		return VideoParseService.instance;
	}
	
    /**
     * get parse handler for specific playPage
     * 
     * @param playPage
     *            video url or provider::videoId
     * @return parse handler for the playpage
     * @throws VideoParseException
     */
    private VideoParserHandler getParseHandler(String playPage) throws VideoParseException{
		VideoParserHandler handler = null;
    	if (playPage.startsWith("http://") || playPage.startsWith("https://")) {
    		int start = playPage.indexOf("://") + 3;
    		int pos = playPage.indexOf("/", start);
    		if (pos == -1) {
    			throw new VideoParseException("the playPage: " + playPage + " not contail a valid uri");
    		}
    		String domain = playPage.substring(start, pos);
    		List<String> handlerNames = context.getHandlerNames();
    		for(String handlerName:handlerNames){
    			if(domain.indexOf(handlerName) != -1){
    				handler = context.getHandlers().get(handlerName);
    			}
    		}
    	} else if(playPage.indexOf("::") != -1 && !playPage.startsWith("::")){
			// playpage given like provider::videoId
			int pos = playPage.indexOf("::");
			String provider = playPage.substring(0, pos);
			handler = context.getHandlers().get(provider);
		}
		if(handler == null){
			throw new VideoParseException("the playpage: [" + playPage + "] is not a parsable url!");
		}
		return handler;
    }
}
