/*
 * Checks where RedisPropertyConfig.init finds its host:port settings: from the classpath when the
 * file is there, otherwise from redis_message.properties in the folder above the code location.
 */
package com.ls.athena.monitor.message;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RedisPropertyConfigTest {

	@Test
	void initReadsInAndOutFromTheClasspath() throws Exception {
		RedisPropertyConfig config = new RedisPropertyConfig();
		config.init();

		assertEquals("localhost", config.getIpIn());
		assertEquals(6379, config.getPortIn());
		assertEquals("127.0.0.1", config.getIpOut());
		assertEquals(6379, config.getPortOut());
	}

	@Test
	void initFallsBackToTheFolderAboveTheCodeLocation(@TempDir Path app) throws Exception {
		Path mainClasses = Paths.get(RedisPropertyConfig.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Path classes = app.resolve("classes");
		// Files.walk gives each directory before its contents, and the first path is mainClasses
		// itself, which relativizes to "" and so creates the classes folder. Copying a directory
		// makes it empty, so each file lands in a folder that already exists.
		try (Stream<Path> files = Files.walk(mainClasses)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				if (!file.getFileName().toString().equals("redis_message.properties")) {
					Files.copy(file, classes.resolve(mainClasses.relativize(file).toString()));
				}
			}
		}
		// Ports 6380 and 6381 differ from the classpath values, so the asserts show which file was
		// read.
		Files.write(app.resolve("redis_message.properties"),
				"redis_message_in=localhost:6380\nredis_message_out=127.0.0.1:6381\n".getBytes("UTF-8"));

		// A null parent stops delegation to the test's loader, so the class loads fresh and cannot
		// see the classpath properties file. Reflection is needed because the loaded type differs
		// from the test's own RedisPropertyConfig.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { classes.toUri().toURL() }, null)) {
			Class<?> type = loader.loadClass(RedisPropertyConfig.class.getName());
			Object config = type.getConstructor().newInstance();
			type.getMethod("init").invoke(config);

			assertEquals("localhost", type.getMethod("getIpIn").invoke(config));
			assertEquals(6380, type.getMethod("getPortIn").invoke(config));
			assertEquals("127.0.0.1", type.getMethod("getIpOut").invoke(config));
			assertEquals(6381, type.getMethod("getPortOut").invoke(config));
		}
	}
}
