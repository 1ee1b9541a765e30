/*
 * Lazily creates the video parse service and caches it in a synchronized map under a fixed key.
 * Double-checked locking on a dedicated lock means concurrent first calls build it only once.
 */
package cn.ralteza.sdk;

import android.content.Context;

import cn.ralteza.sdk.video.VideoParseException;
import cn.ralteza.sdk.video.VideoParseService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * A factory class for getting services
 * 
 */
public final class ServiceFactory {

    private static final String SERVICE_VIDEO_PARSE = "videoparse";

    private static final Map<String, ItvService> services = Collections.synchronizedMap(new HashMap<String, ItvService>());

    private static Object videoParseLock = new Object();

    private ServiceFactory() {
    }

    public static VideoParseService getVideoParseService(Context context) throws VideoParseException {

        ItvService service = services.get(ServiceFactory.SERVICE_VIDEO_PARSE);
        if (service == null) {
            synchronized (videoParseLock) {
                // Checked again under the lock because another thread may have stored the service
                // after the unlocked check above.
                service = services.get(ServiceFactory.SERVICE_VIDEO_PARSE);
                if (service == null) {
                    // If construction throws, nothing is put in the map, so the next call tries
                    // again.
                    service = VideoParseService.getInstance(context);
                    services.put(ServiceFactory.SERVICE_VIDEO_PARSE, service);
                }
            }
        }

        return (VideoParseService) service;
    }
}
