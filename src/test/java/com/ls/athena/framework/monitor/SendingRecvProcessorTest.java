package com.ls.athena.framework.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ls.athena.monitor.message.RedisPropertyConfig;

import redis.clients.jedis.Jedis;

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
			assertNull(processor.getMessage("reply-key"));
		}
	}
}
