package com.ls.athena.framework.monitor.example;

import com.ls.athena.framework.monitor.SendingRecvProcessor;
import com.ls.athena.monitor.message.RedisPropertyConfig;

import java.io.IOException;

/**
 * Does a caller's part: sends the monitor message args[0], then prints the reply stored under the
 * key args[1] (null when none is there).
 */
public class MonitorExample {

	public static void main(String[] args) throws IOException {
		RedisPropertyConfig config = new RedisPropertyConfig();
		config.init();

		SendingRecvProcessor processor = new SendingRecvProcessor();
		processor.setRedisPropertyConfig(config);
		processor.sendSignal(args[0]);
		System.out.println(processor.getMessage(args[1]));
	}
}
