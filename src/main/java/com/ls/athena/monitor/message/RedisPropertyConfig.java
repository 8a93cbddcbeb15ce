/*
 * Reads two Redis addresses, "in" and "out", each written as host:port, from
 * redis_message.properties, and keeps them as host and port fields for other code to read through
 * the getters. init first looks for the file on the classpath. If it is absent, or lacks either
 * key, init builds a path beside the code source location of this class and reads both values from
 * there. The fields stay null and 0 until init or the setters run.
 */
package com.ls.athena.monitor.message;

import com.ls.pf.base.utils.log.ILogger;
import com.ls.pf.base.utils.log.LoggerHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Properties;

public class RedisPropertyConfig {

	    private static final String DEFAULT_FILENAME = "redis_message.properties";
		private static final String KEYNAME_IN = "redis_message_in";
		private static final String KEYNAME_OUT = "redis_message_out";
		public static final String WATCH_NAME = "monitors";
		private String ipIn = null;
		private int portIn = 0;
		private String ipOut = null;
		private int portOut = 0;
	    private ILogger logger = LoggerHelper.getLogger(RedisPropertyConfig.class);
	    /**
	     * Only the classpath read can throw IOException out of here, because parseFile catches its
	     * own errors.
	     */
	    public void init() throws IOException {
				URL url = getClass().getClassLoader().getResource(
						DEFAULT_FILENAME);
				String messagePropertyIn = null;
				String messagePropertyOut = null;
				if (url != null) {
					System.out.println("----RedisPropertyConfig----");
					System.out.println("----redis_message的配置在以下文件中" + DEFAULT_FILENAME + " jndi will be contained in the file ："
							+ url + "----");

					Properties p = new Properties();
		
					try (InputStream in = url.openStream()) {
						p.load(in);
					}
					messagePropertyIn = p.getProperty(KEYNAME_IN);
					messagePropertyOut = p.getProperty(KEYNAME_OUT);
				}
				
				// When either key is missing, both values are replaced with the ones read from the
				// fallback file.
				if ((messagePropertyIn == null) || (messagePropertyOut == null)) {
					url = RedisPropertyConfig.class.getProtectionDomain().getCodeSource().getLocation();
					String path = url.toString();

					// Strips the scheme prefix by length: "zip:" is 4 characters, "file:/" is 6
					// and "jar:file:/" is 10, so "file:/opt/app/classes/" becomes
					// "opt/app/classes/".
					if (path.startsWith("zip")) {
						path = path.substring(4);
					} else if (path.startsWith("file")){
						path = path.substring(6);
					} else if (path.startsWith("jar")){
						path = path.substring(10);	
					}
					
					try {
						path = URLDecoder.decode(path, "UTF-8");
						logger.info("redis配置文件位置: " + path);
					} catch (UnsupportedEncodingException e) {
						logger.error(e);
						e.printStackTrace();
					}
					
					// Continuing the example, dropping the last character gives "opt/app/classes".
					// Cutting at the last slash then gives "opt/app", and the file name is
					// appended after it.
					path = path.substring(0, path.length() - 1);
				
					int index = path.lastIndexOf("/");

					path = path.substring(0, index);
					path = path + "/" + DEFAULT_FILENAME;
                    
					// Restores the leading slash that the prefix strip removed, giving
					// "/opt/app/redis_message.properties" in the example.
					if (!(path .startsWith("/"))){
						path = "/"+path;
					}

					System.out.println("----RedisPropertyConfig----");
					System.out.println("----redis_message的配置在以下文件中" + DEFAULT_FILENAME + " jndi will be contained in the file ："
							+ url + "----");

					String[] params = parseFile(new File(path));
					messagePropertyIn = params[0];
					messagePropertyOut = params[1];

				}
				
				Object []obj = splitProp(messagePropertyIn);
				ipIn = (String)obj[0];
				portIn = (Integer)obj[1];
	    	
				System.out.println("----"+ "RedisPropertyConfig  进口配置----"+" " + " IP:" + ipIn+"   PORT:"+portIn);
				
				obj = splitProp(messagePropertyOut);
				ipOut = (String)obj[0];
				portOut = (Integer)obj[1];
	    	
				System.out.println("----"+ "RedisPropertyConfig  出口配置----"+" " + " IP:" + ipOut+"   PORT:"+portOut);
	}
	
	/**
	 * Returns the in and out values in that order, with an element left null when its key is
	 * absent. It returns null instead if opening or loading the file throws. Both streams are
	 * closed in finally whatever the outcome.
	 */
	private String[] parseFile(File file) {
		FileInputStream fis = null;
		InputStream in = null;
		String[] paramArr = new String[2];

		try {
			fis = new FileInputStream(file);

			in = new BufferedInputStream(fis);

			Properties p = new Properties();

			p.load(in);
			paramArr[0] = p.getProperty(KEYNAME_IN);
			paramArr[1] = p.getProperty(KEYNAME_OUT);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
                                	
		return paramArr;
	}
	                                	                                	                                	                                	                                
	private static Object[] splitProp(String property){
		String[] ipArr = property.split(":");
		return new Object[]{ipArr[0],Integer.parseInt(ipArr[1])};
	}

	/**
	 * @return ipIn
	 */
	public String getIpIn() {
		return ipIn;
	}

	/**
	 * @param ipIn ipIn
	 */
	public void setIpIn(String ipIn) {
		this.ipIn = ipIn;
	}

	/**
	 * @return portIn
	 */
	public int getPortIn() {
		return portIn;
	}

	/**
	 * @param portIn portIn
	 */
	public void setPortIn(int portIn) {
		this.portIn = portIn;
	}

	/**
	 * @return ipOut
	 */
	public String getIpOut() {
		return ipOut;
	}

	/**
	 * @param ipOut ipOut
	 */
	public void setIpOut(String ipOut) {
		this.ipOut = ipOut;
	}

	/**
	 * @return portOut
	 */
	public int getPortOut() {
		return portOut;
	}

	/**
	 * @param portOut portOut
	 */
	public void setPortOut(int portOut) {
		this.portOut = portOut;
	}

	/**
	 * Runs init and prints both addresses, so the configuration can be checked by hand.
	 */
	public static void main(String[] args) {
		RedisPropertyConfig r = new RedisPropertyConfig();
		try {
			r.init();
			System.out.println("ins::: " + r.getIpIn() + ":" + r.getPortIn());
			System.out.println("outs::: " + r.getIpOut() + ":" + r.getPortOut());
			
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
