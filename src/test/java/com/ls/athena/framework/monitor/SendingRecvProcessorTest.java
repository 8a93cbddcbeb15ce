/*
 * Checks SendingRecvProcessor against live Redis servers named by the classpath configuration.
 * Signals go to the head of the "monitor" list on the out server, and replies are read and removed
 * from the in server. A connection the server drops fails one call and is then replaced. Each test
 * deletes its keys first, since the servers keep data between runs.
 */
package com.ls.athena.framework.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ls.athena.monitor.message.RedisPropertyConfig;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.args.ClientType;
import redis.clients.jedis.params.ClientKillParams;

class SendingRecvProcessorTest {

	private RedisPropertyConfig config;

	private SendingRecvProcessor processor;

	@BeforeEach
	void setUp() throws Exception {
		config = new RedisPropertyConfig();
		config.init();
		processor = new SendingRecvProcessor();
		processor.setRedisPropertyConfig(config);
	}

	@Test
	void sendSignalPushesOntoTheHeadOfTheMonitorListOnTheOutServer() {
		try (Jedis out = new Jedis(config.getIpOut(), config.getPortOut())) {
			out.del("monitor");

			processor.sendSignal("first");
			processor.sendSignal("second");

			assertEquals(Arrays.asList("second", "first"), out.lrange("monitor", 0, -1));
		}
	}

	@Test
	void getMessageReturnsTheReplyFromTheInServerAndClearsIt() {
		try (Jedis in = new Jedis(config.getIpIn(), config.getPortIn())) {
			in.del("reply-key");
			in.hset("reply-key", "reply-key", "hello");

			assertEquals("hello", processor.getMessage("reply-key"));
			// The second read returns null, so getMessage removes the field it returned.
			assertNull(processor.getMessage("reply-key"));
		}
	}

	@Test
	void aConnectionDroppedByTheServerIsReplacedOnTheNextCall() {
		// One client can check both the list and the reply only because the configuration points
		// in and out at the same server on port 6379.
		try (Jedis redis = new Jedis(config.getIpIn(), config.getPortIn())) {
			redis.del("monitor", "reply-key");
			processor.sendSignal("first");
			processor.getMessage("reply-key");
			// Closes the processor's open connections on the server, while Redis skips the calling
			// client by default.
			redis.clientKill(ClientKillParams.clientKillParams().type(ClientType.NORMAL));

			// Each call on a dead connection throws once, and later calls succeed. "lost" never
			// shows up in the list, so the failed call is not retried.
			assertThrows(RuntimeException.class, () -> processor.sendSignal("lost"));
			assertThrows(RuntimeException.class, () -> processor.getMessage("reply-key"));
			processor.sendSignal("second");
			redis.hset("reply-key", "reply-key", "hello");

			assertEquals("hello", processor.getMessage("reply-key"));
			assertEquals(Arrays.asList("second", "first"), redis.lrange("monitor", 0, -1));
		}
	}
}
