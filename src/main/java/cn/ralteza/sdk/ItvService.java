package cn.ralteza.sdk;

import cn.ralteza.sdk.video.VideoParseException;

/**
 * Operation:
 * @func get metadata from service
 * @func init the context for the service (download from server or read from local disk)
 * @func refresh the context for the service (download from server or read from local disk)
 */
public interface ItvService {
    
	/**
	 * get the name of the service
	 * @return service name 
	 */
	public String getServiceName();
	
	/**
	 * @return the version of the service
	 */
	public String getServiceVersion();
    
	/**
     * init the context for the service (download from server or read from local disk)
	 * @throws VideoParseException 
     */
    public void initServiceContext() throws VideoParseException;
	
	/**
	 * refresh the service library (download from server or read from local disk)
	 * @throws VideoParseException 
	 */
	public void refreshServiceContext() throws VideoParseException;
}
