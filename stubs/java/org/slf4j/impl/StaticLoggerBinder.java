// Stands in for an slf4j binding (slf4j-nop): Apache Vysper logs through slf4j 1.5, which fails to start without one.
package org.slf4j.impl;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;
import org.slf4j.helpers.NOPLogger;

public class StaticLoggerBinder {
	public static final StaticLoggerBinder SINGLETON = new StaticLoggerBinder();

	public ILoggerFactory getLoggerFactory() {
		return new ILoggerFactory() {
			public Logger getLogger(String name) {
				return NOPLogger.NOP_LOGGER;
			}
		};
	}

	public String getLoggerFactoryClassStr() {
		return "NOP";
	}
}
