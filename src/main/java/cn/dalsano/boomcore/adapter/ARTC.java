/*
 * Abstract IBCAdapter base that declares no members of its own.
 */
package cn.dalsano.boomcore.adapter;

public abstract class ARTC implements IBCAdapter {
}
