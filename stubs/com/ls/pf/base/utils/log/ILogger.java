// Stand-in for the logging library's ILogger, which no registry serves: only the members this
// project calls.
package com.ls.pf.base.utils.log;

public interface ILogger {

	void info(String message);

	void error(Throwable throwable);
}
