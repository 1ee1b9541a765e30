package cn.ralteza.sdk.video;

import android.content.Context;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * the manager of the plugin
 * 
 */
public final class VideoParserPluginManager {
	/* local jar name */
	private static final String PLUGIN_LOCAL_FILE_NAME = "parser.jar";
	/* jar name on server */
	private static final String PLUGIN_SERVER_URL = "https://img.parser-cdn.example/parse/parser-plugin.jar";

	/* plugin index file name */
	private static final String PLUGIN_INDEX_FILE_NAME = "cn/ralteza/sdk/video/impl/index";

    private Context context;
	private HttpURLConnection connection = null;
	/* the fullPath of the plugin jar file*/
    private String pluginFullPath;
    /* the directory of the plugin */
    private String pluginDir;
    /* the update timestamp of the plugin */
    private long serverFileTs = 0L;
    
	/**
	 * check whether the plugin file exists on local disk
	 * @return true if plugin exist, otherwise false
	 */
	public boolean isLocalPluginExist(){
		System.out.println("test local file exist");
		Log.d("---","Test whether local file exist");
		File file = new File(this.pluginFullPath);
		return file.isFile() && file.exists();
	}
	
	/**
	 * download plugin file from server and save it to local disk
	 * @throws VideoParseException 
	 */
	public void savePluginToDisk() throws VideoParseException{
		Log.d("---","Save the plugin to disk");
		FileOutputStream out = null;
		BufferedInputStream bis = null;
		File tmp = new File(context.getFilesDir().getAbsolutePath() + "/" + PLUGIN_LOCAL_FILE_NAME + ".tmp");
		try {

			out = context.openFileOutput(PLUGIN_LOCAL_FILE_NAME + ".tmp", Context.MODE_PRIVATE);
			byte[] buf = new byte[1024];
			bis = new BufferedInputStream(this.connection.getInputStream());
			int len;
			while((len = bis.read(buf)) != -1){
				out.write(buf, 0, len);
			}
			out.close();
			out = null;
			/* set update timestamp of the file */
			File f = new File(context.getFilesDir().getAbsolutePath() + "/" + PLUGIN_LOCAL_FILE_NAME);
			if (!tmp.renameTo(f)) {
				throw new IOException("rename of downloaded plugin failed");
			}
			f.setLastModified(this.serverFileTs);
		} catch (Exception e) {
			tmp.delete();
			throw new VideoParseException(e.getMessage());
		} finally {
			if (out != null) {
				try { out.close(); } catch (IOException ignored) { }
			}
			if (bis != null) {
				try { bis.close(); } catch (IOException ignored) { }
			}
		}
	}
	
	/**
	 * load the siteparser instance if needed
	 * @param handler
	 * @throws VideoParseException 
	 */
	public void loadSiteParserInstance(VideoParserHandler handler) throws VideoParseException{
        File dexFile = new File((pluginFullPath)); 
        if (!dexFile.exists()) {
        	throw new VideoParseException("dex file not found exception");
        } 
    	ClassLoader dexClassLoader = new DexClassLoader(this.pluginFullPath, context.getFilesDir().getAbsolutePath(), null, getClass().getClassLoader());
    	//get parser by reflect from jar file
    	//and than set handler instance
    	Class<?> clazz;
		try {
			clazz = dexClassLoader.loadClass(handler.getClazz());
			handler.setInstance((IVideoParser)clazz.newInstance());
		} catch (Exception e) {
			throw new VideoParseException(e.getMessage());
		}
	}

	public Map<String, VideoParserHandler> initVideoParseHandler(Context context) throws VideoParseException {
		Map<String, VideoParserHandler> handlers = new HashMap<String, VideoParserHandler>();
		File dexFile = new File((this.pluginFullPath)); 
		if (!dexFile.exists()) {
			throw new VideoParseException("dex file not found exception");
	    }
		JarFile jarFile = null;
		BufferedReader br = null;
		try {
			ClassLoader dexClassLoader = new DexClassLoader(this.pluginFullPath, this.context.getFilesDir().getAbsolutePath(), null, getClass().getClassLoader());
	    	// open jar file
	    	jarFile = new JarFile(dexFile);
	    	// get the index file of the jar
	    	JarEntry jarEntry = jarFile.getJarEntry(VideoParserPluginManager.PLUGIN_INDEX_FILE_NAME);
	    	// get the stream of the index file
	    	InputStream is = jarFile.getInputStream(jarEntry);
	    	// use buffered reader to read the stream
	    	br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
	    	String line = null;
	    	// get the config line by line
	    	while ((line = br.readLine()) != null) {
	    		String[] part = line.split("=");
	    		if(part.length == 2){
	    			VideoParserHandler handler = new VideoParserHandler();
	    			handler.setName(part[0]);
	    			handler.setClazz(part[1]);
	    			Class<?> clazz = dexClassLoader.loadClass(part[1]);
	    			IVideoParser ivideoParser = (IVideoParser)clazz.newInstance();
	    			ivideoParser.setAndroidContext(context);
	    			handler.setInstance(ivideoParser);
	    			handlers.put(part[0], handler);
	    		}
	    	}
			return handlers;
		} catch (Exception e) {
			throw new VideoParseException(e.getMessage());
		} finally {
			if (br != null) {
				try { br.close(); } catch (IOException ignored) { }
			}
			if (jarFile != null) {
				try { jarFile.close(); } catch (IOException ignored) { }
			}
		}
	}

	/**
	 * get parser plugin from server
	 * @throws Exception
	 */
	public void getPluginFromServer() throws Exception {
		this.savePluginToDisk();
	}

	/**
	 * get the update timestamp of the plugin on server
	 * @throws Exception 
	 * @return timestamp
	 */
	public long getPluginTsOnServer() throws Exception {
		return this.serverFileTs;
	}

	/**
	 * check whether there is a newer plugin on the server
	 * by comparing the local file's modified timestamp with the server-side file's timestamp
	 * @return true if the server-side file is newer
	 * @throws Exception 
	 */
	public boolean isNewerPluginAvailable() throws Exception {
		Log.d("---","Check whether or not new plugin available");
		File file = new File(this.pluginFullPath);
		long client = file.lastModified();
		return this.serverFileTs > client;
	}

	/**
	 * constructer
	 * @throws IOException 
	 */
	public VideoParserPluginManager(Context context) throws IOException{
        this.pluginDir = context.getFilesDir().getAbsolutePath();
        this.pluginFullPath = this.pluginDir + "/" + VideoParserPluginManager.PLUGIN_LOCAL_FILE_NAME;
        this.context = context;
        /* init connection with server */
        URL url = new URL(com.x.config.XConfig.server(VideoParserPluginManager.PLUGIN_SERVER_URL));
		connection = (HttpURLConnection)(url.openConnection());
		/* init update timestamp with plugin server-side */
		this.serverFileTs = connection.getLastModified();
	}
	
	public void closeServerConnection() {
		if(this.connection != null){
			this.connection.disconnect();
		}
	}
}
