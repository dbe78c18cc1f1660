/*
 * Declares an empty utility class that holds no fields or methods.
 */
package cn.dalsano.boomcore.utils;

public class Logger {
}
