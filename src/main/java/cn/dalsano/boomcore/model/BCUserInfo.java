/*
 * Empty class that holds no data and declares no methods.
 */
package cn.dalsano.boomcore.model;

public class BCUserInfo {
}
