// Stand-in for the logging library's LoggerHelper, which no registry serves: its loggers hand on to
// java.util.logging.
package com.ls.pf.base.utils.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LoggerHelper {

	public static ILogger getLogger(Class<?> clazz) {
		final Logger logger = Logger.getLogger(clazz.getName());
		return new ILogger() {
			public void info(String message) {
				logger.info(message);
			}

			public void error(Throwable throwable) {
				logger.log(Level.SEVERE, throwable.getMessage(), throwable);
			}
		};
	}
}
