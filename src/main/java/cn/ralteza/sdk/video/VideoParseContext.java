package cn.ralteza.sdk.video;

import cn.ralteza.sdk.IServiceContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * the context for parse service
 * 
 */
public class VideoParseContext implements IServiceContext {
	
	/* the name of the service */
	private String serviceName;
	/* the version of the service */
	private String serviceVersion;
    /* the handlers of different video sites */
    private Map<String,VideoParserHandler> handlers;
    
    /* handler names, built lazily from the handlers map */
    private List<String> handlerNames;

    /**
     * @return the provider names list
     */
    public List<String> getHandlerNames(){
    	if(handlerNames == null){
    		handlerNames = new ArrayList<String>(this.handlers.keySet());
    	}
    	return handlerNames;
    }
    
    public Map<String, VideoParserHandler> getHandlers() {
        return handlers;
    }

    public void setHandlers(Map<String, VideoParserHandler> handlers) {
        this.handlers = handlers;
    }
    
	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceVersion() {
		return serviceVersion;
	}

	public void setServiceVersion(String serviceVersion) {
		this.serviceVersion = serviceVersion;
	}
}
