package com.ls.athena.framework.monitor;

import com.ls.athena.monitor.message.RedisPropertyConfig;

import redis.clients.jedis.Jedis;

/**
 * Sends monitor messages to the "out" Redis server and reads replies from the "in" server, keeping
 * one connection per thread for each.
 */
public class SendingRecvProcessor {

	private RedisPropertyConfig redisPropertyConfig;

	private ThreadLocal<Jedis> currentJedis = new ThreadLocal<Jedis>();

	private ThreadLocal<Jedis> currentJedisIn = new ThreadLocal<Jedis>();

	private Jedis getJedis() {
		Jedis jedis = currentJedis.get();

		try {
			if (jedis == null) {
				jedis = new Jedis(redisPropertyConfig.getIpOut(), redisPropertyConfig.getPortOut());
				
				// The connection is cached before the ping. If the ping fails, this call returns
				// null and the thread drops the connection, so the next call opens a new one.
				currentJedis.set(jedis);
				jedis.ping();
			} else {
				jedis.ping();
			}
		} catch (Exception e) {
			if (jedis != null) {
				jedis.close();
				currentJedis.remove();
			}
			jedis = null;
			System.out.println("获取jedis连接失败或者网络连接失败。。。");
			e.printStackTrace();
		}

		return jedis;
	}

	private Jedis getJedisIn() {
		Jedis jedis = currentJedisIn.get();
	
		try {
			if (jedis == null) {
				jedis = new Jedis(redisPropertyConfig.getIpIn(), redisPropertyConfig.getPortIn());
				
				currentJedisIn.set(jedis);
				jedis.ping();
			} else {
				jedis.ping();
			}
		} catch (Exception e) {
			if (jedis != null) {
				jedis.close();
				currentJedisIn.remove();
			}
			jedis = null;
			System.out.println("获取jedis连接失败或者网络连接失败。。。");
			e.printStackTrace();
		}

		return jedis;
	}

	/**
	 * @return redisPropertyConfig
	 */
	public RedisPropertyConfig getRedisPropertyConfig() {
		return redisPropertyConfig;
	}

	/**
	 * @param redisPropertyConfig
	 *            redisPropertyConfig
	 */
	public void setRedisPropertyConfig(
			RedisPropertyConfig redisPropertyConfig) {
		this.redisPropertyConfig = redisPropertyConfig;
	}

	/**
	 * 
	 * @Title: sendSignal
	 * @Description: 发送观测消息
	 * @param message
	 */
	public void sendSignal(String message) {
		Jedis jedis = this.getJedis();

		System.out.println("$$$$MESSAGE_PUSHING==== " + message);
		// Pushes onto the head of the "monitor" list.
		jedis.lpush("monitor", message);
	}

	/**
	 * 
	 * @Title: getMessage
	 * @Description: 根据消息的key值获取返回的观测消息。
	 * @param key
	 */
	public String getMessage(String key) {

		System.out.println("===KEY=== " + key);
		Jedis jedis = this.getJedisIn();
		// The hash field name is the same as the hash key.
		String value = jedis.hget(key, key);
		jedis.hdel(key, key);

		return value;
	}

}
